/*
 * Shows and edits the Hijri date correction, a day offset stored as an int under
 * "hijr_correction". onCreate shows the stored offset, and tapping the card opens a dialog with a
 * wheel of offsets. onIndexChanged keeps the wheel position in selectedIndex, and OK saves the
 * matching offset, reschedules all alarms and updates the label. selectedIndex is the state shared
 * by the dialog setup, the wheel callback and the save step.
 */
package sj.adhan.app.ui.settings.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.appcompat.app.AlertDialog;

import app.adhan.PrayerAlarms;
import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import app.ui.picker.WheelListener;

import java.util.ArrayList;

import sj.adhan.app.R;
import sj.adhan.app.widget.picker.WheelView;

public class CalendarSettingsActivity extends AppCompatActivity implements WheelListener {
    /**
     * Holds an index into getCorrectionOptions(), not the offset itself; for example, index 3
     * means -2 days.
     */
    public int selectedIndex = 0;
    public TextView dayText;

    /**
     * Builds a new list on every call, in wheel order 0, 1, 2, -2, -1. selectedIndex is read
     * against this order both ways: a stored -1 opens the wheel at index 4, and index 4 saves -1.
     */
    public final ArrayList<String> getCorrectionOptions() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(String.valueOf(0));
        arrayList.add(String.valueOf(1));
        arrayList.add(String.valueOf(2));
        arrayList.add(String.valueOf(-2));
        arrayList.add(String.valueOf(-1));
        return arrayList;
    }

    public void showCorrectionPicker(View view) {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_tune_times, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        // The drawable is fully transparent, so only the inflated layout is visible, inset 16
        // pixels from the window edges.
        dialog.getWindow().setBackgroundDrawable(new InsetDrawable(colorDrawable, 16));
        dialog.show();
        WheelView wheelView = dialogView.findViewById(R.id.wheelViewMinute);
        // The wheel opens at the stored correction, whatever an earlier dialog was left at
        this.selectedIndex = getCorrectionOptions().indexOf(String.valueOf(PrefsManager.preferences.preferences.getInt("hijr_correction", 0)));
        wheelView.setEntries(getCorrectionOptions());
        wheelView.setValue(this.selectedIndex);
        wheelView.setOnWheelChangedListener(this);
        // Cancel closes the dialog without saving. Any wheel movement left in selectedIndex is
        // replaced when the next dialog opens.
        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(view2 -> {
            dialog.dismiss();
        });
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(view2 -> {
            CalendarSettingsActivity.this.saveHijriCorrection(dialog, view2);
        });
    }

    /**
     * Turns the chosen option back into an int; for example, index 4 gives "-1", which is saved as
     * -1.
     */
    public void saveHijriCorrection(AlertDialog dialog, View view) {
        PrefsManager.getInstance(this);
        // selectedIndex changes only when the wheel moves, so pressing OK without scrolling saves
        // the stored correction again.
        int correction = Integer.parseInt(getCorrectionOptions().get(this.selectedIndex));
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putInt("hijr_correction", correction);
        editor.apply();
        // Creates the shared holder on first use so the alarm flag can be read. A missing key
        // counts as on, and null preferences count as off.
        if (PreferencesHolder.instance == null) {
            PreferencesHolder.instance = new PreferencesHolder(this);
        }
        SharedPreferences preferences = PreferencesHolder.instance.preferences;
        PrayerAlarms.setAllAlarms(this, preferences != null ? preferences.getBoolean("adhan.app.alarm.prayer", true) : false);
        // The label is the offset text, a space and the "day" string, for example "2 " followed by
        // that string.
        this.dayText.setText(getCorrectionOptions().get(this.selectedIndex).concat(" ").concat(getResources().getString(R.string.day)));
        // Reset; the next dialog sets it to the stored correction.
        this.selectedIndex = 0;
        dialog.dismiss();
    }

    @Override
    public void onIndexChanged(WheelView wheelView, int oldIndex, int newIndex) {
        // Only changes from the minute wheel update the selection; any other wheel that reports
        // here is ignored.
        if (wheelView.getId() == R.id.wheelViewMinute) {
            this.selectedIndex = newIndex;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_calendar_settings);
        this.dayText = findViewById(R.id.textDay);
        PrefsManager.getInstance(this);
        SharedPreferences preferences = PrefsManager.preferences.preferences;
        // Falls back to 0 when the preferences are null, matching the default used for a missing
        // key.
        this.dayText.setText(String.valueOf(preferences != null ? preferences.getInt("hijr_correction", 0) : 0).concat(" ").concat(getResources().getString(R.string.day)));
        findViewById(R.id.cardHijriCorrection).setOnClickListener(this::showCorrectionPicker);
        findViewById(R.id.buttonBack).setOnClickListener(view -> super.onBackPressed());
    }
}
