/*
 * Builds the quick-jump index for a sorted SMS list. initIndexes samples every fifth item and
 * keeps each distinct first word as an index entry with a spoken form. getIndexNumberOfString maps
 * a string back to its entry by that first word.
 */
package com.ray.manager.communication.sms;

import android.util.SparseIntArray;

import com.dalvirix.RayListSorting;
import com.dalvirix.comperators.RayNameItemABComparator;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;

import java.util.ArrayList;
import java.util.List;

public class RayListSortingSms extends RayListSorting {

	public RayListSortingSms() {
		super(new RayNameItemABComparator());
	}


	@Override
	protected void initIndexes(RayNameItem[] items, int exclude) {
		
		// Maps an entry's position to the item position where its first word was first sampled;
		// for texts "Alice Smith" at 0, "Bob" at 5 and "Alice Jones" at 10 it holds 0→0 and 1→5.
		mIndexesToListMap = new SparseIntArray(items.length/5);
		List<String> indexes = new ArrayList<String>();
		
		// Only positions 0, 5, 10 and so on are sampled, so exclude matters only when it is a
		// multiple of five; blank texts add no entry.
		for(int i = 0; i < items.length; i+=5){
			if(i != exclude){
				String text = items[i].getText().trim();
				
				if(text.length() > 0){
					String[] splits = text.split(" ");
					String indexStr = splits[0]; 
					
					if(!indexes.contains(indexStr)) {
						indexes.add(indexStr);
						mIndexesToListMap.put(indexes.size()-1, i);
					}
				}
			}
		}
		
		mIndexes = new String[indexes.size()];
		mIndexesText = new RayNameItem[indexes.size()];
				
		for(int i = 0; i < indexes.size(); i++) {
			String indexStr = indexes.get(i);
			mIndexes[i] = indexStr;
			try
			{
				// A first word that parses as an int is spoken as a number; anything else goes
				// through text-to-speech.
				Integer.parseInt(indexStr);
				mIndexesText[i] = new RayNameItem(new RaySpeechNumber(indexStr));
			}
			catch(Exception exp)
			{
				mIndexesText[i] = new RayNameItem(new RaySpeechTTS(indexStr));
			}
		}
		
	}
	
	@Override
	protected int getIndexNumberOfString(String str)
	{
		for(int i = 0; i < mIndexes.length; i++)
		{
			str = str.split(" ")[0];
			if(str.equals(mIndexes[i]))
				return i;
		}
		// Returns 0, the first entry, when no first word matches.
		return 0;
	}
	
}
