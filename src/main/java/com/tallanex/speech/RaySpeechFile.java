/*
 * Voices an audio file given by path. The NOT_RECOGNIZED system token is used instead when the
 * file is missing and for every TTS request.
 */
package com.tallanex.speech;

import android.content.Context;

import java.io.File;

public class RaySpeechFile extends RaySpeechItem{

    private String mFileUri;

    public RaySpeechFile(String uri) {
        mFileUri = uri;
    }

    public String getFileUri() {
        return mFileUri;
    }
    public void setFileUri(String uri) {
        mFileUri = uri;
    }

    @Override
    public String getText() {
        return mFileUri;
    }

    @Override
    public SpeechResource getFileResource(Context context, int Lang) {
        // mFileUri goes straight to File, so it must be a file-system path; a scheme-prefixed URI
        // string is not found and takes the fallback.
        if(new File(mFileUri).exists()){
            return new SpeechResource(new String[]{mFileUri}, new File(mFileUri).exists());
        }
        return RaySpeechToken.System.NOT_RECOGNIZED.getFileResource(context, Lang);
    }

    @Override
    public SpeechResource getTTSResource(Context context) {
        return RaySpeechToken.System.NOT_RECOGNIZED.getTTSResource(context);
    }
}
