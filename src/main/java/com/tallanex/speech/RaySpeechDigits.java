/*
 * Speaks a string of keypad characters one character at a time. Each digit, plus, star or hash
 * maps through a shared static table to a token, and that token's recorded file fills its
 * position. The TTS path instead spaces out the characters as text.
 */
package com.tallanex.speech;

import android.content.Context;

import com.soltalin.SoltaLin;

import java.util.HashMap;

public class RaySpeechDigits extends RaySpeechItem {

    private static HashMap<Character, RaySpeechToken> mtokenMap = new HashMap<Character, RaySpeechToken>();

    static{
        mtokenMap.put('0', RaySpeechToken.Number.ZERO); mtokenMap.put('1', RaySpeechToken.Number.ONE);
        mtokenMap.put('2', RaySpeechToken.Number.TWO); mtokenMap.put('3', RaySpeechToken.Number.THREE);
        mtokenMap.put('4', RaySpeechToken.Number.FOUR); mtokenMap.put('5', RaySpeechToken.Number.FIVE);
        mtokenMap.put('6', RaySpeechToken.Number.SIX); mtokenMap.put('7', RaySpeechToken.Number.SEVEN);
        mtokenMap.put('8', RaySpeechToken.Number.EIGHT); mtokenMap.put('9', RaySpeechToken.Number.NINE);
        mtokenMap.put('+', RaySpeechToken.Key.PLUS); mtokenMap.put('*', RaySpeechToken.Key.STAR);
        mtokenMap.put('#', RaySpeechToken.Key.HASH);
    }

    private String mNumber;

    public RaySpeechDigits(String number) {
        mNumber = number;
    }

    @Override
    public String getText() {
        return mNumber;
    }

    @Override
    public SpeechResource getFileResource(Context context, int lang) {
        // -1 picks the current language from SoltaLin before the per-character lookups.
        lang = (lang == -1) ? SoltaLin.getCurrentLanguage() : lang;
        String[] resources = new String[mNumber.length()];
        try {
            for (int i = 0; i < mNumber.length(); i++) {
                // A character outside the table gets null from the map and the call throws. The
                // catch returns the partly filled array with ok false: '1x' keeps ONE's file and a
                // null second entry.
                SpeechResource fileResource = mtokenMap.get(mNumber.charAt(i)).getFileResource(context, lang);
                resources[i] = fileResource.result[0];
            }
        }catch (Exception e){
            e.printStackTrace();
            return new SpeechResource(resources, false);
        }
        return new SpeechResource(resources, true);
    }

    @Override
    public SpeechResource getTTSResource(Context context) {
        // '123' becomes '1 2 3 ' with a trailing space, so each digit is a separate word. Null or
        // empty input puts a null string in an ok result.
        String result = insertSpaces(mNumber);
        return new SpeechResource(new String[]{result}, true);
    }

    private static String insertSpaces(String text){
        if(text == null || text.length() <= 0)
            return null;
        char[] newNumber = new char[text.length() * 2];
        for(int i = 0 ; i < text.length(); i++){
            newNumber[i * 2] = text.charAt(i);
            newNumber[i * 2 + 1] = ' ';
        }
        return new String(newNumber);
    }
}
