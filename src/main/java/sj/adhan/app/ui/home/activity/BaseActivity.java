/*
 * Gives each subclass a base context wrapped in the locale stored under "app_language", so screens
 * built on it follow the language picked in the app.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import app.prefs.LocaleHelper;
import app.prefs.PrefsManager;

import java.util.Locale;

@SuppressWarnings("ALL")
public class BaseActivity extends AppCompatActivity
{
    @Override
    public void attachBaseContext(Context newBase)
    {
        // Makes sure the shared preferences instance is set up
        PrefsManager.getInstance(newBase);
        SharedPreferences prefs = PrefsManager.preferences.preferences;
        // A null preferences object gets the same fallback as a missing key, so the Locale
        // constructor never receives null.
        String lang = prefs != null ? prefs.getString("app_language", "") : "";
        Locale locale = new Locale(lang);
        super.attachBaseContext(LocaleHelper.wrapContext(newBase, locale));
    }
}
