package com.ray.manager.gps.movibility.utils;

import com.tallanex.speech.RaySpeechToken;

/**
 * Compass helpers. Directions are numbered 0..7 clockwise from north in 45 degree sectors
 * (0 = north, 1 = north east, 2 = east ... 7 = north west); -1 means unknown.
 */
public class GeoUtils {

	private static final RaySpeechToken[] DIRECTION_TOKENS = { Tokens.NORTH, Tokens.NORTH_EAST,
			Tokens.EAST, Tokens.SOUTH_EAST, Tokens.SOUTH, Tokens.SOUTH_WEST, Tokens.WEST,
			Tokens.NORTH_WEST };

	/**
	 * @param bearing degrees east of true north, as given by Location.bearingTo (-180..180)
	 * @return the direction 0..7 whose sector holds the bearing, e.g. 20 gives 0 and -50 gives 7;
	 *         -1 when the bearing is not a number
	 */
	public static int calculateDirectionFromBearing(float bearing) {
		if (Float.isNaN(bearing) || Float.isInfinite(bearing)) {
			return -1;
		}
		double normalized = bearing % 360.0;
		if (normalized < 0) {
			normalized += 360.0;
		}
		return ((int) ((normalized + 22.5) / 45.0)) % 8;
	}

	/**
	 * @return the spoken name of a direction 0..7, or null for -1 and any other value
	 */
	public static RaySpeechToken getDirectionToken(int direction) {
		if (direction < 0 || direction >= DIRECTION_TOKENS.length) {
			return null;
		}
		return DIRECTION_TOKENS[direction];
	}
}
