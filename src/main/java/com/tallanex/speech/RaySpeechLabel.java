/*
 * Voices an app label. It uses a recorded file found by package and label when that file exists on
 * disk, and otherwise the label text, which is what the TTS path always returns.
 */
package com.tallanex.speech;

import android.content.Context;

import java.io.File;

public class RaySpeechLabel extends RaySpeechItem {

    private String mLabel;
    private String mPackageName;

    public RaySpeechLabel(String packageName, String label) {
        mPackageName = packageName;
        mLabel = label;
    }

    @Override
    public String getText() {
        return mLabel;
    }

    @Override
    public SpeechResource getFileResource(Context context, int Lang) {
        String speech = SpeechUtils.getSpeech(context, mPackageName, mLabel);
        // When no file exists the label text comes back with ok false, so result then holds text
        // rather than a path.
        if (speech != null && new File(speech).exists())
            return new SpeechResource(new String[]{speech}, true);
        else{
            return new SpeechResource(new String[]{mLabel}, false);
        }
    }

    @Override
    public SpeechResource getTTSResource(Context context) {
        return new SpeechResource(new String[]{mLabel}, true);
    }
}
