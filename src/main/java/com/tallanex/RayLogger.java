/*
 * Writes debug and info lines to the Android log, each prefixed with the caller's code location as
 * "line#class.method". Every public method gets a stack frame through getMethodName and joins it
 * to the message with " : ".
 */
package com.tallanex;

import android.util.Log;

public class RayLogger
{


	private static final boolean DEBUG_MODE = true;

	/**
	 * When false, getMethodName returns an empty string, so each line starts with just " : ".
	 */
	private static final boolean CODE_LOCATION = true; // prepended to each log

	private static final String DEFAULT_TAG = "ray_log";



	/**
	 * The public d overloads pass level 1 because this method adds one frame between them and
	 * their caller. A null message logs as empty, e.g. "42#com.x.Foo.bar : ".
	 */
	private static void d(String tag, String msg, int level)
	{
		if (msg == null)
			msg = "";

		String newMsg = getMethodName(level) + " : " + msg;

		Log.d(tag, newMsg);
	}



	public static void d(String tag, String msg)
	{
		d(tag, msg, 1);
	}



	public static void d(String msg)
	{
		d(DEFAULT_TAG, msg, 1);
	}



	public static void d(String tag, int msg)
	{
		d(tag, String.valueOf(msg), 1);
	}



	public static void d(int msg)
	{
		d(DEFAULT_TAG, String.valueOf(msg), 1);
	}



	public static void d(double msg)
	{
		d(DEFAULT_TAG, String.valueOf(msg), 1);
	}



	public static void d(float msg)
	{
		d(DEFAULT_TAG, String.valueOf(msg), 1);
	}



	public static void enter(String tag)
	{
		Log.i(tag, getMethodName(0) + " : entering");
	}



	public static void enter()
	{
		Log.i(DEFAULT_TAG, getMethodName(0) + " : entering");
	}



	public static void exit(String tag)
	{
		Log.i(tag, getMethodName(0) + " : exiting");
	}



	public static void exit()
	{
		Log.i(DEFAULT_TAG, getMethodName(0) + " : exiting");
	}



	/**
	 * Only this method checks DEBUG_MODE. It logs its own caller with level 0 and the frame two
	 * above that with level 2.
	 */
	public static void callingMethod(String tag)
	{
		if (!DEBUG_MODE)
		{
			return;
		}
		String prevClass = getMethodName(0);
		String calllingFromMethod = getMethodName(2);

		Log.i(tag, prevClass + " :  from  : " + calllingFromMethod);

	}



	private static String getMethodName(int level)
	{
		if (!CODE_LOCATION)
		{
			return "";
		}
		// The offset of 4 skips the stack-walking and logger frames, so level 0 names the caller
		// of a public method. A shorter stack falls back to its last frame.
		level = level + 4;
		String className = "";
		String methodName = "";
		String lineNumber = "";
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		StackTraceElement theLine = null;

		if (stackTrace.length >= level)
		{
			theLine = stackTrace[level];
		}
		else
		{
			theLine = stackTrace[stackTrace.length - 1];

		}
		lineNumber = String.valueOf(theLine.getLineNumber());
		className = theLine.getClassName();
		methodName = theLine.getMethodName();
		String funcInfo = lineNumber + "#" + className + "." + methodName;

		return funcInfo;

	}

}
