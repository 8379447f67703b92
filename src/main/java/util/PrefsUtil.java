/*
 * Writes one int with apply, which updates memory at once and saves to disk in the background.
 */
package util;

import android.content.SharedPreferences;

public final class PrefsUtil {
    public static void putInt(SharedPreferences preferences, String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
