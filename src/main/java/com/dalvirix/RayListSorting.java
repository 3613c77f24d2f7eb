/*
 * Base for a sorted list divided into index sections. setIndexes sorts the items with the
 * comparator and passes them to the subclass's initIndexes, which must fill mIndexes, mIndexesText
 * and mIndexesToListMap and may fill mTextForcedLang. The navigation and lookup methods then
 * convert between a section number and the list position where that section starts.
 */
package com.dalvirix;

import android.util.SparseIntArray;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public  abstract class RayListSorting {
    protected Comparator<RayNameItem> mComparator;
    protected RayNameItem[] mIndexesText;
    protected int[] mTextForcedLang = null;
    protected String[] mIndexes;
    /**
     * Maps each section number to the list position of its first item; positions must rise with
     * section number for the scan in getIndexNumberOfIndex to work.
     */
    protected SparseIntArray mIndexesToListMap;
    public RayListSorting(Comparator<RayNameItem> comparator) {
        mComparator = comparator;
    }
    protected int[] setIndexes(RayNameItem [] list) {
        // Items are map keys, so items that are equal under equals keep only the last original
        // position.
        final Map<RayNameItem, Integer> indexMap = new HashMap<RayNameItem, Integer>();
        int i =0;
        while (i <list.length) {
            indexMap.put(list[i], i);
            ++i;
        }
        // Sorts the caller's array in place; with no comparator the order stays the same and the
        // result is 0, 1, 2 and so on.
        sortItems(list);
        int []sortedIndexes = new int[list.length];
        i = 0;
        while (i <list.length) {
            // Entry i is the original position of the item now at i; [c,a,b] sorted to [a,b,c]
            // gives [1,2,0].
            sortedIndexes[ i ] = indexMap.get(list[i]);
            ++i;
        }
        initIndexes(list, -1);
        return sortedIndexes;

    }
    protected void sortItems(RayNameItem[] unSortedList) {
        if ((unSortedList == null) || (mComparator == null))
            return;
        Arrays.sort(unSortedList, mComparator);
    }
    private int getIndexNumberOfIndex(int indexInList) {
        int indexNumber = 0;
        // Stops at the last index whose mapped list position is at most indexInList; positions
        // 0,3,7 give 1 for 3 and 1 for 5.
        while ((indexNumber + 1 < mIndexes.length) && (mIndexesToListMap.get(indexNumber + 1) <= indexInList))
            ++indexNumber;
        return indexNumber;
    }
    private int getItemIndex (int indexNumber) {
        return mIndexesToListMap.get (indexNumber);
    }

    protected int moveToNextItem(String searchedIndex) {
        int indexNumber = getIndexNumberOfString(searchedIndex);
        indexNumber++;
        // Wraps around: with 3 sections, moving on from section 2 goes to section 0.
        if (indexNumber >= mIndexes.length)
            indexNumber = 0;
        return getItemIndex(indexNumber);

    }
    protected int moveToPreviousItem(String searchedIndex) {
        int indexNumber = getIndexNumberOfString(searchedIndex);
        indexNumber--;
        // Moving back from section 0 wraps to the last section.
        if (indexNumber < 0)
            indexNumber = mIndexes.length - 1;
        return getItemIndex(indexNumber);


    }
    protected RayNameItem getIndexSpeech(int indexInList) {
        int indexNumber = getIndexNumberOfIndex ( indexInList );
        return mIndexesText[indexNumber];
    }
    protected int getIndexLang(int indexInList) {
        // Without forced languages, every section uses the app's current language.
        if (mTextForcedLang == null)
            return SoltaLin.getCurrentLanguage();
        int indexNumber = getIndexNumberOfIndex ( indexInList );
        return mTextForcedLang[indexNumber];
    }
    protected abstract void initIndexes(RayNameItem [] list,  int currentItem);
    protected abstract int getIndexNumberOfString(String name);

}
