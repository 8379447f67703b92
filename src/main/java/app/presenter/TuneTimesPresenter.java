/*
 * Reads and writes seven per-prayer minute offsets kept in preferences, for the tune-times screen.
 * refreshTimes reads the seven stored offsets in a fixed order, Imsak through Isha, and hands them
 * to the adapter of the activity behind the view. onMinuteSelected writes one offset back, chosen
 * by row index 0 to 6 and by a position in the list from getMinuteOptions. Both methods rely on
 * the same row order, so the list order in refreshTimes and the switch cases must stay aligned.
 * The view passed to the constructor must be a TuneTimesActivity, because refreshTimes casts it.
 */
package app.presenter;

import android.content.Context;

import app.callback.TuneTimesView;
import app.prefs.PrefsManager;

import util.PrefsUtil;

import app.ui.adapter2.TuneTimeAdapter;

import java.util.ArrayList;
import java.util.List;

import sj.adhan.app.ui.settings.activity.TuneTimesActivity;

public class TuneTimesPresenter {

    public Context context;
    public TuneTimesView view;

    public TuneTimesPresenter(Context context, TuneTimesView view) {
        this.context = context;
        this.view = view;
    }

    // Offsets from 0 down to -60, followed by 60 down to 1.
    public List<String> getMinuteOptions() {
        // The list has 121 entries: index 0 is "0", index 60 is "-60", index 61 is "60" and index
        // 120 is "1". For example, option 65 gives "56", because index 61+k holds 60-k.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i <= 60; i++) {
            arrayList.add(String.valueOf(-i));
        }
        for (int i = 60; i >= 1; i--) {
            arrayList.add(String.valueOf(i));
        }
        return arrayList;
    }

    public void refreshTimes() {
        // Index 0 to 6 here must match arrayPosition cases 0 to 6 in onMinuteSelected, or a row
        // would show one prayer's offset and save to another's key.
        ArrayList<Integer> arrayList = new ArrayList();
        arrayList.add(PrefsManager.getInstance(context).getMinuteImsak());
        arrayList.add(PrefsManager.getInstance(context).getMinuteFajr());
        arrayList.add(PrefsManager.getInstance(context).getMinuteSunrise());
        arrayList.add(PrefsManager.getInstance(context).getMinuteDhuhr());
        arrayList.add(PrefsManager.getInstance(context).getMinuteAsr());
        arrayList.add(PrefsManager.getInstance(context).getMinuteMaghrib());
        arrayList.add(PrefsManager.getInstance(context).getMinuteIsha());
        // Reaches the adapter through the concrete activity, so a view of any other type throws
        // ClassCastException here.
        TuneTimesActivity activity = (TuneTimesActivity) view;
        TuneTimeAdapter adapter = activity.adapter;
        // Replaces the adapter's whole list instead of editing entries, so every row is rebound
        // from the new values.
        adapter.times = arrayList;
        adapter.context = activity;
        // notifies the adapter's observers that its data changed
        adapter.notifyDataSetChanged();
    }

    public void onMinuteSelected(int arrayPosition, int option) {
        // arrayPosition picks the key to write; any value outside 0 to 6 falls to default and
        // stores nothing.
        switch (arrayPosition) {
            case 0: {
                // The return value is discarded; the next lines read the static
                // PrefsManager.preferences field instead.
                PrefsManager.getInstance(context);
                // option indexes the 121-entry list, so 0 stores 0, 60 stores -60 and 61 stores
                // 60; an option outside 0 to 120 throws IndexOutOfBoundsException. The list is
                // rebuilt on each call.
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_imsak", minute);
                break;
            }
            case 1: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_fajr", minute);
                break;
            }
            case 2: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_sunrise", minute);
                break;
            }
            case 3: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_dhuhr", minute);
                break;
            }
            case 4: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_asr", minute);
                break;
            }
            case 5: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_maghrib", minute);
                break;
            }
            case 6: {
                PrefsManager.getInstance(context);
                int minute = Integer.parseInt(getMinuteOptions().get(option));
                PrefsUtil.putInt(PrefsManager.preferences.preferences, "minute_isha", minute);
                break;
            }
            default:
                break;
        }
    }
}
