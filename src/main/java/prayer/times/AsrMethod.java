/*
 * Selects the Midnight rule in PrayerTimes: Standard uses sunrise, Jafari uses Fajr.
 */
package prayer.times;

public enum AsrMethod
{
	Standard,
	Jafari
}
