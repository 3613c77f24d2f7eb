/* Stand-in for the Nuance Vocalizer SDK (com.nuance.android.vocalizer, proprietary, not obtainable):
 * engine state and speech progress callbacks. */
package com.nuance.android.vocalizer;

public interface VocalizerEngineListener {
	void onStateChanged(int newState);

	void onSpeakElementStarted(String id);

	void onSpeakElementCompleted(String id);

	void onVoiceListChanged();
}
