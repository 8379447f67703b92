/*
 * Turns a PNG stream into PDF image objects. It reads all the bytes, walks the chunks for the
 * header fields and the joined IDAT data, inflates and unfilters each scanline, and splits colour
 * from alpha. It then writes both at once through PdfWriter.addStream. draw later references the
 * resulting object number from a page.
 */
package app.pdfwriter;

import app.pdf.core.Decompressor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;

/**
 * A PNG picture written into the document as an image, its transparency as a soft mask; width and
 * height start at its size in pixels and are the size it is drawn at, in points.
 */
public class PdfPage
{

    /** The width. */
    public float width = 0;

    /** The height. */
    public float height = 0;

    /** The image's object number. */
    int number = 0;

    /**
     * Reads a PNG picture of 8 bits per sample (gray or RGB, with or without alpha) and writes it
     * to the document.
     *
     * @param writer
     *            the writer
     * @param input
     *            the PNG bytes
     * @param type
     *            the picture type, 1 for PNG
     * @throws IOException
     *             when the input is not such a PNG or the output fails
     */
    public PdfPage(PdfWriter writer, InputStream input, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = input.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        byte[] png = bytes.toByteArray();

        // After the 8-byte signature come the chunks: length, type, data, CRC.
        int w = 0, h = 0, depth = 0, colorType = 0, interlace = 0;
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        // pos + 8 <= length keeps each chunk's length and type fields inside the array; a file
        // that ends before IEND just ends the walk.
        for (int pos = 8; pos + 8 <= png.length; ) {
            int length = readInt(png, pos);
            String chunk = new String(png, pos + 4, 4, "US-ASCII");
            if (chunk.equals("IHDR")) {
                w = readInt(png, pos + 8);
                h = readInt(png, pos + 12);
                // IHDR data starts at pos + 8: width, height, then bit depth, colour type,
                // compression, filter and interlace at data offsets 8 to 12.
                depth = png[pos + 16];
                colorType = png[pos + 17];
                interlace = png[pos + 20];
            } else if (chunk.equals("IDAT")) {
                idat.write(png, pos + 8, length);
            } else if (chunk.equals("IEND")) {
                break;
            }
            // Skips the 4-byte length, the 4-byte type, the data and the 4-byte CRC.
            pos += 12 + length;
        }
        // Channels by colour type: 0 gray, 2 RGB, 4 gray and alpha, 6 RGB and alpha.
        int channels = colorType == 0 ? 1 : colorType == 2 ? 3 : colorType == 4 ? 2 : colorType == 6 ? 4 : 0;
        // Only 8-bit, non-interlaced gray or RGB images, with or without alpha, get through;
        // palette images (colour type 3) and 16-bit images are rejected.
        if (depth != 8 || channels == 0 || interlace != 0 || w <= 0 || h <= 0) {
            throw new IOException("Unsupported PNG image");
        }

        byte[] raw;
        try {
            raw = new Decompressor(idat.toByteArray()).byteArrStream.toByteArray();
        } catch (DataFormatException e) {
            throw new IOException(e.getMessage());
        }
        // Each decoded row is one filter byte plus stride bytes. Example: a 2-pixel-wide RGBA
        // image has 4 channels and a stride of 8, so row y starts at raw[y * 9].
        int stride = w * channels;
        int colors = (channels >= 3) ? 3 : 1;
        byte[] color = new byte[w * h * colors];
        // Only the alpha types have an even channel count (2 or 4), and their alpha byte follows
        // each pixel's colour bytes.
        byte[] alpha = (channels % 2 == 0) ? new byte[w * h] : null;
        // prior starts as zeros, which is what PNG filters assume above the first row.
        byte[] prior = new byte[stride];
        byte[] row = new byte[stride];
        for (int y = 0; y < h; y++) {
            int filter = raw[y * (stride + 1)];
            System.arraycopy(raw, y * (stride + 1) + 1, row, 0, stride);
            unfilter(filter, row, prior, channels);
            for (int x = 0; x < w; x++) {
                System.arraycopy(row, x * channels, color, (y * w + x) * colors, colors);
                if (alpha != null) {
                    alpha[y * w + x] = row[x * channels + colors];
                }
            }
            // The finished row becomes prior for the next one, and the old prior buffer is reused
            // and overwritten by the next arraycopy.
            byte[] swap = prior;
            prior = row;
            row = swap;
        }

        String size = "/Type /XObject /Subtype /Image /Width " + w + " /Height " + h + " /BitsPerComponent 8 ";
        String mask = "";
        if (alpha != null) {
            // The mask is written first, so its object number is known for the /SMask reference in
            // the image dictionary.
            mask = "/SMask " + writer.addStream(size + "/ColorSpace /DeviceGray ", alpha) + " 0 R ";
        }
        this.number = writer.addStream(size + (colors == 3 ? "/ColorSpace /DeviceRGB " : "/ColorSpace /DeviceGray ")
                + mask, color);
        // One pixel draws as one point unless the caller changes these before draw.
        this.width = w;
        this.height = h;
    }

    /**
     * Draws the picture at the page's top left corner, at this width and height.
     *
     * @param page
     *            the page
     */
    public void draw(PageLayout page) {
        // Registers the image as /Im plus its object number in the page's XObject resources. The
        // cm matrix then scales the unit square to width by height and lifts it to page height
        // minus image height: a 100-point image on an 842-point page sits at y = 742.
        page.images.append("/Im").append(number).append(' ').append(number).append(" 0 R ");
        // PDF counts y upwards from the bottom edge.
        page.content.append("q ").append(PdfWriter.number(width)).append(" 0 0 ").append(PdfWriter.number(height))
                .append(" 0 ").append(PdfWriter.number(page.height - height)).append(" cm /Im").append(number)
                .append(" Do Q\n");
    }

    /**
     * Reads a 4-byte big-endian number.
     */
    static int readInt(byte[] data, int pos) {
        // Example: the bytes 00 00 01 00 give 256. The & 0xFF masks keep negative bytes from
        // sign-extending.
        return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8)
                | (data[pos + 3] & 0xFF);
    }

    /**
     * Undoes a scanline's PNG filter in place: 1 Sub, 2 Up, 3 Average, 4 Paeth; 0 None.
     */
    static void unfilter(int filter, byte[] row, byte[] prior, int bpp) {
        for (int i = 0; i < row.length; i++) {
            // a is the reconstructed byte one pixel to the left, b the byte above and c the byte
            // above-left; bytes left of the first pixel count as 0. bpp equals channels, which
            // holds because samples are 8-bit.
            int a = (i >= bpp) ? row[i - bpp] & 0xFF : 0;
            int b = prior[i] & 0xFF;
            int c = (i >= bpp) ? prior[i - bpp] & 0xFF : 0;
            int add = 0;
            if (filter == 1) {
                add = a;
            } else if (filter == 2) {
                add = b;
            } else if (filter == 3) {
                add = (a + b) >>> 1;
            } else if (filter == 4) {
                int p = a + b - c;
                int pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                // Picks the neighbour nearest p, preferring a, then b, then c on ties. For a=10,
                // b=20 and c=15, p is 15 and c wins at distance 0.
                add = (pa <= pb && pa <= pc) ? a : (pb <= pc) ? b : c;
            }
            // The byte cast wraps the sum modulo 256. Filter 0, or any other value, adds nothing.
            row[i] = (byte) (row[i] + add);
        }
    }
}
