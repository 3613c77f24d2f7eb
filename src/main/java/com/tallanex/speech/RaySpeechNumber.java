/*
 * Holds a number as text for speaking. It has no recorded file, so file lookup fails with an empty
 * string and the TTS path returns the text.
 */
package com.tallanex.speech;

import android.content.Context;

public class RaySpeechNumber extends RaySpeechItem {
    private String mStringNumber;

    public <T extends Number> RaySpeechNumber(T number) {
        try{
            // Whole values drop the fraction: 5.0 becomes '5' and 2.5 stays '2.5'. A long beyond
            // int range fails the comparison and keeps all its digits, and null reaches the catch
            // as 'null'.
            if(number.intValue() == number.doubleValue())
                mStringNumber = String.valueOf(number.intValue());
            else
                mStringNumber = String.valueOf(number);
        }
        catch(Exception e){
            mStringNumber = String.valueOf(number);
        }

    }

    public RaySpeechNumber(String number) {
        mStringNumber = number;
    }

    @Override
    public String getText() {
        return mStringNumber;
    }

    @Override
    public SpeechResource getFileResource(Context context, int Lang) {
        return new SpeechResource(new String[]{""}, false);
    }

    @Override
    public SpeechResource getTTSResource(Context context) {
        return new SpeechResource(new String[]{mStringNumber}, true);
    }
}
