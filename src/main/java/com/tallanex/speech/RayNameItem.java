/*
 * Pairs display text with the speech items that voice it. The text is an array whose first entry
 * is the main text. getTokens returns each speech item's token when items are set and falls back
 * to the raw text array when they are not.
 */
package com.tallanex.speech;

import java.util.ArrayList;

public class RayNameItem {
    private String[] mTextItems;
    private RaySpeechItem[] mSpeechItems;

    /**
     * mSpeechItems stays null, so getTokens returns the single empty-string text.
     */
    public RayNameItem() {
        mTextItems = new String[1]; mTextItems[0] = "";
    }

    public RayNameItem(String text, RaySpeechItem item) {
        mTextItems = new String[1]; mTextItems[0] = text;
        mSpeechItems = new RaySpeechItem[]{item};
    }

    /**
     * Stores the caller's array itself, so later changes to it show through getText and getTokens.
     */
    public RayNameItem(String[] texts,RaySpeechItem item) {
        mTextItems = texts;
        mSpeechItems = new RaySpeechItem[]{item};
    }

    public RayNameItem(RaySpeechItem item) {
        // The item's text is captured here, so later changes to the item do not change getText.
        mTextItems = new String[1]; mTextItems[0] = item.getText();
        mSpeechItems = new RaySpeechItem[]{item};
    }

    public RayNameItem(String text, RaySpeechItem[] items) {
        mTextItems = new String[1]; mTextItems[0] = text;
        mSpeechItems = items;
    }

    public RayNameItem(String text, ArrayList<RaySpeechItem> speechElementsList) {
        mTextItems = new String[1]; mTextItems[0] = text;
        mSpeechItems = new RaySpeechItem[speechElementsList.size()];
        speechElementsList.toArray(mSpeechItems);
    }

    public String getText() {
        // Throws on an empty or null array, which setTextItems allows; every other path sets one
        // entry.
        return mTextItems[0];
    }
    public String[] getTextItems() {
        return mTextItems;
    }
    public void setText(String txt) {
        mTextItems = new String[1]; mTextItems[0] = txt;
    }

    public void setTextItems(String[] textItems) {
        this.mTextItems = textItems;
    }

    public String[] getTokens() {
        if (mSpeechItems != null){
            String[] tokens = new String[mSpeechItems.length];
            for (int i=0; i<tokens.length; i++){
                tokens[i] = mSpeechItems[i].getToken();
            }
            return tokens;
        }
        else
            return mTextItems;
    }

    public RaySpeechItem[] getSpeechElements() {
        return mSpeechItems;
    }

    public void setSpeechElements(RaySpeechItem[] speechItems) {
        mSpeechItems = speechItems;
    }

    public void setSpeechElements(ArrayList<RaySpeechItem> speechElementsList) {
        mSpeechItems = new RaySpeechItem[speechElementsList.size()];
        speechElementsList.toArray(mSpeechItems);
    }

    public void setSpeechElements(RaySpeechItem speechItem){
        mSpeechItems = new RaySpeechItem[]{speechItem};
    }
}
