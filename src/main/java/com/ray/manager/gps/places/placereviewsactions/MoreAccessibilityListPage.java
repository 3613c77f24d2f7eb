/*
 * Presents extra accessibility notes as a spoken list. The first entry reads every note aloud, and
 * each later entry shows a note's name and speaks its name followed by its description.
 * onLoadRayPage takes the parallel name and description lists from the arguments, and
 * populateElements builds the entries from them. onSelect reacts only to the first entry.
 */
package com.ray.manager.gps.places.placereviewsactions;

import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;

import java.util.ArrayList;

public class MoreAccessibilityListPage extends RayListPage {
	
	public static String LOG_TAG = "MORE ACCESSIBILITY LIST";
	public static String MORE_ACCESS_INFO_NAME_EXTRA = "MORE_ACCESS_INFO_NAME_EXTRA";
	public static String MORE_ACCESS_INFO_DESC_EXTRA = "MORE_ACCESS_INFO_DESC_EXTRA";	
	
	private RaySpeechProperties mSpeechProperties;
	/**
	 * Parallel lists where name i pairs with description i, so the description list needs at least
	 * as many items as the name list; both are replaced by the argument lists on load.
	 */
	ArrayList<String> mMoreAccessInfoName = new ArrayList<String>();
	ArrayList<String> mMoreAccessInfoDesc = new ArrayList<String>();
	
	@Override
	public void populateElements() {
		// One slot more than there are names, because slot 0 is the read-all entry; for two names
		// the array has three slots, with the names at 1 and 2.
		RayElement[] listEntry = new RayElement[mMoreAccessInfoName.size() + 1];
		RayElement readAllInfo = new RayElement();		
		readAllInfo.setText(mSoltaLin.getText(SpeechTokens.READ_ALL_ACCESS));
		readAllInfo.setSpeechElement(SpeechTokens.READ_ALL_ACCESS);
		listEntry[0] = readAllInfo;
		for (int i = 0; i < mMoreAccessInfoName.size(); i++) {
			RayElement tempEntry = new RayElement();
			ArrayList<RaySpeechItem> speechItems = SpeechTokens.getSpeechItemsSplitByLanguage(mMoreAccessInfoName.get(i));
			ArrayList<RaySpeechItem> descSpeechItems = SpeechTokens.getSpeechItemsSplitByLanguage(mMoreAccessInfoDesc.get(i));			
			for (int j = 0; j < descSpeechItems.size(); j++) {
				speechItems.add(descSpeechItems.get(j));
			}
			tempEntry.setText(mMoreAccessInfoName.get(i));
			tempEntry.setSpeechElements(speechItems);
			listEntry[i+1] = tempEntry;
		}
		this.setElements(listEntry);
	}
	
	@Override
	public void onSelect() {
		if (getCurrentIndex() == 0) {
			readAllAccessInfo();
		}
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return SpeechTokens.MORE_ACCESSIBILITY_INFO;
	}
	 
	@Override
	public void onLoadRayPage() {
		
		mSpeechProperties = new RaySpeechProperties();
		// With cancel-previous off, the beep, name and description queued for each note in
		// readAllAccessInfo play one after another.
		mSpeechProperties.setCancelPrevious(false);
		mMoreAccessInfoName = getArguments().getStringArrayList(MORE_ACCESS_INFO_NAME_EXTRA);
		mMoreAccessInfoDesc = getArguments().getStringArrayList(MORE_ACCESS_INFO_DESC_EXTRA);
		Log.i(LOG_TAG, "Access name: " + mMoreAccessInfoName.toString());
		Log.i(LOG_TAG, "Access desc: " + mMoreAccessInfoDesc.toString());
		setRayPageIcon(R.drawable.ic_accessibility);
	}
	private void readAllAccessInfo() {
		
		for (int i = 0; i < mMoreAccessInfoName.size(); i++) {
			ArrayList<RaySpeechItem> speechItems = SpeechTokens.getSpeechItemsSplitByLanguage(mMoreAccessInfoName.get(i));
			ArrayList<RaySpeechItem> descSpeechItems = SpeechTokens.getSpeechItemsSplitByLanguage(mMoreAccessInfoDesc.get(i));
			// Each note is announced as a wait beep, then its name, then its description, all with
			// the same speech properties.
			mSoltaLin.speak(RaySpeechEffect.Beep.WAIT, mSpeechProperties);
			mSoltaLin.speak(speechItems, mSpeechProperties);
			mSoltaLin.speak(descSpeechItems, mSpeechProperties);
		}
	}
}
