package app.model.data;

/**
 * Time of day with city and timezone names, stored as passed.
 */
public class PrayerParams {
    public int hour, minute;
    public String city, timezone;

    public PrayerParams(int hour, int minute, String city, String timezone) {
        this.hour = hour;
        this.minute = minute;
        this.city = city;
        this.timezone = timezone;
    }
}
