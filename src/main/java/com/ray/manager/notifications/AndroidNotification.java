/*
 * Holds one Android system notification: its app name, package, text lines and the PendingIntent
 * to fire when it is chosen, with the time passed to the base class. The list screens join the
 * text lines into spoken output and compare the package with the mail and dialer packages to pick
 * a screen.
 */
package com.ray.manager.notifications;

import android.app.PendingIntent;

import com.ixdelio.RayBaseNotification;

import java.util.ArrayList;

public class AndroidNotification extends RayBaseNotification {

	private String mAppName;
	private String mPackageName;
	private ArrayList<String> mTextArray;
	private PendingIntent mIntent;

	public AndroidNotification(String appName, String packageName, ArrayList<String> textArray, PendingIntent intent, long time) {
		// notification type 1: Android system notification
		super(1, time);
		mAppName = appName;
		mPackageName = packageName;
		// Keeps the caller's list reference, so later changes to that list show through getText.
		mTextArray = textArray;
		mIntent = intent;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public ArrayList<String> getText() {
		return mTextArray;
	}

	public void setText(ArrayList<String> textArray) {
		this.mTextArray = textArray;
	}

	public PendingIntent getIntent() {
		return mIntent;
	}

	public void setIntent(PendingIntent intent) {
		mIntent = intent;
	}

}
