/*
 * Records battery state in RayManager fields on each battery broadcast and speaks the level when
 * the charging state changes. The stored charge flag is read before it is overwritten, so it
 * serves as the previous state for the comparison. The context used for RayManager and speech is
 * the one given to setContext.
 */
package com.ray.manager.receivers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.util.Log;

import com.dalvirix.RayErrorReport;
import com.rayreceiver.RayBroadcastReceiver;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class BatteryStatusReceiver extends RayBroadcastReceiver {	  
	 
	private int mLevel = 0;
	boolean mIsCharging = false;
	Context mContext;	
    
    public BatteryStatusReceiver() {
    }

    @Override
	public void onReceive(Context context, Intent intent) {
    	mLevel = intent.getIntExtra("level", 0);
    	String batteryCharging = null;
    	try {
    		// This is the charge flag written by an earlier onReceive, and if reading it throws it
    		// stays null and counts as not plugged.
    		batteryCharging = RayManager.getField(mContext, "battery_is_charge");
    	} catch (Exception ex) {
    		RayErrorReport.logEvent(this.getClass().getName(),"batteryCharging is NULL");
    	}    	
    	boolean plugged = false;
    	if (batteryCharging != null && batteryCharging.equals("1")) {
    		plugged = true;
    	}	    	
    	int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);	    	
    	// A full battery counts as charging as well.
    	mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
    			status == BatteryManager.BATTERY_STATUS_FULL;

    	// Round the level down to a multiple of 5
    	int remainder = mLevel % 5;
    	// For example, a level of 47 leaves remainder 2 and is stored as "45".
    	String levelStr = (mLevel - remainder) + "";

		Log.d("BatteryStatusReceiver", "onReceive()=" + mLevel + "(" + mIsCharging + ")");


		RayManager.setField(mContext, "battery_status", levelStr);
		if (mIsCharging) {
			RayManager.setField(mContext, "battery_is_charge","1");
		} else {
			RayManager.setField(mContext, "battery_is_charge","0");
		}
		RayManager.setField(mContext, "battery_update_time", "" + System.currentTimeMillis());
		AudioManager audioManager = (AudioManager)  context.getSystemService(Context.AUDIO_SERVICE);
		// The fields are already updated at this point, so silent or vibrate mode suppresses only
		// the announcement.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
			return;
		}

		// Announce only when the charging state has changed
		if (mIsCharging != plugged) {
			// The phrase is the battery level token, the rounded number and percent, with the
			// charging token added only while charging, and it is spoken with cancel-previous
			// turned off.
			ArrayList<RaySpeechItem> items = new ArrayList<RaySpeechItem>();
			items.add(RaySpeechToken.Status.BETTERY_LEVEL);
			items.add(new RaySpeechNumber(levelStr));
			items.add(RaySpeechToken.Key.PERCENT);
			if (mIsCharging) {
				items.add(RaySpeechToken.Status.CHARGING);
			}	    			
			RaySpeechProperties props = new RaySpeechProperties();
			props.setCancelPrevious(false);
			SoltaLin.getSystem(mContext).speak(items, props);
		}			
	}

    public void setContext(Context context) {
    	this.mContext = context;
    }
}
