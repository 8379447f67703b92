/*
 * A thin NumberPicker subclass whose values are list indexes, shown as the list's strings, with
 * changes reported through WheelListener.
 */
package sj.adhan.app.widget.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import app.ui.picker.WheelListener;

import java.util.List;

/**
 * A scrolling picker over a list of text entries. Its value is the index of the selected entry,
 * which starts at 0; the wheel wraps from the last entry back to the first.
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntries(List<String> entries) {
        // Values run from NumberPicker's minimum of 0 up to size - 1, so three entries give 0, 1
        // and 2.
        setMaxValue(entries.size() - 1);
        setDisplayedValues(entries.toArray(new String[0]));
    }

    public void setOnWheelChangedListener(WheelListener listener) {
        // Replaces any earlier listener; the picker passed on is always this view.
        setOnValueChangedListener((picker, oldIndex, newIndex) -> listener.onIndexChanged(this, oldIndex, newIndex));
    }
}
