// Stand-in for the Tesseract OCR engine of tess-two (com.googlecode.tesseract.android.TessBaseAPI),
// whose native library can't run here. init() needs the language data file, as the engine does
// (<datapath>/tessdata/<lang>.traineddata). Nothing is read from the pixels: the text "printed"
// in front of the camera is set by a run with setTextInView().
package com.googlecode.tesseract.android;

import android.graphics.Bitmap;

import java.io.File;

public class TessBaseAPI {

    private static volatile String sTextInView = null;

    private boolean mInitialized = false;
    private Bitmap mImage = null;

    /**
     * Sets the text on the page the camera looks at; null for a page without text.
     */
    public static void setTextInView(String text) {
        sTextInView = text;
    }

    public boolean init(String datapath, String language) {
        if (datapath == null || language == null) {
            return false;
        }
        for (String lang : language.split("\\+")) {
            if (!new File(new File(datapath, "tessdata"), lang + ".traineddata").isFile()) {
                return false;
            }
        }
        mInitialized = true;
        return true;
    }

    public void setImage(Bitmap bitmap) {
        if (!mInitialized) {
            throw new IllegalStateException("TessBaseAPI is not initialized");
        }
        mImage = bitmap;
    }

    public String getUTF8Text() {
        if (!mInitialized) {
            throw new IllegalStateException("TessBaseAPI is not initialized");
        }
        if (mImage == null) {
            return null;
        }
        String text = sTextInView;
        return text != null ? text : "";
    }

    public void end() {
        mInitialized = false;
        mImage = null;
    }
}
