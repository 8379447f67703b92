/*
 * Drives the next-prayer header of MainActivity. refreshPrayerInfo writes the Hijri date, finds
 * the current prayer index from today's times and passes the matching name and time to
 * showPrayerCountdown, which formats the remaining time as HH:mm:ss. The host must be a
 * MainActivity, since both methods cast it to reach its text views. addItem only collects
 * PrayerParams into prayerItems.
 */
package app.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;

import app.callback.ActivityHost;
import app.model.data.PrayerParams;
import app.prayer.PrayerUtils;

import prayer.times.Prayer;
import prayer.times.PrayerTimes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sj.adhan.app.R;
import sj.adhan.app.ui.home.activity.MainActivity;

public class PrayerDisplay {
    public ArrayList<PrayerParams> prayerItems = new ArrayList<>();
    public ActivityHost host;
    public Context context;

    public PrayerDisplay(Context context, ActivityHost host) {
        this.context = context;
        this.host = host;
    }

    @SuppressLint("SimpleDateFormat")
    public final void showPrayerCountdown(String prayerName, String movingTime, String toComparePrayerTime) {

        try {

            // Both times are parsed on the same day, so only the time of day matters; the prayer
            // time arrives as HH:mm and gets ":00" appended.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
            Date date1 = format.parse(movingTime);
            Date date2 = format.parse(toComparePrayerTime.concat(":00"));

            // Stays 0 if a parse returned null, which shows "00:00:00".
            long mills = 0;

            // The absolute difference is used, so a prayer time earlier than now still yields a
            // positive gap.
            if (date1 != null && date2 != null)
                mills = Math.abs(date1.getTime() - date2.getTime());

            // Example: now 13:05:30 and Dhuhr at "15:20" give 8,070,000 ms, which is 30 s, 14 min
            // and 2 h, shown as "02:14:30".
            int seconds = (int) (mills / 1000) % 60;
            int minutes = (int) (mills / (1000 * 60) % 60);
            // The % 24 keeps hours below 24.
            int hours = (int) (mills / (1000 * 60 * 60) % 24);

            String diff = PrayerUtils.padTwoDigits(hours).concat(":").concat(PrayerUtils.padTwoDigits(minutes)).concat(":").concat(PrayerUtils.padTwoDigits(seconds));

            // Any other host type throws ClassCastException, which this try only prints.
            MainActivity activity = (MainActivity) host;
            activity.nextPrayerText.setText(prayerName);
            activity.timeLeftText.setText(diff);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final void addItem(int prayerIndex, int notificationType, String name, String time) {
        PrayerParams item = new PrayerParams(prayerIndex, notificationType, name, time);
        prayerItems.add(item);
    }

    public final void refreshPrayerInfo() {
        PrayerTimes prayers;
        Resources resources = context.getResources();
        String date = PrayerUtils.getHijriDate(context, 0);
        MainActivity activity = (MainActivity) host;
        // dateText and dateDrawerText get the same Hijri date string.
        activity.dateText.setText(date);
        activity.dateDrawerText.setText(date);

        // Indexes 1 to 6 pick the prayer to count down to, 7 counts down to the next day's Fajr,
        // and any other value leaves the countdown unchanged. Each case fetches today's times
        // again rather than reusing the ones used here.
        switch (PrayerUtils.getCurrentPrayerIndex(context, PrayerUtils.getTodayPrayerTimes(context))) {

            case 1:
                showPrayerCountdown(resources.getString(R.string.prayer_fajr), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(Prayer.Fajr));
                break;
            case 2:
                showPrayerCountdown(resources.getString(R.string.prayer_sunrise), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(Prayer.Sunrise));
                break;
            case 3:
                showPrayerCountdown(resources.getString(R.string.prayer_dhuhr), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(Prayer.Dhuhr));
                break;
            case 4:
                // Asr's time is looked up with the Prayer slot returned for the configured Asr
                // method.
                showPrayerCountdown(resources.getString(R.string.prayer_asr), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(PrayerUtils.getAsrMethod(context)));
                break;
            case 5:
                showPrayerCountdown(resources.getString(R.string.prayer_maghrib), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(Prayer.Maghrib));
                break;
            case 6:
                showPrayerCountdown(resources.getString(R.string.prayer_isha), PrayerUtils.formatCurrentTime("HH:mm:ss"), PrayerUtils.getTodayPrayerTimes(context).getPrayerTime(Prayer.Ishaa));
                break;
            case 7:

                // Day offset 1 takes the following day's times.
                prayers = PrayerUtils.getPrayerTimesForDay(context, 1);
                String nextFajrName = resources.getString(R.string.prayer_fajr_next);
                String currentTime = PrayerUtils.formatCurrentTime("HH:mm:ss");
                String nextFajrTime = prayers.getPrayerTime(Prayer.Fajr);
                String gap;

                try {

                    SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                    Date date1 = format.parse(currentTime);
                    // nextFajrTime is HH:mm, so ":00" completes it for the parser.
                    Date date2 = format.parse(nextFajrTime.concat(":00"));

                    long mills = 0;

                    if (date1 != null && date2 != null)
                        mills = Math.abs(date1.getTime() - date2.getTime());

                    int seconds = (int) (mills / 1000) % 60;
                    int minutes = (int) (mills / (1000 * 60) % 60);
                    int hours = (int) (mills / (1000 * 60 * 60) % 24);

                    // Example: at 22:00:00 with Fajr at 05:00, the gap is 17:00:00, and the
                    // countdown then shows 07:00:00.
                    gap = PrayerUtils.padTwoDigits(hours).concat(":").concat(PrayerUtils.padTwoDigits(minutes)).concat(":").concat(PrayerUtils.padTwoDigits(seconds));

                } catch (Exception e) {
                    e.printStackTrace();
                    // A gap of "00:00" makes the countdown a full 24 hours, which the % 24 in
                    // showPrayerCountdown shows as 00:00:00.
                    gap = "00:00";
                }

                // The countdown is 24 hours minus the gap between now and Fajr's time of day
                showPrayerCountdown(nextFajrName, "24:00:00", gap);

                break;

            default:
                break;
        }
    }
}
