/*
 * A plain mutable holder; its public fields can change after construction.
 */
package app.model.data;

/**
 * One drawer row: notification icon resource, prayer name and time.
 */
public class TimesItem {
    public int icon;
    public String name, time;

    public TimesItem(int icon, String name, String time) {
        this.icon = icon;
        this.name = name;
        this.time = time;
    }
}
