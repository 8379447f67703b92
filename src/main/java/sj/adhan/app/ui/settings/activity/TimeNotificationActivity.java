/*
 * Lets the user pick the notification kind for one prayer and previews the chosen sound. onCreate
 * reads the prayer id, the current type and a title from the launch extras, picks one of two label
 * lists by id, and highlights the current type in a TimeNotificationAdapter. Row taps go to a
 * NotificationChangeListener that is built with this activity and adapter and stored in a static
 * field. The static playSound works on the activity's shared player field, which onCompletion
 * replaces and onDestroy stops and releases.
 */
package sj.adhan.app.ui.settings.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter2.TimeNotificationAdapter;
import app.ui.alarm.NotificationChangeListener;
import app.prayer.PrayerUtils;

import java.io.IOException;
import java.util.Objects;

import sj.adhan.app.R;

public class TimeNotificationActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener {

    /**
     * notificationType is the row preselected in the list; id chooses which label list is shown;
     * both default to 0.
     */
    public int notificationType;
    public String title;
    public int id;
    /**
     * A single player is reused across previews: created in onCreate, replaced in onCompletion and
     * released in onDestroy.
     */
    public MediaPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_notification);

        player = new MediaPlayer();

        Intent intent = getIntent();
        if (intent != null) {
            // An intent without extras makes requireNonNull throw here; the defaults are 0, 0 and
            // the Fajr label.
            id = Objects.requireNonNull(intent.getExtras()).getInt("id", 0);
            notificationType = intent.getExtras().getInt("notification_type", 0);
            title = intent.getExtras().getString("title", getResources().getString(R.string.prayer_fajr));
        }

        ((TextView) findViewById(R.id.textTitle)).setText(title);
        findViewById(R.id.buttonBack).setOnClickListener(view1 -> super.onBackPressed());

        String[] labels;
        // Id 1 uses the list without adhan entries, and every other id uses the full list.
        if (id == 1) {
            labels = getResources().getStringArray(R.array.notifications_without_adhan);
        } else {
            labels = getResources().getStringArray(R.array.notifications);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        TimeNotificationAdapter adapter = new TimeNotificationAdapter();
        adapter.labels = labels;
        adapter.notifyDataSetChanged();
        adapter.selectedIndex = notificationType;
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        // The static clickListener is replaced each time this screen is created.
        TimeNotificationAdapter.clickListener = new NotificationChangeListener(this, adapter);
    }

    @Override
    public void onDestroy() {
        // stop throws IllegalStateException on a player that was never prepared, such as the fresh
        // one from onCompletion; the catch lets super.onDestroy still run.
        try {
            if (player != null) {
                player.stop();
                player.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Index 2 plays the system's default notification sound through Ringtone; every other index
     * becomes an android.resource URI built from this package and PrayerUtils.getAdhanSoundRes.
     */
    public static void playSound(TimeNotificationActivity activity, int soundIndex) {
        try {
            if (soundIndex == 2) {
                Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(activity, sound);
                // getRingtone can return null, and the resulting NullPointerException falls to the
                // outer catch.
                ringtone.play();
                return;
            }
            Uri uri;
            uri = Uri.parse("android.resource://" + activity.getPackageName() + "/" + PrayerUtils.getAdhanSoundRes(soundIndex));
            try {
                activity.player.setOnCompletionListener(activity);
                // reset returns the player to idle, so setDataSource is legal even while an
                // earlier preview is playing; starting a new preview cuts off the old one.
                activity.player.reset();
                activity.player.setDataSource(activity, uri);
                activity.player.setVolume(1f, 1f);
                // prepare is synchronous and finishes loading before start runs.
                activity.player.prepare();
                activity.player.start();

            } catch (IllegalArgumentException | IllegalStateException | IOException e) {
                // Load or playback failures are only logged, and nothing is shown to the user.
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The finished player is released and replaced with a new idle one, which playSound resets
     * and reuses for the next preview.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.release();
        player = new MediaPlayer();
        try {
            if (player.isPlaying()) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
