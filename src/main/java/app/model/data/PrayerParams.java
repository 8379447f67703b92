package app.model.data;

/**
 * One home-screen row: the prayer's index, its notification choice, its name and its time, stored
 * as passed.
 */
public class PrayerParams {
    public int prayerIndex, notificationType;
    public String name, time;

    public PrayerParams(int prayerIndex, int notificationType, String name, String time) {
        this.prayerIndex = prayerIndex;
        this.notificationType = notificationType;
        this.name = name;
        this.time = time;
    }
}
