/*
 * Groups volume items by the month and two-digit year of a dd-MM-yy date taken from the end of
 * each item's text, for the shared sorting logic in RayListSorting. initIndexes must run first,
 * because it fills mIndexes, mIndexesText and mIndexesToListMap. getIndexNumberOfString then
 * searches those to place a name under its month label.
 */
package com.ray.manager.mediaplayer.library.magazines;

import android.util.Log;
import android.util.SparseIntArray;

import com.dalvirix.RayListSorting;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RayListSortingVolume extends RayListSorting {
    /**
     * Both methods share this one parser instance.
     */
    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yy");

    public RayListSortingVolume() {
        super(new RayNameItemVolumeComparator());
    }

    /**
     * Builds one index entry per distinct month label, in the order items first appear, and leaves
     * out the item at skipIndex. For "Issue 05-03-21" the text after the last space, "05-03-21",
     * parses to March 2021, giving SoltaLin's March text plus " 21".
     */
    protected void initIndexes(RayNameItem[] listRayNameItem, int skipIndex) {
        mIndexesToListMap = new SparseIntArray();
        List<RayNameItem> listRayNameItemT = new ArrayList<RayNameItem>();
        List<String> listName = new ArrayList<String>();
        for (int i=0; i<listRayNameItem.length ; i++) {
            if (i!=skipIndex) {
                Date d;
                String data = listRayNameItem[i].getText();
                try {
                    if (data.indexOf(" ") != -1) {
                        data = data.substring(data.lastIndexOf(" ") + 1);
                    }

                    d = df.parse(data);
                } catch (ParseException e) {
                    // An item whose date part will not parse gets no index entry and is skipped.
                    Log.e("LibrarySort", "Cant parse: " + data, e);
                    continue;
                }
                Calendar dt = Calendar.getInstance();
                dt.setTime(d);
                String rayNameMonth =SoltaLin.getMonth(dt.get(Calendar.MONTH)).getText() + " " + (dt.get(Calendar.YEAR)+"").substring(2);
                // The same label is also built as speech items: the month item followed by the
                // two-digit year as a number.
                RaySpeechItem[] rayNameItems = {SoltaLin.getMonth(dt.get(Calendar.MONTH)), new RaySpeechNumber((dt.get(Calendar.YEAR)+"").substring(2))};
                RayNameItem currentNameItem = new RayNameItem(rayNameMonth, rayNameItems);

                // Only the first item of each month label is kept, and the map links that label's
                // position to the item's position in the input array.
                if (!listName.contains(rayNameMonth)) {
                    listName.add(rayNameMonth);
                    listRayNameItemT.add(currentNameItem);
                    mIndexesToListMap.put((listRayNameItemT.size()-1), i);
                }
            }
        }
        mIndexes = new String[listRayNameItemT.size()];
        mIndexesText = new RayNameItem[listRayNameItemT.size()];
        for (int i=0; i<listRayNameItemT.size(); i++) {
            mIndexes[i] = listRayNameItemT.get(i).getText();
            mIndexesText[i] = listRayNameItemT.get(i);
        }
    }

    /**
     * Returns the position of the name's month label in mIndexes, mIndexes.length when the date
     * part does not parse, and 0 when the label is not present.
     */
    protected int getIndexNumberOfString(String nameB) {
        Date d;
        String data = nameB;
        try {
            if (data.indexOf(" ")!=-1) {
                data = data.substring(data.lastIndexOf(" ")+1);
            }

            d = df.parse(data);
        } catch (ParseException e) {
            Log.e("LibrarySort", "Cant parse: " + data, e);
            return mIndexes.length;
        }
        Calendar dt = Calendar.getInstance();
        dt.setTime(d);
        String rayNameMonth =SoltaLin.getMonth(dt.get(Calendar.MONTH)).getText() + " " + (dt.get(Calendar.YEAR)+"").substring(2);
        for (int i=0; i<mIndexes.length; i++) {
            if (rayNameMonth.equals(mIndexes[i])) {
                return i;
            }
        }
        return 0;
    }
}
