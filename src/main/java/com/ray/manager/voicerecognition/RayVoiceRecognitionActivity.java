/*
 * Runs a list screen that listens through Android's SpeechRecognizer and turns the first
 * recognized phrase into a call or message action. onCreate builds the two actions and starts
 * listening, and the recognizer reports back to this class. Partial results arm a 2-second timer
 * that feeds onResults, and errors either retry or give up. onResults opens
 * WaitForActionExecution, then on a worker thread scores each action against the text. It then
 * launches the best action, speaks its token and finishes, or speaks an unrecognized prompt and
 * listens again. Picking a list item skips the microphone by sending a fixed phrase down the same
 * onResults path, and speechResultsFound stops one session's results from being handled twice.
 */
package com.ray.manager.voicerecognition;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.soltalin.SoltaLin.OnSpeechCompleteListener;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayVoiceRecognitionActivity extends RayListActivity implements RecognitionListener {
	/**
	 * Each instance has its own, so a closing instance does not tear down a newer one's.
	 * stopListening nulls it so that the next startListening builds a new one.
	 */
	private SpeechRecognizer mSpeechRecognizer;
	/**
	 * Static, so it is shared by every instance; it is built once with the language extras, and
	 * stopListening nulls it so the next start rebuilds it from the current locale.
	 */
	private static Intent mVoiceListnerIntent;
	private RayVRAction[] mActionsArray;
	/**
	 * Static; onCreate resets it to true, and the first network or server error flips it to false
	 * so the retry asks for recognition without preferring offline.
	 */
	private static boolean mTryOffline = true;
	private static final int WAIT_ACTIVITY = 1;
	/**
	 * Must equal the number of items filled in createData, or the array write at index 1 fails.
	 */
	private static final int NUM_OF_ACTIONS = 2;
	private AudioManager audioManager=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept for onReadyForSpeech, which mutes the microphone during the beep and unmutes it
		// when the beep ends.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		
		mActionsArray = createActionsArray();
		// Reset here because the field is static, so a false left by an earlier instance would
		// otherwise skip the offline attempt.
		mTryOffline = true;
		startListening();
	}

	/**
	 * Index 0 is call and index 1 is message, matching doItemSelection's cases; on a tied score,
	 * onResults keeps the earlier entry, so call wins over message.
	 */
	private RayVRAction[] createActionsArray() {
		RayVRAction[] actionsArray = new RayVRAction[2];
		actionsArray[0] = new CallContactVRAction(getApplicationContext());
		actionsArray[1] = new SendMessageContactVRAction(getApplicationContext());
		return actionsArray;
	}

	@Override
	protected void createData(Intent intent) {
		// Any failure while building the labels is only printed, which leaves the list without
		// items.
		try {
			RayNameItem[] actions = new RayNameItem[NUM_OF_ACTIONS];
			actions[0] = new RayNameItem(mSoltaLin.getText(Tokens.CALL), Tokens.CALL);
			actions[1] = new RayNameItem(mSoltaLin.getText(Tokens.MESSAGE), Tokens.MESSAGE);
			setListItems(actions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doItemSelection() {
		// The live recognizer is torn down first so it cannot also deliver results for this
		// session.
		stopListening();
		Bundle b = new Bundle();
		ArrayList<String> data = new ArrayList<String>();
		// Case 0 joins the two texts with no space and case 1 joins them with one space; any other
		// index sends an empty list, so onResults matches nothing.
		switch (getCurrentItem()) {
		case 0:
			data.add(mSoltaLin.getText(Tokens.CALL_TO_2) + mSoltaLin.getText(Tokens.TEST));
			break;
		case 1:
			data.add(mSoltaLin.getText(Tokens.SEND_MESSAGE_TO) + " " + mSoltaLin.getText(Tokens.TEST));
			break;
		default:
			break;
		}

		// Uses the same key as SpeechRecognizer.RESULTS_RECOGNITION, so onResults reads this
		// bundle exactly as it reads a real recognizer result.
		b.putStringArrayList("results_recognition", data);
		onResults(b);
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(Tokens.ACTIONS_LIST);
	}

	private void startListening() {
		// If no recognition service exists, this only logs, and no listening session is started.
		if (!SpeechRecognizer.isRecognitionAvailable(this)) {
			Log.d("SpeechRecognition", "Not Applicable with your device");
		} else {

			// Created lazily, because stopListening nulls the recognizer after destroying it.
			if (mSpeechRecognizer == null) {
				mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
				mSpeechRecognizer.setRecognitionListener(this);

			}

			if (mVoiceListnerIntent == null) {

				mVoiceListnerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());


				// The locale reported by mSoltaLin is used for both the recognition language and
				// the language preference.
				String locale = mSoltaLin.getCurrentLocale().toString();
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, locale);
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
			}

			try {
				// Set on every start, outside the null check, so a reused intent still carries the
				// current mTryOffline value.
				mVoiceListnerIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, mTryOffline);
				mSpeechRecognizer.startListening(mVoiceListnerIntent);
			} catch (Exception e) {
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
	protected void sayTitle() {
	}

	@Override
	public void onEndOfSpeech() {
	}

	/**
	 * Example: a first ERROR_NETWORK with mTryOffline true restarts without the offline
	 * preference; a second one speaks the not-active token and finishes the activity when that
	 * speech ends or is interrupted.
	 */
	@Override
	public void onError(int error) {

		switch (error) {
		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:

		case SpeechRecognizer.ERROR_NETWORK:

		case SpeechRecognizer.ERROR_SERVER:
			// Retry once without preferring offline recognition before giving up
			if (mTryOffline) {
				mTryOffline = false;
				this.stopListening();
				this.startListening();
			} else {
				RaySpeechProperties props = new RaySpeechProperties();
				props.setOnSpeechCompleteListener(new OnSpeechCompleteListener() {

					@Override
					public void onSpeechComplete() {
						stopListening();
						RayVoiceRecognitionActivity.this.finish();
					}
				});
				props.setRunSpeechCompleteOnInterrupt(true);
				mSoltaLin.speak(RaySpeechToken.Keyboard.VOICE_RECOGNITION_NOT_ACTIVE,props);
			}
			break;
		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:

		// A timeout or no-match restarts on the existing recognizer without rebuilding it.
		case SpeechRecognizer.ERROR_NO_MATCH:
			this.startListening();
			break;
		// A busy recognizer is destroyed and rebuilt before listening again.
		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
			this.stopListening();
			this.startListening();
			break;
		default:
			// Unknown error codes take the server-error path, so they also get one online retry
			// and then end the activity.
			this.onError(SpeechRecognizer.ERROR_SERVER);
			break;
		}
	}

	@Override
	public void onEvent(int eventType, Bundle params) {

	}


	/**
	 * Runs the 2-second pause timer on the thread that constructed the activity.
	 */
	Handler checkForUserPauseAndSpeak = new Handler();
	/**
	 * Set once a result set is handled and cleared in onReadyForSpeech, so either the timer or the
	 * recognizer's final results wins, but not both.
	 */
	Boolean speechResultsFound = false;
	/**
	 * The last partial list seen, so that repeats do not restart the timer.
	 */
	ArrayList<String> lastResults = null;
	@Override
	public void onPartialResults(final Bundle partialResults) {

		// Only a non-blank first hypothesis counts; empty or whitespace-only partials neither arm
		// nor reset the timer.
		if(partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).size()>0
				&& partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0)!=null
				&& !partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0).trim().isEmpty()){
			final ArrayList<String> result = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

			// Example: "call" at 0 s and the same "call" at 1 s returns here, so the timer still
			// fires at 2 s rather than 3 s.
			if(lastResults!=null && result.equals(lastResults))
				return;

			lastResults = result;

			System.out.println("onPartialResults");


			// A pause of 2 seconds after new partial results is treated as the end of speech
			checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
			checkForUserPauseAndSpeak.postDelayed(new Runnable() {

				@Override
				public void run() {
					// The partial bundle uses the same results key, so onResults treats it like a
					// final result.
					onResults(partialResults);
				}
			}, 2000);

		}
	}

	@Override
	public void onReadyForSpeech(Bundle params) {
		// Cleared at the start of each session so the new session's results are accepted.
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


		// The microphone is muted while the beep plays; the completion listener unmutes it, and it
		// also runs if the beep is interrupted.
		audioManager.setMicrophoneMute(true);
		System.out.println("NUTE MIC");

		mSoltaLin.speak(RaySpeechEffect.Beep.LONG,speechProperties);


	}

	@Override
	public void onResults(final Bundle results) {

		// Cancels any pending pause timer so a final result arriving first does not get a second
		// call from the timer.
		checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
		if(speechResultsFound){
			return;
		}

		speechResultsFound = true;

		// Every branch on the worker thread below closes this screen again with
		// finishActivity(WAIT_ACTIVITY).
		startActivityForResult(new Intent(this,WaitForActionExecution.class), WAIT_ACTIVITY);
		new Thread(new Runnable() {
			public void run() {
				ArrayList<String> hypotheses = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				// After this the list holds at most the first hypothesis, so the loop runs once or
				// not at all and recognizedText is that single string.
				hypotheses = fixVRResults(hypotheses);
				String recognizedText = null;
				for (int i = 0; i < hypotheses.size(); i++) {
					if(recognizedText == null)
						recognizedText = hypotheses.get(i);
					else
						recognizedText+=" "+hypotheses.get(i);
					RayVRAction selectedAction = null;
					SimilarityView similarity = null;
					for (int j = 0; j < mActionsArray.length; j++) {
						RayVRAction action = mActionsArray[j];
						action.setRecognizedText(recognizedText);
						SimilarityView sView = action.getSimilarity();
						if(sView!=null){
							if(sView.getSimilarity()>=IConstants.STRING_COMPARE_THRESHOLD){
								// Only scores at or above the threshold are kept, and the strict
								// comparison keeps the earlier action on a tie.
								if(similarity == null || similarity.getSimilarity()<sView.getSimilarity()){
									selectedAction = action;
									similarity = sView;
								}
							}
						}else{
							System.out.println("sView=NULL");
						}
					}
					if (selectedAction != null) {
						// The matched index from the winning score must be set before prepare so
						// the action can build its result from it.
						selectedAction.setSelectedIndex(similarity.getIndex());
						RaySpeechToken token = selectedAction.prepare();
						RayVoiceRecognitionActivity.this.finishActivity(WAIT_ACTIVITY);
						// A null token means nothing to say, so the action launches directly if it
						// has one; otherwise the token is spoken and the activity finishes
						// afterwards.
						if (token == null) {
							if (selectedAction != null && selectedAction.getAction() != null) {
								launchAction(selectedAction);
							}
						} else {
							RaySpeechProperties props = new RaySpeechProperties();
							props.setForcedLanguage(mSoltaLin.getCurrentLanguage());
							props.setOnSpeechCompleteListener(new OnSpeechCompleteListener() {
								@Override
								public void onSpeechComplete() {
									RayVoiceRecognitionActivity.this.finish();
								}
							});
							props.setRunSpeechCompleteOnInterrupt(true);
							RayVoiceRecognitionActivity.this.finishActivity(WAIT_ACTIVITY);
							mSoltaLin.speak(token,props);
						}
					} else {
						// No action reached the threshold, so the activity speaks the unrecognized
						// prompt and then listens again once it ends.
						RaySpeechProperties props = new RaySpeechProperties();
						props.setForcedLanguage(mSoltaLin.getCurrentLanguage());
						props.setOnSpeechCompleteListener(new OnSpeechCompleteListener() {
							@Override
							public void onSpeechComplete() {
								startListening();
							}
						});
						props.setRunSpeechCompleteOnInterrupt(true);
						RayVoiceRecognitionActivity.this.finishActivity(WAIT_ACTIVITY);
						mSoltaLin.speak(RaySpeechToken.UI.UNRECOGNIZED,props);
					}
				}
			}
		}).start();
	}

	/**
	 * Returns a new list holding only the first hypothesis, or an empty list for null or empty
	 * input.
	 */
	private ArrayList<String> fixVRResults(ArrayList<String> hypotheses){
		ArrayList<String> strFixed = new ArrayList<String>();
		if(hypotheses!=null && !hypotheses.isEmpty()){
			strFixed.add(hypotheses.get(0));
		}
		return strFixed;


	}

	@Override
	public void onRmsChanged(float rmsdB) { }

	private void stopListening() {
		if (mSpeechRecognizer != null) {
			// Runs on the UI thread because onResults calls into these methods from a worker
			// thread; runOnUiThread runs the code at once when already on the UI thread and queues
			// it otherwise.
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						mSpeechRecognizer.stopListening();
						mSpeechRecognizer.cancel();
						mSpeechRecognizer.destroy();
						// Both fields are nulled so the next startListening builds a new
						// recognizer and a new intent.
						mVoiceListnerIntent = null;
						mSpeechRecognizer = null;
					} catch (Exception e) {
						Log.e("VR", e.getMessage(), e);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending pause timer so onResults cannot fire after the activity is gone.
		checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
		stopListening();
	}



	private void launchAction(RayVRAction action) {
		// The action is launched with a null argument here.
		action.getAction().launch(null);
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {	       
		super.finish();
		// finishAffinity also closes the activities below this one in the task that share its
		// affinity.
		finishAffinity();

	}
}
