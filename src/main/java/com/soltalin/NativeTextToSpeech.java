package com.soltalin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * TTS type 0: the phone's own TextToSpeech engine. RaySpeechService does not tell this engine about
 * language changes, so each phrase selects its locale from its own script.
 */
class NativeTextToSpeech extends RayTextToSpeech implements TextToSpeech.OnInitListener {

	private static final int TTS_TYPE = 0;

	private TextToSpeech mTts;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Locale mLocale = null;

	NativeTextToSpeech(Context context, OnTextToSpeechInitListener initListener) {
		mInitListener = initListener;
		mTts = new TextToSpeech(context, this);
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS)
			return;
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				reportComplete(utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				reportComplete(utteranceId);
			}
		});
		if (mInitListener != null)
			mInitListener.onTextToSpeechInit(TTS_TYPE);
	}

	/**
	 * The engine reports on its own thread; the speech queue runs on the main thread.
	 */
	private void reportComplete(final String utteranceId) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mCompleteListener != null)
					mCompleteListener.onTextToSpeechComplete(utteranceId);
			}
		});
	}

	@Override
	void updateLanguage(int language) {
		setLocale(SoltaLin.getLocale(language));
	}

	private void setLocale(Locale locale) {
		if (!locale.equals(mLocale)) {
			mTts.setLanguage(locale);
			mLocale = locale;
		}
	}

	/**
	 * The third argument is the audio stream to speak on.
	 */
	@Override
	void speak(String text, String utteranceId, int audioStream) {
		setLocale(SoltaLin.getLocale(SoltaLin.getLanguageOfString(text)));
		Bundle params = new Bundle();
		params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, audioStream);
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, params, utteranceId);
	}

	@Override
	void setSpeed(float speechSpeed) {
		mTts.setSpeechRate(speechSpeed);
	}

	@Override
	boolean isLanguageAvailable(int language) {
		return mTts.isLanguageAvailable(SoltaLin.getLocale(language)) >= TextToSpeech.LANG_AVAILABLE;
	}

	@Override
	void stop() {
		mTts.stop();
	}

	@Override
	void shutdown() {
		mTts.shutdown();
	}
}
