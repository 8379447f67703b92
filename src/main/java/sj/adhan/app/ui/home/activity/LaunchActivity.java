/*
 * Splash screen that waits one second and then forwards to the first onboarding step not yet done:
 * language selection, then location, then notifications, and finally the main screen. Each branch
 * posts its own delayed start and finishes the splash, so Back cannot return to it.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import app.prefs.PrefsManager;

import sj.adhan.app.R;

@SuppressWarnings("ALL")
public class LaunchActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);

        // Language is checked first, so until a language has been chosen the user always starts at
        // language selection, whatever the other flags say.
        if (!PrefsManager.getInstance(this).isLanguage())
        {
            // A Handler built without a Looper uses the current thread's Looper, which is the main
            // thread here because onCreate runs on it; the delay is 1000 ms.
            new Handler().postDelayed
                    (
                            () ->
                            {
                                startActivity(new Intent(this, SelectLanguageActivity.class));
                                finish();
                            },
                            1000
                    );
        }
        else
        {
            // Makes sure the shared preferences instance is set up
            PrefsManager.getInstance(this);
            SharedPreferences prefs = PrefsManager.preferences.preferences;
            // A null preferences object is treated like an unset flag and sends the user to the
            // location step.
            if (prefs == null || !prefs.getBoolean("locate_me", false))
            {
                new Handler().postDelayed
                        (
                                () ->
                                {
                                    startActivity(new Intent(this, LocateMeActivity.class));
                                    finish();
                                },
                                1000
                        );
            }
            else
            {
                PrefsManager.getInstance(this);
                SharedPreferences notificationPrefs = PrefsManager.preferences.preferences;
                // Reached only after both language and location are done; a missing or false
                // notification flag leads to the notification step, otherwise the main screen
                // opens.
                if (notificationPrefs == null || !notificationPrefs.getBoolean("enable_notifications", false))
                {
                    new Handler().postDelayed
                            (
                                    () ->
                                    {
                                        startActivity(new Intent(this, EnableNotificationsActivity.class));
                                        finish();
                                    },
                                    1000
                            );
                }
                else
                {
                    new Handler().postDelayed
                            (
                                    () ->
                                    {
                                        startActivity(new Intent(this, MainActivity.class));
                                        finish();
                                    },
                                    1000
                            );
                }
            }
        }
    }
}
