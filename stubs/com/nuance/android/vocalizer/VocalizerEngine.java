/* Stand-in for the Nuance Vocalizer SDK engine (com.nuance.android.vocalizer.VocalizerEngine,
 * proprietary, not obtainable). An engine with no voices installed: it reports itself loaded
 * (state 2), lists no voices, makes no sound, and reports each speak request as started and
 * completed so that callers waiting for the end of speech go on. */
package com.nuance.android.vocalizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VocalizerEngine {
	private static final int STATE_READY = 2;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private VocalizerEngineListener mListener;
	private VocalizerVoice mCurrentVoice;

	public VocalizerEngine(Context context) {
	}

	public void setListener(VocalizerEngineListener listener) {
		mListener = listener;
	}

	public void setAudioOutputListener(VocalizerAudioOutputListener listener, boolean audioOnly) {
	}

	public void initialize() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null)
					mListener.onStateChanged(STATE_READY);
			}
		});
	}

	public void reload() {
	}

	public VocalizerVoice[] getVoiceList() {
		return new VocalizerVoice[0];
	}

	public VocalizerVoice getCurrentVoice() {
		return mCurrentVoice;
	}

	public void loadVoice(VocalizerVoice voice) {
		mCurrentVoice = voice;
	}

	public void setSpeechRate(int rate) {
	}

	public void setSpeechVolume(int volume) {
	}

	public void setAudioStream(int stream) {
	}

	public void speak(String text, boolean append, final String id) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onSpeakElementStarted(id);
					mListener.onSpeakElementCompleted(id);
				}
			}
		});
	}

	public void stop() {
	}

	public void release() {
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}
}
