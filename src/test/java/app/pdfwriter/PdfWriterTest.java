/*
 * Checks that a picture drawn into a PDF page keeps every PNG pixel, and that the decompressor
 * fails on truncated input instead of hanging. The streams helper finds each stream by its
 * "/Length N" header and inflates exactly N bytes after it. The tests index the result by
 * position: the alpha mask first, then the colour data, then the page content.
 */
package app.pdfwriter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.pdf.core.Compressor;
import app.pdf.core.Decompressor;
import app.pdf.core.PageSize;

@RunWith(RobolectricTestRunner.class)
public class PdfWriterTest {

    // The inflated streams of a PDF, in file order
    private static List<byte[]> streams(byte[] pdf) throws Exception {
        List<byte[]> result = new ArrayList<>();
        // ISO-8859-1 maps each byte to one char, so m.end() is also the byte offset of the stream
        // data in pdf.
        Matcher m = Pattern.compile("/Length (\\d+) >>\nstream\n").matcher(new String(pdf, StandardCharsets.ISO_8859_1));
        while (m.find()) {
            Inflater inflater = new Inflater();
            // Only the declared length is handed to the inflater, so inflation stops at the end of
            // this stream and not at the next object.
            inflater.setInput(pdf, m.end(), Integer.parseInt(m.group(1)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while (!inflater.finished()) {
                out.write(buf, 0, inflater.inflate(buf));
            }
            result.add(out.toByteArray());
        }
        return result;
    }

    @Test
    public void pageImageKeepsEveryPngPixelAndItsAlpha() throws Exception {
        // Noisy, repeated, averaging and sloping rows, so the PNG encoder uses all its row filters
        Bitmap bitmap = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        int[] up = new int[90], row = new int[90];
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 90; x++) {
                int left = x > 0 ? row[x - 1] : 0;
                // Rows cycle by y % 4: 0 is pseudo-random noise, 1 copies the row above, 2
                // averages the left and upper values, and 3 is a slope of x * 2 (at most 178, so
                // it never wraps).
                row[x] = new int[] {(x * 7919 + y * 104729) % 256, up[x], (left + up[x]) / 2, x * 2}[y % 4];
                // Alpha varies only on noise rows past y = 30, falling from 255 at x = 0 to 166 at
                // x = 89.
                int alpha = (y % 4 == 0 && y > 30) ? 255 - x : 255;
                bitmap.setPixel(x, y, Color.argb(alpha, row[x], row[x], row[x]));
            }
            // Swapping keeps the finished row as the next row's "up" and reuses the old array as
            // scratch, which the next pass overwrites cell by cell.
            int[] swap = up;
            up = row;
            row = swap;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding without premultiplying gives colour channels not scaled by alpha, which the
        // per-pixel comparison against the separate RGB stream needs.
        options.inPremultiplied = false;
        Bitmap expected = BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size(), options);

        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        PdfWriter writer = new PdfWriter(pdf);
        PageLayout page = new PageLayout(writer, PageSize.LANDSCAPE);
        PdfPage image = new PdfPage(writer, new ByteArrayInputStream(png.toByteArray()), 1);
        // The 90 x 60 picture is drawn at twice its pixel size, which becomes the scale factors in
        // the content stream's cm operator.
        image.width = 180;
        image.height = 120;
        image.draw(page);
        writer.close();

        List<byte[]> streams = streams(pdf.toByteArray());
        byte[] alpha = streams.get(0), rgb = streams.get(1);
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 90; x++) {
                // The alpha stream has one byte per pixel and the RGB stream has three, so pixel
                // (2, 1) is i = 92, with its RGB bytes at 276 to 278.
                int i = y * 90 + x, pixel = expected.getPixel(x, y);
                assertEquals(Color.alpha(pixel), alpha[i] & 0xFF);
                assertEquals(pixel & 0xFFFFFF, ((rgb[i * 3] & 0xFF) << 16) | ((rgb[i * 3 + 1] & 0xFF) << 8) | (rgb[i * 3 + 2] & 0xFF));
            }
        }
        // Drawn at the given size from the top left corner of the 842 x 595 page
        assertEquals("q 180.00 0 0 120.00 0 475.00 cm /Im4 Do Q\n", new String(streams.get(2), StandardCharsets.US_ASCII));
    }

    @Test
    public void cutShortImageDataFailsInsteadOfHanging() {
        // Compresses 10000 bytes to get a complete compressed stream.
        byte[] data = new Compressor(new byte[10000]).getCompressed();
        // Keeping only the first half of the data cuts it off before its end. It runs on its own
        // thread so that a hang shows up as a timeout and not as a stuck test.
        Future<?> inflate = Executors.newSingleThreadExecutor().submit(() -> new Decompressor(Arrays.copyOf(data, data.length / 2)));
        // A hang would end in a TimeoutException, which does not match ExecutionException, so
        // assertThrows fails. An exception thrown by the Decompressor constructor arrives wrapped
        // as the cause.
        ExecutionException e = assertThrows(ExecutionException.class, () -> inflate.get(10, TimeUnit.SECONDS));
        assertTrue(e.getCause() instanceof DataFormatException);
    }
}
