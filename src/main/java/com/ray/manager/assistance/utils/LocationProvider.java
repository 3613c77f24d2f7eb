package com.ray.manager.assistance.utils;

import android.content.Context;

/**
 * The assistance call's view of the shared GPS provider (gps/sendlocation/LocationProvider): one
 * instance per process, reached with a context.
 */
public class LocationProvider {

    private static LocationProvider sInstance = null;

    private final com.ray.manager.gps.sendlocation.LocationProvider mProvider;

    private LocationProvider(Context context) {
        com.ray.manager.gps.sendlocation.LocationProvider provider;
        try {
            provider = com.ray.manager.gps.sendlocation.LocationProvider.getInstance();
        } catch (Exception e) {
            // Not initialised by the location screens yet.
            com.ray.manager.gps.sendlocation.LocationProvider.initContext(context.getApplicationContext());
            try {
                provider = com.ray.manager.gps.sendlocation.LocationProvider.getInstance();
            } catch (Exception never) {
                throw new IllegalStateException(never);
            }
        }
        mProvider = provider;
    }

    public static synchronized LocationProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LocationProvider(context);
        }
        return sInstance;
    }

    public int startGPS() {
        return mProvider.startGPS();
    }

    public void stopGPS() {
        mProvider.stopGPS();
    }

    /**
     * -1 while no fix is known.
     */
    public double getLatitude() {
        return mProvider.getLatitude();
    }

    public double getLongitude() {
        return mProvider.getLongitude();
    }
}
