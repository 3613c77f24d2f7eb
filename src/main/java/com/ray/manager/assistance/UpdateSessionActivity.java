/*
 * A waiting screen that reads a remote phone number from its launching intent and finishes at once
 * if the number is missing. call() speaks a given token, then speaks the contact name for the
 * number. It reads the name digit by digit when it is all digits, and as text otherwise. When that
 * second utterance completes, its listener builds a call intent, sends a text message to the
 * number and finishes the activity. A user cancel also finishes it.
 */
package com.ray.manager.assistance;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;

import com.ray.manager.assistance.network.AssistanceProtocol;
import com.dalvirix.RayWaitActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class UpdateSessionActivity extends RayWaitActivity {
	/**
	 * Set only by init(); stays null until then, and init() finishes the activity if the intent
	 * has no such extra.
	 */
	private String mRemotePhone = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	private void updateStatus(AssistanceProtocol info) {
	}

	private void updateCallId(AssistanceProtocol info, String number) {
	}

	/**
	 * Queues two utterances, both with cancel-previous off: first tokenAfter, then the contact
	 * name. All work after the speech happens in the second utterance's completion listener, not
	 * in this method.
	 */
	private void call(final String number, RaySpeechToken tokenAfter) {
		RaySpeechProperties propertiesAfter = new RaySpeechProperties();
		propertiesAfter.setCancelPrevious(false);
		mSoltaLin.speak(tokenAfter, propertiesAfter);

		String callName = mSoltaLin.getContactDisplayName(number);
		RaySpeechItem speechCallName = null;
		// matches() must cover the whole string, so "5551234" goes to RaySpeechDigits, while "Ann"
		// or "+5551234" goes to RaySpeechTTS.
		if (callName.matches("[0-9]+")) {
			speechCallName = new RaySpeechDigits(callName);
		} else {
			speechCallName = new RaySpeechTTS(callName);
		}
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setCancelPrevious(false);
		properties
				.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
					@Override
					public void onSpeechComplete() {
						// Runs only after the name utterance completes, so the text message and
						// finish() follow the spoken announcement.
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						callIntent.setData(Uri.parse("tel:" + number));
						callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						SmsManager sm = SmsManager.getDefault();
						sm.sendTextMessage(number, null,
								"Ray remote assistance request", null, null);
						// Ends the activity once the message has been handed to SmsManager.
						finish();
					}
				});
		mSoltaLin.speak(speechCallName, properties);
	}

	@Override
	protected void onUserCancel() {
		finish();
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.UI.PLEASE_WAIT);
	}

	@Override
	protected boolean init() {
		// init() returns false when the extra is absent, after calling finish().
		mRemotePhone = getIntent().getStringExtra(Constants.EXTRA_REMOTE_PHONE);
		if (mRemotePhone == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected Thread getBackgroundThread() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
			}
		};
		return new Thread(r);
	}

	private void startService() {
	}
}
