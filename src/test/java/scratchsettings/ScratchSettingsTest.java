package scratchsettings;
import android.content.Context;
import app.prayer.PrayerUtils;
import app.prefs.*;
import java.util.GregorianCalendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import prayer.times.*;
@RunWith(RobolectricTestRunner.class)
public class ScratchSettingsTest {
  @Test public void t() {
    Context app = RuntimeEnvironment.getApplication();
    PrefsManager.instance = null; PreferencesHolder.instance = null;
    for (int r = 0; r < 4; r++) {
      app.getSharedPreferences("shared_prefs", 0).edit().putFloat("latitude", 60f).putFloat("longitude", 0f).putInt("high_latitude", r).commit();
      PrayerTimes p = PrayerUtils.getPrayerTimes(app, new GregorianCalendar(2024, 5, 21));
      System.out.println("RULE " + r + " " + p.highLatitudeRule + " " + p.getPrayerTime(Prayer.Fajr) + " " + p.getPrayerTime(Prayer.Sunrise) + " " + p.getPrayerTime(Prayer.Sunset) + " " + p.getPrayerTime(Prayer.Ishaa) + " " + java.util.Arrays.toString(p.angles) + java.util.Arrays.toString(p.times));
    }
  }
}
