/*
 * Lets the user pick minutes in five-minute steps and returns them together with the date and hour
 * it was launched with. onLoadRayPage copies year, month, day and hour from the launching intent,
 * populateElements builds the twelve minute rows, and onSelect sends all five values back with
 * RESULT_OK.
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

public class RayTimeMinutesSelectListPage extends RayListPage {
	/**
	 * Each field is -1 until onLoadRayPage runs and stays -1 if the launching intent lacks that
	 * extra; onSelect passes such a -1 on unchanged.
	 */
	private int mSelectedYear = -1;
	private int mSelectedMonth = -1;
	private int mSelectedDay = -1;
	private int mSelectedHour = -1;

	@Override
	public void onLoadRayPage() {
		mSelectedYear = getDalviRix().getIntent().getIntExtra("year", -1);
		mSelectedMonth = getDalviRix().getIntent().getIntExtra("month", -1);
		mSelectedDay = getDalviRix().getIntent().getIntExtra("day", -1);
		mSelectedHour = getDalviRix().getIntent().getIntExtra("hour", -1);

		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {
		// populate
		RayElement[] elements = new RayElement[12];

		// i walks 0, 5, up to 55 while j counts rows, giving exactly twelve slots; i = 5 gives the
		// text "05" at j = 1.
		for (int i = 0, j = 0; i < 60; i += 5, j++) {
			// save the string
			String minutes = (i < 10 ? "0" : "");
			// concatenate with the number
			minutes += i;

			// add to list.
			elements[j] = new RayElement();
			elements[j].setText(minutes + "");
			elements[j].setSpeechElement(new RaySpeechNumber(minutes));
			elements[j].setIcon(R.drawable.ic_clock);
		}
		setElements(elements);
	}

	@Override
	public void onSelect() {
		Intent data = new Intent();
		data.putExtra("minutes", Integer.parseInt(getCurrentElement().getText()));
		data.putExtra("hour", mSelectedHour);
		data.putExtra("day", mSelectedDay);
		data.putExtra("month", mSelectedMonth);
		data.putExtra("year", mSelectedYear);
		getDalviRix().setResult(Activity.RESULT_OK, data);
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_MINUTES;
	}
}
