/*
 * Forwards shake events from a RayShakeDetectService, created with the given values, SHAKE_COUNT
 * and SHAKE_PERIOD, to every registered SoltaLin.OnShakeDetectListener.
 */
package com.soltalin;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

/**
 * Implement interface for shake detect
 */
public class SoltaLinShakeController implements RayShakeDetectService.OnShakeDetectedListener {
	private static final int SHAKE_COUNT = 2;
	private static final int SHAKE_PERIOD = 400;

	private RayShakeDetectService mRayShakeDetectService;
	/**
	 * Entries are stored as Object but cast to SoltaLin.OnShakeDetectListener on each shake, so
	 * only such listeners may be added.
	 */
	ArrayList<Object> mShakeDetectListeners;

	SoltaLinShakeController(Context context, float values[]) {

		mRayShakeDetectService = new RayShakeDetectService(context, this, values, SHAKE_COUNT, SHAKE_PERIOD);
		mShakeDetectListeners = new ArrayList<Object>();
	}

	@Override
	public void onShakeDetected() {
		if (mShakeDetectListeners == null) {
			Log.w("TAG",
					"Ray Shake Service Haven't been set. Use registerForShakeDetect(SoltaLin.OnShakeDetectListener listener)");
			return;
		}

		// Listeners are called in registration order.
		for (int i = 0; i < mShakeDetectListeners.size(); i++) {
			((SoltaLin.OnShakeDetectListener) mShakeDetectListeners.get(i)).onShakeDetected();
		}
	}
	
	/**
	 * Registers a {@link SoltaLin.OnShakeDetectListener} to be called when shake is detected
	 */
	void registerForShakeDetect(SoltaLin.OnShakeDetectListener listener) {
		// Registering a listener twice has no effect.
		if (!mShakeDetectListeners.contains(listener)) {
			mShakeDetectListeners.add(listener);
		}
	}
	
	/** Unregister a listener from shake detection */
	void unregisterFromShakeDetect(SoltaLin.OnShakeDetectListener listener) {
		mShakeDetectListeners.remove(listener);
	}
	
	/** Unregister all listeners and stop shake detection */
	void unregisterAllShakeListeners() {
		// Removing the list from itself empties it, and the detection service's listener is then
		// unregistered.
		mShakeDetectListeners.removeAll(mShakeDetectListeners);
		mRayShakeDetectService.unregisterListener();

	}

	
}
