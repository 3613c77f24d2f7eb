/*
 * Abstract base for anything that can be spoken. It offers a recorded-file lookup per language and
 * a TTS lookup, each returning a result array with an ok flag.
 */
package com.tallanex.speech;

import android.content.Context;

public abstract class RaySpeechItem {

    public abstract String getText();

    public abstract SpeechResource getFileResource(Context context, int lang);

    public abstract SpeechResource getTTSResource(Context context);

    /**
     * This overloads rather than overrides Object.equals, so collections that compare with
     * equals(Object) do not use it.
     */
    public boolean equals(RaySpeechItem item){
        return (getText().equals(item.getText()));
    }

    public String getToken(){
        return getText();
    }

    public class SpeechResource{
        public String[] result;
        public boolean ok;
        public SpeechResource(String[] res, boolean resOk){
            result = res; ok= resOk;
        }
    }
}
