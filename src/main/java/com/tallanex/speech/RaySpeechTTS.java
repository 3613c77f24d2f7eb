/*
 * Wraps a text string as a speech item: its text-to-speech resource carries that string, while its
 * file resource holds one empty entry flagged false.
 */
package com.tallanex.speech;

import android.content.Context;

public class RaySpeechTTS extends RaySpeechItem {
	private String mSpeechString;

	public RaySpeechTTS(String speechString) {
		super();
		this.mSpeechString = speechString;		
	}

	/**
	 * Returns the constructor's string unchanged, including null.
	 */
	@Override
	public String getText() {
		return mSpeechString;
	}

	@Override
	public SpeechResource getFileResource(Context context, int forcedLanguage) {
		return new SpeechResource(new String[] {""}, false);
	}

	
	@Override
	public SpeechResource getTTSResource(Context context) {
		return new SpeechResource(new String[] {mSpeechString}, true);
	}
}
