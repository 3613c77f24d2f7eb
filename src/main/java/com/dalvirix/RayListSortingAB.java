package com.dalvirix;

import android.util.SparseIntArray;

import com.dalvirix.comperators.RayNameItemABComparator;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechTTS;

import java.util.ArrayList;
import java.util.List;

/**
 * Alphabetical index for long lists: items are sorted ignoring case, and every distinct first
 * letter becomes an index that points at the first item starting with it.
 */
public class RayListSortingAB extends RayListSorting {

    public RayListSortingAB() {
        super(new RayNameItemABComparator() {
            private static final long serialVersionUID = 1L;

            @Override
            public int compare(RayNameItem elem1, RayNameItem elem2) {
                if (elem1 == null || elem2 == null || elem1.getText() == null || elem2.getText() == null)
                    return super.compare(elem1, elem2);
                return compareStrings(elem1.getText().toLowerCase(), elem2.getText().toLowerCase());
            }
        });
    }

    @Override
    protected void initIndexes(RayNameItem[] list, int skipIndex) {
        mIndexesToListMap = new SparseIntArray();
        List<String> indexes = new ArrayList<String>();

        for (int i = 0; i < list.length; i++) {
            if (i == skipIndex)
                continue;
            String letter = getFirstLetter(list[i].getText());
            if (letter != null && !indexes.contains(letter)) {
                indexes.add(letter);
                mIndexesToListMap.put(indexes.size() - 1, i);
            }
        }

        mIndexes = indexes.toArray(new String[indexes.size()]);
        mIndexesText = new RayNameItem[mIndexes.length];
        for (int i = 0; i < mIndexes.length; i++) {
            mIndexesText[i] = new RayNameItem(new RaySpeechTTS(mIndexes[i].toLowerCase()));
        }
    }

    @Override
    protected int getIndexNumberOfString(String name) {
        String letter = getFirstLetter(name);
        for (int i = 0; i < mIndexes.length; i++) {
            if (mIndexes[i].equals(letter))
                return i;
        }
        return 0;
    }

    /**
     * The upper-cased first letter of the text, or null for a null or blank text.
     */
    private static String getFirstLetter(String text) {
        if (text == null || text.trim().length() == 0)
            return null;
        return text.trim().substring(0, 1).toUpperCase();
    }
}
