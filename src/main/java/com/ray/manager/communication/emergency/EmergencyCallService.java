/*
 * Handles an emergency request in this order. It texts each configured emergency contact, then
 * speaks whether the texts went out. Once that speech ends, it calls the first contact. The
 * mSentMessage flag is shared between the send loop and the announcement that follows it.
 * voiceDial speaks "calling to" plus the contact name, then places the call if the network check
 * passes. If no first contact or number is found, it speaks NOT_SET instead. Each path ends with
 * the service stopping itself.
 */
package com.ray.manager.communication.emergency;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

public class EmergencyCallService extends Service {

	/**
	 * Passed as the first argument of the RaySpeechLabel that carries the contact name in the
	 * calling announcement.
	 */
	private static final String 					TELEPHONY_APPLICATION = "com.ray.manager.communication.emergency.CHOSE_CONTACT";
	/**
	 * Only intents with this action do any work; any other action stops the service at once.
	 */
	private static final String 					ACTION_CALL = "com.ray.manager.communication.emergency.CALL";
	
	
	
	
	/**
	 * Starts true and is cleared by any failed send, so one failure among three makes the
	 * announcement say "not sent". With no contacts set, nothing is announced.
	 */
	private boolean mSentMessage=true;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if(!ACTION_CALL.equals(intent.getAction())){
			this.stopSelf();
			return START_NOT_STICKY;
		}


		// The same message text goes to every configured contact.
		String smsMessage = SoltaLin.getSystem(getApplicationContext()).getText("sms_txt");
		String phoneNumber;

		// Each of the three slots is handled on its own, so an unset slot is skipped and the
		// others still receive the message.
		String contactID = RaySettings.getSetting(this, "emergency_contact_1");
		if (contactID!=null){

			phoneNumber = SoltaLin.getContactPhoneNumber(this, contactID);
			sendSms(phoneNumber, smsMessage);
		}

		contactID = RaySettings.getSetting(this, "emergency_contact_2");
		if (contactID!=null){

			phoneNumber = SoltaLin.getContactPhoneNumber(this, contactID);
			sendSms(phoneNumber, smsMessage);
		}
		contactID = RaySettings.getSetting(this, "emergency_contact_3");
		if (contactID!=null){

			phoneNumber = SoltaLin.getContactPhoneNumber(this, contactID);
			sendSms(phoneNumber, smsMessage);
		}
		// setCancelPrevious(false) queues the result announcement behind any speech already
		// playing. The completion listener then runs voiceDial, so the call starts only after the
		// result has been spoken.
		SoltaLin system = SoltaLin.getSystem(this);
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setCancelPrevious(false);
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {

				voiceDial();

			}
		});
		// Re-reads the three settings, so an empty configuration skips the sent/not-sent
		// announcement entirely.
		if (RaySettings.getSetting(this, "emergency_contact_1") == null && RaySettings.getSetting(this, "emergency_contact_2") == null
				&& RaySettings.getSetting(this, "emergency_contact_3") == null) {
			voiceDial();  // nothing was sent: dialling says that no contact is set
		} else if (mSentMessage) {
			system.speak(RaySpeechToken.Telephony.MESSAGE_SENT, properties);
		}else{
			system.speak(RaySpeechToken.Telephony.MESSAGE_NOT_SENT, properties);
		}

		return START_NOT_STICKY;
	}

	/**
	 * Ignores null or empty numbers, which leaves mSentMessage unchanged. Otherwise it strips
	 * every character that is not an ASCII letter or digit before sending, so "+1 (555) 010-2000"
	 * becomes "15550102000". Any exception from the send clears mSentMessage.
	 */
	private void sendSms(String phoneNumber, String message) {

		if (phoneNumber != null && phoneNumber.length()>0) {
			try {
				phoneNumber = phoneNumber.replaceAll("[^a-zA-Z0-9]+", "");
				SoltaLin.sendSms(getApplicationContext(), phoneNumber, message);
			} catch (Exception e) {
				e.printStackTrace();
				mSentMessage=false;
			}
		}
	}

	/**
	 * Only emergency_contact_1 is ever dialled. The display name is looked up by the phone number,
	 * not by the contact id.
	 */
	private void voiceDial() {

		String	contactID = RaySettings.getSetting(this, "emergency_contact_1");
		String contactName = null;
		String	phoneNumber = null;

		if (contactID != null) {
			phoneNumber = SoltaLin.getContactPhoneNumber(this,	contactID);
			contactName = SoltaLin.getContactDisplayName(this,	phoneNumber);
		}

		if (phoneNumber != null) {
			
			try{
				final SoltaLin system = SoltaLin.getSystem(this);
				// Copied into a final local so the anonymous listener can capture it.
				final String dialNumber = phoneNumber;
				RaySpeechProperties properties = new RaySpeechProperties();
				properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {


					@Override
					public void onSpeechComplete() {

						if (CallUtils.checkNetwork(getApplicationContext())) {
							Intent intent = new Intent(Intent.ACTION_CALL);
							intent.setData(Uri.parse("tel:" + dialNumber));
							// Needed because the activity is started from a Service context, which
							// has no task of its own.
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} else {
							system.speak(RaySpeechToken.Status.NO_SERVICE);
						}
						// Runs straight after starting the call or starting the NO_SERVICE speech,
						// without waiting for that speech to finish.
						EmergencyCallService.this.stopSelf();

					}
				});

				RaySpeechItem[] speech = new RaySpeechItem[] {
						RaySpeechToken.Telephony.CALLING_TO,
						new RaySpeechLabel(TELEPHONY_APPLICATION, contactName )};

				system.speak(speech, properties);
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			
			try{
				SoltaLin system = SoltaLin.getSystem(this);
				RaySpeechProperties properties = new RaySpeechProperties();
				properties.setCancelPrevious(false);
				properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
	
					@Override
					public void onSpeechComplete() {
	
						EmergencyCallService.this.stopSelf();
	
					}
				});
				system.speak(RaySpeechToken.UI.NOT_SET, properties);
			
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Started-only service; binding returns null.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
