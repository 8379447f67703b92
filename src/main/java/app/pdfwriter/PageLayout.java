/*
 * A page record that registers itself with its PdfWriter when constructed, so pages come out in
 * the order they were made. PdfPage.draw fills its buffers, and PdfWriter.close reads them.
 */
package app.pdfwriter;

/**
 * One page of the document, sized in PDF points; the pictures drawn on it are written with it
 * when the writer closes.
 */
public class PageLayout
{

    /** The width. */
    public float width = 0;

    /** The height. */
    public float height = 0;

    /** The page's drawing operators. */
    StringBuilder content = new StringBuilder();

    /** The names and references of the images the page shows. */
    StringBuilder images = new StringBuilder();

    /**
     * Instantiates a new page layout and adds it to the writer's pages.
     *
     * @param writer
     *            the writer
     * @param size
     *            the width and height, for example PageSize.PORTRAIT
     */
    public PageLayout(PdfWriter writer, float[] size) {
        // size must hold at least two values: index 0 is the width and index 1 the height.
        this.width = size[0];
        this.height = size[1];
        writer.pages.add(this);
    }
}
