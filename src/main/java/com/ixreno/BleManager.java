/*
 * Turns raw wheel reports from a Bluetooth device into direction values for one listener, and
 * keeps the last battery level reported. notify moves each report to the main thread first, so
 * listener calls and the repeat Handler both run there. Center, left and right presses each
 * produce one value. Holding up or down calls start, which sends one value at once and then
 * repeats it every 1800 ms through mHandler until a release calls stop.
 */
package com.ixreno;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class BleManager {

	private static BleManager mInstance;

	public static final int WHEEL_LEFT = 0x1;
	public static final int WHEEL_UP = 0x2;
	public static final int WHEEL_RIGHT = 0x3;
	public static final int WHEEL_DOWN = 0x4;

	private interface BleWheelRaw {
		public static final int WHEEL_RAW_CENTER = 0x1;
		public static final int WHEEL_RAW_LEFT = 0x2;
		public static final int WHEEL_RAW_UP = 0x3;
		public static final int WHEEL_RAW_RIGHT = 0x4;
		public static final int WHEEL_RAW_DOWN = 0x5;
	}

	public interface BleWheelListener {
		public void onNewValue(int value);
	}

	/**
	 * Stays -1 until the first notifyBattery call, so callers can tell that no report has arrived
	 * yet.
	 */
	private int mBatteryLevel = -1;
	private BleWheelListener mWheelListener = null;
	private boolean mScrolling;

	private BleManager() {

	}

	public void notifyBattery(int level) {
		mBatteryLevel = level;
	}

	public int getBatteryLevel() {
		return mBatteryLevel;
	}

	public static BleManager getInstance() {
		if (mInstance == null)
			mInstance = new BleManager();

		return mInstance;
	}

	public void setWheelListener(BleWheelListener listener) {
		mWheelListener = listener;
	}

	public void notify(final int wheelRaw, final boolean isPressed) {
		// Reports come from the Bluetooth thread: every value is handled on the main thread, in order.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mHandler.post(new Runnable() { public void run() { BleManager.this.notify(wheelRaw, isPressed); } });
		} else if (mWheelListener != null) {
			// Only presses produce values: releases of center, left and right, and any raw code
			// outside 1 to 5, are dropped. A center press reports WHEEL_RIGHT, the same as a right
			// press.
			switch (wheelRaw) {
			case BleWheelRaw.WHEEL_RAW_CENTER:
				if (isPressed) {
					mWheelListener.onNewValue(WHEEL_RIGHT);
				} else {
					return;
				}
				break;
			case BleWheelRaw.WHEEL_RAW_LEFT:
				if (isPressed) {
					mWheelListener.onNewValue(WHEEL_LEFT);
				} else {
					return;
				}
				break;
			case BleWheelRaw.WHEEL_RAW_UP:
				if (isPressed) {
					start(WHEEL_UP);
				} else {
					stop();
				}
				break;
			case BleWheelRaw.WHEEL_RAW_RIGHT:
				if (isPressed) {
					mWheelListener.onNewValue(WHEEL_RIGHT);
				} else {
					return;
				}
				break;
			case BleWheelRaw.WHEEL_RAW_DOWN:
				if (isPressed) {
					start(WHEEL_DOWN);
				} else {
					stop();
				}
				break;
			default:
				return;
			}
		}
	}

	private void start(int value) {
		// Cancels any repeat already queued, so switching from up to down never leaves both
		// directions repeating.
		stop();
		mScrolling = true;
		// The first step at once, so a quick release removes only the repeat.
		mWheelListener.onNewValue(value);
		// The message code is the direction value itself: handleMessage reports it back and stop
		// removes it by that code.
		mHandler.sendEmptyMessageDelayed(value, 1800);
	}

	private void stop() {
		// Clearing the flag also stops a message that is being handled at that moment from
		// queueing another.
		mScrolling = false;
		mHandler.removeMessages(WHEEL_UP);
		mHandler.removeMessages(WHEEL_DOWN);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		// If the listener was removed while a repeat was queued, the repeat ends instead of
		// rescheduling.
		public void handleMessage(Message msg) {
			// Notify, then repeat while scrolling
			if (mWheelListener == null) {
				stop();
				return;
			}
			mWheelListener.onNewValue(msg.what);
			if (mScrolling) {
				sendEmptyMessageDelayed(msg.what, 1800);
			}
		}
	};

}
