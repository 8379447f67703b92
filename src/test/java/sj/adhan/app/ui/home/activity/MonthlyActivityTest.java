/*
 * Checks the monthly prayer-time screen under Robolectric. Its list must hold one row per day of
 * the current month, with times from PrayerUtils for the stored coordinates and Hanafi Asr. The
 * share button must write a PDF in the background and offer it through a chooser, or report a
 * failed write in a toast. setUp clears the static PrefsManager and PreferencesHolder singletons
 * before writing preferences, so each test reads fresh values. The export tests poll the main
 * looper through await because the result is posted back from another thread.
 */
package sj.adhan.app.ui.home.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.prayer.PrayerUtils;
import app.prefs.PreferencesHolder;
import app.prefs.PrefsManager;
import prayer.times.Prayer;
import prayer.times.PrayerTimes;
import sj.adhan.app.R;

@RunWith(RobolectricTestRunner.class)
public class MonthlyActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both singletons cache preferences across tests; nulling them makes the activity reload
        // the values written below.
        PrefsManager.instance = null;
        PreferencesHolder.instance = null;
        // Hanafi Asr (mazhab 0), in Istanbul
        app.getSharedPreferences("shared_prefs", 0).edit().putFloat("latitude", 41f)
                .putFloat("longitude", 29f).putInt("mazhab_position", 0).commit();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Runs the main looper until the export thread's posted result has arrived.
    private static void await(Callable<Boolean> done) throws Exception {
        // This makes at most 600 polls 50 ms apart, about 30 seconds. Each pass idles the main
        // looper so that a result posted by the export thread can run, and the final assert fails
        // the test if it never came.
        for (int i = 0; i < 600 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    @Test
    @Config(qualifiers = "w480dp-h2400dp")
    public void tableListsEveryDayWithTodayAndFridaysHighlighted() {
        MonthlyActivity activity = Robolectric.setupActivity(MonthlyActivity.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        Calendar today = Calendar.getInstance();
        int days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, list.getAdapter().getItemCount());
        int lit = app.getColor(R.color.colorTransparent20), plain = app.getColor(R.color.colorBlack);
        for (int day = 1; day <= days; day++) {
            Calendar date = Calendar.getInstance();
            date.set(Calendar.DAY_OF_MONTH, day);
            PrayerTimes times = PrayerUtils.getPrayerTimes(app, date);
            View row = list.getLayoutManager().findViewByPosition(day - 1);
            // The expected label is formatted in the default locale, so the row's label must be
            // too.
            assertEquals(new SimpleDateFormat("dd MMM").format(date.getTime()), text(row, R.id.textDate));
            assertEquals(times.getPrayerTime(Prayer.Fajr), text(row, R.id.textFajr));
            assertEquals(times.getPrayerTime(Prayer.Dhuhr), text(row, R.id.textDhuhr));
            assertEquals(times.getPrayerTime(Prayer.AsrHanafi), text(row, R.id.textAsr));
            // Shafi Asr differs from Hanafi, so this proves that the stored mazhab_position of 0
            // picked the Hanafi time rather than the two happening to agree.
            assertNotEquals(times.getPrayerTime(Prayer.AsrShafi), text(row, R.id.textAsr));
            assertEquals(times.getPrayerTime(Prayer.Maghrib), text(row, R.id.textMaghrib));
            assertEquals(times.getPrayerTime(Prayer.Ishaa), text(row, R.id.textIsha));
            // Today's row and every Friday row must have the colorTransparent20 background, and
            // all others colorBlack. In a month starting on a Monday, for example, days 5, 12, 19
            // and 26 are lit along with today.
            boolean highlighted = day == today.get(Calendar.DAY_OF_MONTH)
                    || date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
            assertEquals("day " + day, highlighted ? lit : plain, ((ColorDrawable) row.getBackground()).getColor());
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h2400dp-xxhdpi")
    public void shareWritesTheMonthAsPdfAndOffersIt() throws Exception {
        MonthlyActivity activity = Robolectric.setupActivity(MonthlyActivity.class);
        activity.findViewById(R.id.buttonShare).performClick();
        // The dialog is already showing on return from the click, before the export has finished.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        File file = new File(activity.getExternalFilesDir(null), "prayer_times.pdf");
        // A content URI, readable by the app that receives it
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The chooser's target can read the content URI only if read permission is granted on the
        // send intent.
        assertNotEquals(0, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The content URI must resolve to exactly the bytes written to prayer_times.pdf in the
        // external files directory.
        assertArrayEquals(Files.readAllBytes(file.toPath()), app.getContentResolver().openInputStream(uri).readAllBytes());
        // The progress dialog must be dismissed once the share intent has been started.
        assertFalse(dialog.isShowing());

        // One A4 page showing the 700 x 2500 table image; every xref offset starts its object.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.contains("/Count 1 "));
        assertTrue(pdf.contains("/MediaBox [0 0 595.00 842.00]"));
        assertTrue(pdf.contains("/Width 700 /Height 2500 "));
        // Reads the number after the final startxref, which is the byte offset of the xref table.
        // The pattern demands that the file end with exactly that number, %%EOF and a newline.
        int xref = Integer.parseInt(pdf.replaceAll("(?s).*startxref\n(\\d+)\n%%EOF\n$", "$1"));
        // Each in-use xref entry is a 10-digit offset, generation 00000 and the flag n; the free
        // entry for object 0 ends in f and is not matched.
        Matcher entry = Pattern.compile("(\\d{10}) 00000 n \n").matcher(pdf.substring(xref));
        int objects = 0;
        while (entry.find()) {
            // Entries are taken in order as objects 1, 2, 3 and so on, and the file must hold "N 0
            // obj" exactly at each entry's offset.
            assertTrue(pdf.startsWith(++objects + " 0 obj\n", Integer.parseInt(entry.group(1))));
        }
        // The header count includes the free object 0, so three in-use entries give "xref\n0 4\n".
        assertTrue(pdf.substring(xref).startsWith("xref\n0 " + (objects + 1) + "\n"));

        // At a phone's density too the page shows the whole month: the image's top 990 rows (what
        // A4 shows at 595/700) hold a dark stripe (green below 0x40 at x = 20) for each odd day.
        Matcher image = Pattern.compile("/DeviceRGB [^>]*/Length (\\d+) >>\nstream\n").matcher(pdf);
        assertTrue(image.find());
        Inflater inflater = new Inflater();
        inflater.setInput(pdf.substring(image.end(), image.end() + Integer.parseInt(image.group(1))).getBytes(StandardCharsets.ISO_8859_1));
        byte[] rgb = new byte[700 * 2500 * 3];
        // 700 × 2500 × 3 = 5,250,000 bytes; inflate must fill the buffer exactly, which shows the
        // image is unpadded 8-bit RGB of that size.
        assertEquals(rgb.length, inflater.inflate(rgb));
        int stripes = 0;
        for (int y = 1; y < 990; y++) {
            // Index (y × 700 + 20) × 3 + 1 is the green byte of pixel (20, y). A stripe is counted
            // only where that byte turns dark below a light row, so each dark band counts once
            // however tall it is.
            if ((rgb[(y * 700 + 20) * 3 + 1] & 0xFF) < 0x40 && (rgb[((y - 1) * 700 + 20) * 3 + 1] & 0xFF) >= 0x40) stripes++;
        }
        // A month of d days has (d + 1) / 2 odd days: 16 for 31 days, 15 for 30, 14 for 28.
        assertEquals((Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) + 1) / 2, stripes);
    }

    @Test
    public void failedWriteShowsItsMessage() throws Exception {
        MonthlyActivity activity = Robolectric.setupActivity(MonthlyActivity.class);
        // A folder in the PDF file's place cannot be opened for writing
        new File(activity.getExternalFilesDir(null), "prayer_times.pdf").mkdirs();
        activity.findViewById(R.id.buttonShare).performClick();

        // The failure also arrives asynchronously, so the test waits for the toast to appear.
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("prayer_times.pdf"));
        // A failed write must start no share chooser and must still dismiss the progress dialog.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
