/*
 * Language picker used both on first launch and later on, built from two parallel resource arrays
 * of labels and images. Tapping an entry saves the language code for its position. The first time,
 * it marks the language step done and continues to LocateMeActivity; after that it asks for a
 * restart and goes back.
 */
package sj.adhan.app.ui.home.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.PrefsManager;
import app.ui.adapter.LanguageAdapter;
import app.model.data.IndexedLabel;
import app.prayer.PrayerUtils;

import java.util.ArrayList;

import sj.adhan.app.R;

@SuppressWarnings("ALL")
public class SelectLanguageActivity extends AppCompatActivity
{
    public LanguageAdapter languageAdapter = new LanguageAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_language);

        ImageButton buttonBack = findViewById(R.id.buttonBack);

        // The back button only shows once a language has been chosen before, so on first launch
        // the user has to pick one.
        buttonBack.setVisibility(PrefsManager.getInstance(this).isLanguage()
                ? View.VISIBLE : View.GONE);

        buttonBack.setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        recyclerView.setAdapter(languageAdapter);

        // Static listener, shared by every LanguageAdapter and replaced by the most recently
        // created SelectLanguageActivity.
        LanguageAdapter.selectedListener = position ->
        {
            PrefsManager.getInstance(this).setAppLanguage(PrayerUtils.getLanguageCode(position));
            if (PrefsManager.getInstance(this).isLanguage())
            {
                // The locale is applied when a BaseActivity subclass attaches its context, so
                // screens already running keep the old language until the app restarts.
                PrayerUtils.showToast(this, getResources().getString(R.string.restart_app));
                super.onBackPressed();
            }
            else
            {
                PrefsManager.getInstance(this).setLanguage(true);
                startActivity(new Intent(this, LocateMeActivity.class));
            }
            // Finishes on both paths, so on first launch Back from the location step does not
            // return to this list.
            finish();
        };

        ArrayList<IndexedLabel> languages = new ArrayList<>();

        String[] labels = PrayerUtils.getStringArray(this, R.array.languages);

        TypedArray imgs = getResources().obtainTypedArray(R.array.languages_images);
        final int[] imageIndices = new int[imgs.length()];
        for(int i = 0; i < imageIndices.length; i++)
        {
            imageIndices[i] = imgs.getResourceId(i, 0);
        }
        imgs.recycle();

        // Labels and images are paired by position, so R.array.languages_images needs at least as
        // many entries as R.array.languages.
        for (int i = 0; i < labels.length; i++)
        {
            IndexedLabel item = new IndexedLabel();
            item.label = labels[i];
            // index holds the image resource id, or 0 for an entry that is not a resource.
            item.index = imageIndices[i];
            languages.add(item);
        }

        languageAdapter.languages = languages;
        languageAdapter.notifyDataSetChanged();
    }
}
