/*
 * Reports whether a package with the given name is installed by asking PackageManager for its info
 * and treating NameNotFoundException as absent.
 */
package com.ray.manager;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {
    public static boolean isPackageExist(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean exist;

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            exist = true;
        } catch (PackageManager.NameNotFoundException e) {
            exist = false;
        }

        return exist;
    }
}
