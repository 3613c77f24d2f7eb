/*
 * Writes tagged, timestamped lines to testlog.txt in the app directory and reads them back as
 * RayLogEntry objects. startLog opens the file for writing, addLogEntry appends to it and to
 * logcat, and endLog closes it; openLog, readLogEntry and closeLog read it back line by line.
 * Routing is decided by logToFile and logToLogcat, which both return false, so addLogEntry writes
 * nothing anywhere.
 */
package com.soltalin;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class TestLogger {

	Context mContext;
	BufferedReader mLogReader;
	FileWriter mLogOutput;
	private FileInputStream mIs;
	private static final String FILE_NAME = "testlog.txt";
	
	public TestLogger(Context context) {
		mContext = context;
	}

	/**
	 * Creates the directory first so the FileWriter can create the file; the writer truncates any
	 * existing log, and a failure to open throws RayError.
	 */
	public void startLog() {

	

		new File(SoltaLin.getAppDirectory()).mkdirs();

		try {
			File logFile = new File(SoltaLin.getAppDirectory() + "/"+FILE_NAME);
			mLogOutput = new FileWriter(logFile);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RayError("Log file does not exist");
		}

	}

	public void endLog() {

		if (mLogOutput==null)
			return;


		try {
			mLogOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Entry format is "T:<uptime ms> <tag>:<line>", e.g. "T:1234 RSSC:hello". Log types other than
	 * VERBOSE, DEBUG, INFO and ERROR are not sent to logcat.
	 */
	public synchronized void addLogEntry(int logType, String tag, String line) {

		if (logToFile(tag) && mLogOutput!=null) {
			String entry = "T:"+SystemClock.uptimeMillis()+" "+tag+":"+line+"\n";

			try {
				mLogOutput.write(entry);
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (NullPointerException e3) {
				e3.printStackTrace();
			}

		}

		if (logToLogcat(tag)) {

			switch (logType) {
			case android.util.Log.VERBOSE:
				Log.v(tag,line);
				break;
			case android.util.Log.DEBUG:
				Log.d(tag,line);
				break;
			case android.util.Log.INFO:
				Log.i(tag,line);
				break;
			case android.util.Log.ERROR:
				Log.e(tag,line);
				break;

			}
		}
	}

	/**
	 * Returns false when the file is missing; readLog needs a successful call first.
	 */
	public boolean openLog() {

		File logFile = new File(SoltaLin.getAppDirectory() + "/"+FILE_NAME);


		try {
			mIs = new FileInputStream(logFile);
			InputStreamReader dataInputStream = new InputStreamReader(mIs);
			mLogReader = new BufferedReader(dataInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} 

		return true;


	}

	/**
	 * Returns the next line, or null at end of file or after a read error.
	 */
	String readLog() {
	
		if (mLogReader==null)
			throw new RayError("Log file is closed");
		
		String currentString = null;
	
		try {
			currentString = mLogReader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return currentString;
	}
	
	/**
	 * Returns null at end of log. For "T:1234 RSSC:hello" the first space is at index 6, so the
	 * timestamp is "1234", the tag runs up to the next ':' giving "RSSC", and "hello" is the line.
	 * A line not in this format throws a runtime exception.
	 */
	public RayLogEntry readLogEntry() {
		
		RayLogEntry currentLog = new RayLogEntry();
		
		String currentString = readLog();
		if (currentString == null)
			return null;
		
		// Line format: "T:<timestamp> <tag>:<line>"
		int startIndex = currentString.indexOf(" ");
		String timeStamp = currentString.substring(2, startIndex);
		int secondStartIndex = currentString.indexOf(":", startIndex);
		String tag = currentString.substring(startIndex+1, secondStartIndex);
		String line = currentString.substring(secondStartIndex+1);
		
		
		currentLog.mLine = line;
		currentLog.mTag = tag;
		currentLog.mTimeStamp = new Long(timeStamp);
	
		return currentLog;
		
		
	}

	/**
	 * Does nothing if openLog never succeeded; otherwise closes the reader and then the stream.
	 */
	public void closeLog() {

		if (mLogReader==null)
			return;

			try {
				mLogReader.close();
				mIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		

	}


	/**
	 * Both routing checks ignore the tag and return false.
	 */
	private boolean logToFile(String tag)
	{
		return false;
	}

	
	private boolean logToLogcat(String tag)
	{
		return false;
	}
}
