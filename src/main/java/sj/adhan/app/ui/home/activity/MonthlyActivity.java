/*
 * Shows a table of the current month's Fajr, Dhuhr, Asr, Maghrib and Isha times, one row per day,
 * with Fridays and today marked for the adapter, and can export a page as a PDF. onCreate computes
 * every row up front through PrayerUtils and hands them to MonthlyAdapter by way of the
 * ContextConfig presenter. The share button sets up a PdfBuilder and starts its rendering thread
 * behind a progress dialog.
 */
package sj.adhan.app.ui.home.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.AdhanConfig;
import app.presenter.ContextConfig;
import app.presenter.OwnedView;
import app.presenter.OwnerListener;
import prayer.times.Prayer;
import prayer.times.PrayerTimes;
import app.ui.adapter.MonthlyAdapter;
import app.pdf.PdfBuilder;
import app.pdf.PdfTask;
import app.pdf.render.ViewRenderer;
import app.model.data.PrayerLabels;
import app.prayer.PrayerUtils;

import java.util.ArrayList;
import java.util.Calendar;

import sj.adhan.app.R;

@SuppressWarnings("ALL")
public class MonthlyActivity extends AppCompatActivity implements View.OnClickListener, AdhanConfig
{
    public MonthlyAdapter monthlyAdapter = new MonthlyAdapter();
    public ContextConfig presenter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_monthly);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(this));
        recyclerView.setAdapter(monthlyAdapter);

        presenter = new ContextConfig(this, this);

        // One row per day of the current month, Fridays remembered for highlighting
        ArrayList<PrayerLabels> items = new ArrayList<>();
        ArrayList<Integer> fridays = new ArrayList<>();
        Calendar today = Calendar.getInstance();
        // getActualMaximum gives the real length of this month, for example 29 in a leap-year
        // February, so the loop never produces a day that does not exist.
        int daysInMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= daysInMonth; day++)
        {
            PrayerLabels labels = new PrayerLabels();
            // A fresh Calendar for each day keeps the current month, year and time of day; only
            // the day of month is replaced.
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, day);
            if (date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
            {
                // Fridays are kept as day numbers starting at 1, not as list positions.
                fridays.add(Integer.valueOf(day));
            }
            PrayerTimes times = PrayerUtils.getPrayerTimes(presenter.context, date);
            // The label keeps only the day and the abbreviated month, as the "dd MMM" pattern
            // gives.
            labels.date = PrayerUtils.formatDate(date.getTime().getTime(), "dd MMM");
            labels.fajr = times.getPrayerTime(Prayer.Fajr);
            labels.dhuhr = times.getPrayerTime(Prayer.Dhuhr);
            labels.asr = times.getPrayerTime(PrayerUtils.getAsrMethod(presenter.context));
            labels.maghrib = times.getPrayerTime(Prayer.Maghrib);
            labels.isha = times.getPrayerTime(Prayer.Ishaa);
            items.add(labels);
        }
        // The cast back to MonthlyActivity only holds while the presenter's config is this
        // activity, as passed in onCreate.
        AdhanConfig monthlyView = presenter.config;
        // Rows start at day 1 in position 0, so today's row is one less than the day number: on
        // the 15th the selected position is 14.
        int todayIndex = today.get(Calendar.DAY_OF_MONTH) - 1;
        MonthlyAdapter adapter = ((MonthlyActivity) monthlyView).monthlyAdapter;
        adapter.rows = items;
        adapter.highlightedDays = fridays;
        adapter.selectedPosition = todayIndex;
        adapter.notifyDataSetChanged();

        findViewById(R.id.buttonBack).setOnClickListener(this);
        findViewById(R.id.buttonShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonBack:
                getOnBackPressedDispatcher().onBackPressed();
                break;
            case R.id.buttonShare:
            {
                ContextConfig sharePresenter = presenter;
                ViewRenderer page = new OwnedView(sharePresenter, sharePresenter.context, R.layout.layout_pdf_page);
                page.keepBitmap = true;
                PdfBuilder pdf = new PdfBuilder(sharePresenter.context);
                // A builder whose cancelled flag is set renders the page at once; otherwise the
                // page is queued in viewRenderers.
                if (pdf.cancelled)
                {
                    pdf.renderPage(page);
                }
                else
                {
                    pdf.viewRenderers.add(page);
                }
                // The page is 700 by 2500 in portrait, and the file is named from R.string.file in
                // the app's external files directory, which getExternalFilesDir returns as null
                // when shared storage is not available.
                pdf.pageWidth = 700;
                pdf.pageHeight = 2500;
                pdf.orientation = PdfBuilder.PageOrientation.PORTRAIT;
                pdf.progressTitle = pdf.context.getString(R.string.pdf_please_wait);
                pdf.progressMessage = pdf.context.getString(R.string.pdf_file);
                pdf.fileName = sharePresenter.context.getResources().getString(R.string.file);
                pdf.outputDir = sharePresenter.context.getExternalFilesDir(null);
                pdf.cancelled = false;
                pdf.callback = new OwnerListener(sharePresenter);
                Context dialogContext = sharePresenter.context;
                // Nothing is started while the builder is flagged as already rendering.
                if (!pdf.rendering)
                {
                    pdf.context.getResources();
                    if (dialogContext != null)
                    {
                        // Any dialog left on the builder is dismissed before a new indeterminate
                        // one is shown, and show is called again if the new dialog is not already
                        // showing.
                        ProgressDialog dialog = pdf.progressDialog;
                        if (dialog != null)
                        {
                            dialog.dismiss();
                        }
                        if (!(pdf.progressDialog = ProgressDialog.show(dialogContext, pdf.progressTitle, pdf.progressMessage, true)).isShowing())
                        {
                            pdf.progressDialog.show();
                        }
                    }
                    // The document is rendered on a background thread
                    (pdf.thread = new Thread(new PdfTask(pdf))).setPriority(Thread.MAX_PRIORITY);
                    pdf.thread.start();
                }
                break;
            }
        }
    }
}
