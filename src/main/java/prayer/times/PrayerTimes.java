/*
 * Computes a day's prayer times from latitude, longitude, elevation, time zone, and per-prayer
 * angles and minute offsets. getPrayerTime fills times and timeStrings once, indexed by Prayer
 * ordinal, and returns the cached strings until clearCache, which setMethod and each angle setter
 * call. Each time starts from a fixed guess and is refined, through solar declination and midday,
 * into hours. It is then optionally capped by the high-latitude rule and shifted by offsets,
 * longitude and the zone offset. year, month (1-based) and day must be set before the first call.
 */
package prayer.times;

import app.prayer.PrayerUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class PrayerTimes implements Serializable
{
	// time-zone
	public transient long timeMillis;
	public TimeZone timeZone = TimeZone.getDefault();

	// location
	public double latitude, longitude, elevation;

	// calculation methods
	public HighLatitudeRule highLatitudeRule;
	public AsrMethod asrMethod;
	/**
	 * Both arrays have one slot per Prayer; for Imsak, Fajr, Maghrib and Ishaa an angle of 0 means
	 * the horizon angle is used.
	 */
	public int[] timeOffsets = new int[Prayer.values().length];
	public double[] angles = new double[Prayer.values().length];

	// date
	public transient int year, month, day;
	public transient double julianDate;

	// prayer times
	public transient double[] times;
	public transient String[] timeStrings;

	public PrayerTimes()
	{
		// Starts from ISNA's values through setMethod, which first resets everything.
		setMethod(CalculationMethod.ISNA);
	}

	public static double timeDiff(double time1, double time2)
	{
		// Measures forward from time1 to time2, passed through PrayerUtils.normalizeHours.
		return PrayerUtils.normalizeHours(time2 - time1);
	}

	/**
	 * ot is the largest allowed gap from startTime as a part of the night: None 1, NightMiddle 0.5, OneSeventh
	 * 1/7, AngleBased angle/60. Morning times (getTimeValue true) are measured up to startTime and
	 * placed before it.
	 */
	public final double adjustForHighLatitude(double timeValue, double startTime, double angle, boolean getTimeValue)
	{
		double ot = 0;
		switch (highLatitudeRule)
		{
			case None:
				ot = 1;
				break;
			case AngleBased:
				ot = angle * (1 / 60D);
				break;
			case NightMiddle:
				ot = 1 / 2D;
				break;
			case OneSeventh:
				ot = 1 / 7D;
				break;
		}
		// The night length is the gap from sunset (times[7]) to sunrise (times[2]).
		ot *= timeDiff(times[7], times[2]);
		double tt;
		if (getTimeValue)
			tt = timeDiff(timeValue, startTime);
		else
			tt = timeDiff(startTime, timeValue);
		// NaN comes from computeTime's acos when the sun never reaches the angle that day.
		// Example: OneSeventh with sunrise at 4.0 and a 7-hour night gives 4.0 - 1 = 3.0.
		if (Double.isNaN(timeValue) || tt > ot)
			timeValue = startTime + (getTimeValue ? -ot : ot);
		return timeValue;
	}

	/**
	 * s is the shadow factor, 1 for AsrShafi and 2 for AsrHanafi. The angle is negative because
	 * computeTime uses -sin(g), so the result is an altitude above the horizon.
	 */
	public final double asrTime(int s, double t)
	{
		double D = sunDeclination(julianDate + t);
		double g = -PrayerUtils.toDegrees(Math.atan(1 / (s + Math.tan(PrayerUtils.toRadians(Math.abs(latitude - D))))));
		return computeTime(g, t, false);
	}

	public final void clearCache()
	{
		// Forces the next getPrayerTime to recompute everything.
		times = null;
		timeStrings = null;
	}

	public String getPrayerTime(Prayer prayer)
	{
		if (times == null || timeStrings == null)
		{
			Calendar cal;
			if (timeZone != null)
			{
				cal = Calendar.getInstance(timeZone);
			}
			else
			{
				cal = Calendar.getInstance();
			}

			// Calendar months are 0-based; the time of day stays at the current time, and
			// timeMillis serves only the zone offset lookup below.
			cal.set(year, month - 1, day);
			timeMillis = cal.getTimeInMillis();

			int year = this.year,
					month = this.month,
					day = this.day;

			// January and February count as months 13 and 14 of the previous year for the
			// Julian-date formula.
			if (month <= 2)
			{
				year -= 1;
				month += 12;
			}
			// Example: 1 January 2000 at longitude 0 gives 2452653 + 428 + 1 - 17 + 4 - 1524.5 =
			// 2451544.5; east longitudes move it earlier by longitude/360 days.
			double jd = Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1))
					+ day + (2 - Math.floor(year / 100.0)) + Math.floor(Math.floor(year / 100.0) / 4)
					- 1524.5 - longitude / 360;
			julianDate = jd;
			// Starting guesses in hours for each slot, turned into day fractions below so that
			// julianDate + t lands in the right part of the day; each compute call returns hours.
			times = new double[]{5, 5, 6, 12, 12, 13, 13, 18, 18, 18, 0};
			int i = 0;
			while (i < times.length)
			{
				times[i] = (times[i] / 24D);
				i++;
			}

			// Imsak, Fajr, Maghrib and Ishaa use their own angle, or the horizon angle when it is
			// 0; sunrise and sunset always use the horizon angle.
			times[0] = computeTime((angles[0] == 0 ? horizonAngle() : angles[0]), times[0], true);
			times[1] = computeTime((angles[1] == 0 ? horizonAngle() : angles[1]), times[1], true);
			times[2] = computeTime(horizonAngle(), times[2], true);
			// Zawal and Dhuhr both get solar midday, so only their offsets can separate them.
			times[3] = computeMidday(times[3]);
			times[4] = computeMidday(times[4]);
			times[5] = asrTime(1, times[5]);
			times[6] = asrTime(2, times[6]);
			times[7] = computeTime(horizonAngle(), times[7], false);
			times[8] = computeTime((angles[8] == 0 ? horizonAngle() : angles[8]), times[8], false);
			times[9] = computeTime((angles[9] == 0 ? horizonAngle() : angles[9]), times[9], false);

			// Runs after sunrise and sunset are known, since the caps are measured from them.
			if (highLatitudeRule != HighLatitudeRule.None)
			{
				times[0] = adjustForHighLatitude(times[0], times[2], angles[0], true);
				times[1] = adjustForHighLatitude(times[1], times[2], angles[1], true);
				times[9] = adjustForHighLatitude(times[9], times[7], angles[9], false);
				times[8] = adjustForHighLatitude(times[8], times[7], angles[8], false);
			}

			// Standard puts Midnight halfway from sunset to sunrise; Jafari puts it halfway from
			// sunset to Fajr.
			if (asrMethod == AsrMethod.Standard)
			{
				times[10] = times[7] + timeDiff(times[7], times[2]) / 2;
			}
			else if (asrMethod == AsrMethod.Jafari)
				times[10] = times[7] + timeDiff(times[7], times[1]) / 2;

			// The zone offset in hours at timeMillis, so that date's daylight saving counts; a
			// null zone adds nothing.
			double tzAdjust = timeZone == null ? 0 : timeZone.getOffset(timeMillis) / 1000.0 / 60 / 60;
			i = 0;
			while (i < times.length)
			{
				// Offsets are in minutes, so 2 adds 0.0333 h; the longitude term turns the result
				// into local clock time.
				times[i] += timeOffsets[i] / 60D;
				times[i] = tzAdjust - longitude / 15 + times[i];
				// Wraps the value into the 0 to 24 range.
				while (times[i] > 24)
				{
					times[i] -= 24;
				}
				while (times[i] < 0)
				{
					times[i] += 24;
				}
				i++;
			}
			timeStrings = new String[times.length];
			i = 0;
			while (i < times.length)
			{
				// Rounded to whole minutes: 5.508 h is 330.48 min, which rounds to 330 and is
				// shown as "05:30".
				int rt = (int) Math.round(times[i] * 60);
				timeStrings[i] = PrayerUtils.padTwoDigits(((int) (rt / 60))) + ":" + PrayerUtils.padTwoDigits(rt % 60);
				i++;
			}
		}
		// Relies on the Prayer order matching the slots above.
		return timeStrings[prayer.ordinal()];
	}

	public final double computeMidday(double t)
	{
		// T counts days since 2451545.0 (J2000); L and M are the mean longitude and anomaly,
		// Lambda the ecliptic longitude, and e the obliquity.
		double T = julianDate + t - 2451545.0;
		double L = PrayerUtils.normalizeDegrees(280.459 + 0.98564736 * T);
		double M = PrayerUtils.normalizeDegrees(357.529 + 0.98560028 * T);
		double Lambda = PrayerUtils.normalizeDegrees(L + 1.915 * PrayerUtils.sinDegrees(M) + 0.020 * PrayerUtils.sinDegrees(2 * M));
		double e = 23.439 - 0.00000036 * T;
		double D = PrayerUtils.toDegrees(Math.atan2(PrayerUtils.cosDegrees(e) * PrayerUtils.sinDegrees(Lambda), PrayerUtils.cosDegrees(Lambda))) / 15D;
		// The equation of time in hours, which gives midday as 12 - EqT.
		double EqT = L / 15D - PrayerUtils.normalizeHours(D);
		return PrayerUtils.normalizeHours(12 - EqT);
	}

	public final double horizonAngle()
	{
		// At elevation 0 this is 0.833 degrees; at 100 it is 0.833 + 0.347 = 1.18.
		return 0.833 + 0.0347 * Math.sqrt(elevation);
	}

	/**
	 * Resets the calculation parameters and applies the given method.
	 */
	public void setMethod(CalculationMethod method)
	{
		// Cleared first so that values from an earlier method do not carry into the new one.
		Arrays.fill(angles, 0);
		Arrays.fill(timeOffsets, 0);
		highLatitudeRule = HighLatitudeRule.None;
		asrMethod = AsrMethod.Standard;

		method.apply(this);

		clearCache();
	}

	public final double computeTime(double g, double t, boolean isMorning)
	{
		double D = sunDeclination(julianDate + t);
		double Z = computeMidday(t);
		double Beg = -PrayerUtils.sinDegrees(g);
		double Mid = PrayerUtils.sinDegrees(D);
		double Mid2 = PrayerUtils.cosDegrees(D);
		double Lat = PrayerUtils.sinDegrees(latitude);
		double Lat2 = PrayerUtils.cosDegrees(latitude);
		// The hour angle from midday in hours (degrees/15). Math.acos yields NaN when the sun
		// never reaches angle g that day, and adjustForHighLatitude can replace that value.
		double rt = (1D / 15D) * PrayerUtils.toDegrees(Math.acos((Beg - Mid * Lat) / (Mid2 * Lat2)));
		return Z + (isMorning ? -rt : rt);
	}

	public final double sunDeclination(double jd)
	{
		double T = jd - 2451545.0;
		double L_ = PrayerUtils.normalizeDegrees(280.459 + 0.98564736 * T);
		double g = PrayerUtils.normalizeDegrees(357.529 + 0.98560028 * T);
		double L = PrayerUtils.normalizeDegrees(L_ + 1.915 * PrayerUtils.sinDegrees(g) + 0.020 * PrayerUtils.sinDegrees(2 * g));
		double e = 23.439 - 0.00000036 * T;
		// Declination in degrees, from the obliquity and the ecliptic longitude.
		double D = PrayerUtils.toDegrees(Math.asin(PrayerUtils.sinDegrees(e) * PrayerUtils.sinDegrees(L)));
		return D;
	}

	public void setFajrAngle(double fajrAngle, int offsetMins)
	{
		// Offsets are in minutes; each setter clears the cache so the new value applies on the
		// next read.
		angles[1] = fajrAngle;
		timeOffsets[1] = offsetMins;
		clearCache();
	}

	public void setIshaaAngle(double ishaaAngle, int offsetMins)
	{
		angles[9] = ishaaAngle;
		timeOffsets[9] = offsetMins;
		clearCache();
	}

	public void setImsakAngle(double imsakAngle, int offsetMins)
	{
		angles[0] = imsakAngle;
		timeOffsets[0] = offsetMins;
		clearCache();
	}
}
