/*
 * Reads and writes the app's settings in one SharedPreferences file through a shared
 * PreferencesHolder. The settings are the alarm switch, language, stored coordinates and city,
 * calculation choices, and each prayer's minute offset and notification choice. getInstance builds
 * a single PrefsManager from the application context, and the constructor creates the holder at
 * most once, so all callers use the same store. When a key is missing, a getter returns that key's
 * default. When the holder's preferences are null, it returns 0, false or an empty string. Setters
 * write through an editor's apply or through PrefsUtil.putInt.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.PrefsUtil;

import java.text.DecimalFormat;

public class PrefsManager {
    public static PrefsManager instance;
    /**
     * Static, so it is shared by every PrefsManager, and each constructor call sets it to the same
     * PreferencesHolder.instance.
     */
    public static PreferencesHolder preferences;

    public PrefsManager(Context context) {
        if (PreferencesHolder.instance == null)
            PreferencesHolder.instance = new PreferencesHolder(context);
        preferences = PreferencesHolder.instance;
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances. It is built
     * from the application context, so the stored singleton does not keep an activity alive.
     */
    public synchronized static PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context.getApplicationContext());
        }
        return instance;
    }

    //Alarm
    public void setAlarmPrayer(boolean alarmPrayer) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getter called right after this returns the new value.
        SharedPreferences.Editor editor = preferences.preferences.edit();
        editor.putBoolean("adhan.app.alarm.prayer", alarmPrayer);
        editor.apply();
    }

    public boolean isAlarmPrayer() {
        // A missing key counts as the alarm being on.
        return preferences.preferences != null && preferences.preferences.getBoolean("adhan.app.alarm.prayer", true);
    }

    //Language
    public void setLanguage(boolean language) {
        SharedPreferences.Editor editor = preferences.preferences.edit();
        editor.putBoolean("language", language);
        editor.apply();
    }

    public boolean isLanguage() {
        return preferences.preferences != null && preferences.preferences.getBoolean("language", false);
    }

    public void setAppLanguage(String language) {
        SharedPreferences.Editor editor = preferences.preferences.edit();
        editor.putString("app_language", language);
        editor.apply();
    }

    //Location
    public double getLatitude() {
        // Coordinates are stored as floats and widened to double here, and a missing key reads as
        // 0.
        return preferences.preferences != null ? preferences.preferences.getFloat("latitude", 0) : 0;
    }

    public double getLongitude() {
        return preferences.preferences != null ? preferences.preferences.getFloat("longitude", 0) : 0;
    }

    //City
    public String getCity() {
        // The fallback city text is both coordinates with two decimals, so latitude 41.3111 and
        // longitude 69.2797 give "41.31, 69.28". The decimal sign follows the default locale.
        String defaultValue = new DecimalFormat("#0.00").format(getLatitude())
                .concat(", ".concat(new DecimalFormat("#0.00").format(getLongitude())));
        return preferences.preferences != null ? preferences.preferences.getString("city", defaultValue) : "";
    }

    public int getMazhabPosition() {
        // A missing key gives 1, while null preferences give 0, so the two cases return different
        // values.
        return preferences.preferences != null ? preferences.preferences.getInt("mazhab_position", 1) : 0;
    }

    public void setMazhabPosition(int position) {
        PrefsUtil.putInt(preferences.preferences, "mazhab_position", position);
    }

    public int getHighLatitude() {
        return preferences.preferences != null ? preferences.preferences.getInt("high_latitude", 0) : 0;
    }

    public int getConventionPosition() {
        // A missing key gives convention index 9, but null preferences give 0.
        return preferences.preferences != null ? preferences.preferences.getInt("convention_position", 9) : 0;
    }

    public int getMinuteImsak() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_imsak", 0) : 0;
    }

    public int getMinuteFajr() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_fajr", 0) : 0;
    }

    public int getAdhanFajr() {
        // Fajr, Maghrib and Isha default to notification choice 7, while Sunrise, Dhuhr and Asr
        // default to 0.
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_fajr", 7) : 0;
    }

    public void setAdhanFajr(int adhanFajr) {
        PrefsUtil.putInt(preferences.preferences, "adhan_fajr", adhanFajr);
    }

    public int getMinuteSunrise() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_sunrise", 0) : 0;
    }

    public int getAdhanSunrise() {
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_sunrise", 0) : 0;
    }

    public void setAdhanSunrise(int adhanSunrise) {
        PrefsUtil.putInt(preferences.preferences, "adhan_sunrise", adhanSunrise);
    }

    public int getMinuteDhuhr() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_dhuhr", 0) : 0;
    }

    public int getAdhanDhuhr() {
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_dhuhr", 0) : 0;
    }

    public void setAdhanDhuhr(int adhanDhuhr) {
        PrefsUtil.putInt(preferences.preferences, "adhan_dhuhr", adhanDhuhr);
    }

    public int getMinuteAsr() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_asr", 0) : 0;
    }

    public int getAdhanAsr() {
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_asr", 0) : 0;
    }

    public void setAdhanAsr(int adhanAsr) {
        PrefsUtil.putInt(preferences.preferences, "adhan_asr", adhanAsr);
    }

    public int getMinuteMaghrib() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_maghrib", 0) : 0;
    }

    public int getAdhanMaghrib() {
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_maghrib", 7) : 0;
    }

    public void setAdhanMaghrib(int adhanMaghrib) {
        PrefsUtil.putInt(preferences.preferences, "adhan_maghrib", adhanMaghrib);
    }

    public int getMinuteIsha() {
        return preferences.preferences != null ? preferences.preferences.getInt("minute_isha", 0) : 0;
    }

    public int getAdhanIsha() {
        return preferences.preferences != null ? preferences.preferences.getInt("adhan_isha", 7) : 0;
    }

    public void setAdhanIsha(int adhanIsha) {
        PrefsUtil.putInt(preferences.preferences, "adhan_isha", adhanIsha);
    }
}
