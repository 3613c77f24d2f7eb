// Stand-in for the Vuforia AR engine (com.vuforia.Vuforia), which is native and not served. It
// keeps the activity (for the dataset assets) and reports initialisation progress; the key is
// only checked for presence, as the engine does before its own licence check.
package com.vuforia;

import android.app.Activity;

public class Vuforia {

    public static final int GL_20 = 1;
    public static final int INIT_ERROR = -1;
    public static final int INIT_LICENSE_ERROR_MISSING_KEY = -3;

    public interface UpdateCallbackInterface {
        void Vuforia_onUpdate(State state);
    }

    private static Activity sActivity;
    private static String sLicenseKey;
    private static UpdateCallbackInterface sCallback;
    private static boolean sInitialized;

    public static void setInitParameters(Activity activity, int flags, String licenseKey) {
        sActivity = activity;
        sLicenseKey = licenseKey;
    }

    /**
     * Returns the progress (100 when done) or a negative error code.
     */
    public static int init() {
        if (sActivity == null) {
            return INIT_ERROR;
        }
        if (sLicenseKey == null || sLicenseKey.length() == 0) {
            return INIT_LICENSE_ERROR_MISSING_KEY;
        }
        sInitialized = true;
        return 100;
    }

    public static void deinit() {
        sInitialized = false;
        sCallback = null;
    }

    public static boolean requiresAlpha() {
        return false;
    }

    public static void registerCallback(UpdateCallbackInterface callback) {
        sCallback = callback;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onSurfaceCreated() {
    }

    public static void onSurfaceChanged(int width, int height) {
    }

    static Activity getActivity() {
        return sActivity;
    }

    static boolean isInitialized() {
        return sInitialized;
    }

    static void update(State state) {
        UpdateCallbackInterface callback = sCallback;
        if (callback != null) {
            callback.Vuforia_onUpdate(state);
        }
    }
}
