/*
 * The implementing screen receives busy state, error text and readiness through these three calls.
 */
package app.callback;

/**
 * The screen that LocationController reports to; LocateMeActivity and PrayerSettingsActivity
 * implement it.
 */
public interface CameraCallback {
    void setBusy(boolean busy);

    void showError(String error);

    void onReady();
}
