/*
 * Turns inflated Android views into PNG page images for a PDF, and holds the public settings and
 * state that PdfTask reads and resets. renderPage fills the renderer's RecyclerView with the
 * current month's prayer times. It then measures and lays out the view at pageWidth by pageHeight,
 * draws it into a bitmap, encodes that as PNG and appends an in-memory stream to pageStreams.
 * PdfTask calls renderPage for each entry in viewRenderers, writes every stream as a page, then
 * reports through handler and callback.
 */
package app.pdf;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import prayer.times.Prayer;
import prayer.times.PrayerTimes;
import app.presenter.ContextConfig;
import app.presenter.OwnedView;
import app.ui.adapter.PdfPageAdapter;
import app.model.data.PrayerLabels;
import app.pdf.render.ViewRenderer;
import app.pdf.core.PageSize;
import app.prayer.PrayerUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import sj.adhan.app.R;

public class PdfBuilder {

    /** The context. */
    public Context context = null;

    /** The orientation. */
    public PageOrientation orientation = PageOrientation.LANDSCAPE;

    /** The rendering. */
    public boolean rendering = false;

    /** The cancelled. */
    public boolean cancelled = false;

    /** The progress title. */
    public String progressTitle = "Generating Pdf..";

    /** The progress message. */
    public String progressMessage = "Please wait";

    /** The filename. */
    public String fileName = null;

    /** The page streams. */
    public ArrayList<InputStream> pageStreams = null;

    /** The view renderers. */
    public ArrayList<ViewRenderer> viewRenderers = null;

    /** The output dir. */
    public File outputDir = null;

    /** The output file. */
    public File outputFile = null;

    /** The handler. */
    public Handler handler = new Handler();

    /** The thread. */
    public Thread thread = null;

    /** The error. */
    public Exception error = null;

    /** The page width. */
    public int pageWidth = 0;

    /** The page height. */
    public int pageHeight = 0;

    /** The progress dialog. */
    public ProgressDialog progressDialog = null;

    /** The callback. */
    public PdfCallback callback = null;

    /**
     * Instantiates a new pdf builder.
     *
     * @param context
     *            the context
     */
    public PdfBuilder(Context context) {

        // renderPage copies this context onto every renderer, replacing whatever context the
        // renderer was built with.
        this.context = context;

        // Both lists are built here and cleared by PdfTask after each run, so one builder can be
        // reused for later documents.
        this.viewRenderers = new ArrayList<>();
        this.pageStreams = new ArrayList<>();
    }

    /**
     * The Enum PageOrientation.
     */
    public static enum PageOrientation {
        /**
         * The first argument is never stored; only the size array is kept, 595 by 842 for portrait
         * and the same two values swapped for landscape.
         */
        PORTRAIT(0.707F, PageSize.PORTRAIT),
        LANDSCAPE(1.41F, PageSize.LANDSCAPE);

        /** The size. */
        public float[] size = null;

        /**
         *
         * Instantiates a new page orientation.
         *
         * @param val
         *            the val
         * @param size
         *            the size
         */
        private PageOrientation(float val, float[] size) {
            // Keeps a reference to the PageSize array rather than a copy, so writes through size
            // also change PageSize.
            this.size = size;
        }
    }

    /**
     * Draws one renderer's view into a PNG and appends it to pageStreams, so the call order sets
     * the page order. The renderer must be an OwnedView.
     */
    public final void renderPage (ViewRenderer viewRenderer) {

        // Because the context is assigned first, the null check below fails only when this
        // builder's own context is null.
        viewRenderer.context = context;
        int width = pageWidth;
        int height = pageHeight;
        if (viewRenderer.context == null) {
            throw new IllegalArgumentException("ViewRenderer:: context was not set!!");
        }
        if (viewRenderer.view == null) {
            throw new IllegalArgumentException("ViewRenderer:: view or layout resource was not set!!");
        }

        // Fill the table with the prayer times of every day of the current month.
        OwnedView monthlyRenderer = (OwnedView) viewRenderer;
        PdfPageAdapter adapter = new PdfPageAdapter();
        // The cast throws ClassCastException for any renderer that is not an OwnedView.
        ContextConfig config = monthlyRenderer.owner;
        ArrayList<PrayerLabels> days = new ArrayList<>();
        // The row count follows the current month, so a 30-day month yields 30 rows.
        int daysInMonth = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= daysInMonth; day++) {
            PrayerLabels labels = new PrayerLabels();
            // Each day starts from the current time and changes only the day, so year, month and
            // time of day come from now.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, day);
            PrayerTimes times = PrayerUtils.getPrayerTimes(config.context, calendar);
            labels.date = PrayerUtils.formatDate(calendar.getTime().getTime(), "dd MMMM");
            labels.fajr = times.getPrayerTime(Prayer.Fajr);
            labels.dhuhr = times.getPrayerTime(Prayer.Dhuhr);
            // Asr uses the method read from the configuration instead of a fixed prayer constant.
            labels.asr = times.getPrayerTime(PrayerUtils.getAsrMethod(config.context));
            labels.maghrib = times.getPrayerTime(Prayer.Maghrib);
            labels.isha = times.getPrayerTime(Prayer.Ishaa);
            days.add(labels);
        }
        adapter.rows = days;
        adapter.notifyDataSetChanged();
        // The layout must contain R.id.recyclerView, or the calls below throw
        // NullPointerException.
        RecyclerView recyclerView = viewRenderer.view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(PrayerUtils.createVerticalLayoutManager(monthlyRenderer.owner.context));
        recyclerView.setAdapter(adapter);

        View underTest = viewRenderer.view;
        // A zero size means measure unconstrained; for example, pageWidth 842 measures exactly 842
        // pixels wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec((width == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : width,
                width == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec((height == 0) ? ViewGroup.LayoutParams.WRAP_CONTENT : height,
                height == 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);

        System.out.println("a");
        try {
            // A NullPointerException during measure is only printed, and layout goes on with
            // whatever size was measured.
            underTest.measure(widthSpec, heightSpec);
        } catch (NullPointerException np) {
            np.printStackTrace();
        }
        // Layout sets the width and height read below; Bitmap.createBitmap throws if either is
        // zero.
        underTest.layout(0, 0, underTest.getMeasuredWidth(), underTest.getMeasuredHeight());

        Bitmap bitmap = null;
        // Without keepBitmap, any earlier bitmap is recycled and a fresh one made; with it, a live
        // bitmap is reused after being cleared to transparent.
        if (!viewRenderer.keepBitmap) {
            if ((viewRenderer.bitmap != null)) {
                viewRenderer.bitmap.recycle();
            }
            viewRenderer.bitmap = null;
            bitmap = Bitmap.createBitmap(underTest.getWidth(), underTest.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            if ((viewRenderer.bitmap == null) || viewRenderer.bitmap.isRecycled()) {
                bitmap = Bitmap.createBitmap(underTest.getWidth(), underTest.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                bitmap = viewRenderer.bitmap;
            }
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset draws the scrolled position at the bitmap's top-left
        // corner.
        canvas.translate(-underTest.getScrollX(), -underTest.getScrollY());
        underTest.draw(canvas);

        viewRenderer.bitmap = bitmap;

        byte[] imageData = null;
        if (bitmap != null) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)) {
                imageData = output.toByteArray();
            }
        }
        InputStream imageStream = new ByteArrayInputStream(imageData);

        // The bitmap is recycled and cleared even when keepBitmap is set, so the next call always
        // allocates a new one.
        if ((viewRenderer.bitmap != null)) {
            viewRenderer.bitmap.recycle();
        }
        viewRenderer.bitmap = null;

        // Appending means the call order sets the page order in the PDF.
        pageStreams.add(imageStream);

    }

    /**
     * The Interface PdfCallback.
     */
    public static interface PdfCallback {
    }


}
