package com.ray.manager.phone;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;
import android.telephony.TelephonyManager;

@RequiresApi(api = Build.VERSION_CODES.M)
public class RayCallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // Stored before the activity starts, because RayPhoneActivity reads the call from
        // CallProvider in onCreate.
        CallProvider.getInstance().setCall(call);
        // Answering (here or elsewhere) is reported, so the screen switches to the in-call keypad.
        call.registerCallback(mCallCallback);
        Intent intent = new Intent(this, RayPhoneActivity.class);
        // A ringing call is incoming: the activity announces the caller from these extras.
        Uri handle = call.getDetails().getHandle();
        if (call.getState() == Call.STATE_RINGING && handle != null) {
            intent.putExtra(RayPhoneActivity.PHONE_ACTION, TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, handle.getSchemeSpecificPart());
        }
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private final Call.Callback mCallCallback = new Call.Callback() {
        @Override
        public void onStateChanged(Call call, int state) {
            if (state == Call.STATE_ACTIVE) {
                CallProvider.getInstance().callStateChanged(CallProvider.CALL_STATE_ACTIVE);
            }
        }
    };

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        call.unregisterCallback(mCallCallback);
        // A removed call is reported as a disconnection.
        CallProvider.getInstance().callStateChanged(CallProvider.CALL_STATE_DISCONNECTED);
    }
}
