package com.tallanex.emojis;

import android.content.Context;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

/**
 * Replaces emoji in a phrase with their spoken names, so that TTS does not skip or spell them.
 */
public class EmojisUtil {

	/**
	 * Each emoji becomes the text of its RaySpeechToken.Emoji token in the given language, between
	 * spaces; emoji without a name of their own become "emoji_unknown". Joiners, variation
	 * selectors and skin-tone modifiers are dropped. Text without emoji is returned unchanged.
	 */
	public static String replaceEmojisInText(Context context, String text, int language) {
		if (text == null)
			return null;
		StringBuilder sb = null;
		int i = 0;
		while (i < text.length()) {
			int cp = text.codePointAt(i);
			int len = Character.charCount(cp);
			RaySpeechToken token = null;
			boolean drop = false;
			if (isModifier(cp)) {
				drop = true;
			} else if (isEmoji(cp)) {
				token = getToken(cp);
			}
			if (drop || token != null) {
				if (sb == null)
					sb = new StringBuilder(text.substring(0, i));
				if (token != null)
					sb.append(' ').append(SoltaLin.getSystem(context).getText(token, language)).append(' ');
			} else if (sb != null) {
				sb.append(text, i, i + len);
			}
			i += len;
		}
		return sb == null ? text : sb.toString().replaceAll("  +", " ").trim();
	}

	private static boolean isModifier(int cp) {
		return cp == 0x200D || cp == 0xFE0F || cp == 0xFE0E || (cp >= 0x1F3FB && cp <= 0x1F3FF);
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF);
	}

	private static RaySpeechToken getToken(int cp) {
		switch (cp) {
		case 0x1F44C:
			return RaySpeechToken.Emoji.EMOJI_OK;
		case 0x1F44D:
			return RaySpeechToken.Emoji.EMOJI_LIKE;
		case 0x1F44E:
			return RaySpeechToken.Emoji.EMOJI_DISLIKE;
		case 0x263A: case 0x1F642: case 0x1F60A: case 0x1F60D: case 0x1F60E:
			return RaySpeechToken.Emoji.EMOJI_SMILING_FACE;
		case 0x1F620: case 0x1F621: case 0x1F624:
			return RaySpeechToken.Emoji.EMOJI_ANGRY_FACE;
		case 0x2639: case 0x1F641: case 0x1F614: case 0x1F61E: case 0x1F61F: case 0x1F622:
		case 0x1F625: case 0x1F629: case 0x1F62D:
			return RaySpeechToken.Emoji.EMOJI_SAD_FACE;
		default:
			if (cp >= 0x1F600 && cp <= 0x1F606)
				return RaySpeechToken.Emoji.EMOJI_SMILING_FACE;
			return RaySpeechToken.Emoji.EMOJI_UNKNOWN;
		}
	}
}
