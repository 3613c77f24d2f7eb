/*
 * Static helpers that read and rewrite which activity answers the HOME intent, routing each call
 * to the internal service from InternalManager. setDefaultLauncher ties them together: it lists
 * every HOME activity, clears each listed package's preferred entries, then registers one
 * preferred component along with the full set and the current user id. getNativeLauncher and
 * checkRayPreferedActivity only read: one picks a launcher outside the excluded packages, the
 * other checks whether this app's package is among the preferred activities.
 */
package com.ray.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;
import android.os.UserHandle;
import android.util.Log;

import com.soltalin.SoltaLin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * HOME launcher helpers. They go through the internal service when SoltaLin reports it. Otherwise
 * only queryIntentActivities falls back to PackageManager, and the others do nothing.
 */
public class LauncherUtils {

	/**
	 * Example: with HOME activities [A in iPackage, B, C] and isJustSetMain false, B becomes the
	 * preferred component because it is the first outside iPackage; with isJustSetMain true, A
	 * does, and if iPackage has several the last one wins. Either way all three go into
	 * componentNames, whose length matches the list because each iteration fills exactly one slot.
	 */
	public static void setDefaultLauncher(final Context context, final String iPackage, final boolean isJustSetMain) {
		ComponentName componentName = null;
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		boolean isVision = false;
		List<ResolveInfo> infoList = queryIntentActivities(context, intent, 0);
		ComponentName[] componentNames = null;
		if (infoList != null) {
			componentNames = new ComponentName[infoList.size()];
			int j = 0;
			for (ResolveInfo info : infoList) {
				if (!isJustSetMain && !isVision && !info.activityInfo.packageName.equals(iPackage)) {
					isVision = true;
					componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					componentNames[j++] = componentName;
				} else {
					if (info.activityInfo.packageName.equals(iPackage) && isJustSetMain) {
						componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
						componentNames[j++] = componentName;
					} else {
						componentNames[j++] = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					}
				}
				// Old preferences of every listed package are cleared before the new one is added.
				clearPackagePreferredActivities(context, info.activityInfo.packageName);
			}
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MAIN);
		intentFilter.addCategory(Intent.CATEGORY_HOME);
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		// When the query returned null, both the set and the chosen component are passed as null.
		addPreferredActivity(context, intentFilter, IntentFilter.MATCH_CATEGORY_EMPTY, componentNames, componentName, getUserId());
	}

	/**
	 * Returns an intent for the first HOME activity outside the three listed packages, or null
	 * when there is none or the query failed.
	 */
	public static Intent getNativeLauncher(Context context) {

		ComponentName componentName = null;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);

		List<ResolveInfo> infoList = queryIntentActivities(context, intent, 0);
		if (infoList != null) {
			for (ResolveInfo info : infoList) {
				Log.d("LAUNCHER", info.activityInfo.name + " " + info.activityInfo.packageName);
				if (!info.activityInfo.packageName.equals("com.ray.home")
						&& !info.activityInfo.packageName.equals("com.ray.manager")
						&& !info.activityInfo.packageName.equals("launcher.vision.ray.com.rayvisionlauncher")) {
					componentName = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					break;
				}
			}
		}

		if (componentName != null) {
			Intent startIntent = new Intent();
			startIntent.setComponent(componentName);
			// NEW_TASK lets callers start the intent from a context that is not an activity.
			startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return startIntent;
		}

		return null;

	}

	/**
	 * Without the internal service the list stays empty and the result is false.
	 */
	public static boolean checkRayPreferedActivity(Context context) {
		IntentFilter intentFilter = new IntentFilter("android.intent.action.MAIN");
		intentFilter.addCategory("android.intent.category.HOME");
		List<IntentFilter> filters = new ArrayList<IntentFilter>();
		filters.add(intentFilter);
		String myPackageName = context.getPackageName();
		List<ComponentName> activities = new ArrayList<ComponentName>();

		getPreferredActivities(context, filters, activities, null);
		for (ComponentName activity : activities) {
			if (myPackageName.equals(activity.getPackageName()))
				return true;
		}
		return false;
	}

	/**
	 * Returns the service's value, or -1 when the service is absent or the remote call fails; only
	 * the service fills outActivities.
	 */
	public static int getPreferredActivities(Context context, List<IntentFilter> outFilters, List<ComponentName> outActivities, String ownPackage) {
		if (SoltaLin.isRayInternalExist(context)) {
			try {
				return InternalManager.getInstance().getIRayInternalService().getPreferredActivities(outFilters, outActivities, ownPackage);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		return -1;
	}

	public static List<ResolveInfo> queryIntentActivities(Context context, Intent intent, int flags) {

		if (SoltaLin.isRayInternalExist(context)) {
			try {
				return InternalManager.getInstance().getIRayInternalService().queryIntentActivities(
						intent, flags);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the service exists but the call throws, null is returned rather than falling
			// back to PackageManager; callers check for null.
			return null;
		} else {
			PackageManager pm = context.getPackageManager();
			return pm.queryIntentActivities(intent, flags);
		}

	}

	public static void clearPackagePreferredActivities(Context context, String packageName) {
		if (SoltaLin.isRayInternalExist(context)) {
			try {
				InternalManager.getInstance().getIRayInternalService().clearPackagePreferredActivities(
						packageName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same as the overload below but without a user id; it calls the service's
	 * addPreferredActivityDep.
	 */
	public static void addPreferredActivity(Context context, IntentFilter intentFilter, int resolveInfoMatch,
			ComponentName[] componentNames, ComponentName componentName) {

		if (SoltaLin.isRayInternalExist(context)) {
			try {
				InternalManager.getInstance().getIRayInternalService().addPreferredActivityDep(
						intentFilter, resolveInfoMatch, componentNames, componentName);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public static void addPreferredActivity(Context context, IntentFilter intentFilter, int resolveInfoMatch,
			ComponentName[] componentNames, ComponentName componentName, int user) {

		if (SoltaLin.isRayInternalExist(context)) {
			try {
				InternalManager.getInstance().getIRayInternalService().addPreferredActivity(
						intentFilter, resolveInfoMatch, componentNames, componentName, user);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * myUserId is static, so invoke takes null; -1 is returned if the lookup or call fails, and
	 * setDefaultLauncher passes that value on as the user.
	 */
	private static int getUserId() {
		Integer UserId = -1;
		try {
			// UserHandle.myUserId() is hidden, so it is called through reflection
			Method myUserIdMethod = UserHandle.class.getMethod("myUserId");
			UserId = (Integer) myUserIdMethod.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UserId;
	}

}
