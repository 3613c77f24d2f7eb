package com.ray.manager.dialer;

import android.media.ToneGenerator;
import android.speech.RecognitionListener;

import com.ray.manager.R;
import com.dalvirix.DalviRix;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;
import java.util.HashMap;

/**
 * Activity that turns recognized speech tokens into dialer input. It uses three static tables
 * built once during class initialization: token to text, token to keypad image in the normal and
 * pressed states, and keypad text to DTMF tone.
 */
public class RayDialerActivity extends DalviRix implements RecognitionListener {
	/**
	 * Maps each speech token to the text it stands for. Every value is a single char in the Basic
	 * Multilingual Plane, and one of them is a newline. The map keeps no insertion order. When a
	 * token is put twice, only the last value stays. Final fixes only the reference, so the
	 * contents remain mutable and are shared by every instance of the activity.
	 */
	private static final HashMap<RaySpeechItem, String> mKeyMap = new HashMap<RaySpeechItem, String>();
	/**
	 * Drawable ids for the keypad images in their normal state. It holds the same 62 keys as
	 * mDisplayMapSel: 12 keypad keys, space and dot, and 48 letters. Every one of these keys is
	 * also a key of mKeyMap. A token with no image, such as LATIN_B, gets null from both display
	 * maps.
	 */
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapReg = new HashMap<RaySpeechItem, Integer>();
	/**
	 * Drawable ids for the same keys in the pressed state. A key added to only one display map has
	 * an image in only one of the two states.
	 */
	private static final HashMap<RaySpeechItem, Integer> mDisplayMapSel = new HashMap<RaySpeechItem, Integer>();
	/**
	 * This map is keyed by text rather than by token, so any source of the strings "0" to "9", "*"
	 * or "#" finds a tone. Its values are the int tone constants boxed as Integer.
	 */
	private static final HashMap<String, Integer> mToneMap = new HashMap<String, Integer>();
	
	static {
		// key name is 1st param, representing the letter/command/number
		// value is 2nd param, the text it stands for
		
		// numbers
		mKeyMap.put(RaySpeechToken.Number.ONE, "1");
		// Puts follow the keypad read row by row: 1 to 9, then *, 0, #. HashMap keeps no order, so
		// this sequence has no effect on lookups.
		mKeyMap.put(RaySpeechToken.Number.TWO, "2");
		mKeyMap.put(RaySpeechToken.Number.THREE, "3");
		mKeyMap.put(RaySpeechToken.Number.FOUR, "4");
		mKeyMap.put(RaySpeechToken.Number.FIVE, "5");
		mKeyMap.put(RaySpeechToken.Number.SIX, "6");
		mKeyMap.put(RaySpeechToken.Number.SEVEN, "7");
		mKeyMap.put(RaySpeechToken.Number.EIGHT, "8");
		mKeyMap.put(RaySpeechToken.Number.NINE, "9");
		mKeyMap.put(RaySpeechToken.Key.STAR, "*");
		mKeyMap.put(RaySpeechToken.Number.ZERO, "0");
		mKeyMap.put(RaySpeechToken.Key.HASH, "#");

		// hebrew letters
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_ALEF, "\u05D0");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_BET, "\u05D1");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_GIMMEL, "\u05D2");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_DALET, "\u05D3");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_HEH, "\u05D4");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_VAV, "\u05D5");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_ZAIN, "\u05D6");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_HET, "\u05D7");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TET, "\u05D8");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_YOD, "\u05D9");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_CAF, "\u05DB");
		// Hebrew final forms sit one code point below their regular letters. For example, CAF is
		// U+05DB and CAF_SOF is U+05DA, and MEM is U+05DE and MEM_SOF is U+05DD. Swapping the two
		// values in a pair still shows a valid letter, so such a mistake is easy to miss.
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_CAF_SOF, "\u05DA");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_LAMED, "\u05DC");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_MEM, "\u05DE");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_MEM_SOF, "\u05DD");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_NUN, "\u05E0");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_NUN_SOF, "\u05DF");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_SAMECH, "\u05E1");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_AIN, "\u05E2");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_PEY, "\u05E4");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_PEY_SOF, "\u05E3");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TZADI, "\u05E6");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TZADI_SOF, "\u05E5");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_KOF, "\u05E7");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_REISH, "\u05E8");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_SHIN, "\u05E9");
		mKeyMap.put(RaySpeechToken.Letter.HEBREW_TAF, "\u05EA");
		// Space and dot are listed with the Hebrew letters but belong to no script. Both also have
		// keypad images further down.
		mKeyMap.put(RaySpeechToken.Key.LETTER_SPACE, " ");
		mKeyMap.put(RaySpeechToken.Key.DOT, ".");

		// generic symbols
		mKeyMap.put(RaySpeechToken.Key.APOSTROPHE, "'");
		mKeyMap.put(RaySpeechToken.Key.AT, "@");
		mKeyMap.put(RaySpeechToken.Key.COLON, ":");
		mKeyMap.put(RaySpeechToken.Key.COMMA, ",");
		mKeyMap.put(RaySpeechToken.Key.DASH, "-");
		mKeyMap.put(RaySpeechToken.Key.EXP_MARK, "!");
		mKeyMap.put(RaySpeechToken.Key.LEFT_BRACKET, "(");
		// This is the only control character among the values, so text built from these tokens can
		// span several lines.
		mKeyMap.put(RaySpeechToken.Key.NEW_LINE, "\n");
		mKeyMap.put(RaySpeechToken.Key.PLUS, "+");
		mKeyMap.put(RaySpeechToken.Key.QUESTION_MARK, "?");
		// arabic question mark
		mKeyMap.put(RaySpeechToken.Key.ARABIC_QUESTION_MARK, "\u061F");
		mKeyMap.put(RaySpeechToken.Key.RIGHT_BRACKET, ")");
		mKeyMap.put(RaySpeechToken.Key.SEMICOLON, ";");
		mKeyMap.put(RaySpeechToken.Key.SLASH, "/");
		
		// latin letters
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A, "a");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_B, "b");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_C, "c");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_D, "d");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E, "e");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_F, "f");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_G, "g");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_H, "h");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I, "i");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_J, "j");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_K, "k");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_L, "l");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_M, "m");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_N, "n");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O, "o");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_P, "p");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Q, "q");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_R, "r");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S, "s");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_T, "t");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U, "u");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_V, "v");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_W, "w");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_X, "x");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y, "y");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Z, "z");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, "A");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_B, "B");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_C, "C");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, "D");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E, "E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_F, "F");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, "G");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_H, "H");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I, "I");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, "J");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_K, "K");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_L, "L");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, "M");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_N, "N");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O, "O");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, "P");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Q, "Q");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_R, "R");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S, "S");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, "T");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U, "U");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_V, "V");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, "W");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_X, "X");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y, "Y");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Z, "Z");

		// latin supplement characters
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_GRAVE, "\u00E0");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_ACUTE, "\u00E1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_CIRCONFLEXE, "\u00E2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_TILDE, "\u00E3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_DIAERESIS, "\u00E4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_A_RING, "\u00E5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_AE, "\u00E6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_C_CEDILLA, "\u00E7");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_GRAVE, "\u00E8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_ACUTE, "\u00E9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_CIRCONFLEXE, "\u00EA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_E_DIAERESIS, "\u00EB");
		// G breve, dotless i, the double acute letters and s cedilla come from Latin Extended-A,
		// above U+00FF. A range check for U+00C0 to U+00FF misses them.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_G_BREVE, "\u011F");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_GRAVE, "\u00EC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_ACUTE, "\u00ED");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_CIRCONFLEXE, "\u00EE");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_DIAERESIS, "\u00EF");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_I_DOTLESS, "\u0131");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_N_TILDE, "\u00F1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_GRAVE, "\u00F2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_ACUTE, "\u00F3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_CIRCONFLEXE, "\u00F4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_TILDE, "\u00F5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_DIAERESIS, "\u00F6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_STROKE, "\u00F8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_O_DOUBLE_ACUTE, "\u0151");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S_CEDILLA, "\u015F");
		// LATIN_S_SHARP is the lowercase letter U+00DF. Its capital is the separate token
		// LATIN_CAPITAL_S_SHARP.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_S_SHARP, "\u00DF");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_GRAVE, "\u00F9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_ACUTE, "\u00FA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_CIRCONFLEXE, "\u00FB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_DIAERESIS, "\u00FC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_U_DOUBLE_ACUTE, "\u0171");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y_ACUTE, "\u00FD");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_Y_DIAERESIS, "\u00FF");
		// Capitals in this block sit 0x20 below their lowercase forms: a grave is U+00E0 and A
		// grave is U+00C0. The exceptions are the dotless I, sharp S, Y diaeresis and the Latin
		// Extended-A letters.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_GRAVE, "\u00C0");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_ACUTE, "\u00C1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_CIRCONFLEXE, "\u00C2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_TILDE, "\u00C3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_DIAERESIS, "\u00C4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_A_RING, "\u00C5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_AE, "\u00C6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_C_CEDILLA, "\u00C7");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_GRAVE, "\u00C8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_ACUTE, "\u00C9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_CIRCONFLEXE, "\u00CA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_E_DIAERESIS, "\u00CB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_G_BREVE, "\u011E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_GRAVE, "\u00CC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_ACUTE, "\u00CD");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_CIRCONFLEXE, "\u00CE");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_DIAERESIS, "\u00CF");
		// The capital of dotless i is the ordinary "I", so this token and LATIN_CAPITAL_I both
		// yield the same text.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_I_DOTLESS, "I");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_N_TILDE, "\u00D1");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_GRAVE, "\u00D2");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_ACUTE, "\u00D3");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_CIRCONFLEXE, "\u00D4");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_TILDE, "\u00D5");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_DIAERESIS, "\u00D6");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_STROKE, "\u00D8");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_O_DOUBLE_ACUTE, "\u0150");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S_CEDILLA, "\u015E");
		// Capital sharp S is U+1E9E, far from its lowercase U+00DF. Case mapping by a fixed offset
		// cannot reach it.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_S_SHARP, "\u1E9E");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_GRAVE, "\u00D9");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_ACUTE, "\u00DA");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_CIRCONFLEXE, "\u00DB");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_DIAERESIS, "\u00DC");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_U_DOUBLE_ACUTE, "\u0170");
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y_ACUTE, "\u00DD");
		// Capital Y with diaeresis is U+0178, even though its lowercase is U+00FF, the last
		// Latin-1 code point.
		mKeyMap.put(RaySpeechToken.Letter.LATIN_CAPITAL_Y_DIAERESIS, "\u0178");
		
		// arabic letters
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF, "\u0627");
		// Arabic letters are stored as their base code points, not as presentation forms. The
		// joined shapes come from text rendering, so one value serves every position in a word.
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_BEH, "\u0628");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TEH, "\u062A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_THEH, "\u062B");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_JEEM, "\u062C");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HAH, "\u062D");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_KHAH, "\u062E");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_DAL, "\u062F");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_THAL, "\u0630");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_REH, "\u0631");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ZAIN, "\u0632");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SEEN, "\u0633");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SHEEN, "\u0634");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_SAD, "\u0635");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_DAD, "\u0636");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TAH, "\u0637");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ZAH, "\u0638");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_AIN, "\u0639");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_GHAIN, "\u063A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_FEH, "\u0641");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_QAF, "\u0642");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_KAF, "\u0643");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_LAM, "\u0644");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_MEEM, "\u0645");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_NOON, "\u0646");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HAH, "\u0647");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_WAW, "\u0648");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_YEH, "\u064A");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_MADDAH, "\u0622");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TA_MARBUTAH, "\u0629");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_MAQSURAH, "\u0649");
		// TCHEH, PEH, JEH and GAF (U+0686, U+067E, U+0698, U+06AF) lie outside the U+0621 to
		// U+064A run that holds the other letters.
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_TCHEH, "\u0686");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_PEH, "\u067E");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_JEH, "\u0698");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_HAMZA, "\u0621");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_ABOVE, "\u0623");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_WAW_HAMZA, "\u0624");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_ALIF_HAMZA_BELOW, "\u0625");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_YA_HAMZA, "\u0626");
		mKeyMap.put(RaySpeechToken.Letter.ARABIC_GAF, "\u06AF");
		// Arabic-Indic digits start at U+0660, and a digit's value is its code point minus 0x0660,
		// so U+0665 is 5. These are separate tokens from the ASCII digits and give separate text.
		mKeyMap.put(RaySpeechToken.Number.ARABIC_ZERO, "\u0660");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_ONE, "\u0661");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_TWO, "\u0662");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_THREE, "\u0663");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_FOUR, "\u0664");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_FIVE, "\u0665");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_SIX, "\u0666");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_SEVEN, "\u0667");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_EIGHT, "\u0668");
		mKeyMap.put(RaySpeechToken.Number.ARABIC_NINE, "\u0669");
		
		// cyrillic capitals
		mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, "\u0410");
        // Cyrillic capitals run contiguously from U+0410 to U+042F and lowercase from U+0430 to
        // U+044F, so case differs by 0x20: BE is U+0411 and be is U+0431. IO is the exception, at
        // U+0401 and U+0451, a gap of 0x50.
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_BE, "\u0411");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_VE, "\u0412");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_GHE, "\u0413");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, "\u0414");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_IE, "\u0415");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_IO, "\u0401");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZHE, "\u0416");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ZE, "\u0417");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, "\u0418");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHORT_I, "\u0419");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_KA, "\u041A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EL, "\u041B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, "\u041C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EN, "\u041D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_O, "\u041E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_PE, "\u041F");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, "\u0420");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ES, "\u0421");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_TE, "\u0422");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_U, "\u0423");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, "\u0424");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_HA, "\u0425");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_TSE, "\u0426");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_CHE, "\u0427");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, "\u0428");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHCHA, "\u0429");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_HARD_SIGN, "\u042A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YERU, "\u042B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, "\u042C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_E, "\u042D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YU, "\u042E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_YA, "\u042F");
        
        // cyrillic letters
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_A, "\u0430");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_BE, "\u0431");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_VE, "\u0432");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_GHE, "\u0433");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_DE, "\u0434");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_IE, "\u0435");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_IO, "\u0451");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ZHE, "\u0436");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ZE, "\u0437");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_I, "\u0438");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHORT_I, "\u0439");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_KA, "\u043A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EL, "\u043B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EM, "\u043C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EN, "\u043D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_O, "\u043E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_PE, "\u043F");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ER, "\u0440");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_ES, "\u0441");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_TE, "\u0442");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_U, "\u0443");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_EF, "\u0444");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_HA, "\u0445");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_TSE, "\u0446");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_CHE, "\u0447");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHA, "\u0448");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SHCHA, "\u0449");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_HARD_SIGN, "\u044A");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YERU, "\u044B");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, "\u044C");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_E, "\u044D");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YU, "\u044E");
        mKeyMap.put(RaySpeechToken.Letter.CYRILLIC_YA, "\u044F");
		
		// numbers
		mDisplayMapReg.put(RaySpeechToken.Number.ONE, R.drawable.one_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.TWO, R.drawable.two_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.THREE, R.drawable.three_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.FOUR, R.drawable.four_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.FIVE, R.drawable.five_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.SIX, R.drawable.six_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.SEVEN, R.drawable.seven_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.EIGHT, R.drawable.eight_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.NINE, R.drawable.nine_reg);
		mDisplayMapReg.put(RaySpeechToken.Key.STAR, R.drawable.asterisk_reg);
		mDisplayMapReg.put(RaySpeechToken.Number.ZERO, R.drawable.zero_reg);
		mDisplayMapReg.put(RaySpeechToken.Key.HASH, R.drawable.numeral_reg);
		
		// hebrew letters
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_ALEF, R.drawable.alef_reg);
		// Each script contributes eight letters with images, the same count as the Latin set, plus
		// eight capitals where the script has case.
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_DALET, R.drawable.dalet_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_ZAIN, R.drawable.zain_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_YOD, R.drawable.yod_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_MEM, R.drawable.mem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_SAMECH, R.drawable.sameh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_TZADI, R.drawable.tzadi_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.HEBREW_REISH, R.drawable.reish_reg);
		
		// latin letters shown on the keypad
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_A, R.drawable.a_reg);
		// Lowercase a, d, g, j, m, p, t and w are the first letters of the groups on keys 2 to 9
		// of a standard phone keypad. The capital entries repeat the same eight letters.
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_D, R.drawable.d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_G, R.drawable.g_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_J, R.drawable.j_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_M, R.drawable.m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_P, R.drawable.p_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_T, R.drawable.t_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_W, R.drawable.w_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, R.drawable.capital_a_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, R.drawable.capital_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, R.drawable.capital_g_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, R.drawable.capital_j_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, R.drawable.capital_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, R.drawable.capital_p_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, R.drawable.capital_t_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, R.drawable.capital_w_reg);

		// common arabic letters
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_ALIF, R.drawable.alif_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_JEEM, R.drawable.jeem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_TAH, R.drawable.tah_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_SEEN, R.drawable.seen_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_DAL, R.drawable.dal_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_WAW, R.drawable.waw_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_MEEM, R.drawable.meem_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.ARABIC_FEH, R.drawable.feh_reg);

		// common key
		mDisplayMapReg.put(RaySpeechToken.Key.DOT, R.drawable.dot_reg);
		// Space and dot have images but no DTMF tone, because mToneMap has no " " or "." key.
		mDisplayMapReg.put(RaySpeechToken.Key.LETTER_SPACE, R.drawable.space_reg);
		
		// Common Cyrillic Letters
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_A, R.drawable.ru_a_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_DE, R.drawable.ru_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_I, R.drawable.ru_i_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_EM, R.drawable.ru_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_ER, R.drawable.ru_r_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_EF, R.drawable.ru_f_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_SHA, R.drawable.ru_sh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, R.drawable.ru_soft_reg);
		
		// Common Cyrillic Capital Letters
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, R.drawable.capital_ru_a_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, R.drawable.capital_ru_d_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, R.drawable.capital_ru_i_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, R.drawable.capital_ru_m_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, R.drawable.capital_ru_r_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, R.drawable.capital_ru_f_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, R.drawable.capital_ru_sh_reg);
		mDisplayMapReg.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, R.drawable.capital_ru_soft_reg);

		// numbers when pressed
		mDisplayMapSel.put(RaySpeechToken.Number.ONE, R.drawable.one_sel);
		// The keys here must match mDisplayMapReg one for one. Each _sel drawable is the pressed
		// counterpart of the _reg drawable with the same name stem.
		mDisplayMapSel.put(RaySpeechToken.Number.TWO, R.drawable.two_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.THREE, R.drawable.three_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.FOUR, R.drawable.four_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.FIVE, R.drawable.five_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.SIX, R.drawable.six_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.SEVEN, R.drawable.seven_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.EIGHT, R.drawable.eight_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.NINE, R.drawable.nine_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.STAR, R.drawable.asterisk_sel);
		mDisplayMapSel.put(RaySpeechToken.Number.ZERO, R.drawable.zero_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.HASH, R.drawable.numeral_sel);
		
		// hebrew letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_ALEF, R.drawable.alef_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_DALET, R.drawable.dalet_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_ZAIN, R.drawable.zain_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_YOD, R.drawable.yod_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_MEM, R.drawable.mem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_SAMECH, R.drawable.sameh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_TZADI, R.drawable.tzadi_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.HEBREW_REISH, R.drawable.reish_sel);
		
		// latin letters shown on the keypad when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_A, R.drawable.a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_D, R.drawable.d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_G, R.drawable.g_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_J, R.drawable.j_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_M, R.drawable.m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_P, R.drawable.p_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_T, R.drawable.t_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_W, R.drawable.w_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_A, R.drawable.capital_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_D, R.drawable.capital_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_G, R.drawable.capital_g_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_J, R.drawable.capital_j_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_M, R.drawable.capital_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_P, R.drawable.capital_p_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_T, R.drawable.capital_t_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.LATIN_CAPITAL_W, R.drawable.capital_w_sel);
		
		// common arabic letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_ALIF, R.drawable.alif_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_JEEM, R.drawable.jeem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_TAH, R.drawable.tah_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_SEEN, R.drawable.seen_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_DAL, R.drawable.dal_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_WAW, R.drawable.waw_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_MEEM, R.drawable.meem_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.ARABIC_FEH, R.drawable.feh_sel);

		// common key when pressed
		mDisplayMapSel.put(RaySpeechToken.Key.DOT, R.drawable.dot_sel);
		mDisplayMapSel.put(RaySpeechToken.Key.LETTER_SPACE, R.drawable.space_sel);
		
		// Common Cyrillic Letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_A, R.drawable.ru_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_DE, R.drawable.ru_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_I, R.drawable.ru_i_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_EM, R.drawable.ru_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_ER, R.drawable.ru_r_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_EF, R.drawable.ru_f_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_SHA, R.drawable.ru_sh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_SOFT_SIGN, R.drawable.ru_soft_sel);
		
		// Common Cyrillic Capital Letters when pressed
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_A, R.drawable.capital_ru_a_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_DE, R.drawable.capital_ru_d_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_I, R.drawable.capital_ru_i_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EM, R.drawable.capital_ru_m_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_ER, R.drawable.capital_ru_r_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_EF, R.drawable.capital_ru_f_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SHA, R.drawable.capital_ru_sh_sel);
		mDisplayMapSel.put(RaySpeechToken.Letter.CYRILLIC_CAPITAL_SOFT_SIGN, R.drawable.capital_ru_soft_sel);

		// Each tone associated with a string
		// Values are the predefined DTMF tones of the android ToneGenerator
		mToneMap.put("1", ToneGenerator.TONE_DTMF_1);
		// Keys here are the same strings that mKeyMap gives for the digits, star and hash. A token
		// therefore reaches its tone through two lookups: Number.FIVE gives "5", and "5" gives
		// TONE_DTMF_5.
		mToneMap.put("2", ToneGenerator.TONE_DTMF_2);
		mToneMap.put("3", ToneGenerator.TONE_DTMF_3);
		mToneMap.put("4", ToneGenerator.TONE_DTMF_4);
		mToneMap.put("5", ToneGenerator.TONE_DTMF_5);
		mToneMap.put("6", ToneGenerator.TONE_DTMF_6);
		mToneMap.put("7", ToneGenerator.TONE_DTMF_7);
		mToneMap.put("8", ToneGenerator.TONE_DTMF_8);
		mToneMap.put("9", ToneGenerator.TONE_DTMF_9);
		// Only the twelve ASCII keypad strings have a tone. The Arabic-Indic digits, such as
		// U+0665, are different strings from "5", and no letter has an entry, so get returns null
		// for them. Unboxing that null straight into an int throws a NullPointerException.
		mToneMap.put("0", ToneGenerator.TONE_DTMF_0);
		// In ToneGenerator, TONE_DTMF_P is the tone for the # key and TONE_DTMF_S the tone for *,
		// so the constant letters do not match the key glyphs and swapping them gives no error.
		mToneMap.put("#", ToneGenerator.TONE_DTMF_P);
		mToneMap.put("*", ToneGenerator.TONE_DTMF_S);
	}
}
