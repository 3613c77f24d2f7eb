/*
 * Keeps one shared instance that holds the current telecom Call and passes integer call states to
 * a single registered listener. RayCallService stores the call and reports state changes here, and
 * RayPhoneActivity reads the call and registers as the listener. If no listener is set, a state
 * change is dropped.
 */
package com.ray.manager.phone;

import android.telecom.Call;

public class CallProvider {
    static final int CALL_STATE_ACTIVE = 1;
    static final int CALL_STATE_DISCONNECTED = 2;
    private OnCallStateChanged mOnCallStateChangedListener;
    private static CallProvider mInstance;
    private Call mCall;

    private CallProvider() {}

    public static CallProvider getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if(mInstance == null) {
            synchronized (CallProvider.class) {
                if(mInstance == null) {
                    mInstance = new CallProvider();
                }
            }
        }

        return mInstance;
    }

    public void setOnCallStateChangedListener(OnCallStateChanged onCallStateChanged) {
        this.mOnCallStateChangedListener = onCallStateChanged;
    }

    public void callStateChanged(int callState) {
        if(mOnCallStateChangedListener != null) {
            this.mOnCallStateChangedListener.onCallStateChanged(callState);
        }
    }

    public void setCall(Call call) {
        this.mCall = call;
    }

    public Call getCall() {
        return mCall;
    }

    interface OnCallStateChanged {
        public void onCallStateChanged(int callState);
    }
}
