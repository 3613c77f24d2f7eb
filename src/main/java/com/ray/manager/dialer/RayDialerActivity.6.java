package com.ray.manager.dialer;

import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import com.dalvirix.DalviRix;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayDialerActivity extends DalviRix implements RecognitionListener {
	
	private String mNumberDTMFString = "";
	private boolean mIsCapsLockOn = false;
	private int mDialerMode;
	private AudioManager audioManager = null;
	
	
	private static boolean mTryOffline = true;
	private static boolean mVoiceRecognitionActive;
	
	private static boolean mVRWaitForAction;
	private static int mCurrentLanguage;
	private static int mAlternativeLanguage;
	
	
    Handler checkForUserPauseAndSpeak = new Handler();
    Boolean speechResultsFound = false;
    String lastResults = null;
    
    private String fixDisplayText(String name, Paint paint, double maxWidth) {
    	Rect rect = new Rect();
    	
		// Drop leading characters until the rest fits into the given width
		int i = 0;
		// The index advances after each measurement, so when the loop stops i is one past the
		// first start that fits; the decrement below undoes that. If the whole name fits, i ends
		// at 1 and drops back to 0. An empty range measures zero width, so the loop always stops
		// by name.length().
		do {
			paint.getTextBounds(name, i, name.length(), rect);
			i++;
		} while(rect.width() >= maxWidth);
		
		if(i > 0)
			i--;
		name = name.substring(i);
		
		return name;
    }
    
    
    private float pickTextSize(double maxHeight) {
		// Create text paint object and set text height
		Paint paint = new Paint();
		paint.setTextSize(100);
		
		// Get new text size, relatively to text height
		Rect rect = new Rect();
		paint.getTextBounds("J", 0, 1, rect);
		// Scales from a reference size of 100 by the height of "J". For example, maxHeight 50 with
		// a glyph height of 72 at size 100 gives about 69.4.
		float newTextSize = (float) (maxHeight * 100f / (float)(rect.bottom - rect.top));
		
		return newTextSize;
    }

    
	/**
	 * Inverse of itemToDirection for directions 1..8; change both together. Unknown directions
	 * give -1 here, while unknown items there give 0.
	 */
	public int directionToItem(int direction) {
        Log.i("RDA", "directionToItem:"+direction);
		switch(direction) {
		case 1:
			return 4;
		case 2:
			return 5;
		case 3:
			return 3;
		case 4:
			return 6;
		case 5:
			return 2;
		case 6:
			return 1;
		case 7:
			return 0;
		case 8:
			return 7;
		default:
			Log.v("RDA", "Invalid direction");
			return -1;
		}
	}

	
	public int itemToDirection(int item) {
		switch(item) {
		case 0:
			return 7;
		case 1:
			return 6;
		case 2:
			return 5;
		case 3:
			return 3;
		case 4:
			return 1;
		case 5:
			return 2;
		case 6:
			return 4;
		case 7:
			return 8;
		default:
			Log.e("RDA", "Invalid item");
			return 0;
		}
	}
	
	
	private int getKeyboardLanguage() {
		// Modes 1 and 3 are dialer modes. They have no keyboard language and report -1.
		if(mDialerMode == 1 || mDialerMode == 3)
			return -1;
		else
			return SoltaLin.getKeyboardLanguage();
	}

	
	private int getAlternativeLanguage() {
		if(mDialerMode == 1 || mDialerMode == 3)
			return -1;
		else
			return SoltaLin.getKeyboardAlternativeLanguage();
	}
	
	
	private void setKeyboardLanguage(int lang) {
		RaySettings.setSetting(this, "keyboard_default_language", String.valueOf(lang), false);
		// Re-read rather than assigned, so in modes 1 and 3 this becomes -1 whatever was stored.
		mCurrentLanguage = getKeyboardLanguage();
	}
	
	
	private void setAlternativeLanguage(int lang) {
		RaySettings.setSetting(this, "keyboard_alternative_language", String.valueOf(lang), false);
		mAlternativeLanguage = getAlternativeLanguage();
	}
	

	private void changeLanguage() {
		// The current language is saved first because setKeyboardLanguage overwrites
		// mCurrentLanguage before the alternative is set.
		int prev = mCurrentLanguage;

		setKeyboardLanguage(mAlternativeLanguage);
		setAlternativeLanguage(prev);
        
		refreshTitleMap();
		invalidate();
		sayKeyboardLanguage();
	}
	

	private void setCapsLock() {
		mIsCapsLockOn = !mIsCapsLockOn;
		
		refreshTitleMap();
		invalidate();
	}
	

	@Override
	public void onError(int error) {
		System.out.println("onError=" + error);

		switch(error) {
			case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
			case SpeechRecognizer.ERROR_NETWORK:
			case SpeechRecognizer.ERROR_SERVER:
				// Network and server errors restart recognition once. The flag is static, so after
				// one such failure later instances go straight to announcing that recognition is
				// unavailable.
				if(mTryOffline==true)
				{
					mTryOffline=false;
					handleVoiceRecognitionOff();
					handleVoiceRecognitionOn();
				}else{
					mSoltaLin.speak(RaySpeechToken.Keyboard.VOICE_RECOGNITION_NOT_ACTIVE);
					handleVoiceRecognitionOff();
				}
				break;
			case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
			// Silence or no match only restarts listening if the user has not turned recognition
			// off.
			case SpeechRecognizer.ERROR_NO_MATCH:
				if(mVoiceRecognitionActive)
					handleVoiceRecognitionOn();
				break;
			case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
				handleVoiceRecognitionOff();
				handleVoiceRecognitionOn();
				break;
			default:
				Log.i("RDA", "Error "+error);
				if(mVoiceRecognitionActive)
					handleVoiceRecognitionOn();
				break;
		}
	}

	@Override
	public void onPartialResults(Bundle results) {
		// Partial results restart a 2000 ms timer, and when it runs out the last partial bundle is
		// handled as final. An identical repeat returns early so it does not push the deadline
		// back.
		if(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).size()>0) {

			if(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0)!=null) {
				if(!results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION).get(0).trim().isEmpty()) {

					String s = null;
					ArrayList<String> data = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
					for(int i = 0; i<data.size(); i++)
						if (s == null)
							s = data.get(i);
						else
							s += " " + data.get(i);


					results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

					if(lastResults!=null)
					{
						if(s.equals(lastResults))
							return;
					}

					lastResults=s;

					// Treat the partial results as final once the user pauses
					checkForUserPauseAndSpeak.removeCallbacksAndMessages(null);
					checkForUserPauseAndSpeak.postDelayed(new Runnable() {
						@Override
						public void run() {
							onResults(results);
						}
					}, 2000);
				}
			}
		}
	}

	@Override
	public void onReadyForSpeech(Bundle bundle) {
		speechResultsFound=false;
		lastResults=null;

		// Set new speech complete listener
		SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {
			public void onSpeechComplete() {
				audioManager.setMicrophoneMute(false);
			}
		};

		// Set new speech properties
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(onSpeechCompleteListener);
		properties.setRunSpeechCompleteOnInterrupt(true);

		// The microphone is muted while the start beep plays. The listener unmutes it even if the
		// speech is interrupted, so it is never left muted.
		audioManager.setMicrophoneMute(true);

		// Speak
		mSoltaLin.speak(RaySpeechEffect.Beep.LONG, properties);
	}

	@Override
	public void onResults(final Bundle results1) {
		// Both the pause timer and the recognizer can deliver results, so only the first call in
		// each listening session is acted on. onReadyForSpeech clears the flag again.
		if(speechResultsFound)
			return;

		speechResultsFound = true;
		stopVoiceRecognition();

        // Set new speech complete listener
        SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {
            public void onSpeechComplete() {
                // Routing waits until the confirmation beep has finished (or been interrupted) so
                // that feedback does not overlap it.
                if(mDialerMode == 1 || mDialerMode == 3)
                    handleSpeechRecognionDialer(results1);
                else if(!mVRWaitForAction)
                	handleSpeechRecognionKeyboard(results1);
                else
					handleSpeechRecognionKeyboardAction(results1);
            }
        };

        // Set new speech properties
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(onSpeechCompleteListener);
        properties.setRunSpeechCompleteOnInterrupt(true);

		// Speak
		mSoltaLin.speak(RaySpeechEffect.Beep.BEEP, properties);
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Stops recognition whenever the activity leaves the screen.
		handleVoiceRecognitionOff();
	}

	
	/**
	 * Returns a new list holding only the first hypothesis, or an empty list for null or empty
	 * input.
	 */
	private ArrayList<String> fixVRResults(ArrayList<String> r) {
		ArrayList<String> results = new ArrayList<String>(); 
		if(r != null && !r.isEmpty())
			results.add(r.get(0));
		return results;
	}


	/* DIALER EVENT HANDLERS */
	private void handleSpeechRecognionDialer(Bundle results) {
		boolean performed = false;
		ArrayList<String> dataSet = fixVRResults(results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
		ArrayList<RaySpeechItem> texts = new ArrayList<RaySpeechItem>();
		String lastChar = null;
		
		// fixVRResults keeps at most one hypothesis, so this loop runs at most once.
		for(int i = 0; i < dataSet.size() && !performed; i++) {
			String str = dataSet.get(i);
			int language = SoltaLin.getCurrentLanguage();
			
			// Check if contained dial command
			if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.DIAL, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.FINISH_TYPING, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Various.FINISH, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.SEND, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				handleTypeFinish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.READ, language)) > 0.7) {
				performed = true;
				handleTypeSpeak();
			}
			
			// Check if contained delete command
			else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_NUMBER, language)) > 0.7) {
				performed = true;
				handleTypeDeleteWord();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Keyboard.DELETE_NUMBER, language)) > 0.7) {
				performed = true;
				handleTypeDeleteWhole();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.DELETE, language)) > 0.7) {
				performed = true;
				handleTypeDelete();
			}
			
			// Exit dialer command
			else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.PREV_SCREEN, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				finish();
			} else if(similarity(str, mSoltaLin.getText(RaySpeechToken.Actions.BACK, language)) > 0.7) {
				performed = true;
				handleVoiceRecognitionOff();
				finish();
			}
			
			// Dial numbers
			else {
				Log.i("DIALER", "Unrecognized: " + str);
				
				// A single-token utterance gets spaces inserted so that its parts can be matched
				// one at a time.
				String[] numbers = str.split(" ");
				if(numbers.length == 1)
					numbers = SoltaLin.insertSpaces(str).split(" ");
				
				for(int j = 0; j < numbers.length; j++) {
					String num = numbers[j];
					// Numbers that are not a single digit are handled character by character
					boolean splitChars = false;
					
					try {
						// A token that parses as 0..9 is appended directly. Any other int (for
						// example "42" or "-5") is split into single characters below. A digit run
						// too long for an int fails to parse, is not split, and is matched only as
						// a whole word.
						int n  = Integer.parseInt(num);
						splitChars = true;
						if(n >= 0 && n <= 9) {
							lastChar = num;
							mNumberDTMFString = mNumberDTMFString + num;
							texts.add(new RaySpeechDigits(num));
							invalidate();
							continue;
						} else
							throw new Exception("Number Format Error");
					} catch(Exception ex) { }
					
					String[] handle;
					if(splitChars) {
						handle = new String[num.toCharArray().length];
						for(int i1 = 0; i1 < handle.length; i1++)
							handle[i1] = num.toCharArray()[i1] + "";
					} else
						handle = new String[] { num };
					
					for(int i1 = 0; i1 < handle.length; i1++) {
						String val = handle[i1];
						try {
							int n  = Integer.parseInt(val);
							if(n >= 0 && n <= 9) {
								lastChar = val;
								mNumberDTMFString = mNumberDTMFString + val;
								texts.add(new RaySpeechDigits(val));
								invalidate();
								continue;
							} else
								throw new Exception("Number Format Error");
						} catch(Exception ex) { }
						
						if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.ZERO_STR, language)) > 0.7) {
							lastChar = "0";
							mNumberDTMFString = mNumberDTMFString + "0";
							texts.add(new RaySpeechDigits("0"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.ONE_STR, language)) > 0.7) {
							lastChar = "1";
							mNumberDTMFString = mNumberDTMFString + "1";
							texts.add(new RaySpeechDigits("1"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.TWO_STR, language)) > 0.7) {
							lastChar = "2";
							mNumberDTMFString = mNumberDTMFString + "2";
							texts.add(new RaySpeechDigits("2"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.THREE_STR, language)) > 0.7) {
							lastChar = "3";
							mNumberDTMFString = mNumberDTMFString + "3";
							texts.add(new RaySpeechDigits("3"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.FOUR_STR, language)) > 0.7) {
							lastChar = "4";
							mNumberDTMFString = mNumberDTMFString + "4";
							texts.add(new RaySpeechDigits("4"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.FIVE_STR, language)) > 0.7) {
							lastChar = "5";
							mNumberDTMFString = mNumberDTMFString + "5";
							texts.add(new RaySpeechDigits("5"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.SIX_STR, language)) > 0.7) {
							lastChar = "6";
							mNumberDTMFString = mNumberDTMFString + "6";
							texts.add(new RaySpeechDigits("6"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.SEVEN_STR, language)) > 0.7) {
							lastChar = "7";
							mNumberDTMFString = mNumberDTMFString + "7";
							texts.add(new RaySpeechDigits("7"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.EIGHT_STR, language)) > 0.7) {
							lastChar = "8";
							mNumberDTMFString = mNumberDTMFString + "8";
							texts.add(new RaySpeechDigits("8"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Number.NINE_STR, language)) > 0.7) {
							lastChar = "9";
							mNumberDTMFString = mNumberDTMFString + "9";
							texts.add(new RaySpeechDigits("9"));
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.STAR, language)) > 0.7) {
							lastChar = "*";
							mNumberDTMFString = mNumberDTMFString + "*";
							texts.add(RaySpeechToken.Key.STAR);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.ASTERISK, language)) > 0.7) {
							lastChar = "*";
							mNumberDTMFString = mNumberDTMFString + "*";
							texts.add(RaySpeechToken.Key.ASTERISK);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.HASH, language)) > 0.7) {
							lastChar = "#";
							mNumberDTMFString = mNumberDTMFString + "#";
							texts.add(RaySpeechToken.Key.HASH);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.PLUS, language)) > 0.7) {
							lastChar = "+";
							mNumberDTMFString = mNumberDTMFString + "+";
							texts.add(RaySpeechToken.Key.PLUS);
							invalidate();
						} else if(similarity(val, mSoltaLin.getText(RaySpeechToken.Key.PLUS_STR, language)) > 0.7) {
							lastChar = "+";
							mNumberDTMFString = mNumberDTMFString + "+";
							texts.add(RaySpeechToken.Key.PLUS);
							invalidate();
						}
					}
				}
			}
		}
		
		if(!performed) {
			// Set new speech properties
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setForcedLanguage(SoltaLin.getCurrentLanguage());
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				@Override
				public void onSpeechComplete() {
					if(mVoiceRecognitionActive)
						handleVoiceRecognitionOn();
				}
			});
			
			// lastChar is non-null only if at least one key was appended. In that case the typed
			// keys are read back; otherwise the phrase is reported as unrecognized. Either way,
			// listening resumes afterwards if it is still active.
			if(lastChar != null)
				mSoltaLin.speak(texts, properties);
			else
				mSoltaLin.speak(RaySpeechToken.UI.UNRECOGNIZED, properties);
		}
	}

}
