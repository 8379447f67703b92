/*
 * Top-level settings menu. onCreate routes the back button and seven entries to one click handler,
 * which switches on the view id. It starts a sub-screen (language, notifications, prayer times,
 * calendar or info), opens the developer's store page, or sends a plain-text share of the app
 * link. The class holds no state.
 */
package sj.adhan.app.ui.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.prayer.PrayerUtils;

import sj.adhan.app.R;
import sj.adhan.app.ui.home.activity.SelectLanguageActivity;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.buttonBack).setOnClickListener(this);

        findViewById(R.id.cardNotifications).setOnClickListener(this);
        findViewById(R.id.cardLanguage).setOnClickListener(this);

        findViewById(R.id.layoutPrayerTimes).setOnClickListener(this);
        findViewById(R.id.layoutIslamicCalendar).setOnClickListener(this);

        findViewById(R.id.layoutInfo).setOnClickListener(this);
        findViewById(R.id.layoutOtherApps).setOnClickListener(this);
        findViewById(R.id.layoutShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every id registered in onCreate has a case here; a click from any other view falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.buttonBack: {
                // Routed through the dispatcher so that registered back callbacks run first.
                getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case R.id.cardLanguage: {
                Intent intent = new Intent(this, SelectLanguageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.cardNotifications: {
                Intent intent = new Intent(this, AdhanActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layoutPrayerTimes: {
                Intent intent = new Intent(this, PrayerSettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layoutIslamicCalendar: {
                Intent intent = new Intent(this, CalendarSettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layoutInfo: {
                Intent intent = new Intent(this, InfoActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.layoutOtherApps: {
                // The developer's store listing is opened through PrayerUtils.openUrl.
                PrayerUtils.openUrl(this, "https://play.google.com/store/apps/developer?id=Example+Developer");
                break;
            }
            case R.id.layoutShare: {
                // The shared text is the app name, a blank line and then this package's store
                // link.
                String subject = getResources().getString(R.string.app_name);
                String body = subject.concat("\n\n")
                        .concat("https://play.google.com/store/apps/details?id=sj.adhan.app");

                // The intent is started directly rather than wrapped in Intent.createChooser, so
                // it goes to whatever handles plain-text ACTION_SEND.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
                startActivity(intent);
                break;
            }
        }
    }
}
