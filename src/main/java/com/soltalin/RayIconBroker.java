package com.soltalin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.HashMap;

/**
 * Keeps the icon bitmaps of the old framework's screens, one per key and state (selected or not).
 * Icon names are drawable resource names, looked up first in the Ray manager's resources and
 * then in the application's own.
 */
public class RayIconBroker {

	private static final String TAG = "RIB";
	private static final String RAY_PACKAGE = "com.ray.manager";

	private final HashMap<String, Bitmap> mIcons = new HashMap<String, Bitmap>();
	private final Resources mRayResources;
	private final Resources mAppResources;
	private final String mAppPackageName;

	/**
	 * @param rayManagerResources resources of the Ray manager package, may be null
	 * @param appResources resources of the application
	 * @param appPackageName package name of the application
	 */
	public RayIconBroker(Resources rayManagerResources, Resources appResources, String appPackageName) {
		mRayResources = rayManagerResources;
		mAppResources = appResources;
		mAppPackageName = appPackageName;
	}

	/**
	 * @return the registered bitmap, or null when none is registered for this key and state
	 */
	public Bitmap getIconBitmap(String key, boolean selected) {
		return mIcons.get(getMapKey(key, selected));
	}

	public void registerIcon(String key, boolean selected, Drawable drawable) {
		Bitmap bitmap = toBitmap(drawable);
		if (bitmap != null) {
			mIcons.put(getMapKey(key, selected), bitmap);
		}
	}

	/**
	 * @param iconName drawable resource name, e.g. "control_reg"
	 */
	public void registerIcon(String key, boolean selected, String iconName) {
		Drawable drawable = findDrawable(mRayResources, iconName, RAY_PACKAGE);
		if (drawable == null) {
			drawable = findDrawable(mAppResources, iconName, mAppPackageName);
		}
		if (drawable == null) {
			Log.w(TAG, "Icon not found: " + iconName);
			return;
		}
		registerIcon(key, selected, drawable);
	}

	private static String getMapKey(String key, boolean selected) {
		return key + (selected ? "-sel" : "-reg");
	}

	private static Drawable findDrawable(Resources resources, String name, String packageName) {
		if (resources == null || name == null) {
			return null;
		}
		int id = resources.getIdentifier(name, "drawable", packageName);
		if (id == 0) {
			return null;
		}
		try {
			return resources.getDrawable(id, null);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Other drawables (vectors, shapes) are drawn onto a bitmap of their intrinsic size.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
