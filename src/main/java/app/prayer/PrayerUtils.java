/*
 * Static helpers for a prayer-time app, with no state of their own; each call reads the user's
 * settings again through PrefsManager. The time lookups (today, a day offset or a given Calendar)
 * all take latitude and longitude from the settings and pass the date to computePrayerTimes. That
 * method fills a fresh PrayerTimes with the device time zone, the chosen calculation method, the
 * high-latitude rule and per-prayer minute offsets. getCurrentPrayerIndex then compares the
 * current clock time with those prayer times, each parsed by parseTime. The rest are angle and
 * date conversions, Hijri date text, resource lookups by index, small UI helpers and HTTP request
 * helpers.
 */
package app.prayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.msarhan.ummalqura.calendar.UmmalquraCalendar;

import app.prefs.PrefsManager;

import okhttp3.HttpUrl;

import prayer.times.AsrMethod;
import prayer.times.CalculationMethod;
import prayer.times.HighLatitudeRule;
import prayer.times.Prayer;
import prayer.times.PrayerTimes;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import sj.adhan.app.R;

/**
 * Holds no fields and only static methods, so callers never need an instance.
 */
public final class PrayerUtils {
    public static String[] getStringArray(Context context, int id) {
        return context.getResources().getStringArray(id);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Lets the activity draw edge to edge under a see-through status bar; call it on an activity
     * whose window already exists.
     */
    public static void makeFullscreen(Activity activity) {
        // Content is laid out behind the status bar.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Clears the translucent status and navigation bar flags
        attributes.flags &= ~(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The cleared flags only take effect once the edited attributes are written back to the
        // window.
        window.setAttributes(attributes);
        // A fully transparent status bar, so the content drawn behind it shows through.
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static LinearLayoutManager createVerticalLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    }

    /**
     * Left-pads one-digit values to two characters: 7 gives "07", while 12 and 123 are returned
     * unchanged.
     */
    public static String padTwoDigits(int value) {
        return (value >= 10 ? "" : "0") + value;
    }

    public static double cosDegrees(double value) {
        return Math.cos(toRadians(value));
    }

    /**
     * Wraps any angle into the 0 to 360 range. For -30, floor(-30/360) is -1, so -30 + 360 gives
     * 330; for 725, floor gives 2 and the result is 5.
     */
    public static double normalizeDegrees(double degrees) {
        double normalized = degrees - (Math.floor(degrees / 360.0d) * 360.0d);
        return normalized < 0.0d ? normalized + 360.0d : normalized;
    }

    /**
     * Same wrap as normalizeDegrees but on a 24-hour clock: 26.5 gives 2.5 and -1 gives 23.
     */
    public static double normalizeHours(double hours) {
        double normalized = hours - (Math.floor(hours / 24.0d) * 24.0d);
        return normalized < 0.0d ? normalized + 24.0d : normalized;
    }

    /**
     * Replaces the locale's month names with fixed Russian nominative forms, so a "d MMMM" pattern
     * prints the month in that form. A new formatter is built on every call.
     */
    public static String formatDateRussian(long timeMillis, String pattern) {
        Locale ruLocale = new Locale("ru");
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(ruLocale);
        symbols.setMonths(new String[]{"Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль", "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь"});
        symbols.setShortMonths(new String[]{"Янв", "Фев", "Мар", "Апр", "Май", "Июнь", "Июль", "Авг", "Сен", "Окт", "Ноя", "Дек"});
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, ruLocale);
        sdf.setDateFormatSymbols(symbols);
        // SimpleDateFormat accepts a Number here and reads it as epoch milliseconds in the default
        // time zone.
        return sdf.format(Long.valueOf(timeMillis));
    }

    public static String formatDate(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(Long.valueOf(timeMillis));
    }

    /**
     * Indexes 1 to 5 select Fajr, Sunrise, Dhuhr, Asr and Maghrib; every other value, including 0,
     * 6 and negatives, returns the Isha setting.
     */
    public static int getPrayerAdjustment(Context context, int prayerIndex) {
        if (prayerIndex == 1) {
            return PrefsManager.getInstance(context).getAdhanFajr();
        }
        if (prayerIndex == 2) {
            return PrefsManager.getInstance(context).getAdhanSunrise();
        }
        if (prayerIndex == 3) {
            return PrefsManager.getInstance(context).getAdhanDhuhr();
        }
        if (prayerIndex == 4) {
            return PrefsManager.getInstance(context).getAdhanAsr();
        }
        if (prayerIndex == 5) {
            return PrefsManager.getInstance(context).getAdhanMaghrib();
        }
        return PrefsManager.getInstance(context).getAdhanIsha();
    }

    /**
     * Always six entries in the order Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, so list position i
     * holds what getPrayerAdjustment returns for index i + 1.
     */
    public static ArrayList<Integer> getAllPrayerAdjustments(Context context) {
        ArrayList<Integer> adjustments = new ArrayList<>();
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanFajr()));
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanSunrise()));
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanDhuhr()));
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanAsr()));
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanMaghrib()));
        adjustments.add(Integer.valueOf(PrefsManager.getInstance(context).getAdhanIsha()));
        return adjustments;
    }

    /**
     * Madhab position 0 selects the Hanafi Asr entry and any other position the Shafi one.
     * getCurrentPrayerIndex passes the result to getPrayerTime.
     */
    public static Prayer getAsrMethod(Context context) {
        return PrefsManager.getInstance(context).getMazhabPosition() == 0 ? Prayer.AsrHanafi : Prayer.AsrShafi;
    }

    /**
     * dayOffset 0 is today, 1 tomorrow, -1 yesterday. getCurrentPrayerIndex uses offset 1 to get
     * the next day's Fajr.
     */
    public static PrayerTimes getPrayerTimesForDay(Context context, int dayOffset) {
        double latitude = PrefsManager.getInstance(context).getLatitude();
        double longitude = PrefsManager.getInstance(context).getLongitude();
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls across month and year ends. Calendar months are 0-based,
        // hence the +1 for computePrayerTimes.
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
        return computePrayerTimes(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), latitude, longitude);
    }

    /**
     * Formats the current instant with Android's DateFormat pattern syntax in the device's default
     * time zone.
     */
    public static String formatCurrentTime(String format) {
        return DateFormat.format(format, new Date().getTime()).toString();
    }

    /**
     * Builds text of the form "day monthName, year" from the Umm al-Qura calendar. The user's
     * correction is added to the offset, so offset 0 with a correction of -1 moves the date back
     * one day. A null preferences object counts as a correction of 0.
     */
    public static String getHijriDate(Context context, int dayOffset) {
        UmmalquraCalendar calendar = new UmmalquraCalendar();
        // The return value is unused; the call runs before PrefsManager.instance is dereferenced
        // on the next line.
        PrefsManager.getInstance(context);
        SharedPreferences preferences = PrefsManager.instance.preferences.preferences;
        // Shift by the user's Hijri day correction
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset + (preferences != null ? preferences.getInt("hijr_correction", 0) : 0));
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " ";
        // Calendar months here are 0-based, so month 0 reaches the default branch and gets
        // islamic_month_1, month 1 gets islamic_month_2, and so on.
        switch (calendar.get(Calendar.MONTH)) {
            case 1:
                day = day + context.getResources().getString(R.string.islamic_month_2);
                break;
            case 2:
                day = day + context.getResources().getString(R.string.islamic_month_3);
                break;
            case 3:
                day = day + context.getResources().getString(R.string.islamic_month_4);
                break;
            case 4:
                day = day + context.getResources().getString(R.string.islamic_month_5);
                break;
            case 5:
                day = day + context.getResources().getString(R.string.islamic_month_6);
                break;
            case 6:
                day = day + context.getResources().getString(R.string.islamic_month_7);
                break;
            case 7:
                day = day + context.getResources().getString(R.string.islamic_month_8);
                break;
            case 8:
                day = day + context.getResources().getString(R.string.islamic_month_9);
                break;
            case 9:
                day = day + context.getResources().getString(R.string.islamic_month_10);
                break;
            case 10:
                day = day + context.getResources().getString(R.string.islamic_month_11);
                break;
            case 11:
                day = day + context.getResources().getString(R.string.islamic_month_12);
                break;
            default:
                day = day + context.getResources().getString(R.string.islamic_month_1);
                break;
        }
        return (day + ", ") + String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * Only the year, month and day fields of the given Calendar are used. Its time of day and time
     * zone do not matter, because computePrayerTimes uses the device default zone.
     */
    public static PrayerTimes getPrayerTimes(Context context, Calendar date) {
        double latitude = PrefsManager.getInstance(context).getLatitude();
        double longitude = PrefsManager.getInstance(context).getLongitude();
        return computePrayerTimes(context, date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), latitude, longitude);
    }

    /**
     * Takes "HH:mm" text and appends seconds: "05:30" becomes "05:30:00" and parses to 05:30 on 1
     * January 1970. Parsing stops after the seconds field, so "00:00:00" still gives midnight. On
     * a parse failure the current date and time are returned instead of throwing.
     */
    @SuppressLint("SimpleDateFormat")
    public static Date parseTime(String time) {
        try {
            return new SimpleDateFormat("HH:mm:ss").parse(time + ":00");
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * month is 1-based. Each setting is followed by clearCache(), so the next read recomputes from
     * all the settings.
     */
    public static PrayerTimes computePrayerTimes(Context context, int year, int month, int day, double latitude, double longitude) {
        CalculationMethod method;
        // Every minute offset is read once from the settings, before any change is made to the
        // PrayerTimes object.
        int imsakOffset = PrefsManager.getInstance(context).getMinuteImsak();
        int fajrOffset = PrefsManager.getInstance(context).getMinuteFajr();
        int sunriseOffset = PrefsManager.getInstance(context).getMinuteSunrise();
        int dhuhrOffset = PrefsManager.getInstance(context).getMinuteDhuhr();
        int asrOffset = PrefsManager.getInstance(context).getMinuteAsr();
        int maghribOffset = PrefsManager.getInstance(context).getMinuteMaghrib();
        int ishaaOffset = PrefsManager.getInstance(context).getMinuteIsha();
        int calcMethodIndex = PrefsManager.getInstance(context).getConventionPosition();
        int highLatitudeMethodIndex = PrefsManager.getInstance(context).getHighLatitude();
        PrayerTimes prayerTimes = new PrayerTimes();
        prayerTimes.timeZone = TimeZone.getDefault();
        prayerTimes.clearCache();
        // Asr is always computed as Standard here; the Hanafi or Shafi value is chosen later,
        // where times are read, through getAsrMethod.
        prayerTimes.asrMethod = AsrMethod.Standard;
        prayerTimes.clearCache();
        // The date is written only when it differs from the one PrayerTimes already holds, and
        // clearCache() then makes the next read recalculate for it.
        if (prayerTimes.year != year || prayerTimes.month != month || prayerTimes.day != day) {
            prayerTimes.year = year;
            prayerTimes.month = month;
            prayerTimes.day = day;
            prayerTimes.clearCache();
        }
        // Convention positions 0 to 9 map to named methods; any other position, including
        // negatives, falls back to Uzbek.
        switch (calcMethodIndex) {
            case 0:
                method = CalculationMethod.UAE;
                break;
            case 1:
                method = CalculationMethod.MWL;
                break;
            case 2:
                method = CalculationMethod.Karachi;
                break;
            case 3:
                method = CalculationMethod.Egypt;
                break;
            case 4:
                method = CalculationMethod.Tehran;
                break;
            case 5:
                method = CalculationMethod.Makkah;
                break;
            case 6:
                method = CalculationMethod.UOIF;
                break;
            case 7:
                method = CalculationMethod.France15;
                break;
            case 8:
                method = CalculationMethod.France18;
                break;
            case 9:
                method = CalculationMethod.ISNA;
                break;
            default:
                method = CalculationMethod.Uzbek;
                break;
        }
        // setMethod runs before the angles are read below, so each prayer's angle comes from the
        // chosen method.
        prayerTimes.setMethod(method);
        // High-latitude index 0 gives None, 1 AngleBased, 2 NightMiddle, and any other value
        // OneSeventh.
        prayerTimes.highLatitudeRule = highLatitudeMethodIndex != 0 ? highLatitudeMethodIndex != 1 ? highLatitudeMethodIndex != 2 ? HighLatitudeRule.OneSeventh : HighLatitudeRule.NightMiddle : HighLatitudeRule.AngleBased : HighLatitudeRule.None;
        prayerTimes.latitude = latitude;
        prayerTimes.longitude = longitude;
        prayerTimes.elevation = 0.0d;
        prayerTimes.clearCache();
        // The angles already stored for Imsak and Fajr are passed back unchanged alongside the
        // user's minutes.
        prayerTimes.setImsakAngle(prayerTimes.angles[0], imsakOffset);
        prayerTimes.setFajrAngle(prayerTimes.angles[1], fajrOffset);
        // Sunrise and Dhuhr get the user's minutes with their angle slots set to zero.
        prayerTimes.timeOffsets[2] = sunriseOffset;
        prayerTimes.angles[2] = 0.0d;
        prayerTimes.clearCache();
        prayerTimes.timeOffsets[4] = dhuhrOffset;
        prayerTimes.angles[4] = 0.0d;
        prayerTimes.clearCache();
        // Slots 6 and 5 both receive the Asr minutes and have their angles zeroed.
        prayerTimes.timeOffsets[6] = asrOffset;
        prayerTimes.angles[6] = 0.0d;
        prayerTimes.clearCache();
        prayerTimes.timeOffsets[5] = asrOffset;
        prayerTimes.angles[5] = 0.0d;
        prayerTimes.clearCache();
        // Only the offset is set for Maghrib; the angle in slot 8 is left as it is.
        prayerTimes.timeOffsets[8] = maghribOffset;
        prayerTimes.clearCache();
        // A method's own Ishaa minutes (Makkah's interval after sunset) stay under the user's offset.
        prayerTimes.setIshaaAngle(prayerTimes.angles[9], prayerTimes.timeOffsets[9] + ishaaOffset);
        return prayerTimes;
    }

    @SuppressLint({"SimpleDateFormat"})
    public static int getCurrentPrayerIndex(Context context, PrayerTimes prayerTimes) {
        int res = 1;
        Prayer maghrib = Prayer.Maghrib;
        Prayer dhuhr = Prayer.Dhuhr;
        Prayer sunrise = Prayer.Sunrise;
        Prayer fajr = Prayer.Fajr;
        try {
            // The current time is formatted and parsed back, so it lands on the same 1970 date as
            // the values from parseTime and only the time of day is compared.
            Date current = new SimpleDateFormat("HH:mm:ss").parse(formatCurrentTime("HH:mm:ss"));
            if (current == null || !current.after(parseTime(prayerTimes.getPrayerTime(fajr))) || !current.before(parseTime(prayerTimes.getPrayerTime(sunrise)))) {
                if (current != null && current.after(parseTime(prayerTimes.getPrayerTime(sunrise))) && current.before(parseTime(prayerTimes.getPrayerTime(dhuhr)))) {
                    res = 3;
                } else if (current != null && current.after(parseTime(prayerTimes.getPrayerTime(dhuhr))) && current.before(parseTime(prayerTimes.getPrayerTime(getAsrMethod(context))))) {
                    res = 4;
                } else if (current == null || !current.after(parseTime(prayerTimes.getPrayerTime(getAsrMethod(context)))) || !current.before(parseTime(prayerTimes.getPrayerTime(maghrib)))) {
                    if (current != null && current.after(parseTime(prayerTimes.getPrayerTime(maghrib))) && current.before(parseTime(prayerTimes.getPrayerTime(Prayer.Ishaa)))) {
                        res = 6;
                    } else {
                        // Between midnight and the next day's Fajr the index stays 1
                        PrayerTimes nextDayPrayerTimes = getPrayerTimesForDay(context, 1);
                        // The next day's times are computed only in this branch, for the
                        // after-Ishaa and pre-Fajr cases.
                        if (current == null || !current.after(parseTime("00:00:00")) || !current.before(parseTime(nextDayPrayerTimes.getPrayerTime(fajr)))) {
                            res = 7;
                        }
                    }
                } else {
                    res = 5;
                }
            } else {
                res = 2;
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Same result as getPrayerTimesForDay(context, 0).
     */
    public static PrayerTimes getTodayPrayerTimes(Context context) {
        double latitude = PrefsManager.getInstance(context).getLatitude();
        double longitude = PrefsManager.getInstance(context).getLongitude();
        return computePrayerTimes(context, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), latitude, longitude);
    }

    /**
     * Status 0 shows no icon, 1 notifications off, 2 notifications on, and any other value the
     * sound icon.
     */
    public static int getStatusIconRes(int status) {
        if (status == 0) {
            return R.drawable.ic_none;
        }
        if (status == 1) {
            return R.drawable.ic_notification_off;
        }
        if (status == 2) {
            return R.drawable.ic_notification_on;
        }
        return R.drawable.ic_volume_on;
    }

    /**
     * Indexes 1 to 4 give language codes; any other index, including 0, returns an empty string.
     */
    public static String getLanguageCode(int languageIndex) {
        switch (languageIndex) {
            case 1:
                return "tr";
            case 2:
                return "uz";
            case 3:
                return "ru";
            case 4:
                return "ar";
            default:
                return "";
        }
    }

    /**
     * Any failure to start the view activity, such as no app handling the URI, is printed and
     * swallowed, so the caller gets no signal.
     */
    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Indexes 4 to 8 pick specific sounds; all others, including 0 to 3, play long_beep_1.
     */
    public static int getAdhanSoundRes(int soundIndex) {
        switch (soundIndex) {
            case 4:
                return R.raw.long_beep_2;
            case 5:
                return R.raw.adhan_madina;
            case 6:
                return R.raw.adhan_fajr_madina;
            case 7:
                return R.raw.adhan_makkah;
            case 8:
                return R.raw.adhan_al_aqsa;
            default:
                return R.raw.long_beep_1;
        }
    }

    /**
     * The comparison is case-sensitive, so "get" counts as having a body; a null method throws
     * NullPointerException.
     */
    public static boolean hasRequestBody(String method) {
        return !(method.equals("GET") || method.equals("HEAD"));
    }

    /**
     * Drops scheme, host and port and keeps the encoded path plus any query: a URL for /search
     * with query q=a%20b gives "/search?q=a%20b". With no query, only the path is returned.
     */
    public static String buildRequestUrl(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }

    /**
     * Takes degrees: sinDegrees(30) is about 0.5.
     */
    public static double sinDegrees(double value) {
        return Math.sin(toRadians(value));
    }

    /**
     * 180 degrees gives PI; toDegrees reverses it.
     */
    public static double toRadians(double degrees) {
        return (degrees * Math.PI) / 180.0d;
    }

    public static double toDegrees(double radians) {
        return (radians * 180.0d) / Math.PI;
    }
}
