/*
 * Announces and places a speed dial call using the number, name and lookup key in the start
 * intent. It speaks a calling-to token followed by either the audio file notes/<lookupKey>.aac
 * under the app directory or the contact's name. Only when that speech completes does it check the
 * network and dial with ACTION_CALL, or speak a no-service token instead, and then it stops
 * itself.
 */
package com.ray.manager.communication.telephony.speeddial;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

import java.io.File;

public class SpeedDialCallService extends Service {
	/**
	 * Subdirectory of the app directory that holds per-contact audio files named by lookup key.
	 */
	public static final String NOTES_PATH = "notes";
	private static final String TELEPHONY_APPLICATION = "com.ray.manager.communication";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String phoneNumber = intent.getStringExtra("EXTRA_PHONE_NUMBER");
		String displayName = intent.getStringExtra("EXTRA_CONTACT_NAME");	
		String lookupKey = intent.getStringExtra("EXTRA_LOOKUP_KEY");
				
		// Without a number, nothing is spoken or dialled, and the service is not stopped here.
		if (phoneNumber != null) {
			
			try {	
				final SoltaLin soltaLin =  SoltaLin.getSystem(this);
				RaySpeechProperties speechProperties = new RaySpeechProperties(); 
				speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

					@Override
					public void onSpeechComplete() {
						if (CallUtils.checkNetwork(SpeedDialCallService.this)) {
				    		Intent call = new Intent(Intent.ACTION_CALL);
							call.setData(Uri.parse("tel:" + phoneNumber));
							call.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							SpeedDialCallService.this.startActivity(call);     				
				    	}
				    	else {	
				    		soltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
				    	}
						// Stopping happens after the speech-complete work, whichever branch ran.
						SpeedDialCallService.this.stopSelf();
					}
				});
				
				RaySpeechItem contactItem = null;
				if(lookupKey != null){
					String filePath = SoltaLin.getAppDirectory() + "/" + NOTES_PATH + "/" + lookupKey +
							  ".aac";
					File file = new File (filePath);
					if(file.exists()){
						contactItem = new RaySpeechFile(file.getAbsolutePath());	    							
	    			}else{
		    			if(displayName != null){
		    				contactItem = new RaySpeechLabel(TELEPHONY_APPLICATION, displayName);
		    			}
	    			}
	    		}else{
	    			contactItem = new RaySpeechLabel(TELEPHONY_APPLICATION, displayName);
	    		}
				soltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Telephony.CALLING_TO, contactItem}, speechProperties);
				
			} catch (Exception e) {
				// Any failure while preparing or starting the speech is only printed.
				e.printStackTrace();
				
			}
		}
		// START_NOT_STICKY: the system does not restart the service after killing it.
		return Service.START_NOT_STICKY;
	}
}
