/*
 * Queues speech items and plays them one at a time through RaySpeechService, each after its own
 * delay. speak appends an element and calls processSpeechQueue, which, when nothing is speaking or
 * waiting, takes the head as the top element and posts a delayed handler message; the handler then
 * starts speaking it. The service reports back through onRaySpeechServiceComplete, which may run
 * the item's completion listener and then moves on to the next element. The speaking and queued
 * flags, the top element and the service are static, so all instances share them.
 */
package com.soltalin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

class SoltaLinSpeechController implements RaySpeechService.RaySpeechServiceOnComplete {

	private static final String TAG = "RSSC";
	private static RaySpeechService mSpeechService;
	private LinkedList<SpeechListElement> mSpeechQueue;
	/**
	 * Set while the service speaks the top element; mQueued is set while its delayed start message
	 * is pending, and isSpeaking reports either.
	 */
	private static boolean mSpeaking;
	private static boolean mQueued;
	private static SpeechListElement mTopSpeechElement;
	/**
	 * Guards reads and writes of mTopSpeechElement and its properties.
	 */
	private static Object lock = new Object();

	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that initializes this
	 * class. When the delay ends it starts the top element, unless clearSpeech has emptied it.
	 */
	private static Handler mDelayedSpeechHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			if (mTopSpeechElement==null)
				return;

			Log.i(TAG, "Speaking:"+mTopSpeechElement.speech.getText());
			mSpeaking = true;
			mSpeechService.speak(mTopSpeechElement);
			mQueued = false;
		}

	};

	static final int ENGLISH_GB=0;
	static final int ENGLISH_US=1;
	static final int HEBREW=2;
	static final int FRENCH=3;
	static final int ARABIC=4;
	static final int DUTCH=5;
	static final int PORTUGUESE_BR=6;
	static final int TURKISH=7;
	static final int RUSSIAN=8;
	static final int GERMAN=9;
	static final int SPANISH=10;
	static final int CHINESE=11;
	static final int HUNGARIAN=12;

	/**
	 * Count of the language codes 0 through 12 above.
	 */
	static final int NUM_OF_LANGUAGES = 13;
	static final int UNDEFINED = -1;
	public static final int DEFAULT_DELAY_FOR_SPEECH = 0;
	
	SoltaLinSpeechController(Context context) {
		mSpeechService = new RaySpeechService(context, this);
		mSpeechQueue = new LinkedList<SpeechListElement>();
	}

	/**
	 * Message code 0 is the only one posted, which lets clearSpeech cancel a pending start with
	 * removeMessages(0).
	 */
	private void speakTopElement() {
		mQueued  = true;
		mDelayedSpeechHandler.sendEmptyMessageDelayed(0, mTopSpeechElement.properties.getDelay());

	}

	public boolean isSpeaking() {
		return (mSpeaking||mQueued);
	}

	/**
	 * Starts a new element only when idle; on an empty queue remove throws NoSuchElementException,
	 * which leaves the top element null.
	 */
	private synchronized void processSpeechQueue() {

		if ((!mSpeaking)&&(!mQueued)) { 
			try {
				synchronized(lock) {
					mTopSpeechElement = mSpeechQueue.remove();
				}
				speakTopElement();
			} catch (NoSuchElementException exp) {
				synchronized(lock) {
					mTopSpeechElement = null;
				}
			}
		}
	}

	/**
	 * A report whose element type differs from the top element's is ignored unless that type is
	 * UNDEFINED, so the queue advances only on a matching report. The listener runs only when
	 * isExecuteOnComplete is set, after the properties are replaced by a copy with the listener
	 * cleared, so a repeat report cannot call it twice. Exceptions are swallowed, leaving the
	 * flags unchanged.
	 */
	@Override
	public void onRaySpeechServiceComplete(int elementType) {

		if (mTopSpeechElement !=null) {

			try {
			if (((mTopSpeechElement.properties.getElementType()==elementType)||(mTopSpeechElement.properties.getElementType()==UNDEFINED))) {

				synchronized(lock) {
					SoltaLin.OnSpeechCompleteListener listener = mTopSpeechElement.properties.getOnSpeechCompleteListener(); 

					if (listener!=null) {
						if (mTopSpeechElement.properties.isExecuteOnComplete()) {
						RaySpeechProperties newProperties = new RaySpeechProperties(mTopSpeechElement.properties);
						newProperties.setOnSpeechCompleteListener(null);

						mTopSpeechElement.properties = newProperties;
						listener.onSpeechComplete();  
						}
					}

				} 
				mSpeaking = false;
				processSpeechQueue();
			}

			} catch (Exception e) {}

		}

		else
		{
			mSpeaking = false;
			processSpeechQueue();
		}



	}

	/**
	 * A null item adds nothing but still triggers processSpeechQueue. With cancelPrevious set, the
	 * queue and current speech are cleared first, so the new item plays next.
	 */
	void speak(RaySpeechItem speech, RaySpeechProperties properties) {


		if (speech != null) {
			if (properties.isCancelPrevious()) {
				Log.d(TAG, "CancelPrevious:" + speech.getText());
				clearSpeech();
			}
			mSpeechQueue.addLast(new SpeechListElement(speech, properties));
		}



		processSpeechQueue();
	}

	Handler getQueueHandler() {
		return mDelayedSpeechHandler;
	}

	/**
	 * Cancels the pending delayed start, stops the service, empties the queue and resets both
	 * flags. If the top element's properties ask to run the listener on interrupt, that listener
	 * is called last and the top element is set to null.
	 */
	void clearSpeech() {

		SoltaLin.OnSpeechCompleteListener listener = null;

		try {
		if (mTopSpeechElement!=null) {

			synchronized (lock) {
				if ((mTopSpeechElement.properties != null)&&(mTopSpeechElement.properties.isRunSpeechCompleteOnInterrupt())) {
					mTopSpeechElement.properties.setExecuteOnComplete(true);
					listener = mTopSpeechElement.properties.getOnSpeechCompleteListener();
				}
			}
		}
		}
		catch (Exception e) {}
		

		mDelayedSpeechHandler.removeMessages(0);
		mSpeechService.clearSpeech();
		if (mSpeechQueue != null)
			mSpeechQueue.clear();
		mSpeaking = false;
		mQueued = false;

		if ((listener!=null)&&(mTopSpeechElement!=null)&&(mTopSpeechElement.properties!=null)&&(mTopSpeechElement.properties.isExecuteOnComplete())){
			

		synchronized(lock) {
			mTopSpeechElement = null;
			listener.onSpeechComplete();
		}
		}



	}

	/**
	 * Splits on any character in delim and trims each token; StringTokenizer skips empty tokens,
	 * so "a,,b" with "," yields {"a","b"}.
	 */
	public String[] separateByDelim(String text, String delim) {

		StringTokenizer objStringTokenizer = new StringTokenizer(text, delim);	

		String [] arrString = new String[objStringTokenizer.countTokens()];

		for (int count=0;count < arrString.length;count++) {
			arrString[count]=objStringTokenizer.nextToken().trim();
		}

		return arrString;

	}

	/**
	 * Pairs a speech item with its properties; onRaySpeechServiceComplete may swap the properties
	 * for a copy.
	 */
	public class SpeechListElement {

		RaySpeechItem speech;
		RaySpeechProperties properties;

		public SpeechListElement(RaySpeechItem text, RaySpeechProperties properties) {
			super();
			this.speech = text;
			this.properties = properties;
		}


	}

	void setSpeechSpeed(float speed) {
		if (mSpeechService!=null)
			mSpeechService.setSpeechSpeed(speed);
	}

	/**
	 * Falls back to 1.0 when there is no service.
	 */
	float getSpeechSpeed() {
		if (mSpeechService!=null)
			return mSpeechService.getSpeechSpeed();
		else 
			return 1.0f;
	}

	public void updateLanguage(int language) {

		if (mSpeechService!=null)
			mSpeechService.updateLanguage(language);

	}
	
/**
 * Unlike the other delegating methods, this one does not check for a missing service.
 */
public boolean isLanguageAvailable(int language) {
		
		
		return mSpeechService.isLanguageAvailableInTTS(language);
		
	}


}
