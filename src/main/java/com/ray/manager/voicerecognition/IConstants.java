/*
 * Score that a contact name must strictly exceed to count as a spoken-name match.
 */
package com.ray.manager.voicerecognition;

public class IConstants {
	public static final double STRING_COMPARE_THRESHOLD = 0.65;
}
