package com.ray.manager.communication.telephony;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ray.manager.AccessibilityUtils;
import com.ray.manager.InternalManager;
import com.ray.manager.emporia.EmporiaPreference;
import com.ray.manager.keyboard.RayInputActivity;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

/**
 * Activity that gets a phone number and starts a call.
 */
public class RayCallerPage extends Activity {
	
	/** Intent action to start phone in keyboard mode. */
	private static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";
	
	/** Name of key for the text to display on the phone keypad (via intent). */
	private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	
	/** So we know which Activity we're returning from. */
	private static final int REQUEST_DIALER = 1;
	
	private SoltaLin mSoltaLin;
	
	/** True while the enter-number prompt plays, so onResume keeps the All mode. */
	private boolean mPromptPlaying;
	
	/**
	 * ray_keyboard unset or "0": if isEmporiaPhone() holds and getIsOpen is false, the dialer
	 * input opens at once. Otherwise the enter-number prompt is spoken first and the keypad opens
	 * when it ends. Any other ray_keyboard value opens the dialer input at once.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mSoltaLin = SoltaLin.getSystem(this);
        
        String printLetter = RaySettings.getSetting(this, "ray_keyboard");
        
        if (printLetter == null || "0".equals(printLetter)) {
        	
        	if (SoltaLin.isEmporiaPhone() && !EmporiaPreference.getIsOpen(this)) {
        		Intent myIntent = new Intent(this, RayInputActivity.class);
                myIntent.setAction("com.ray.DIALER");//number
                startActivityForResult(myIntent, REQUEST_DIALER);
        	} else {
	        	// Accessibility is switched to the All mode while the prompt plays. onResume
	        	// switches it back to Ray mode once the prompt has ended.
	        	mPromptPlaying = true;
	        	if (SoltaLin.isRayInternalExist(this) && InternalManager.getInstance().isConnected())
					AccessibilityUtils.setAccessibilityModeAll(this);
	        	
	        	RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
	        	raySpeechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {		
	    			@Override
	    			public void onSpeechComplete() {
	    				mPromptPlaying = false;
	    				Intent myIntent = new Intent(RayCallerPage.this, RayInputActivity.class);
						myIntent.setAction(ACTION_KEYBOARD_NUM);
						myIntent.putExtra(EXTRA_REASON, SoltaLin.getSystem(RayCallerPage.this).getText(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER));
						startActivityForResult(myIntent, REQUEST_DIALER);
	    			}
	    		});
	        	// The listener also runs when speech is interrupted, so the keypad opens even if
	        	// the prompt is cut short.
	        	raySpeechProperties.setRunSpeechCompleteOnInterrupt(true);
				mSoltaLin.speak(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER, raySpeechProperties);
        	}
        	
        } else {
    		Intent myIntent = new Intent(this, RayInputActivity.class);
            myIntent.setAction("com.ray.DIALER");//number
            startActivityForResult(myIntent, REQUEST_DIALER);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Log.i("UPLOAD", "onActivityResult");
		if (requestCode == REQUEST_DIALER) {
			// Any result other than RESULT_OK, including a cancelled keypad, closes the page.
			if (resultCode == RESULT_OK) {
				// callName is null here, so the announcement speaks the dialed number.
				call(intent.getStringExtra("com.ray.dialer.EXTRA_TEXT"), null);
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Announce the call and then dial the phone number.
	 * 
	 * @param phoneNumber - the phone number to dial. May be empty or null
	 * @param callName - the name to announce and to put in the error log. May be null
	 */
	private void call(final String phoneNumber, final String callName) {
		
		// The dial runs only after the announcement completes. A null or empty number is announced
		// without a number and the page just finishes. With no network, NO_SERVICE is spoken
		// instead of dialing.
		try {
	    	RaySpeechProperties raySpeechProperties = new RaySpeechProperties();
		 	raySpeechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {		
				// ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission.
				// The lint check for it is suppressed here.
				@SuppressLint("MissingPermission")
				@Override
				public void onSpeechComplete() {
					if (phoneNumber != null && phoneNumber.length() > 0) {
						if (CallUtils.checkNetwork(RayCallerPage.this)) {
							Intent myIntent = new Intent("android.intent.action.CALL");
							myIntent.setData(Uri.parse("tel:"+phoneNumber));
							startActivity(myIntent);
						} else {
							mSoltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
						}
					}
					
					// finish runs in every branch, so the page closes once the announcement ends.
					finish();
				}
			});
	    	
	    	if (callName != null) {
	    		mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Telephony.CALLING_TO, new RaySpeechLabel(getPackageName(), callName)}, raySpeechProperties);
	    	} else if (phoneNumber != null && phoneNumber.length() > 0) {
	    		mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Telephony.CALLING_TO, new RaySpeechLabel(getPackageName(), phoneNumber)}, raySpeechProperties);
	    	} else {
	    		mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Telephony.CALLING_TO}, raySpeechProperties);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, getClass().getName(), "Failed to invoke call to " + callName);
			mSoltaLin.endLog();
			finish();
		}
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Returns to Ray accessibility mode whenever the page comes to the front, except while the prompt plays.
    	if (!mPromptPlaying && SoltaLin.isRayInternalExist(this) && InternalManager.getInstance().isConnected())
			AccessibilityUtils.setAccessibilityModeRay(this);
    }
	
	public void populateActions() {
		
	}
}
