/*
 * Turns accessibility on through the internal service with one of two preset service lists, or
 * reads back whether accessibility is enabled. Each method first checks that the internal service
 * exists. It then connects the InternalManager singleton and only after that fetches its service
 * binder, so connect must precede getIRayInternalService. setAccessibilityModeDefault chooses
 * between the two presets from a stored setting.
 */
package com.ray.manager;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import com.ray.internal.IRayInternalService;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

/**
 * Switches system accessibility settings through the internal service. Every call is a no-op when
 * SoltaLin reports no internal service or the service is not connected.
 */
public class AccessibilityUtils {

    /**
     * Two flattened component names joined by a colon, which is the list format of the
     * enabled_accessibility_services setting; the second entry equals TALKBACK_MANAGER.
     */
    private static final String TALKBACK_ALL = "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService:com.ray.manager/com.ray.manager.notifications.RayNotificationService";
    private static final String TALKBACK_TOUCH =  "com.google.android.marvin.talkback/.TalkBackService";
    private static final String TALKBACK_MANAGER = "com.ray.manager/com.ray.manager.notifications.RayNotificationService";

    public static void setAccessibilityModeRay(Context context) {
        if (SoltaLin.isRayInternalExist(context)){
            InternalManager.getInstance().connect(context);
            IRayInternalService iRayInternalService =  InternalManager.getInstance().getIRayInternalService();
            if(iRayInternalService != null){
                try{
                    // Enables accessibility, then replaces the whole enabled-services list with
                    // only TALKBACK_MANAGER, so any other service in the list is dropped.
                    iRayInternalService.settingPutInt(1, "accessibility_enabled", 1);
                    iRayInternalService.settingPutString(1, "enabled_accessibility_services", TALKBACK_MANAGER);
                    // Touch exploration is written only when SDK_INT is above 10; this preset
                    // switches it off, while setAccessibilityModeAll switches it on.
                    if(Build.VERSION.SDK_INT > 10) iRayInternalService.settingPutInt(1, "touch_exploration_enabled", 0);
                } catch (RemoteException e){
                    // A failed remote call is only logged, and settings written before the failure
                    // stay in place.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setAccessibilityModeAll(Context context) {
        if (SoltaLin.isRayInternalExist(context)){
            InternalManager.getInstance().connect(context);
            IRayInternalService iRayInternalService =  InternalManager.getInstance().getIRayInternalService();
            if(iRayInternalService != null){
                try{
                    iRayInternalService.settingPutInt(1, "accessibility_enabled", 1);
                    iRayInternalService.settingPutString(1, "enabled_accessibility_services", TALKBACK_ALL);
                    if(Build.VERSION.SDK_INT > 10) iRayInternalService.settingPutInt(1, "touch_exploration_enabled", 1);
                } catch (RemoteException e){
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getAccessibility(Context context){
        if (SoltaLin.isRayInternalExist(context)){
            InternalManager.getInstance().connect(context);
            IRayInternalService iRayInternalService =  InternalManager.getInstance().getIRayInternalService();
            if(iRayInternalService != null){
                try{
                    // Returns the stored value, or 0 when the key is absent; a RemoteException
                    // falls through to the final return 0, so callers cannot tell a failure from a
                    // disabled state.
                    return iRayInternalService.settingGetInt(1, "accessibility_enabled", 0);
                } catch (RemoteException e){
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    public static void setAccessibilityModeDefault(Context context) {
        // Only the string "1" reaches setAccessibilityModeAll. A null value leaves 0, "abc" fails
        // to parse and leaves 0, and "2" parses to 2; each of these selects the Ray preset.
        String accessibilityModeString = RaySettings.getSetting(context, "accessibility_mode");
        int accessibilityMode = 0;
        try{
            if(accessibilityModeString != null) accessibilityMode = Integer.parseInt(accessibilityModeString);
        } catch (Exception e){}
        if(accessibilityMode == 1){
            setAccessibilityModeAll(context);
        } else {
            setAccessibilityModeRay(context);
        }

    }
}
