package app.pdf.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Source for one PDF page: an inflated layout that PdfBuilder.renderPage measures, draws into a
 * bitmap and encodes.
 */
public abstract class ViewRenderer {

    /** The view. */
    public View view = null;
    
    /** The context. */
    public Context context = null;
    
    /** The bitmap. */
    public Bitmap bitmap = null;
    
    /** The keep bitmap. */
    public boolean keepBitmap = false;

    /**
     * Instantiates a new view renderer.
     *
     * @param context
     *            the context
     * @param layoutRes
     *            the layout res
     */
    public ViewRenderer(Context context, int layoutRes) {
        this.view = null;
        this.context = context;
        this.bitmap = null;

        LayoutInflater li = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are not applied; its size comes
        // from the measure specs in renderPage.
        this.view = li.inflate(layoutRes, null);
    }

    /**
     * Not supported: a renderer needs a context and a layout.
     */
    public ViewRenderer() {
        throw new UnsupportedOperationException();
    }
  }
