/*
 * Onboarding screen where each of five switches writes one prayer's adhan setting as soon as it is
 * toggled. The enable button then schedules alarms, records that this step is done and moves on to
 * the main screen. The stored "enable_notifications" flag is what LaunchActivity checks to decide
 * whether this screen comes up again.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.adhan.PrayerAlarms;
import app.prefs.PrefsManager;

import sj.adhan.app.R;

@SuppressWarnings("ALL")
public class EnableNotificationsActivity extends BaseActivity
{
    /**
     * Alarms are scheduled before the flag is saved, and their second argument comes from the
     * stored alarm-prayer preference, not from the switches on this screen.
     */
    public void onEnableClick(View view)
    {
        PrayerAlarms.setAllAlarms(this, PrefsManager.getInstance(this).isAlarmPrayer());
        // Makes sure the shared preferences instance is set up
        PrefsManager.getInstance(this);
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        // Once true, later launches skip this screen and go straight to MainActivity; apply
        // updates the in-memory preferences at once and writes to disk in the background.
        editor.putBoolean("enable_notifications", true);
        editor.apply();
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_enable_notifications);


        // The listeners only write on a change, so a switch left untouched keeps whatever value
        // was already stored for its prayer.
        SwitchCompat switchFajr = findViewById(R.id.switchFajr);
        SwitchCompat switchDhuhr = findViewById(R.id.switchDhuhr);
        SwitchCompat switchAsr = findViewById(R.id.switchAsr);
        SwitchCompat switchMaghrib = findViewById(R.id.switchMaghrib);
        SwitchCompat switchIsha = findViewById(R.id.switchIsha);

        // The on-values differ by prayer: Fajr, Maghrib and Isha store 7, Dhuhr and Asr store 3,
        // and every switch stores 0 when turned off.
        switchFajr.setOnCheckedChangeListener
                (
                        (v, isChecked) ->
                        {
                            if (isChecked)
                            {
                                PrefsManager.getInstance(this).setAdhanFajr(7);
                            }
                            else
                            {
                                PrefsManager.getInstance(this).setAdhanFajr(0);
                            }
                        }
                );


        switchDhuhr.setOnCheckedChangeListener
                (
                        (v, isChecked) ->
                        {
                            if (isChecked)
                            {
                                PrefsManager.getInstance(this).setAdhanDhuhr(3);
                            }
                            else
                            {
                                PrefsManager.getInstance(this).setAdhanDhuhr(0);
                            }
                        }
                );


        switchAsr.setOnCheckedChangeListener
                (
                        (v, isChecked) ->
                        {
                            if (isChecked)
                            {
                                PrefsManager.getInstance(this).setAdhanAsr(3);
                            }
                            else
                            {
                                PrefsManager.getInstance(this).setAdhanAsr(0);
                            }
                        }
                );


        switchMaghrib.setOnCheckedChangeListener
                (
                        (v, isChecked) ->
                        {
                            if (isChecked)
                            {
                                PrefsManager.getInstance(this).setAdhanMaghrib(7);
                            }
                            else
                            {
                                PrefsManager.getInstance(this).setAdhanMaghrib(0);
                            }
                        }
                );


        switchIsha.setOnCheckedChangeListener
                (
                        (v, isChecked) ->
                        {
                            if (isChecked)
                            {
                                PrefsManager.getInstance(this).setAdhanIsha(7);
                            }
                            else
                            {
                                PrefsManager.getInstance(this).setAdhanIsha(0);
                            }
                        }
                );


        findViewById(R.id.buttonEnable).setOnClickListener(this::onEnableClick);
    }
}
