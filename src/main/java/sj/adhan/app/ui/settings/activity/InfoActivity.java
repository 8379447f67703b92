/*
 * Info screen whose cards open contact and profile pages, open a store listing for rating, or go
 * back. onCreate registers this activity as the click listener for every card, and a single
 * onClick dispatches on the clicked view's id.
 */
package sj.adhan.app.ui.settings.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.prayer.PrayerUtils;

import sj.adhan.app.R;

public class InfoActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        // Back and Rate Us are checked first. Every other id goes through the switch, and unknown
        // ids return without doing anything.
        int id = view.getId();
        if (id != R.id.buttonBack) {
            if (id != R.id.cardRateUs) {
                switch (id) {
                    case R.id.cardMyFacebook:
                        PrayerUtils.openUrl(this, "http://www.facebook.com/appdeveloper");
                        return;
                    case R.id.cardMyGmail:
                        // Sends a SENDTO intent with a mailto URI, with the app name as subject
                        // and a contact prompt as body, through a chooser. Any exception is
                        // printed and swallowed, so a failure here never reaches the user.
                        try {
                            Intent intent = new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "developer@mail.example", null));
                            intent.putExtra("android.intent.extra.SUBJECT", getResources().getString(R.string.app_name));
                            intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.to_contact_developer));
                            startActivity(Intent.createChooser(intent, "Send Email"));
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    case R.id.cardMyInstagram:
                        PrayerUtils.openUrl(this, "http://www.instagram.com/appdeveloper");
                        return;
                    case R.id.cardMyLinkedin:
                        PrayerUtils.openUrl(this, "http://www.linkedin.com/in/appdeveloper");
                        return;
                    case R.id.cardMyTelegram:
                        PrayerUtils.openUrl(this, "http://www.t.me/appdeveloper");
                        return;
                    default:
                        return;
                }
            } else {
                // Uses the market scheme with this app's package name. If no app can handle it, an
                // error toast appears instead of a crash.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Goes through the back dispatcher, so any registered back callbacks run before the
            // activity finishes.
            getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);
        // Each id registered here needs a matching branch in onClick, or taps on that view do
        // nothing.
        findViewById(R.id.buttonBack).setOnClickListener(this);
        findViewById(R.id.cardRateUs).setOnClickListener(this);
        findViewById(R.id.cardMyFacebook).setOnClickListener(this);
        findViewById(R.id.cardMyGmail).setOnClickListener(this);
        findViewById(R.id.cardMyTelegram).setOnClickListener(this);
        findViewById(R.id.cardMyInstagram).setOnClickListener(this);
        findViewById(R.id.cardMyLinkedin).setOnClickListener(this);
    }
}
