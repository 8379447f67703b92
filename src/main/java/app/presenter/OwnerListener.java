package app.presenter;

import app.pdf.b_2;

/**
 * Only stores its ContextConfig owner and declares no methods.
 */
public class OwnerListener implements b_2.b_3 {
    public final ContextConfig owner;

    public OwnerListener(ContextConfig owner) {
        this.owner = owner;
    }
}
