/*
 * Starts and stops Flurry analytics and BugSense crash reporting, with keys read from string and
 * bool resources of another installed package. initKeys loads the keys into the shared mLibKeys
 * and opens the BugSense session. start then reads mLibKeys to open a Flurry session unless the
 * developer flag is set. stop ends the Flurry session and destroy closes the BugSense session.
 */
package com.jallatia;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.bugsense.trace.BugSenseHandler;
import com.flurry.android.FlurryAgent;

public class Trackers {

	private final static String BUGSENSE = "bugsense";
	private final static String FLURRY = "flurry";
	private final static String DEVELOPER = "developer";

	private static Trackers mTrackers;
	/**
	 * Set only by initKeys, and start dereferences it, so initKeys has to run before start.
	 */
	private static Keys mLibKeys;

	private static class Keys {
		String flurry = null;
		String bugsense = null;
		boolean developer = false;

		public Keys(Context context) {
			flurry = Trackers.getStringFromResources(context, FLURRY);
			bugsense = Trackers.getStringFromResources(context, BUGSENSE);
			developer = Trackers.getBooleanFromResources(context, DEVELOPER);

		}
	}

	/**
	 * Trackers has no instance fields; all the work is done in the static methods.
	 */
	public synchronized static Trackers getInstance() {
		if (mTrackers == null) {
			mTrackers = new Trackers();
		}
		return mTrackers;
	}

	public static void start(Context context, String accountId) {
		// Flurry is skipped when the developer flag is true or when no Flurry key was found.
		if (mLibKeys.developer == false && mLibKeys.flurry != null) {
			if (accountId != null) {
				FlurryAgent.setUserId(accountId);
			}
			FlurryAgent.init(context, mLibKeys.flurry);
			FlurryAgent.onStartSession(context, mLibKeys.flurry);

			// Debug
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setLogLevel(Log.VERBOSE);
		}
	}

	public static void stop(Context context) {
		FlurryAgent.onEndSession(context);
		// TODO , possible to save events and send later?
	}

	public static void destroy(final Context context) {
		BugSenseHandler.closeSession(context);
	}

	public static void initKeys(Context context, String cLfB, String rayVersion) {

		mLibKeys = new Keys(context);

		if (mLibKeys.bugsense != null) {
			BugSenseHandler.initAndStartSession(context, mLibKeys.bugsense);
			BugSenseHandler.addCrashExtraData("ray_version", rayVersion);

			// Null, or a value of length 0 or 1, is recorded as no_clfb; a value such as "ab" is
			// stored unchanged.
			if (cLfB != null && cLfB.length() > 1) {
				BugSenseHandler.addCrashExtraData("clfb", cLfB);
			} else {
				BugSenseHandler.addCrashExtraData("clfb", "no_clfb");
			}
		}
	}

	/**
	 * Reads the named string from the other package's resources. Returns null when that package is
	 * not installed, which turns off the tracker that needs the key.
	 */
	private static String getStringFromResources(Context context, String key) {
		PackageManager pm = context.getPackageManager();
		try {
			Resources resources = pm
					.getResourcesForApplication("com.ray.manager");
			int id = resources.getIdentifier("com.ray.manager:string/" + key,
					null, null);
			return resources.getString(id);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same lookup for a bool resource. A missing package reads as false, so developer mode is off.
	 */
	private static boolean getBooleanFromResources(Context context, String key) {
		PackageManager pm = context.getPackageManager();
		try {
			Resources resources = pm
					.getResourcesForApplication("com.ray.manager");
			int id = resources.getIdentifier("com.ray.manager:bool/" + key,
					null, null);
			return resources.getBoolean(id);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
