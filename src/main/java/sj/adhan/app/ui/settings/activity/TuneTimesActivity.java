/*
 * Lists the per-prayer minute offsets and edits them one at a time. Tapping a row in
 * TuneTimeAdapter (through its static clickListener) opens a wheel dialog that starts at the
 * prayer's stored offset. Wheel moves arrive in onIndexChanged and are kept in the shared minute
 * field until OK hands them to TuneTimesPresenter. After saving, the list is refreshed and all
 * alarms are rebuilt.
 */
package sj.adhan.app.ui.settings.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.adhan.PrayerAlarms;
import app.callback.TuneTimesView;
import app.presenter.TuneTimesPresenter;
import app.prefs.PrefsManager;
import app.ui.adapter2.TuneTimeAdapter;
import app.ui.picker.WheelListener;
import app.prayer.PrayerUtils;

import java.util.Objects;

import sj.adhan.app.R;
import sj.adhan.app.widget.picker.WheelView;

public class TuneTimesActivity extends AppCompatActivity implements WheelListener, TuneTimesView {

    public TuneTimesPresenter presenter;
    /**
     * Created at field initialisation so it exists before onCreate attaches it to the
     * RecyclerView.
     */
    public TuneTimeAdapter adapter = new TuneTimeAdapter();
    /**
     * Shared between onIndexChanged and the OK handler; reset to 0 after each save.
     */
    public int minute = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tune_times);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Static, so the newest instance of this screen receives taps with (prayerTime, prayerId).
        TuneTimeAdapter.clickListener = this::showTuneTimesDialog;

        presenter = new TuneTimesPresenter(this, this);
        // refreshTimes runs once here and again after every save.
        presenter.refreshTimes();
        findViewById(R.id.buttonBack).setOnClickListener(view -> super.onBackPressed());
    }

    /**
     * prayerTime is the stored offset, turned into a string to find its wheel position; prayerId
     * tells the presenter which prayer to save.
     */
    public void showTuneTimesDialog(int prayerTime, int prayerId) {
        View dialogView = getLayoutInflater().inflate(R.layout.layout_tune_times, null);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(dialogView);
        final AlertDialog alertDialog = dialog.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), 16));
        alertDialog.show();

        WheelView wheel = dialogView.findViewById(R.id.wheelViewMinute);
        // Entries come from the presenter. onIndexChanged copies the reported value into minute,
        // and saveTuneTime receives it as is.
        // The wheel opens at the prayer's stored offset, whatever an earlier dialog was left at
        minute = presenter.getMinuteOptions().indexOf(String.valueOf(prayerTime));
        wheel.setEntries(presenter.getMinuteOptions());
        // minute is already set above, so the dialog's starting value does not depend on a wheel
        // callback.
        wheel.setValue(minute);
        wheel.setOnWheelChangedListener(this);
        // Cancel closes without saving; the next dialog overwrites minute before it is read again.
        dialogView.findViewById(R.id.buttonCancel).setOnClickListener(view -> alertDialog.dismiss());
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(view -> {
                presenter.onMinuteSelected(prayerId, minute);
                // Cleared before the next dialog; the next dialog sets it again from the stored
                // offset.
                minute = 0;
                presenter.refreshTimes();
                // Alarms are rebuilt after the save so the new offset takes effect, using the
                // current isAlarmPrayer flag.
                PrayerAlarms.setAllAlarms(TuneTimesActivity.this, PrefsManager.getInstance(this).isAlarmPrayer());
                alertDialog.dismiss();
        });
    }

    @Override
    public void onIndexChanged(WheelView wheelView, int oldValue, int value) {
        // The id check keeps minute tied to the minute wheel; any other wheel using this listener
        // is ignored.
        if (wheelView.getId() == R.id.wheelViewMinute) {
            minute = value;
        }
    }
}
