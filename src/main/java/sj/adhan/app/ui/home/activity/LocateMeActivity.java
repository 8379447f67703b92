/*
 * Onboarding step that asks LocationController for location permission when the button is pressed,
 * swapping the button for a progress bar while it works. The controller reports back through the
 * CameraCallback methods: showError marks the step done and moves on to the notification step,
 * while onReady brings the button back.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.material.button.MaterialButton;

import app.callback.CameraCallback;
import app.prefs.PrefsManager;
import app.presenter.LocationController;

import sj.adhan.app.R;

@SuppressWarnings("ALL")
public class LocateMeActivity extends BaseActivity implements CameraCallback
{
    public MaterialButton locateButton;
    public ProgressBar progressBar;
    public LocationController locationFinder;

    /**
     * After any call exactly one of the progress bar and the button is visible.
     */
    public final void setLoading(boolean isLoading)
    {
        if (isLoading)
        {
            progressBar.setVisibility(View.VISIBLE);
            locateButton.setVisibility(View.GONE);
            return;
        }

        progressBar.setVisibility(View.GONE);
        locateButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locate_me);

        locateButton = findViewById(R.id.buttonLocation);
        progressBar = findViewById(R.id.progressBar);
        locateButton.setOnClickListener
                (
                        v ->
                        {
                            setLoading(true);
                            // The controller is only created at the end of onCreate, but a click
                            // cannot arrive before onCreate returns, so the field is set by then.
                            locationFinder.requestPermissions();
                        }
                );

        locationFinder = new LocationController(this, this);
    }

    /**
     * The error path still stores "locate_me" as true, so LaunchActivity will not bring the user
     * back to this screen.
     */
    @Override
    public void showError(String msg)
    {
        // Makes sure the shared preferences instance is set up
        PrefsManager.getInstance(this);
        SharedPreferences.Editor editor = PrefsManager.preferences.preferences.edit();
        editor.putBoolean("locate_me", true);
        editor.apply();
        startActivity(new Intent(this, EnableNotificationsActivity.class));
        finish();
    }

    @Override
    public void setBusy(boolean busy)
    {

    }

    @Override
    public void onReady()
    {
        setLoading(false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        LocationController finder = locationFinder;
        // Hands each of the controller's three sink fields to disposeQuietly once the activity is
        // being destroyed.
        finder.disposeQuietly(finder.lastLocationSink);
        finder.disposeQuietly(finder.locationSink);
        finder.disposeQuietly(finder.addressSink);
    }
}
