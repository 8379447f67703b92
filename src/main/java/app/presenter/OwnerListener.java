/*
 * A PdfCallback that only holds its owning ContextConfig.
 */
package app.presenter;

import app.pdf.PdfBuilder;

public class OwnerListener implements PdfBuilder.PdfCallback {
    public final ContextConfig owner;

    public OwnerListener(ContextConfig owner) {
        this.owner = owner;
    }
}
