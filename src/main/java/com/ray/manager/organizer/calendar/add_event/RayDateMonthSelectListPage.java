/*
 * Lists the twelve months for the year passed in the launching intent and returns the picked month
 * index, with that year, as the activity result. For the current year the list starts at the
 * current month and wraps around, and onSelect uses the same offset to map a list position back to
 * a zero-based Calendar month.
 */
package com.ray.manager.organizer.calendar.add_event;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.Calendar;

public class RayDateMonthSelectListPage extends RayListPage {
	private static final int NUM_OF_MONTHS = 12;
	private int mSelectedYear = -1;
	/**
	 * The offset stays 0 (January first) unless the selected year is the current year.
	 */
	private int mStartMonth = 0;
	
	@Override
	public void onLoadRayPage() {
		mSelectedYear = getDalviRix().getIntent().getIntExtra(RayAddEventActivity.EXTRAS_YEAR, -1);
		setRayPageIcon(R.drawable.ic_calendar);
	}
	
	@Override
	public void populateElements() {
		RayElement[] elements = new RayElement[NUM_OF_MONTHS];
		Calendar cal = Calendar.getInstance();
		if(mSelectedYear == cal.get(Calendar.YEAR)){
			// Example: if the current month index is 4, the list order is 4, 5, and so on through
			// 11, then 0 through 3.
			mStartMonth = cal.get(Calendar.MONTH);
		}
		for(int i = 0; i < NUM_OF_MONTHS; i++){
			int currentMonth = (mStartMonth + i) % NUM_OF_MONTHS;
			RayElement element = new RayElement();
			element.setText(mSoltaLin.getText(SoltaLin.getMonth(currentMonth)));
			element.setSpeechElement(SoltaLin.getMonth(currentMonth));
			element.setIcon(R.drawable.ic_calendar);
			elements[i] = element;
		}
		setElements(elements);
	}
	
	@Override
	public void onSelect() {
		Intent intent = new Intent();
        // Adds the list position to the same offset: a start of 4 and position 9 give (4 + 9) % 12
        // = 1.
        intent.putExtra(RayAddEventActivity.EXTRAS_MONTH, ((mStartMonth + getCurrentIndex()) % NUM_OF_MONTHS));
        intent.putExtra(RayAddEventActivity.EXTRAS_YEAR, mSelectedYear);
        getDalviRix().setResult(Activity.RESULT_OK, intent);
        getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_MONTH;
	}

}
