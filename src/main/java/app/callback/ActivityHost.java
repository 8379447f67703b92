package app.callback;

/**
 * The activity that hosts a PrayerDisplay.
 */
public interface ActivityHost {
}
