/*
 * Streams a PDF straight to the output and counts bytes as it goes, so each object's offset is
 * known when it is written. Image streams are written as soon as they are added. Pages are written
 * only in close(), followed by objects 2 and 1, which the constructor reserved so the catalog and
 * page tree keep fixed numbers. Anything drawn after close() is not written.
 */
package app.pdfwriter;

import app.pdf.core.Compressor;
import app.pdf.core.ObjectEntry;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes a PDF file: the header, one object per image, content stream and page, then the page
 * tree, the catalog, the cross-reference table and the trailer on close().
 */
public class PdfWriter
{

    /** The output. */
    OutputStream output = null;

    /** The number of bytes written so far. */
    long position = 0;

    /** The byte offset of each object, object number 1 first. */
    ArrayList<Long> offsets = new ArrayList<>();

    /** The pages, in order. */
    ArrayList<PageLayout> pages = new ArrayList<>();

    /**
     * Instantiates a new pdf writer and writes the file header. Objects 1 and 2 are kept for the
     * catalog and the page tree.
     *
     * @param output
     *            the output
     * @throws IOException
     *             when the output fails
     */
    public PdfWriter(OutputStream output) throws IOException {
        this.output = output;
        // Index n - 1 holds the offset of object n. These two placeholders are overwritten when
        // close() writes objects 1 and 2.
        offsets.add(Long.valueOf(0));
        offsets.add(Long.valueOf(0));
        // The comment of four bytes above 127 marks the file as binary.
        write("%PDF-1.4\n%".getBytes("US-ASCII"));
        write(new byte[] {(byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'});
    }

    /**
     * Writes the pages, the page tree, the catalog, the cross-reference table and the trailer.
     * The output stream itself is left open.
     *
     * @throws IOException
     *             when the output fails
     */
    public void close() throws IOException {
        StringBuilder kids = new StringBuilder();
        for (PageLayout page : pages) {
            // Each page's content stream gets its object number before the page object that refers
            // to it.
            int contents = addStream("", page.content.toString().getBytes("US-ASCII"));
            int pageNumber = addObject("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + number(page.width) + " "
                    + number(page.height) + "] /Resources << /XObject << " + page.images + ">> >> /Contents "
                    + contents + " 0 R >>");
            kids.append(pageNumber).append(" 0 R ");
        }
        // Every page is written by now, so Kids is complete. The pages already point to 2 0 R, and
        // the cross-reference table resolves that forward reference.
        writeObject(2, "<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>", null);
        writeObject(1, "<< /Type /Catalog /Pages 2 0 R >>", null);

        // The byte offset of the xref keyword, which startxref must give.
        long xref = position;
        StringBuilder table = new StringBuilder();
        // The count includes the free object 0: with 5 objects written, it reads "0 6".
        table.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
        for (Long offset : offsets) {
            // Each entry is exactly 20 bytes long, its end of line included.
            table.append(String.format(Locale.US, "%010d 00000 n \n", offset));
        }
        // /Size also counts object 0.
        table.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        write(table.toString().getBytes("US-ASCII"));
        // Flushes but does not close the stream, which stays with the caller.
        output.flush();
    }

    /**
     * Adds an object that holds only a dictionary or value.
     *
     * @return the object number
     */
    int addObject(String value) throws IOException {
        // Adding a placeholder first makes offsets.size() the new object's number; right after the
        // constructor, the first added object is 3.
        offsets.add(Long.valueOf(0));
        writeObject(offsets.size(), value, null);
        return offsets.size();
    }

    /**
     * Adds a stream object compressed with FlateDecode; entries are the dictionary's other keys.
     *
     * @return the object number
     */
    int addStream(String entries, byte[] data) throws IOException {
        // /Length counts the compressed bytes, which are the ones written.
        byte[] compressed = new Compressor(data).getCompressed();
        offsets.add(Long.valueOf(0));
        writeObject(offsets.size(), "<< " + entries + "/Filter /FlateDecode /Length " + compressed.length + " >>",
                compressed);
        return offsets.size();
    }

    /**
     * Writes object number with its value and, when data is not null, its stream.
     */
    void writeObject(int number, String value, byte[] data) throws IOException {
        ObjectEntry entry = new ObjectEntry();
        entry.header = (number + " 0 obj\n" + value + (data != null ? "\nstream\n" : "")).getBytes("US-ASCII");
        entry.headerLength = entry.header.length;
        entry.data = data;
        entry.dataLength = data != null ? data.length : 0;

        // The offset is taken before the header is written, so it points at "N 0 obj".
        offsets.set(number - 1, Long.valueOf(position));
        write(entry.header);
        if (entry.data != null) {
            write(entry.data);
            write("\nendstream".getBytes("US-ASCII"));
        }
        write("\nendobj\n".getBytes("US-ASCII"));
    }

    /**
     * Writes bytes and counts them.
     */
    void write(byte[] bytes) throws IOException {
        output.write(bytes);
        position += bytes.length;
    }

    /**
     * A number as PDF writes it, with a point and up to two decimals.
     */
    static String number(float value) {
        // Locale.US keeps a point as the decimal separator whatever the device locale; 595 becomes
        // "595.00".
        return String.format(Locale.US, "%.2f", value);
    }
}
