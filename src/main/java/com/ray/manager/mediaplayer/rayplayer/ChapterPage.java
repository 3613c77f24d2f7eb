/*
 * Lists the chapters passed in the launching intent's extras and returns the chosen position to
 * the caller. onLoadRayPage reads the activity name and the chapter type. populateElements then
 * builds one element per entry of EXTRAS_CHAPTER_LIST, each with display text and speech items.
 * Selecting an element puts getCurrentIndex under EXTRAS_CHAPTER with RESULT_OK and finishes the
 * activity. A missing required extra logs the error and finishes the activity instead.
 */
package com.ray.manager.mediaplayer.rayplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ChapterPage extends RayListPage {

    private static final String TAG = "RCL";

    /**
     * Result key for the caller; the value stored under it is the int from getCurrentIndex.
     */
    public static final String EXTRAS_CHAPTER = "SELECTED_CHAPTER"; //$NON-NLS-1$

    /**
     * Both values are read from the intent extras and become null when their keys are absent, so
     * each later read checks for null.
     */
    private String mActivityName = ""; //$NON-NLS-1$
    private String mChapterType = ""; //$NON-NLS-1$

    @Override
    public void onLoadRayPage() {
        Bundle extras = getDalviRix().getIntent().getExtras();
        try {
            // A null bundle is turned into an exception so that it takes the same log-and-finish
            // path as other failures; the return skips the icon setup.
            if (extras == null)
                throw new Exception("Called without extras");
            mActivityName = extras.getString("ACTIVITY_NAME");
            mChapterType = extras.getString("CHAPTER_TYPE");
        } catch (Exception e) {
            mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { e.getMessage() });
            getDalviRix().finish();
            return;
        }

        setRayPageIcon(R.drawable.ic_chapters);
    }

    @Override
    public void populateElements() {
        // The extras are read again rather than kept from onLoadRayPage; if they are null,
        // getStringArray throws and the catch below finishes the activity.
        Bundle extras = getDalviRix().getIntent().getExtras();
        try {
            String[] chapterList = extras.getStringArray("EXTRAS_CHAPTER_LIST");
            if (chapterList == null)
                throw new Exception("Called without chapters");
            // Display names are optional and fall back to the raw chapter ids. A names array
            // shorter than chapterList makes the indexing throw, which ends in the same catch.
            String[] displayNames = extras.getStringArray("EXTRAS_CHAPTER_DISPLAY_NAMES_LIST");
            if (displayNames == null) {
                displayNames = chapterList;
            }
            RayElement[] elements = new RayElement[chapterList.length];
            for (int i = 0; i < chapterList.length; i++) {
                ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
                // Magazine entries speak their display name; every other type, including a null
                // type, speaks the word chapter followed by a number.
                if (mChapterType != null && mChapterType.equals("magazine")) {
                    speech.add(new RaySpeechLabel(getDalviRix().getPackageName(), displayNames[i]));
                } else {

                    // default to chapters
                    speech.add(new RaySpeechToken("chapter"));

                    // chapter number for spoken display
                    int number = i + 1;

                    // try to take the string that is after the last underscore
                    // as the number
                    try {
                        // Example: "book_07" yields 7 and "12" yields 12. "intro" or "book_" fail
                        // to parse and keep the default i + 1, so the third entry says chapter 3.
                        String numberStr = chapterList[i];
                        if (numberStr.indexOf("_") != -1) {
                            numberStr = numberStr.substring(numberStr.lastIndexOf("_") + 1);
                        }
                        number = Integer.parseInt(numberStr);
                    } catch (Exception e) {
                    }

                    speech.add(new RaySpeechNumber(number));

                }

                elements[i] = new RayElement();
                elements[i].setText(displayNames[i]);
                elements[i].setSpeechElements(speech);
            }
            setElements(elements);
        } catch (Exception e) {
            // A failure on any single element ends the whole page: no elements are set and the
            // activity closes.
            mSoltaLin.addLogBatchEntry(Log.ERROR, TAG, new String[] { e.getMessage() });
            getDalviRix().finish();
            return;
        }
    }

    @Override
    public void onSelect() {
        Intent data = new Intent();
        // The value is the selected element's position as given by getCurrentIndex, read by the
        // caller under SELECTED_CHAPTER.
        data.putExtra(EXTRAS_CHAPTER, getCurrentIndex());
        getDalviRix().setResult(Activity.RESULT_OK, data);
        mSoltaLin.clearSpeech();
        getDalviRix().finish();
    }

    @Override
    protected RaySpeechItem getPageName() {
        // A missing ACTIVITY_NAME extra gives an empty token rather than a null one.
        if (mActivityName != null)
            return new RaySpeechToken(mActivityName);
        return new RaySpeechToken(""); //$NON-NLS-1$
    }

}
