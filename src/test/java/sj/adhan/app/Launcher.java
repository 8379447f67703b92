/*
 * start shows the first activity, then advances the main looper 100 ms at a time and shows each
 * activity started since the last step. show renders the activity's decor view to a bitmap and
 * writes it with a running number.
 */
package sj.adhan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import sj.adhan.app.ui.home.activity.LaunchActivity;

/**
 * The app's start under Robolectric, its host here. It does the Android launcher's part and no
 * more: it starts LaunchActivity, lets the app run by itself for a few seconds and, for each screen
 * that comes on top, prints its activity name and saves a PNG of it under target/screens/.
 * Run: mvn -B test -Dtest=Launcher (the name does not end in Test, so plain `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher
{
    /**
     * Counts the screens shown, so file names sort in the order the screens appeared.
     */
    private int screens;

    @Test
    public void start() throws Exception
    {
        show(Robolectric.buildActivity(LaunchActivity.class).setup().get());
        // 50 steps of 100 ms give five seconds of looper time.
        for (int step = 0; step < 50; step++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns, so each screen is shown once.
            // If two start within one step, the second is taken on the following step.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Intents with no component, such as a settings action, are skipped.
            if (next != null && next.getComponent() != null)
            {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(type, next).setup().get());
            }
        }
    }

    private void show(Activity activity) throws Exception
    {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The minimum of 1 keeps createBitmap from getting a zero size when the view has not been
        // laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example "1-LaunchActivity.png" for the first screen.
        File file = new File("target/screens", ++screens + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + file.getPath());
    }
}
