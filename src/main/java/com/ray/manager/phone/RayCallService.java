package com.ray.manager.phone;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.InCallService;

@RequiresApi(api = Build.VERSION_CODES.M)
public class RayCallService extends InCallService {

    @Override
    public void onCallAdded(Call call) {
        super.onCallAdded(call);
        // Stored before the activity starts, because RayPhoneActivity reads the call from
        // CallProvider in onCreate.
        CallProvider.getInstance().setCall(call);
        Intent intent = new Intent(this, RayPhoneActivity.class);
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onCallRemoved(Call call) {
        super.onCallRemoved(call);
        // This service only ever reports disconnection.
        CallProvider.getInstance().callStateChanged(CallProvider.CALL_STATE_DISCONNECTED);
    }
}
