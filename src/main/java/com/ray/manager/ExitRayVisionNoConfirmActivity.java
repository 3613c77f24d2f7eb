/*
 * Leaves Ray mode at once, with no confirmation: it resets the accessibility mode, turns Ray mode
 * off, then hands control elsewhere and finishes. On an Emporia phone it asks LaunchService to
 * start the Emporia home. Otherwise it opens a home screen that is not a Ray launcher.
 */
package com.ray.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.emporia.LaunchService;
import com.soltalin.SoltaLin;

public class ExitRayVisionNoConfirmActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessibilityUtils.setAccessibilityModeDefault(this);
        SoltaLin.turnOffRayMode(this);

        if (SoltaLin.isEmporiaPhone()) {
            Intent i = new Intent(this, LaunchService.class);
            i.setAction( "com.ray.manager.ACTION_START_EMPORIA" );
            startService( i );
        } else {
            String currentLauncherPackageName = getCurrentLauncher();

            // If the default home is this app or the Ray Vision launcher, a plain HOME intent
            // would bring Ray back, so the native launcher is started directly instead.
            if (currentLauncherPackageName != null &&
                    (getPackageName().equals(currentLauncherPackageName)
                            || "launcher.vision.ray.com.rayvisionlauncher".equals(currentLauncherPackageName))) {

                Intent launcherIntent = LauncherUtils.getNativeLauncher( this );
                // When no native launcher is found, nothing is started and the activity still
                // finishes.
                if( launcherIntent != null )
                    startActivity( launcherIntent );
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            // RESULT_OK is set only on the non-Emporia path.
            setResult(RESULT_OK);
        }
        finish();
    }

    private String getCurrentLauncher() {
        PackageManager pm = getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Resolves the activity that would handle a HOME intent and reads its package name. The
        // code assumes the result is never null.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;
        Log.e("Current launcher Pkg:", currentHomePackage);
        return currentHomePackage;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Reports the event as populated without adding any text, so this window gives
        // accessibility services nothing to announce.
        return true;
    }
}
