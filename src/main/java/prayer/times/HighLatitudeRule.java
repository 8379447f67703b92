/*
 * Chooses the night fraction adjustForHighLatitude uses to cap early and late times.
 */
package prayer.times;

public enum HighLatitudeRule
{
	None,
	AngleBased,
	OneSeventh,
	NightMiddle
}
