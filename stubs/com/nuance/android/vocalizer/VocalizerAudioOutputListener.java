/* Stand-in for the Nuance Vocalizer SDK (com.nuance.android.vocalizer, proprietary, not obtainable):
 * receiver of synthesized audio. */
package com.nuance.android.vocalizer;

public interface VocalizerAudioOutputListener {
	void onAudioData(VocalizerAudioSettings settings, short[] samples);
}
