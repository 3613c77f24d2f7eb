package com.ray.framework.v3.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Represents an icon of a <code>ray item</code>
 * 
 * Use an internal resource by passing a Resource-ID to
 * a {@link RayIcon} constructor.
 * To use a resource of the manager application, pass its full qualified
 * name to a {@link RayIcon} constructor.
 */

public class RayIcon {

    /**
     * Only one source is set per instance. A drawable wins over a resource id, which wins over a
     * resource name.
     */
    private int mResId = -1;
    private String mResName = null;
    private Drawable mResDrawable = null;
    private boolean mNeedsFilling;

    /**
     * Resource icons are tinted to the theme; a ready drawable is shown as given.
     */
    public RayIcon(int id) {
        mResId = id;
        mNeedsFilling = true;
    }

    public RayIcon(Drawable d) {
        mResDrawable = d;
        mNeedsFilling = false;
    }

    public RayIcon(String resName) {
        mResName = resName;
        mNeedsFilling = true;
    }

    public boolean doesNeedFilling() {
        return mNeedsFilling;
    }

    public int getResource() {
        return mResId;
    }

    public Drawable getDrawable(Context context) {
        if (mResDrawable != null) {
            return mResDrawable;
        }

        int res = -1;
        Resources rs = null;
        // Only positive ids count as set, since -1 marks "no id".
        if (mResId > 0) {
            res = mResId;
            rs = context.getResources();
        } else if (mResName != null) {
            rs = getManagerResources(context);
            if (rs != null)
                res = rs.getIdentifier(mResName, null, null);
        }

        // Returns null when nothing resolves, so callers must show their own fallback icon.
        if (res <= 0 || rs == null) {
            return null;
        } else {
            return rs.getDrawable(res);
        }
    }

    private Resources getManagerResources(Context context) {
        PackageManager pm = context.getPackageManager();

        Resources managerRes = null;
        try {
            // Null when the manager package is not installed; getDrawable then returns null.
            managerRes = pm.getResourcesForApplication("com.ray.manager");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return managerRes;
    }
}
