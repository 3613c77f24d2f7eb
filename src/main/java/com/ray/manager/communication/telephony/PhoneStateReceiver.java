package com.ray.manager.communication.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * This is a broadcast receiver that receives updates of the phone state.
 * 
 */
public class PhoneStateReceiver extends BroadcastReceiver {
    
	// flag for if is speaking now
    private boolean mIsSpeaking = false;
	
	/**
	 * Speaks the incoming caller's name while ringing, and stops speech when the call is answered
	 * or ends. It does nothing if the com.ray.phone package is installed or the ray_phone setting
	 * is off.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (SoltaLin.isPackageExist(context, "com.ray.phone"))
			return;
		
		if (bundle != null && isRayPhoneActive(context)) {
			String state = bundle.getString(TelephonyManager.EXTRA_STATE);
			
			Log.d("ray_phone", "receiver state: " + state);
			
			// incoming call case
            if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
            	Log.d("ray_phone", "state.equals(TelephonyManager.EXTRA_STATE_RINGING)");
            	
            	// get caller name by incoming number
            	String callerName = null;
                // With no number, callerName stays null and sayCallerName speaks nothing.
                String number = bundle.getString("incoming_number");
                if (number != null) {
                	// Both Exception and Error are caught, so a failed contact lookup leaves
                	// callerName null instead of ending the receiver.
                	try {
                    	callerName = SoltaLin.getContactDisplayName(context, number);
                	} catch (Exception e) {
             			e.printStackTrace();
             		} catch (java.lang.Error e) {
             			e.printStackTrace();
             		}
                }
                
                // The announcement is skipped while a previous one from this receiver is still
                // marked as speaking.
                if (!mIsSpeaking) {
                	// say the caller name
                	sayCallerName(context, callerName);
                }
            }
            // end call case
            else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
            	SoltaLin.getSystem(context).clearSpeech();
            	if (mIsSpeaking) {
            		mIsSpeaking = false;
            		// The audio mode is reset to MODE_NORMAL only when an announcement was
            		// started.
            		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
            	}
            }
            // answer(call) case
            else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                SoltaLin.getSystem(context).clearSpeech();
                if (mIsSpeaking) {
            		mIsSpeaking = false;
            	}
            }
        }
		
	}
	
	/**
	 * check if ray phone is active by ray settings
	 * @return true if ray phone is active, false if not
	 */
	private boolean isRayPhoneActive(Context context) {
		String status = RaySettings.getSetting(context, "ray_phone");
		
		// A missing setting counts as active. Otherwise only the exact value "1" is active.
		if (status == null || "1".equals(status)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * say the caller name
	 * @param context
	 * @param callerName
	 */
	private void sayCallerName(Context context, String callerName) {	
		// Speaks "calling" and then the name. A name of digits only is spoken as digits, and any
		// other name as a label. A null name speaks nothing.
		Log.d("ray_phone", "sayCallerName " + callerName);
		
		if (callerName != null) {
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// The announcement plays on the alarm stream, whose volume is set to maximum just
			// before speaking. Flag 0 changes the volume without showing volume UI.
			RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
		    raySpeechProperties.setCancelPrevious(false);
		    raySpeechProperties.setAudioStream(AudioManager.STREAM_ALARM);
		    ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
		    
		    speech.add(RaySpeechToken.Telephony.CALLING);
		    
		    if (callerName.matches("[0-9]+")) {
		    	speech.add(new RaySpeechDigits(callerName));
		    } else if (callerName != null) {
		    	speech.add(new RaySpeechLabel(context.getPackageName(), callerName));
		    } else {
		    	speech.add(RaySpeechToken.UI.UNRECOGNIZED);
		    }
		    
		    speech.addAll(speech);
			
			// if ring mode silent or vibrate
	  		if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
	  			// In silent or vibrate ringer mode nothing is spoken, the alarm volume is left
	  			// as it is, and mIsSpeaking stays false.
	  			return;
	  		} else {
	  			// not in silent mode
	  			// set the alarm stream to its maximum volume
	  			audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
	  			SoltaLin.getSystem(context).speak(speech, raySpeechProperties);
				mIsSpeaking = true;
	  		}
		}
	}
}
