/*
 * Builds a jump index over a sorted list by taking every fifth item as an entry labelled with its
 * own text, and records where each entry sits in the list. Lookup parses the given text as a
 * number and returns the last entry whose numeric label does not exceed it. For example, items
 * "00" to "59" give the twelve entries "00", "05" up to "55".
 */
package com.ray.manager.organizer.alarm;

import android.util.SparseIntArray;

import com.dalvirix.RayListSorting;
import com.dalvirix.comperators.RayNameItemABComparator;
import com.tallanex.speech.RayNameItem;

import java.util.ArrayList;
import java.util.List;

public class RayListSortingMinutes extends RayListSorting
{
    public RayListSortingMinutes()
    {
        super(new RayNameItemABComparator());
    }
    
    @Override
    protected void initIndexes(RayNameItem[] list, int size)
    {
        // 12 is only the initial capacity; the map grows if there are more entries.
        mIndexesToListMap = new SparseIntArray(12);

        List<RayNameItem> nameList = new ArrayList<RayNameItem>();

        // Every fifth item becomes an index, except the one at the given position
        for (int i = 0; i < list.length; i += 5)
        {
            // Skips an item whose position equals size; because only multiples of 5 are visited,
            // this applies only when size is one.
            if (i == size)
            {
                continue;
            }
            nameList.add(list[i]);
            // Key is the entry's position in the index; value is the item's position in the full
            // list.
            mIndexesToListMap.put(nameList.size() - 1, i);
        }

        mIndexes = new String[nameList.size()];
        mIndexesText = new RayNameItem[nameList.size()];
        for (int i = 0; i < nameList.size(); i++)
        {
            // Holds the whole item text, not one letter.
            String firstLetter = nameList.get(i).getText();

            // Use the item text as the index.
            mIndexes[i] = firstLetter;
            mIndexesText[i] = nameList.get(i);
        }
    }
    
    /**
     * Text that does not parse counts as 0, and labels that do not parse are skipped. Example with
     * labels "00","05","10","15": text "12" first meets a larger label at "15" (i=3) and returns
     * 2, the "10" entry. If the first label is already larger the result is -1, and an empty index
     * also gives -1.
     */
    @Override
    protected int getIndexNumberOfString(String text)
    {
        int minutes = 0;

        try
        {
            minutes = Integer.parseInt(text);
        }
        catch (Exception e)
        {
            // Nothing to do
        }

        for (int i = 0; i < mIndexes.length; i++)
        {
            try
            {
                int index = Integer.parseInt(mIndexes[i]);

                if (index > minutes)
                {
                    return i - 1;
                }
            }
            catch (Exception e)
            {
                // Ignore exception.
            }
        }

        return (mIndexes.length - 1);
    }

}
