/*
 * Abstract base for a speech engine: subclasses supply language, speaking, speed, availability,
 * stop and shutdown, while the base only holds the listeners that report initialization status and
 * completion of an utterance by its id.
 */
package com.soltalin;

public abstract class RayTextToSpeech {

	


	public RayTextToSpeech() {};

	/**
	 * The base class never calls either listener, so subclasses decide when to notify.
	 */
	OnTextToSpeechCompleteListener mCompleteListener;
	OnTextToSpeechInitListener mInitListener;
	

	abstract void updateLanguage(int language);
	abstract void speak(String text, String utteranceId, int queueMode);
	abstract void setSpeed(float speechSpeed);
	abstract boolean isLanguageAvailable(int language);
	abstract void stop();
	abstract void shutdown();
	
	void setOnTextCompleteListener(OnTextToSpeechCompleteListener listener) {
		mCompleteListener = listener;
	}
	void setOnTextInitListener(OnTextToSpeechInitListener listener) {
		mInitListener = listener;
	}
	
	public interface OnTextToSpeechCompleteListener {
		void onTextToSpeechComplete(String textId);
	}
	
	public interface OnTextToSpeechInitListener {
		void onTextToSpeechInit(int status);
	}
}
