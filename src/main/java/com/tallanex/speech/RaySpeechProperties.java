package com.tallanex.speech;

import android.media.AudioManager;

import com.soltalin.SoltaLin;

/**
 * Per-speech playback options. Instances are mutable, so use the copy constructor to vary options
 * without changing a shared instance.
 */
public class RaySpeechProperties {
	/** 
	 * Type of audio file (Media file) 
	 */
	 public static final int TYPE_MEDIA = 0;
	/** 
	 * Type of text (Text to speech) 
	 */
	 public static final int TYPE_TTS = 1;	 
	/** 
	 * Used in case that the language is not known 
	 */	
	 public static final int DEFAULT_LANGUAGE = -1;

	private SoltaLin.OnSpeechCompleteListener mSpeechCompleteListener;

	private boolean isCancelPrevious;
	private long mDelay;
	private int mForcedLanguage;
	private int mElementType;
	private int mAudioStream;
	private boolean isRunSpeechCompleteOnInterrupt;
	private boolean isExecuteOnSpeechComplete;

	/**	 
	 * 
	 * @param listener Speech complete or interrupt listener
	 * @param forcedLanguage force the language of the text for comparison in local memory. If not sure, user {@link RaySpeechProperties#DEFAULT_LANGUAGE DEFAULT_LANGUAGE }
	 */
	public RaySpeechProperties(SoltaLin.OnSpeechCompleteListener listener, int forcedLanguage, boolean cancelPrevious, long delay, int audioStream, int elementType, boolean runSpeechOnInterrupt) {
		super();
		mSpeechCompleteListener = listener;
		mForcedLanguage = forcedLanguage;
		isCancelPrevious = cancelPrevious;		
		mDelay = delay;
		mAudioStream = audioStream;
		mElementType = elementType;
		isRunSpeechCompleteOnInterrupt = runSpeechOnInterrupt;
		isExecuteOnSpeechComplete = true;
	}
	

	/**
	 * Defaults: cancel previous speech, no delay, unknown language, music stream, no listener,
	 * element type detected automatically, listener not run on interrupt, listener run on
	 * completion.
	 */
	public RaySpeechProperties() {
		super();
		isCancelPrevious = true;		
		mDelay = 0;
		mForcedLanguage = DEFAULT_LANGUAGE;
		mAudioStream = AudioManager.STREAM_MUSIC;
		mSpeechCompleteListener = null;
		// -1 means detect automatically, as setElementType documents; no named constant exists for
		// it.
		mElementType = -1;
		isRunSpeechCompleteOnInterrupt = false;
		isExecuteOnSpeechComplete = true;
	}

	/**
	 * Copies every field, including the execute flag. The listener reference is shared, not
	 * duplicated, so both instances notify the same object. A null argument throws
	 * NullPointerException.
	 */
	public RaySpeechProperties(RaySpeechProperties properties) {
		super();
		isCancelPrevious = properties.isCancelPrevious();
		mDelay = properties.getDelay();
		mForcedLanguage = properties.getForcedLanguage();
		mAudioStream = properties.getAudioStream();
		mSpeechCompleteListener = properties.getOnSpeechCompleteListener();
		mElementType = properties.getElementType();
		isRunSpeechCompleteOnInterrupt = properties.isRunSpeechCompleteOnInterrupt();
		isExecuteOnSpeechComplete = properties.isExecuteOnComplete();
	}


	public SoltaLin.OnSpeechCompleteListener getOnSpeechCompleteListener() {
		return mSpeechCompleteListener;
	}

	public void setOnSpeechCompleteListener(SoltaLin.OnSpeechCompleteListener speechCompleteListener) {
		this.mSpeechCompleteListener = speechCompleteListener;
	}

	public int getForcedLanguage() {
		return mForcedLanguage;
	}

	public void setForcedLanguage(int forcedLanguage) {
		this.mForcedLanguage = forcedLanguage;
	}

	public boolean isCancelPrevious() {
		return isCancelPrevious;
	}

	/**
	 * Set if to cancel previews and start the new 'speak' immediately or 'not'(queue) <br>
	 * Default is true.
	 * @param cancelPrevious whether to cancel the previous speech
	 */
	public void setCancelPrevious(boolean cancelPrevious) {
		this.isCancelPrevious = cancelPrevious;
	}

	public long getDelay() {
		return mDelay;
	}

	public void setDelay(long delay) {
		this.mDelay = delay;
	}

	public int getAudioStream() {
		return mAudioStream;
	}

	/**
	 * set specific audio stream.<br>
	 * Default is {@link AudioManager#STREAM_MUSIC}
	 * @param audioStream - set the audio stream
	 */
	public void setAudioStream(int audioStream) {
		this.mAudioStream = audioStream;
	}

	public int getElementType() {
		return mElementType;
	}
	
	/**
	 * set specific element type (use {@link RaySpeechProperties#TYPE_MEDIA} 
	 * or {@link RaySpeechProperties#TYPE_TTS})<br> 
	 * In case of setting -1 it will be detected automatically
	 * @param elementType - set element type (or use -1 to detect automatically)
	 */	
	public void setElementType(int elementType) {
		this.mElementType = elementType;
	}
		
	/**
	 * set if to run the speech complete listener also in case of interrupted/cancelled.<br>
	 * Default is false.
	 * @param runSpeechCompleteOnInterrupt  whether to interrupted/cancelled 
	 */	
	public void setRunSpeechCompleteOnInterrupt(boolean runSpeechCompleteOnInterrupt) {
		isRunSpeechCompleteOnInterrupt = runSpeechCompleteOnInterrupt;
	}
	
	public boolean isRunSpeechCompleteOnInterrupt() {
		return isRunSpeechCompleteOnInterrupt;
	}
	
	/**
	 * set if to run the speech complete listener for specific speech.<br>
	 * Default is true.
	 * @param execute  set to true for executing.
	 */	
	public void setExecuteOnComplete(boolean execute) {
		isExecuteOnSpeechComplete = execute;
	}
	
	public boolean isExecuteOnComplete() {
		return isExecuteOnSpeechComplete;
	}


}
