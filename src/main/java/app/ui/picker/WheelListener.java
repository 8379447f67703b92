/*
 * A single-method callback, which lets WheelView adapt it with a lambda on NumberPicker's value
 * listener.
 */
package app.ui.picker;

import sj.adhan.app.widget.picker.WheelView;

/**
 * Told by a WheelView whenever its selected entry changes; the indexes are positions in the
 * entries it was given.
 */
public interface WheelListener {
    void onIndexChanged(WheelView wheelView, int oldIndex, int newIndex);
}
