/*
 * Listens to the accelerometer from construction until unregisterListener is called, and reports a
 * run of back-and-forth shakes to a listener. Each sample is split into gravity and linear
 * acceleration by a low-pass filter. On every axis whose linear part exceeds its threshold, a sign
 * reversal against the last strong sample counts only while a delayed Handler message, the shake
 * period, is pending. When one axis reaches the required count the listener fires and all counts
 * reset. If the period message is delivered first, the counts also reset.
 */
package com.soltalin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Arrays;

public class RayShakeDetectService implements SensorEventListener {
    private static final String TAG = "RShakeDS";
    private static final int NUMBER_OF_AXES = 3;
    float[] lastValues = new float[3];
    private OnShakeDetectedListener mOnShakeDetectedListener;
    private SensorManager sensorManager;
    //该成员变量用于保存加速度传感器每一次事件变化（三个轴）的值
    private float[] mLinearAcceleration = new float[NUMBER_OF_AXES];
    //存放上一次加速的数据变化（三个轴）
    private float[] mLastLinearAcceleration = new float[NUMBER_OF_AXES];
    //各轴的摇晃阈值
    private float[] mAccelerationThreshold = new float[NUMBER_OF_AXES];
    //重力加速度
    private float gravity[] = new float[NUMBER_OF_AXES];
    //摇晃次数
    private int mShakeCount;
    //当前摇晃次数
    private int[] mCurrentShakeCount = new int[NUMBER_OF_AXES];
    //摇晃时间
    private int mShakePeriod;
    //摇晃时间段
    Handler mShakePeriodHandler = new Handler() {
        // Delivery of message 0 means the period ended with no counted reversal. While the message
        // is still queued, isInShakePeriod reports true.
        @Override
        public void handleMessage(Message msg) {
            //超过mShakePeriod内为检测到摇晃，则重置当前摇晃次数
            resetShakeCount();
            stopShakePeriod();
        }
    };

    RayShakeDetectService(Context context, OnShakeDetectedListener onShakeDetectedListener, float[] accelerationThreshold, int shakeCount, int shakePeriodMillis) {
        mOnShakeDetectedListener = onShakeDetectedListener;
        if (accelerationThreshold.length != NUMBER_OF_AXES)
            throw new IllegalArgumentException("accelerationThreshold length should be " + NUMBER_OF_AXES);
        // The caller's array is kept by reference, so later changes to it alter the thresholds.
        mAccelerationThreshold = accelerationThreshold;
        mShakeCount = shakeCount;
        mShakePeriod = shakePeriodMillis;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }


    /**
     * Gravity starts at zero, so the first samples read mostly as linear acceleration. A first z
     * reading of 9.8 gives gravity 1.96 and linear 7.84.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // alpha is calculated as t / (t + dT)
        // with t, the low-pass filter's time-constant
        // and dT, the event delivery rate

        final float alpha = 0.8f;

        // Isolate the force of gravity with the low-pass filter.
        gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
        gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
        gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

        // Remove the gravity contribution with the high-pass filter.
        mLinearAcceleration[0] = event.values[0] - gravity[0];
        mLinearAcceleration[1] = event.values[1] - gravity[1];
        mLinearAcceleration[2] = event.values[2] - gravity[2];

        for (int i = 0; i < mLinearAcceleration.length; i++) {
            //系统坐标中，x轴和y轴是长方形的，如果是正放在一个平面上，则x轴的正向是指向右边，y轴的正向指向上边，z轴的正向指向天空的方向
            //绝对值大于某个值，则被认为是摇晃;摇晃分量大于阀值
            if (Math.abs(mLinearAcceleration[i]) > mAccelerationThreshold[i]) {
                //处理两两之间的加速度
                //如果相邻两次加速的数据乘积小于0，说明在这个轴方向上是一个方向一个反方向摇晃
                // && isInperiod为true相差的时间在摇晃的时间段内
                if (mLinearAcceleration[i] * mLastLinearAcceleration[i] < 0 && isInShakePeriod()) {
                    // Reached only on a sign reversal while the period is pending. The period is
                    // then stopped, so the next reversal just restarts it, and a further reversal
                    // is needed to count again.
                    Log.i(TAG, "single shake detected[" + i + "]: ");
                    mCurrentShakeCount[i] += 1;
                    Log.i(TAG, "mCurrentShakeCount[" + i + "]: " + mCurrentShakeCount[i]);
                    //如果该方向上的摇晃次数等于设定的，则认为是连续摇晃
                    if (mCurrentShakeCount[i] == mShakeCount) {
                        //检测到摇晃
                        mOnShakeDetectedListener.onShakeDetected();
                        Log.i(TAG, "serial shake detect[" + i + "]: ");
                        // Clears the counts of all three axes, although only one of them reached
                        // mShakeCount.
                        resetShakeCount();
                        stopShakePeriod();
                    } else
                        stopShakePeriod();
                } else //不满足条件就开始计时
                    startShakePeriod();
                // Only samples above the threshold are remembered, so weak samples between two
                // strong ones do not break a reversal.
                mLastLinearAcceleration[i] = mLinearAcceleration[i];
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private void stopShakePeriod() {
        mShakePeriodHandler.removeMessages(0);
    }

    private void resetShakeCount() {
        Arrays.fill(mCurrentShakeCount, 0);
    }

    private void startShakePeriod() {
        mShakePeriodHandler.sendEmptyMessageDelayed(0, mShakePeriod);
    }

    private boolean isInShakePeriod() {
        return mShakePeriodHandler.hasMessages(0);
    }

    void unregisterListener() {
        sensorManager.unregisterListener(this);
    }

    public interface OnShakeDetectedListener {
        void onShakeDetected();
    }
}
