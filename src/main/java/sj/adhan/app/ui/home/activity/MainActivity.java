/*
 * Home screen showing the prayer period under way, a short list of nearby prayer times and a
 * drawer with the whole day's times. onCreate finds the views, wires the drawer toggle, lists and
 * buttons, creates a PrayerDisplay presenter with this activity as its host and subscribes a
 * RefreshObserver to a one-second interval. onResume then rebuilds the city labels, background,
 * main list and drawer list from PrayerUtils and PrefsManager, reaching the views back through the
 * presenter's host.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import app.callback.ActivityHost;
import app.presenter.PrayerDisplay;
import app.presenter.RefreshObserver;
import app.prefs.PrefsManager;
import prayer.times.Prayer;
import prayer.times.PrayerTimes;
import app.ui.adapter.TimeAdapter;
import app.ui.adapter.TimesAdapter;
import app.ui.drawer.CardDrawerToggle;
import app.model.data.PrayerParams;
import app.model.data.TimesItem;
import app.prayer.PrayerUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import sj.adhan.app.R;
import sj.adhan.app.ui.settings.activity.SettingsActivity;
import sj.adhan.app.ui.settings.activity.TimeNotificationActivity;

@SuppressWarnings("ALL")
public class MainActivity extends AppCompatActivity implements ActivityHost
{
    /**
     * These view references are filled once in onCreate and used later by onResume and
     * setPrayerBackground, so both rely on onCreate having run first.
     */
    public ImageView prayerImage;
    public RelativeLayout timesLayout;
    public TextView nextPrayerText;
    public TextView timeLeftText;
    public TextView dateText;
    public TextView dateDrawerText;
    public TextView cityText;
    public TextView cityDrawerText;

    /**
     * Both adapters keep one instance for the life of the activity; onResume only swaps their item
     * lists and notifies them.
     */
    public TimeAdapter prayerAdapter = new TimeAdapter();
    public TimesAdapter drawerAdapter = new TimesAdapter();

    public PrayerDisplay presenter;
    public RefreshObserver refreshObserver;

    /**
     * Sets the large image and the list panel's background together, so the two always belong to
     * the same prayer period.
     */
    public void setPrayerBackground(int imageId, int layoutId)
    {
        prayerImage.setImageResource(imageId);
        timesLayout.setBackgroundResource(layoutId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        PrayerUtils.makeFullscreen(this);

        setContentView(R.layout.activity_main);

        prayerImage = findViewById(R.id.imagePrayer);
        timesLayout = findViewById(R.id.layoutTimes);
        nextPrayerText = findViewById(R.id.textNextPrayer);
        timeLeftText = findViewById(R.id.textTimeLeft);
        dateText = findViewById(R.id.textDate);
        dateDrawerText = findViewById(R.id.textDateDrawer);
        cityText = findViewById(R.id.textCity);
        cityDrawerText = findViewById(R.id.textCityDrawer);

        DrawerLayout drawer = findViewById(R.id.layoutDrawer);
        MaterialCardView card = findViewById(R.id.cardLayoutContent);

        CardDrawerToggle toggle = new CardDrawerToggle(this, this, drawer,
                R.string.open, R.string.close, card);

        // A transparent scrim and zero elevation leave the content card fully visible while the
        // drawer is open; the toggle added as a listener receives the drawer's slide and open
        // events.
        drawer.setScrimColor(Color.TRANSPARENT);
        drawer.setDrawerElevation(0f);
        drawer.addDrawerListener(toggle);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        // A fixed size lets the RecyclerView skip measuring itself again when only its items
        // change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        recyclerView.setAdapter(prayerAdapter);

        // The listener is a static field on TimeAdapter, so it is shared by every TimeAdapter and
        // replaced each time this activity is created. A tap opens the notification settings for
        // the tapped prayer, passing its title, adhan id and notification type as extras.
        TimeAdapter.listener = (adhanId, notificationType, title) ->
        {
            Intent intent = new Intent(this, TimeNotificationActivity.class);

            intent.putExtra("title", title);
            intent.putExtra("id", adhanId);
            intent.putExtra("notification_type", notificationType);

            startActivity(intent);

        };

        findViewById(R.id.buttonMenu).setOnClickListener(v -> drawer.openDrawer(Gravity.START));
        findViewById(R.id.buttonSettings).setOnClickListener
                (
                        v ->
                        {
                            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                        }
                );

        findViewById(R.id.buttonCalendar).setOnClickListener
                (
                        v ->
                        {
                            startActivity(new Intent(MainActivity.this, MonthlyActivity.class));
                        }
                );

        presenter = new PrayerDisplay(this, this);
        // Fills the display once right away, because the first tick of the interval below only
        // comes after one second.
        presenter.refreshPrayerInfo();

        // Ticks every second, the first after one second; RefreshObserver receives each tick on
        // the main thread until onDestroy disposes it.
        Observable.interval(1, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(refreshObserver = new RefreshObserver(presenter));

        RecyclerView recyclerViewDrawer = findViewById(R.id.recyclerViewDrawer);

        recyclerViewDrawer.setHasFixedSize(true);
        recyclerViewDrawer.setFocusable(false);

        recyclerViewDrawer.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        recyclerViewDrawer.setAdapter(drawerAdapter);
    }

    @Override
    public void onDestroy()
    {
        // Disposed before super.onDestroy, so no further tick is handled while the activity is
        // being torn down.
        refreshObserver.disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Read on every resume, so a city changed on another screen shows as soon as the user
        // comes back.
        cityText.setText(PrefsManager.getInstance(MainActivity.this).getCity());
        cityDrawerText.setText(PrefsManager.getInstance(MainActivity.this).getCity());

        // Background for the current prayer period
        PrayerDisplay display = presenter;
        // The presenter's context is used for every prayer-time lookup in this method, so all
        // three sections work from the same settings.
        Context displayContext = display.context;
        // Maps the current prayer index to artwork: 1, 2 and 7 share the Fajr images, 3 to 6 each
        // have their own, and any other index leaves the previous background in place. For
        // example, an index of 5 shows the Maghrib images.
        switch (PrayerUtils.getCurrentPrayerIndex(displayContext, PrayerUtils.getTodayPrayerTimes(displayContext)))
        {
            case 1:
            case 2:
            case 7:
                ((MainActivity) display.host).setPrayerBackground(R.drawable.ic_bg_fajr, R.drawable.ic_back_fajr);
                break;
            case 3:
                ((MainActivity) display.host).setPrayerBackground(R.drawable.ic_bg_dhuhr, R.drawable.ic_back_dhuhr);
                break;
            case 4:
                ((MainActivity) display.host).setPrayerBackground(R.drawable.ic_bg_asr, R.drawable.ic_back_asr);
                break;
            case 5:
                ((MainActivity) display.host).setPrayerBackground(R.drawable.ic_bg_maghrib, R.drawable.ic_back_maghrib);
                break;
            case 6:
                ((MainActivity) display.host).setPrayerBackground(R.drawable.ic_bg_isha, R.drawable.ic_back_isha);
                break;
            default:
                break;
        }

        // Prayers around the current period
        PrayerDisplay listDisplay = presenter;
        // The presenter's list is reused across resumes, so it is cleared first; an index outside
        // 1 to 7 adds nothing, and the main list then shows no rows.
        listDisplay.prayerItems.clear();
        Resources resources = listDisplay.context.getResources();
        Context listContext = listDisplay.context;
        switch (PrayerUtils.getCurrentPrayerIndex(listContext, PrayerUtils.getTodayPrayerTimes(listContext)))
        {
            // For indexes 1 and 2 the window reaches back a day: Isha comes from yesterday's times
            // (offset -1), Fajr and Sunrise from today's.
            case 1:
            case 2:
            {
                PrayerTimes yesterdayTimes = PrayerUtils.getPrayerTimesForDay(listDisplay.context, -1);
                PrayerTimes todayTimes = PrayerUtils.getTodayPrayerTimes(listDisplay.context);
                // The first argument follows one fixed order in every branch: 0 Fajr, 1 Sunrise, 2
                // Dhuhr, 3 Asr, 4 Maghrib, 5 Isha.
                listDisplay.addItem(5, PrefsManager.getInstance(listDisplay.context).getAdhanIsha(),
                        resources.getString(R.string.prayer_isha), yesterdayTimes.getPrayerTime(Prayer.Ishaa));
                listDisplay.addItem(0, PrefsManager.getInstance(listDisplay.context).getAdhanFajr(),
                        resources.getString(R.string.prayer_fajr), todayTimes.getPrayerTime(Prayer.Fajr));
                listDisplay.addItem(1, PrefsManager.getInstance(listDisplay.context).getAdhanSunrise(),
                        resources.getString(R.string.prayer_sunrise), todayTimes.getPrayerTime(Prayer.Sunrise));
                break;
            }
            // For 3 and 4 the list is Sunrise, Dhuhr and Asr; the Asr time uses whichever Asr
            // entry PrayerUtils.getAsrMethod returns for this context.
            case 3:
            case 4:
            {
                PrayerTimes todayTimes = PrayerUtils.getTodayPrayerTimes(listDisplay.context);
                listDisplay.addItem(1, PrefsManager.getInstance(listDisplay.context).getAdhanSunrise(),
                        resources.getString(R.string.prayer_sunrise), todayTimes.getPrayerTime(Prayer.Sunrise));
                listDisplay.addItem(2, PrefsManager.getInstance(listDisplay.context).getAdhanDhuhr(),
                        resources.getString(R.string.prayer_dhuhr), todayTimes.getPrayerTime(Prayer.Dhuhr));
                listDisplay.addItem(3, PrefsManager.getInstance(listDisplay.context).getAdhanAsr(),
                        resources.getString(R.string.prayer_asr),
                        todayTimes.getPrayerTime(PrayerUtils.getAsrMethod(listDisplay.context)));
                break;
            }
            // Index 5 gives Dhuhr, Asr and Maghrib, and index 6 gives Asr, Maghrib and Isha, all
            // taken from today's times.
            case 5:
            {
                PrayerTimes todayTimes = PrayerUtils.getTodayPrayerTimes(listDisplay.context);
                listDisplay.addItem(2, PrefsManager.getInstance(listDisplay.context).getAdhanDhuhr(),
                        resources.getString(R.string.prayer_dhuhr), todayTimes.getPrayerTime(Prayer.Dhuhr));
                listDisplay.addItem(3, PrefsManager.getInstance(listDisplay.context).getAdhanAsr(),
                        resources.getString(R.string.prayer_asr),
                        todayTimes.getPrayerTime(PrayerUtils.getAsrMethod(listDisplay.context)));
                listDisplay.addItem(4, PrefsManager.getInstance(listDisplay.context).getAdhanMaghrib(),
                        resources.getString(R.string.prayer_maghrib), todayTimes.getPrayerTime(Prayer.Maghrib));
                break;
            }
            case 6:
            {
                PrayerTimes todayTimes = PrayerUtils.getTodayPrayerTimes(listDisplay.context);
                listDisplay.addItem(3, PrefsManager.getInstance(listDisplay.context).getAdhanAsr(),
                        resources.getString(R.string.prayer_asr),
                        todayTimes.getPrayerTime(PrayerUtils.getAsrMethod(listDisplay.context)));
                listDisplay.addItem(4, PrefsManager.getInstance(listDisplay.context).getAdhanMaghrib(),
                        resources.getString(R.string.prayer_maghrib), todayTimes.getPrayerTime(Prayer.Maghrib));
                listDisplay.addItem(5, PrefsManager.getInstance(listDisplay.context).getAdhanIsha(),
                        resources.getString(R.string.prayer_isha), todayTimes.getPrayerTime(Prayer.Ishaa));
                break;
            }
            // For 7 the window reaches forward: Maghrib and Isha come from today, then Fajr from
            // tomorrow's times (offset 1), so the list ends on the coming Fajr.
            case 7:
            {
                PrayerTimes tomorrowTimes = PrayerUtils.getPrayerTimesForDay(listDisplay.context, 1);
                PrayerTimes todayTimes = PrayerUtils.getTodayPrayerTimes(listDisplay.context);
                listDisplay.addItem(4, PrefsManager.getInstance(listDisplay.context).getAdhanMaghrib(),
                        resources.getString(R.string.prayer_maghrib), todayTimes.getPrayerTime(Prayer.Maghrib));
                listDisplay.addItem(5, PrefsManager.getInstance(listDisplay.context).getAdhanIsha(),
                        resources.getString(R.string.prayer_isha), todayTimes.getPrayerTime(Prayer.Ishaa));
                listDisplay.addItem(0, PrefsManager.getInstance(listDisplay.context).getAdhanFajr(),
                        resources.getString(R.string.prayer_fajr), tomorrowTimes.getPrayerTime(Prayer.Fajr));
                break;
            }
            default:
                break;
        }
        ActivityHost host = listDisplay.host;
        ArrayList<PrayerParams> items = listDisplay.prayerItems;
        MainActivity activity = (MainActivity) host;
        TimeAdapter adapter = activity.prayerAdapter;
        // The adapter receives the presenter's own list object rather than a copy, so the next
        // clear above also empties what the adapter holds until the list is refilled and notified.
        adapter.items = items;
        adapter.context = activity;
        adapter.notifyDataSetChanged();

        // All of today's times for the drawer
        PrayerDisplay drawerDisplay = presenter;
        Resources drawerResources = drawerDisplay.context.getResources();
        // Unlike the main list, the drawer gets a fresh list each time, always eight rows in a
        // fixed order whatever the current period.
        PrayerTimes times = PrayerUtils.getPrayerTimesForDay(drawerDisplay.context, 0);
        ArrayList<TimesItem> drawerItems = new ArrayList<>();
        // Imsak has no setting of its own and takes its status icon from the Fajr adhan setting.
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanFajr()),
                drawerResources.getString(R.string.prayer_imsak), times.getPrayerTime(Prayer.Imsak)));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanFajr()),
                drawerResources.getString(R.string.prayer_fajr), times.getPrayerTime(Prayer.Fajr)));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanSunrise()),
                drawerResources.getString(R.string.prayer_sunrise), times.getPrayerTime(Prayer.Sunrise)));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanDhuhr()),
                drawerResources.getString(R.string.prayer_dhuhr), times.getPrayerTime(Prayer.Dhuhr)));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanAsr()),
                drawerResources.getString(R.string.prayer_asr),
                times.getPrayerTime(PrayerUtils.getAsrMethod(drawerDisplay.context))));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanMaghrib()),
                drawerResources.getString(R.string.prayer_maghrib), times.getPrayerTime(Prayer.Maghrib)));
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanIsha()),
                drawerResources.getString(R.string.prayer_isha), times.getPrayerTime(Prayer.Ishaa)));
        // Midnight likewise borrows the Isha setting for its icon.
        drawerItems.add(new TimesItem(
                PrayerUtils.getStatusIconRes(PrefsManager.getInstance(drawerDisplay.context).getAdhanIsha()),
                drawerResources.getString(R.string.prayer_midnight), times.getPrayerTime(Prayer.Midnight)));
        // The drawer list is written only here, once per resume.
        TimesAdapter timesAdapter = ((MainActivity) drawerDisplay.host).drawerAdapter;
        timesAdapter.items = drawerItems;
        timesAdapter.notifyDataSetChanged();
    }
}
