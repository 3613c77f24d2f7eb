package com.ray.manager.assistance.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Compass for the assistance call: the device's azimuth in degrees (0 = magnetic north, clockwise),
 * from the rotation vector sensor, or from the accelerometer and magnetometer when there is none.
 */
public class SensorProvider implements SensorEventListener {

    private static SensorProvider sInstance = null;

    private final SensorManager mSensorManager;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    private boolean mHasGravity = false;
    private boolean mHasGeomagnetic = false;
    private volatile double mBearing = 0;
    private boolean mStarted = false;

    private SensorProvider(Context context) {
        mSensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
    }

    public static synchronized SensorProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SensorProvider(context);
        }
        return sInstance;
    }

    public void startSensor() {
        if (mStarted || mSensorManager == null) {
            return;
        }
        mStarted = true;
        Sensor rotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            mSensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        } else {
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer != null) {
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (magnetometer != null) {
                mSensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stopSensor() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        mStarted = false;
        mHasGravity = false;
        mHasGeomagnetic = false;
    }

    /**
     * The last azimuth in degrees, 0 to 360.
     */
    public double getBearing() {
        return mBearing;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] rotationMatrix = new float[9];
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
                updateBearing(rotationMatrix);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                System.arraycopy(event.values, 0, mGravity, 0, 3);
                mHasGravity = true;
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
                mHasGeomagnetic = true;
                break;
        }
        if (event.sensor.getType() != Sensor.TYPE_ROTATION_VECTOR && mHasGravity && mHasGeomagnetic
                && SensorManager.getRotationMatrix(rotationMatrix, null, mGravity, mGeomagnetic)) {
            updateBearing(rotationMatrix);
        }
    }

    private void updateBearing(float[] rotationMatrix) {
        float[] orientation = new float[3];
        SensorManager.getOrientation(rotationMatrix, orientation);
        mBearing = (Math.toDegrees(orientation[0]) + 360) % 360;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // The bearing is taken from every reading whatever its accuracy.
    }
}
