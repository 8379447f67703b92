package app.pdf;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.presenter.OwnerListener;
import app.core.text.util.StringUtils;
import app.pdf.render.ViewRenderer;
import app.pdfwriter.PageLayout;
import app.pdfwriter.PdfPage;
import app.pdfwriter.PdfWriter;
import app.prayer.PrayerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import sj.adhan.app.ui.home.activity.MonthlyActivity;

/**
 * Renders the queued views into page images, writes them into one PDF file, then reports the
 * result on the builder's handler thread.
 */
public class PdfTask implements Runnable {
    /** The builder. */
    public final PdfBuilder builder;

    /**
     * Instantiates a new pdf task.
     *
     * @param builderArg
     *            the builder arg
     */
    public PdfTask(PdfBuilder builderArg) {
        this.builder = builderArg;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {

        // Stays true until the posted cleanup clears it, so it covers the write and the share step
        // as well as the rendering.
        builder.rendering = true;

        // Cancelling only skips rendering; any streams already in pageStreams are still written to
        // a file.
        if (!builder.cancelled) {
            for (ViewRenderer viewRenderer : builder.viewRenderers) {
                Log.i("PDF_MY_XML", "render page");
                builder.renderPage(viewRenderer);
            }
        }

        // With no name set, the current time in milliseconds names the file, e.g. "pdf_12345".
        builder.fileName = (builder.fileName != null) ? builder.fileName
                : StringUtils.newBuilder("pdf_").append(System.currentTimeMillis()).toString();
        builder.fileName = StringUtils.ensureExtension(builder.fileName, ".pdf");
        File outputDir = (builder.outputDir != null) ? builder.outputDir : builder.context.getExternalFilesDir(null);
        builder.outputFile = new File(outputDir, builder.fileName);

        // Cleared before the write so the callback sees only this run's failure.
        builder.error = null;
        try {
            FileOutputStream output = null;
            PdfWriter writer = null;
            PdfPage inputPage = null;
            PageLayout page = null;

            // Open the file output stream and create the PDF output object.
            output = new FileOutputStream(builder.outputFile);
            writer = new PdfWriter(output);

            // Iterate through each of the input streams
            for (InputStream inputStream : builder.pageStreams) {

                // Get a page/layout object to describe the output page
                page = new PageLayout(writer, builder.orientation.size);

                // Create a new input page from the page image stream.
                inputPage = new PdfPage(writer, inputStream, 1);
                Log.i("PDF_MY_XML", "add page");
                        // Close the input stream for this page.
                inputStream.close();

                 // Find out how much we need to scale the page.
                 float scale = page.width / inputPage.width;

                 // Rescale the page to fit.
                 inputPage.width = inputPage.width * scale;
                 inputPage.height = inputPage.height * scale;

                 // Output the image on the page.
                 inputPage.draw(page);
            }

            // Close the PDF file output.
            writer.close();
            output.close();

        }
        catch (Exception ex) {
            // A failure is kept on the builder and reported to the user from the handler thread,
            // not thrown out of run().
            builder.error = ex;
        }
        Log.i("PDF_MY_XML", "pdf 1");
        builder.viewRenderers.clear();
        builder.pageStreams.clear();
        Log.i("PDF_MY_XML", "pdf 2");
        // The dialog, message and chooser are UI work, so they run on the thread that owns the
        // builder's Handler.
        builder.handler.post(new Runnable() {
            @Override
            public void run() {

                if (builder.progressDialog != null) {
                    builder.progressDialog.dismiss();
                }

                PdfBuilder.PdfCallback callback = builder.callback;
                if (callback != null) {
                    if (builder.error != null) {
                        String message = builder.error.getMessage();
                        // The callback must be an OwnerListener whose owner view is a
                        // MonthlyActivity, or this cast throws ClassCastException.
                        MonthlyActivity activity = (MonthlyActivity) ((OwnerListener) callback).owner.config;
                        PrayerUtils.showToast(activity, message);
                    } else {
                        File file = builder.outputFile;
                        OwnerListener listener = (OwnerListener) callback;
                        try {
                            // Share the generated pdf file.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            // A content URI with a read grant, which the receiving app can open.
                            Uri uri = FileProvider.getUriForFile(listener.owner.context, "sj.adhan.app.fileprovider", file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType("application/pdf");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            listener.owner.context.startActivity(Intent.createChooser(intent, "Share Via"));
                        } catch (Exception e) {
                            String message = e.getMessage();
                            MonthlyActivity activity = (MonthlyActivity) listener.owner.config;
                            PrayerUtils.showToast(activity, message);
                        }
                    }
                }

                // Resets the per-run state so the same builder can start another export.
                Log.i("PDF_MY_XML", "pdf 3");
                builder.viewRenderers.clear();
                builder.pageStreams.clear();
                builder.error = null;
                builder.rendering = false;
                builder.fileName = null;
                builder.outputFile = null;
                if (builder.progressDialog != null) {
                    builder.progressDialog.dismiss();
                    builder.progressDialog = null;
                }
            }
        });
    }
}
