/*
 * Lists the days of the year and month passed in the launching intent and returns the picked day,
 * together with that year and month, as the activity result. onLoadRayPage reads the extras,
 * populateElements builds one element per day of that month, and onSelect turns the chosen element
 * back into extras. For the current month, the list begins at today and wraps around.
 */
package com.ray.manager.organizer.calendar.add_event;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

import java.util.Calendar;

public class RayDateDaySelectListPage extends RayListPage {
	/**
	 * Both stay -1 until onLoadRayPage reads the intent extras.
	 */
	private int mSelectedYear = -1;
	private int mSelectedMonth = -1;
	
	@Override
	public void onLoadRayPage() {
	    mSelectedYear = getDalviRix().getIntent().getIntExtra(RayAddEventActivity.EXTRAS_YEAR, -1);
        mSelectedMonth = getDalviRix().getIntent().getIntExtra(RayAddEventActivity.EXTRAS_MONTH, -1);
        setRayPageIcon(R.drawable.ic_calendar);
    }
	
	@Override
	public void populateElements() {
		int numOfDays = getMaxNumOfDays(mSelectedYear, mSelectedMonth);
		RayElement[] elements = new RayElement[numOfDays];
		// Example: in a 30-day current month with today the 28th, the order is 28, 29, 30, 1, and
		// so on up to 27. Other months start at 1.
		int startDay = 1;
		Calendar cal = Calendar.getInstance();
		if(mSelectedYear == cal.get(Calendar.YEAR)){
			if(mSelectedMonth == cal.get(Calendar.MONTH)){
				startDay = cal.get(Calendar.DATE);
			}
		}
		for(int i = 0; i < numOfDays; i++){
			int day = (startDay + i);
			if(day > numOfDays){
				day = day % numOfDays;
			}
			RayElement element = new RayElement();
			element.setText("" + day);
			element.setSpeechElement(new RaySpeechNumber(Integer.valueOf(day)));
			elements[i] = element;
		}
		setElements(elements);
	}
	
	@Override
	public void onSelect() {
		Intent intent = new Intent();
        // The day is parsed back from the element's text, so that text must stay a plain number.
        intent.putExtra(RayAddEventActivity.EXTRAS_DAY, Integer.parseInt(getCurrentElement().getText()));
        intent.putExtra(RayAddEventActivity.EXTRAS_MONTH, mSelectedMonth);
        intent.putExtra(RayAddEventActivity.EXTRAS_YEAR, mSelectedYear);
        getDalviRix().setResult(Activity.RESULT_OK, intent);
        getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_DAY;
	}

	/**
	 * The day is set to 1 before the month changes so that a current day such as the 31st cannot
	 * push the date into the next month. February of a leap year gives 29.
	 */
	private int getMaxNumOfDays(int year, int month){
	    Calendar cal = Calendar.getInstance();
	    cal.set(Calendar.DATE, 1);
	    cal.set(Calendar.YEAR, year);
	    cal.set(Calendar.MONTH, month);
	    return cal.getActualMaximum(Calendar.DATE);
    }
}
