package app.model.data;

/**
 * Plain holder of one day's row in the monthly table: the date and the five prayer times; each
 * field starts null.
 */
public class PrayerLabels {
    public String date;
    public String fajr;
    public String dhuhr;
    public String asr;
    public String maghrib;
    public String isha;
}
