/*
 * Each constant stores one convention's angles and offsets. apply copies them into a PrayerTimes'
 * arrays, indexed by Prayer ordinal, together with an AsrMethod.
 */
package prayer.times;

/**
 * The conventions computePrayerTimes offers, with their published twilight angles. Imsak takes
 * the Fajr angle. Makkah's Ishaa is a fixed interval in minutes after sunset, and Tehran also has
 * a Maghrib angle and Jafari midnight.
 */
public enum CalculationMethod
{
	UAE(18.2, 18.2),
	MWL(18, 17),
	Karachi(18, 18),
	Egypt(19.5, 17.5),
	Tehran(17.7, 14, 4.5, 0, AsrMethod.Jafari),
	Makkah(18.5, 0, 0, 90, AsrMethod.Standard),
	UOIF(12, 12),
	France15(15, 15),
	France18(18, 18),
	ISNA(15, 15),
	Uzbek(15.5, 15);

	private final double fajrAngle, ishaaAngle, maghribAngle;
	private final int ishaaMinutes;
	private final AsrMethod midnight;

	CalculationMethod(double fajrAngle, double ishaaAngle)
	{
		// The short form leaves Maghrib at angle 0, adds no Ishaa minutes and uses
		// AsrMethod.Standard.
		this(fajrAngle, ishaaAngle, 0, 0, AsrMethod.Standard);
	}

	CalculationMethod(double fajrAngle, double ishaaAngle, double maghribAngle, int ishaaMinutes, AsrMethod midnight)
	{
		this.fajrAngle = fajrAngle;
		this.ishaaAngle = ishaaAngle;
		this.maghribAngle = maghribAngle;
		this.ishaaMinutes = ishaaMinutes;
		this.midnight = midnight;
	}

	/**
	 * Called by setMethod after its reset. An angle of 0 leaves that time at the horizon.
	 */
	public void apply(PrayerTimes prayerTimes)
	{
		prayerTimes.angles[Prayer.Imsak.ordinal()] = fajrAngle;
		prayerTimes.angles[Prayer.Fajr.ordinal()] = fajrAngle;
		prayerTimes.angles[Prayer.Maghrib.ordinal()] = maghribAngle;
		prayerTimes.angles[Prayer.Ishaa.ordinal()] = ishaaAngle;
		// Makkah stores an Ishaa angle of 0 with 90 minutes, so its Ishaa is the horizon time plus
		// that offset. Every other constant writes 0 here and overwrites any earlier offset.
		prayerTimes.timeOffsets[Prayer.Ishaa.ordinal()] = ishaaMinutes;
		prayerTimes.asrMethod = midnight;
	}
}
