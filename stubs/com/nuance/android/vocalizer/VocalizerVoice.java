/* Stand-in for the Nuance Vocalizer SDK (com.nuance.android.vocalizer, proprietary, not obtainable):
 * description of an installed voice. The stand-in engine has no voices. */
package com.nuance.android.vocalizer;

public class VocalizerVoice {
	private final String mLanguage;
	private final String mLanguageTLW;
	private final String mLanguageVersion;
	private final String mVoiceName;
	private final String mVoiceAge;
	private final String mVoiceType;
	private final String mVoiceVersion;
	private final String mVoiceOperatingPoint;
	private final int mSampleRate;

	public VocalizerVoice(String language, String languageTLW, String languageVersion, String voiceName,
			String voiceAge, String voiceType, String voiceVersion, String voiceOperatingPoint, int sampleRate) {
		mLanguage = language;
		mLanguageTLW = languageTLW;
		mLanguageVersion = languageVersion;
		mVoiceName = voiceName;
		mVoiceAge = voiceAge;
		mVoiceType = voiceType;
		mVoiceVersion = voiceVersion;
		mVoiceOperatingPoint = voiceOperatingPoint;
		mSampleRate = sampleRate;
	}

	public String getLanguage() { return mLanguage; }

	public String getLanguageTLW() { return mLanguageTLW; }

	public String getLanguageVersion() { return mLanguageVersion; }

	public String getVoiceName() { return mVoiceName; }

	public String getVoiceAge() { return mVoiceAge; }

	public String getVoiceType() { return mVoiceType; }

	public String getVoiceVersion() { return mVoiceVersion; }

	public String getVoiceOperatingPoint() { return mVoiceOperatingPoint; }

	public int getSampleRate() { return mSampleRate; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof VocalizerVoice))
			return false;
		VocalizerVoice v = (VocalizerVoice) o;
		return mVoiceName.equals(v.mVoiceName) && mLanguageTLW.equals(v.mLanguageTLW)
				&& mVoiceOperatingPoint.equals(v.mVoiceOperatingPoint);
	}

	@Override
	public int hashCode() {
		return mVoiceName.hashCode();
	}
}
