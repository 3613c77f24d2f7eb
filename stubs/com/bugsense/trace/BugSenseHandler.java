// Stand-in for BugSense crash reporting (com.bugsense.trace.BugSenseHandler); the library is not on
// Maven Central and the service is defunct. Only the static members the project calls; nothing is sent.
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {
    private BugSenseHandler() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }

    public static void addCrashExtraData(String key, String value) {
    }

    public static void closeSession(Context context) {
    }
}
