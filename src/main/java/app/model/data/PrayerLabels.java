package app.model.data;

/**
 * Plain holder of display text for one prayer; each field starts null.
 */
public class PrayerLabels {
    public String title;
    public String subtitle;
    public String icon;
    public String color;
    public String summary;
    public String tag;
}
