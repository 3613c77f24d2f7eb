package com.soltalin;

/**
 * One parsed line of the test log: "T:<timestamp> <tag>:<line>".
 */
public class RayLogEntry {

	public String mLine;
	public String mTag;
	public Long mTimeStamp;

	public RayLogEntry() {
	}
}
