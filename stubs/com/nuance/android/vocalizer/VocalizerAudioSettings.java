/* Stand-in for the Nuance Vocalizer SDK (com.nuance.android.vocalizer, proprietary, not obtainable):
 * format of the audio handed to VocalizerAudioOutputListener. */
package com.nuance.android.vocalizer;

public class VocalizerAudioSettings {
}
