/*
 * Lets the user turn prayer alarms on or off and open the notification settings for each prayer.
 * onResume sets the switch from the stored alarm flag, builds a new list adapter from the stored
 * prayer adjustments, and attaches both the switch listener and the adapter's static row-click
 * listener. Toggling the switch writes a fixed set of per-prayer values and the alarm flag, then
 * reschedules every alarm. Tapping a row opens TimeNotificationActivity for that prayer.
 */
package sj.adhan.app.ui.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adhan.PrayerAlarms;
import app.prefs.PrefsManager;
import app.ui.adapter2.PrayerTimeAdapter;

import app.prayer.PrayerUtils;

import sj.adhan.app.R;

public class AdhanActivity extends AppCompatActivity {

    public PrayerTimeAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Turning on writes preset values: 7 for Fajr, Maghrib and Isha, 3 for Dhuhr and Asr, and 0
     * for Sunrise. It then shows the list. Turning off writes 0 for all six prayers and hides the
     * list without touching the adapter.
     */
    public void onPrayerTimesToggled(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            PrefsManager.getInstance(this).setAdhanFajr(7);
            PrefsManager.getInstance(this).setAdhanSunrise(0);
            PrefsManager.getInstance(this).setAdhanDhuhr(3);
            PrefsManager.getInstance(this).setAdhanAsr(3);
            PrefsManager.getInstance(this).setAdhanMaghrib(7);
            PrefsManager.getInstance(this).setAdhanIsha(7);
            this.recyclerView.setVisibility(View.VISIBLE);
            // Reloads the adapter's selections and context so the visible list matches the values
            // just written.
            adapter.selections = PrayerUtils.getAllPrayerAdjustments(this);
            adapter.context = this;
            adapter.notifyDataSetChanged();
        } else {
            PrefsManager.getInstance(this).setAdhanFajr(0);
            PrefsManager.getInstance(this).setAdhanSunrise(0);
            PrefsManager.getInstance(this).setAdhanDhuhr(0);
            PrefsManager.getInstance(this).setAdhanAsr(0);
            PrefsManager.getInstance(this).setAdhanMaghrib(0);
            PrefsManager.getInstance(this).setAdhanIsha(0);
            this.recyclerView.setVisibility(View.GONE);
        }
        // Runs for both branches, after the per-prayer values are written, so the rescheduled
        // alarms see the new settings.
        PrefsManager.getInstance(this).setAlarmPrayer(isChecked);
        PrayerAlarms.setAllAlarms(this, isChecked);
    }

    /**
     * prayerIndex picks the title from the namaz string array, so it must be a valid index into
     * that array. The index and notification type are passed on unchanged as extras.
     */
    public void openNotificationSettings(int prayerIndex, int notificationType) {
        Intent intent = new Intent(this, TimeNotificationActivity.class);
        intent.putExtra("title", getResources().getStringArray(R.array.namaz)[prayerIndex]);
        intent.putExtra("id", prayerIndex);
        intent.putExtra("notification_type", notificationType);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_adhan);
        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setFocusable(false);
        this.recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        findViewById(R.id.buttonBack).setOnClickListener(view -> super.onBackPressed());
    }

    @Override
    public void onResume() {
        super.onResume();
        SwitchCompat switchCompat = findViewById(R.id.switchPrayerTimes);
        // On the first resume no switch listener is attached yet, so restoring the stored state
        // does not call onPrayerTimesToggled and does not rewrite preferences.
        switchCompat.setChecked(PrefsManager.getInstance(this).isAlarmPrayer());
        if (switchCompat.isChecked()) {
            this.recyclerView.setVisibility(View.VISIBLE);
        } else {
            this.recyclerView.setVisibility(View.GONE);
        }
        switchCompat.setOnCheckedChangeListener(this::onPrayerTimesToggled);
        // A new adapter is built on every resume, so coming back from TimeNotificationActivity
        // shows the adjustments as they are stored now.
        this.adapter = new PrayerTimeAdapter();
        this.adapter.selections = PrayerUtils.getAllPrayerAdjustments(this);
        this.adapter.context = this;
        this.adapter.notifyDataSetChanged();
        this.recyclerView.setAdapter(adapter);
        // the click listener is held statically by the adapter
        PrayerTimeAdapter.clickListener = this::openNotificationSettings;
    }
}
