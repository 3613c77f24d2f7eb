// Stand-in for the OCR engine behind the OCR page: no engine is named in the code, and a real one
// needs native code that can't run here. Nothing is read from the pixels: the text printed on the
// page in front of the camera is set by a run with setTextInView().
package com.ray.ocr;

import android.graphics.Bitmap;

public class OcrEngine {

    private static volatile String sTextInView = null;

    private final String mLanguage;

    /** Sets the text on the page the camera looks at; null for a page without text. */
    public static void setTextInView(String text) {
        sTextInView = text;
    }

    /** lang: the language code of the text, e.g. "eng". */
    public OcrEngine(String lang) {
        mLanguage = lang;
    }

    /** The text found on the picture, "" when there is none. */
    public String recognize(Bitmap picture) {
        if (picture == null || mLanguage == null || mLanguage.isEmpty()) {
            return "";
        }
        String text = sTextInView;
        return text != null ? text : "";
    }
}
