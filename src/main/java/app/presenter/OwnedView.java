package app.presenter;

import android.content.Context;

import app.pdf.render.a_2;

/**
 * Keeps its ContextConfig owner and passes context and pageIndex to the superclass.
 */
public class OwnedView extends a_2 {
    public final ContextConfig owner;

    public OwnedView(ContextConfig owner, Context context, int pageIndex) {
        super(context, pageIndex);
        this.owner = owner;
    }

}
