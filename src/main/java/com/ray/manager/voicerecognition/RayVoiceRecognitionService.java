/*
 * Runs the listening flow in a background service and hands the raw hypotheses to
 * RayVoiceRecognitionWaitActivity, which does the matching. onStartCommand reads an optional
 * preselected action index, sets a retry budget of 2 and starts the recognizer. The recognizer and
 * its intent are static, so every instance shares them. Partial results arm a 2-second pause
 * timer, and the first result set stops the recognizer, stops the service and starts the wait
 * activity. Errors spend mCounter through tryToListen, and network or server errors first retry
 * once without preferring offline recognition.
 */
package com.ray.manager.voicerecognition;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.soltalin.SoltaLin;
import com.soltalin.SoltaLin.OnSpeechCompleteListener;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayVoiceRecognitionService extends Service implements RecognitionListener {
	/**
	 * The same key is read in onStartCommand and forwarded to the wait page.
	 */
	public static final String EXTRAS_SELECTED_ACTION = "EXTRAS_SELECTED_ACTION";
	private static SpeechRecognizer mSpeechRecognizer;
	private static Intent mVoiceListnerIntent;
	private static boolean mTryOffline = true;
	/**
	 * -1 means no action was chosen, and the wait page then scores every action.
	 */
	private int mSelectedAction = -1;
	/**
	 * Retries left for tryToListen; it is reset to 2 on each start command.
	 */
	private int mCounter;
	
	private AudioManager audioManager=null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent!=null && intent.getExtras()!=null){
			mSelectedAction = intent.getExtras().getInt(EXTRAS_SELECTED_ACTION,-1);
		}
		mCounter = 2;
		// Reset on each start because the field is static and a previous run may have left it
		// false.
		mTryOffline = true;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		this.startListening();
		return super.onStartCommand(intent, flags, startId);
	}

	private void startListening() {
		if (!SpeechRecognizer.isRecognitionAvailable(this)) {
			Log.d("SpeechRecognition", "Not Applicable with your device");
		} else {

			if (mSpeechRecognizer == null) {
				mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
				mSpeechRecognizer.setRecognitionListener(this);

			}

			// Both Exception and Throwable are caught at each level, so a failure to build or
			// start recognition is only printed and the service keeps running.
			try{
				if (mVoiceListnerIntent == null) {

					mVoiceListnerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());
					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);


					// The locale comes from SoltaLin.getSystem for this application context.
					String locale = SoltaLin.getSystem(getApplicationContext()).getCurrentLocale().toString();
					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, locale);
				}

				try {

					mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, mTryOffline);
					mSpeechRecognizer.startListening(mVoiceListnerIntent);
				} catch(Exception e){
					System.out.println("ERROR - "+e.getMessage());
					e.printStackTrace();
				}catch(Throwable e){
					e.printStackTrace();
				}
			}catch(Exception e){
				System.out.println("ERROR1 - "+e.getMessage());
				e.printStackTrace();
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onBeginningOfSpeech() {

	}

	@Override
	public void onBufferReceived(byte[] buffer) {

	}


	@Override
	public void onEndOfSpeech() {
	}

	@Override
	public void onError(int error) {
		System.out.println("onError "+error);
		switch (error) {
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:

		case SpeechRecognizer.ERROR_NETWORK:

		case SpeechRecognizer.ERROR_SERVER:

			// Retry once without preferring offline recognition before giving up
			if (mTryOffline) {
				mCounter++;
				mTryOffline = false;
				tryToListen();
			} else {
				// The recognizer is released before speaking, and the service stops only once the
				// not-active token ends or is interrupted.
				this.stopListening();
				RaySpeechProperties props =new RaySpeechProperties();
				props.setOnSpeechCompleteListener(new OnSpeechCompleteListener() {

					@Override
					public void onSpeechComplete() {
						stopSelf();
					}
				});
				props.setRunSpeechCompleteOnInterrupt(true);
				SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Keyboard.VOICE_RECOGNITION_NOT_ACTIVE,props);
			}
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:

		case SpeechRecognizer.ERROR_NO_MATCH:
			// Example: three no-match errors in a row take mCounter from 2 to 1 and then 0 with a
			// restart each time, and the third stops the service.
			tryToListen();
			break;
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			tryToListen();
			break;
		default:
			System.out.println("DEFAULT ERROR "+error);
			tryToListen();
			break;
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {


	}

	/**
	 * Holds the 2-second pause timer; onResults removes any pending run.
	 */
	Handler checkForUserPauseAndSpeak = new Handler();
	Boolean speechResultsFound = false;
	ArrayList<String> lastResults = null;
	@Override
	public void onPartialResults(final Bundle partialResults) {

		if(partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).size()>0
				&& partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0)!=null
				&& !partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0).trim().isEmpty()){
			final ArrayList<String> result = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			// A repeated identical list returns early so the timer keeps counting from the last
			// change.
			if(lastResults!=null && result.equals(lastResults))
				return;

			lastResults = result;

			System.out.println("onPartialResults");


			// A pause of 2 seconds after new partial results is treated as the end of speech
			checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
			checkForUserPauseAndSpeak.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					onResults(partialResults);
				}
			}, 2000);

		}
	}

	
	@Override
	public void onReadyForSpeech(Bundle params) {
		speechResultsFound = false;
		lastResults = null;
		
		OnSpeechCompleteListener onComplete = new OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				audioManager.setMicrophoneMute(false);
				System.out.println("UN-MUTE MIC");
			}
		};
		
		RaySpeechProperties speechProperties = new RaySpeechProperties();
		speechProperties.setOnSpeechCompleteListener(onComplete);
		speechProperties.setRunSpeechCompleteOnInterrupt(true);
		speechProperties.setCancelPrevious(true);
		speechProperties.setDelay(0);
		
		
		// The microphone is muted while the beep plays and unmuted by the completion listener,
		// which also runs if the beep is interrupted.
		audioManager.setMicrophoneMute(true);
		System.out.println("NUTE MIC");
		SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechEffect.Beep.LONG,speechProperties);

	}

	/**
	 * Rebuilds the recognizer while retries remain; once mCounter reaches 0 it releases the
	 * recognizer and stops the service.
	 */
	private void tryToListen() {
		if(mCounter>0){
			mCounter--;
			stopListening();
			startListening();
		}else{
			stopListening();
			stopSelf();
		}
	}

	@Override
	public void onResults(Bundle results) {
		// The recognizer is released even on a second call, so a late result cannot keep it
		// running.
		stopListening();
		if(speechResultsFound){
			return;
		}
		
		speechResultsFound = true;
		checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
		// The service is stopped before the activity starts; the rest of this method still runs in
		// the current call.
		stopSelf();
		
		ArrayList<String> hypotheses = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

		try {
			Intent intent = new Intent(this,RayVoiceRecognitionWaitActivity.class);
			// The full hypothesis list is passed on, and the wait page tries each one in order.
			intent.putExtra("results_recognition", hypotheses);
			intent.putExtra(EXTRAS_SELECTED_ACTION,mSelectedAction);
			// Required because a service has no activity task to start the new activity in.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} 

	}

	@Override
	public void onRmsChanged(float rmsdB) { }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Unlike the activity, this teardown runs directly on the calling thread; both static fields
	 * are nulled so the next start rebuilds them.
	 */
	private void stopListening() {
		if (mSpeechRecognizer != null) {
			try {
				mSpeechRecognizer.stopListening();
				mSpeechRecognizer.cancel();
				mSpeechRecognizer.destroy();
				mVoiceListnerIntent = null;
				mSpeechRecognizer = null;
			} catch (Exception e) {
				Log.e("VR", e.getMessage(), e);
			}
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		stopListening();
		return super.onUnbind(intent);
	}
}
