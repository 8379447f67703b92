/*
 * Opens the app's private "shared_prefs" SharedPreferences file and keeps it in a public field for
 * other classes to use.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHolder {
    public static PreferencesHolder instance;
    public SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        this.preferences = context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }
}
