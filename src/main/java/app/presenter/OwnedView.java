/*
 * A ViewRenderer for one page index that also keeps a reference to its owning ContextConfig.
 */
package app.presenter;

import android.content.Context;

import app.pdf.render.ViewRenderer;

public class OwnedView extends ViewRenderer {
    public final ContextConfig owner;

    public OwnedView(ContextConfig owner, Context context, int pageIndex) {
        super(context, pageIndex);
        this.owner = owner;
    }

}
