/*
 * Shows and edits the prayer-time calculation settings: convention, Asr juristic method,
 * high-latitude rule, location, per-prayer minute offsets and an auto-detect-location switch.
 * onCreate fills the labels by using stored indexes to pick from string arrays or strings, and
 * onResume refreshes the city and the offset summary each time the screen returns. Each
 * convention, high-latitude or Asr choice writes the preference, updates its label, rebuilds
 * alarms through PrayerAlarms.setAllAlarms with the current isAlarmPrayer flag, and then closes
 * its dialog. The two list dialogs share the static ConventionAdapter.clickListener, so opening
 * either one rewires where the next tap goes. Location work runs in LocationController, which
 * reports back through the CameraCallback methods at the bottom.
 */
package sj.adhan.app.ui.settings.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adhan.PrayerAlarms;
import app.callback.CameraCallback;
import app.presenter.LocationController;
import app.prefs.PrefsManager;
import app.ui.adapter2.ConventionAdapter;
import app.prayer.PrayerUtils;

import java.util.Objects;

import sj.adhan.app.R;

public class PrayerSettingsActivity extends AppCompatActivity implements View.OnClickListener, CameraCallback {

    /**
     * The labels are fields so the dialog handlers can rewrite them in place as soon as a choice
     * is saved, without rebuilding the screen.
     */
    public TextView textConvention;
    public TextView textMazhab;
    public TextView textLocation;
    public TextView textHighLatitude;
    /**
     * Used to start the permission and locate flow from the location dialog; showError disposes
     * three of its sinks.
     */
    public LocationController presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prayer_settings);

        textConvention = findViewById(R.id.textConvention);
        textMazhab = findViewById(R.id.textMazhab);
        textLocation = findViewById(R.id.textLocation);
        textHighLatitude = findViewById(R.id.textHighLatitude);

        // Mazhab position 0 shows the Hanafi label and any other value shows the standard one; the
        // Asr dialog below and its two setters (0 and 1) use the same mapping.
        if (PrefsManager.getInstance(this).getMazhabPosition() == 0) {
            textMazhab.setText(getResources().getString(R.string.prayer_juristic_hanafi));
        } else {
            textMazhab.setText(getResources().getString(R.string.prayer_juristic_standard));
        }
        // Each stored position indexes straight into its string array, so it must lie within that
        // array's bounds or this lookup throws.
        textConvention.setText(getResources().getStringArray(R.array.prayer_convention_entries)[PrefsManager.getInstance(this).getConventionPosition()]);
        textHighLatitude.setText(getResources().getStringArray(R.array.prayer_high_latitude)[PrefsManager.getInstance(this).getHighLatitude()]);

        // The activity is passed twice; as a CameraCallback it receives setBusy, showError and
        // onReady from the controller.
        presenter = new LocationController(this, this);

        findViewById(R.id.buttonBack).setOnClickListener(this);
        findViewById(R.id.cardConvention).setOnClickListener(this);
        findViewById(R.id.cardAsrCalculation).setOnClickListener(this);
        findViewById(R.id.cardLocation).setOnClickListener(this);
        findViewById(R.id.cardPrayerTuneTimes).setOnClickListener(this);
        findViewById(R.id.cardHighLatitude).setOnClickListener(this);

        SwitchCompat switchCompat = findViewById(R.id.switchAutoLocation);
        // getInstance is called before the static preferences field is read, the same order used
        // in onAutoDetectChanged and the selection handlers.
        PrefsManager.getInstance(this);
        SharedPreferences preferences = PrefsManager.preferences.preferences;
        // A null preferences object or a missing key leaves the switch off.
        switchCompat.setChecked(preferences != null && preferences.getBoolean("auto_detect_location", false));
        // The listener is attached only after setChecked, because a listener present during
        // setChecked would fire and write the initial value back.
        switchCompat.setOnCheckedChangeListener(this::onAutoDetectChanged);
    }

    @Override
    public void onResume() {
        // The place and tune-times screens are launched from here, so reading in onResume rather
        // than onCreate refreshes these labels when the user comes back.
        super.onResume();
        textLocation.setText(PrefsManager.getInstance(this).getCity());

        int imsak = PrefsManager.getInstance(this).getMinuteImsak();
        int fajr = PrefsManager.getInstance(this).getMinuteFajr();
        int sunrise = PrefsManager.getInstance(this).getMinuteSunrise();
        int dhuhr = PrefsManager.getInstance(this).getMinuteDhuhr();
        int asr = PrefsManager.getInstance(this).getMinuteAsr();
        int maghrib = PrefsManager.getInstance(this).getMinuteMaghrib();
        int isha = PrefsManager.getInstance(this).getMinuteIsha();

        ((TextView) findViewById(R.id.textTuneTimes)).setText(String.valueOf(imsak)
                .concat(", ").concat(String.valueOf(fajr))
                .concat(", ").concat(String.valueOf(sunrise))
                .concat(", ").concat(String.valueOf(dhuhr))
                .concat(", ").concat(String.valueOf(asr))
                .concat(", ").concat(String.valueOf(maghrib))
                .concat(", ").concat(String.valueOf(isha)));
    }

    /**
     * Stores the flag under the same key that onCreate reads; apply saves in the background, and
     * no alarms are rebuilt for this change.
     */
    public void onAutoDetectChanged(CompoundButton compoundButton, boolean isChecked) {
        PrefsManager.getInstance(this);
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putBoolean("auto_detect_location", isChecked);
        editor.apply();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonBack: {
                // Going through the dispatcher lets any registered back callbacks run before the
                // activity finishes.
                getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case R.id.cardLocation: {
                // Inflated without a parent; the dialog supplies the container through setView.
                View dialogView = getLayoutInflater().inflate(R.layout.layout_select_location, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setView(dialogView);
                final AlertDialog alertDialog = dialog.create();
                // The window exists once create() has run; a transparent background inset by 16
                // pixels on each side lets the layout's own background show with a margin.
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));
                alertDialog.show();
                dialogView.findViewById(R.id.buttonLocateMe).setOnClickListener(view1 -> {
                    // The dialog closes immediately, and the rest of the location flow continues
                    // in LocationController.
                    presenter.requestPermissions();
                    alertDialog.dismiss();
                });

                dialogView.findViewById(R.id.buttonSelectManually).setOnClickListener(view1 -> {
                    // The manually chosen place reaches textLocation through onResume when this
                    // screen is shown again.
                    Intent intent = new Intent(this, LocatePlaceActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                });
                break;
            }
            case R.id.cardConvention: {
                View dialogView = getLayoutInflater().inflate(R.layout.layout_select_convention, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setView(dialogView);
                final AlertDialog alertDialog = dialog.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));
                alertDialog.show();

                RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerView);
                recyclerView.setHasFixedSize(true);
                recyclerView.setFocusable(false);
                recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
                // The same adapter class serves both list dialogs; conventions holds whichever
                // labels are shown, and selectedIndex marks the saved choice.
                ConventionAdapter adapter = new ConventionAdapter();
                adapter.conventions = getResources().getStringArray(R.array.prayer_convention_entries);
                adapter.notifyDataSetChanged();
                adapter.selectedIndex = PrefsManager.getInstance(this).getConventionPosition();
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                // clickListener is static, so this assignment replaces the handler set by any
                // earlier dialog; the most recently opened dialog decides which handler runs and
                // which dialog is dismissed.
                ConventionAdapter.clickListener = (index, text) -> onConventionSelected(alertDialog, index, text);
                break;
            }
            case R.id.cardHighLatitude: {
                View dialogView = getLayoutInflater().inflate(R.layout.layout_select_high_latitude, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setView(dialogView);
                final AlertDialog alertDialog = dialog.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));
                alertDialog.show();

                RecyclerView recyclerView = dialogView.findViewById(R.id.recyclerViewHighLatitude);
                recyclerView.setHasFixedSize(true);
                recyclerView.setFocusable(false);
                recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
                ConventionAdapter adapter = new ConventionAdapter();
                // Labels come from the high-latitude array, and the tapped index is saved under
                // "high_latitude" by onHighLatitudeSelected.
                adapter.conventions = getResources().getStringArray(R.array.prayer_high_latitude);
                adapter.notifyDataSetChanged();
                adapter.selectedIndex = PrefsManager.getInstance(this).getHighLatitude();
                adapter.notifyDataSetChanged();
                recyclerView.setAdapter(adapter);
                ConventionAdapter.clickListener = (index, text) -> onHighLatitudeSelected(alertDialog, index, text);
                break;
            }
            case R.id.cardAsrCalculation: {
                View dialogView = getLayoutInflater().inflate(R.layout.layout_select_mazhab, null);
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setView(dialogView);
                final AlertDialog alertDialog = dialog.create();
                Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));
                alertDialog.show();

                SwitchCompat switchHanafi = dialogView.findViewById(R.id.switchHanafi);
                SwitchCompat switchShafi = dialogView.findViewById(R.id.switchShafi);

                // The initial checked states are set before any listener is attached, so setting
                // them does not save a value or close the dialog.
                if (PrefsManager.getInstance(this).getMazhabPosition() == 0) {
                    switchHanafi.setChecked(true);
                    switchShafi.setChecked(false);
                } else {
                    switchShafi.setChecked(true);
                    switchHanafi.setChecked(false);
                }

                // The checked value b is ignored: any toggle of this switch, on or off, stores 0,
                // sets the Hanafi label and closes the dialog.
                switchHanafi.setOnCheckedChangeListener((compoundButton, b) -> {
                    PrefsManager.getInstance(this).setMazhabPosition(0);
                    textMazhab.setText(getResources().getString(R.string.prayer_juristic_hanafi));
                    // Alarms are rebuilt right after the write so they use the new Asr setting.
                    PrayerAlarms.setAllAlarms(PrayerSettingsActivity.this, PrefsManager.getInstance(this).isAlarmPrayer());
                    alertDialog.dismiss();
                });

                switchShafi.setOnCheckedChangeListener((compoundButton, b) -> {
                    // Mirror of the Hanafi switch; any toggle stores 1.
                    PrefsManager.getInstance(this).setMazhabPosition(1);
                    textMazhab.setText(getResources().getString(R.string.prayer_juristic_standard));
                    PrayerAlarms.setAllAlarms(PrayerSettingsActivity.this, PrefsManager.getInstance(this).isAlarmPrayer());
                    alertDialog.dismiss();
                });
                break;
            }
            case R.id.cardPrayerTuneTimes: {
                // Offsets edited there appear in textTuneTimes through onResume.
                Intent intent = new Intent(this, TuneTimesActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * The index is the tapped row's position in the convention array; for example, tapping the
     * third row stores 2 and shows that row's text.
     */
    public void onConventionSelected(AlertDialog dialog, int index, String text) {
        PrefsManager.getInstance(this);
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putInt("convention_position", index);
        // apply updates the in-memory preferences at once, so setAllAlarms on the next lines
        // already sees the new index while the disk write finishes later.
        editor.apply();
        textConvention.setText(text);
        PrayerAlarms.setAllAlarms(PrayerSettingsActivity.this, PrefsManager.getInstance(this).isAlarmPrayer());
        dialog.dismiss();
    }

    /**
     * Same sequence as onConventionSelected, writing under "high_latitude" instead.
     */
    public void onHighLatitudeSelected(AlertDialog dialog, int index, String text) {
        PrefsManager.getInstance(this);
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putInt("high_latitude", index);
        editor.apply();
        textHighLatitude.setText(text);
        PrayerAlarms.setAllAlarms(PrayerSettingsActivity.this, PrefsManager.getInstance(this).isAlarmPrayer());
        dialog.dismiss();
    }

    /**
     * No busy indicator is shown on this screen.
     */
    @Override
    public void setBusy(boolean busy) {

    }

    @Override
    public void showError(String error) {
        // The toast comes first, then the label falls back to the stored city.
        PrayerUtils.showToast(this, error);
        // show the saved city and stop the pending location work
        textLocation.setText(PrefsManager.getInstance(this).getCity());
        presenter.disposeQuietly(presenter.lastLocationSink);
        presenter.disposeQuietly(presenter.addressSink);
        presenter.disposeQuietly(presenter.locationSink);
    }

    /**
     * Nothing happens here on success; textLocation is set only in onResume and showError.
     */
    @Override
    public void onReady() {

    }
}
