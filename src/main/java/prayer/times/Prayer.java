/*
 * The order matches the slots of PrayerTimes' times, angles and timeOffsets arrays.
 */
package prayer.times;

public enum Prayer
{
	Imsak,
	Fajr,
	Sunrise,
	Zawal,
	Dhuhr,
	AsrShafi,
	AsrHanafi,
	Sunset,
	Maghrib,
	Ishaa,
	Midnight
}
