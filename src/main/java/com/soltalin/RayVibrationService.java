/*
 * Turns pattern strings of '.', '-', '_' and ' ' into pause/vibrate timing arrays for the Android
 * Vibrator and plays them once. insertPattern parses a string, stores the array in a fixed table
 * and returns the slot index that vibratePattern(int) later plays; vibratePattern(String) parses
 * the same way but plays at once without storing. Slot indices wrap, so an old id can later refer
 * to a different pattern.
 */
package com.soltalin;

import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RayVibrationService {

	/**
	 * Durations in milliseconds, as the Vibrator timing array expects.
	 */
	private static final long SHORT_VIBE = 50;
	private static final long LONG_VIBE = 200;
	private static final long VERY_LONG_VIBE = 800;
	private static final long DEFAULT_VIBE_BREAK = 50;
	private static final long VIBE_BREAK = 150;
	private static final String ILLEGAL_PATTERN_EXCEPTION_MESSAGE = "Illegal vibe pattern. The pattern should include only '.', '-', '_' and ' ' characters ";
	private static int MAX_VIBE_PATTERNS = 256;
	
	private Vibrator mVibrator;
	int mCurrentVibePattern;
	/**
	 * Indexed by the ids insertPattern returns; slots never filled stay null.
	 */
	private long[][] mVibePatternsArray;
	
	RayVibrationService(Context context) {
    	mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    	mVibePatternsArray = new long[MAX_VIBE_PATTERNS][];
    	mCurrentVibePattern = 0;
    }
	
	
	/**
	 * Each symbol adds its pending pause and then its vibration. Trace ". -": '.' adds 0 and 50,
	 * pause becomes 50; ' ' adds 50+50 since 50 is not above 50, giving 100; '-' adds 100 and 200;
	 * the trailing pause 50 closes it: {0,50,100,200,50}. Any other character, or a string with no
	 * vibration symbol, throws IllegalArgumentException.
	 */
	int insertPattern(String pattern) {
		// Wraps when the counter reaches 255, so ids run from 0 to 254 and slot 255 is never
		// filled.
		if (mCurrentVibePattern >= (MAX_VIBE_PATTERNS-1)) 
			mCurrentVibePattern = 0; // This will cause an overwrite on previous patterns
		
		char[] patternItems = pattern.toCharArray();
		List<Long> vibetime_list = new ArrayList<Long>();
		long previous_break = 0;
		
		// '.', '-' and '_' add a vibration after the pending pause; ' ' lengthens the pause
		for (int counter=0;counter<patternItems.length;counter++) {
			switch (patternItems[counter]) {
			// The first space after a vibration lifts the pause from 50 to 100; each further space
			// adds 150.
			case ' ': previous_break+= (previous_break>SHORT_VIBE) ? VIBE_BREAK :  DEFAULT_VIBE_BREAK+SHORT_VIBE; break;
			case '.': vibetime_list.add(previous_break); vibetime_list.add(SHORT_VIBE); previous_break = SHORT_VIBE; break;
			case '-': vibetime_list.add(previous_break); vibetime_list.add(LONG_VIBE); previous_break = SHORT_VIBE; break;
			case '_': vibetime_list.add(previous_break); vibetime_list.add(VERY_LONG_VIBE); previous_break = SHORT_VIBE; break;
			default: throw new IllegalArgumentException(ILLEGAL_PATTERN_EXCEPTION_MESSAGE);
			}
			
		}
		
		if (vibetime_list.size() ==0) {
			throw new IllegalArgumentException("Empty pattern inserted");
		}
		
		// The final pending pause closes the array, so every stored pattern has odd length and
		// ends with a pause.
		vibetime_list.add(previous_break);
			
		mVibePatternsArray[mCurrentVibePattern] = convertToLongPrimitives(vibetime_list);
		
		mCurrentVibePattern++;
		

		return mCurrentVibePattern-1;
	}
	
	
	 /**
	  * Plays the stored array once (repeat index -1). An id whose slot was never filled yields a
	  * null array; ids outside 0..255 throw ArrayIndexOutOfBoundsException.
	  */
	 void vibratePattern(int patternID) {
		long[] current_pattern = mVibePatternsArray[patternID];
		
		for (long num:current_pattern) {}
		
		mVibrator.vibrate(current_pattern, -1); 
	
	
	}
	 
		/**
		 * Same parsing and exceptions as insertPattern, but the array is played and not stored, so
		 * the table and counter stay unchanged.
		 */
		void vibratePattern(String pattern) {
			
			char[] patternItems = pattern.toCharArray();
			List<Long> vibetime_list = new ArrayList<Long>();
			long previous_break = 0;
			
			for (int counter=0;counter<patternItems.length;counter++) {
				switch (patternItems[counter]) {
				case ' ': previous_break+= (previous_break>SHORT_VIBE) ? VIBE_BREAK :  DEFAULT_VIBE_BREAK+SHORT_VIBE; break;
				case '.': vibetime_list.add(previous_break); vibetime_list.add(SHORT_VIBE); previous_break = SHORT_VIBE; break;
				case '-': vibetime_list.add(previous_break); vibetime_list.add(LONG_VIBE); previous_break = SHORT_VIBE; break;
				case '_': vibetime_list.add(previous_break); vibetime_list.add(VERY_LONG_VIBE); previous_break = SHORT_VIBE; break;
				default: throw new IllegalArgumentException(ILLEGAL_PATTERN_EXCEPTION_MESSAGE);
				}
				
			}
			
			if (vibetime_list.size() ==0) {
				throw new IllegalArgumentException("Empty pattern inserted");
			}
			
			vibetime_list.add(previous_break);
				
			
		mVibrator.vibrate(convertToLongPrimitives(vibetime_list), -1); 
		
		
		
		}
	
	/**
	 * Copies the boxed values in list order into the primitive array that Vibrator.vibrate takes.
	 */
	private long[] convertToLongPrimitives(List<Long> longList) {
		Iterator<Long> iterator=longList.iterator();
		long returnPrimitive[] = new long[longList.size()];
		
		for (int i=0;i<returnPrimitive.length;i++) 
			returnPrimitive[i]=iterator.next();
		
		return returnPrimitive;
		
	}
}
