/*
 * Started service that reads an app name, a screen name and an app version from the extras of each
 * start intent, skipping a null intent. It offers no binding and asks not to be restarted.
 */
package com.ray.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AnalyticService extends Service {

    private static final String ACTION_TRACK_START = "com.ray.manager.TRACK_START";
    private static final String ACTION_TRACK_STOP = "com.ray.manager.TRACK_STOP";
    private static final String EXTRA_APP_NAME = "com.ray.manager.EXTRA_APP_NAME";
    private static final String EXTRA_SCREEN_NAME = "com.ray.manager.EXTRA_SCREEN_NAME";
    private static final String EXTRA_APP_VERSION = "com.ray.manager.EXTRA_APP_VERSION";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent != null){
            String appName = intent.getStringExtra(EXTRA_APP_NAME);
            String screenName = intent.getStringExtra(EXTRA_SCREEN_NAME);
            String appVersion = intent.getStringExtra(EXTRA_APP_VERSION);
        }


        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start intent is pending.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind, so the service can only be started.
        return null;
    }
}
