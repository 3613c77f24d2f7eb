package com.ray.manager.gps.movibility.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Log of the location module: each line goes to the Android log and is kept in memory (the last
 * MAX_LINES lines) so it can be collected with getLog().
 */
public class Logger {

	private static final String TAG = "Movibility";
	private static final int MAX_LINES = 500;
	private static final LinkedList<String> sLines = new LinkedList<String>();
	private static final SimpleDateFormat sFormat = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.US);

	public static void i(String text) {
		Log.i(TAG, String.valueOf(text));
		add("I", text);
	}

	public static void w(String text) {
		Log.w(TAG, String.valueOf(text));
		add("W", text);
	}

	public static void e(String text) {
		Log.e(TAG, String.valueOf(text));
		add("E", text);
	}

	/**
	 * @return the kept lines, oldest first, one per line
	 */
	public static synchronized String getLog() {
		StringBuilder sb = new StringBuilder();
		for (String line : sLines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	private static synchronized void add(String level, String text) {
		sLines.add(sFormat.format(new Date()) + " " + level + " " + text);
		while (sLines.size() > MAX_LINES) {
			sLines.removeFirst();
		}
	}
}
