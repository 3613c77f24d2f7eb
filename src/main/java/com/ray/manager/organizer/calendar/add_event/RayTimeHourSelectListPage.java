package com.ray.manager.organizer.calendar.add_event;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

/**
 * This page lists available from 00 to 23 as the hours of a day.
 */
public class RayTimeHourSelectListPage extends RayListPage {
	/**
	 * This is used to keep track of the date selection.
	 */
	private int mSelectedYear = -1;
	/**
	 * This is used to keep track of the date selection.
	 */
	private int mSelectedMonth = -1;
	/**
	 * This is used to keep track of the date selection.
	 */
	private int mSelectedDay = -1;

	@Override
	public void onLoadRayPage() {
		// The date parts are only passed back through in the result. Each is -1 when the launching
		// intent does not carry it.
		mSelectedYear = getDalviRix().getIntent().getIntExtra("year", -1);
		mSelectedMonth = getDalviRix().getIntent().getIntExtra("month", -1);
		mSelectedDay = getDalviRix().getIntent().getIntExtra("day", -1);

		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {
		// populate
		RayElement[] elements = new RayElement[24];
		for (int i = 0; i < 24; i++) {
			// The offset starts the list at noon. i = 0 gives "12", i = 11 gives "23", i = 12
			// gives "00" and i = 23 gives "11". Values under 10 get a leading zero.
			String hour = ((i + 12) % 24) < 10 ? "0" : ""; // append '0' before
															// single digits.
			hour += ((i + 12) % 24);

			// add to list.
			final RayElement element = new RayElement();
			element.setText(hour + "");
			element.setSpeechElement(new RaySpeechNumber(hour));
			element.setIcon(R.drawable.ic_clock);
			elements[i] = element;
		}
		setElements(elements);
	}

	@Override
	public void onSelect() {
		Intent data = new Intent();
		// parseInt drops the padding, so "07" gives 7. The hour is 0..23.
		data.putExtra("hour", Integer.parseInt(getCurrentElement().getText()));
		data.putExtra("day", mSelectedDay);
		data.putExtra("month", mSelectedMonth);
		data.putExtra("year", mSelectedYear);
		getDalviRix().setResult(Activity.RESULT_OK, data);
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_HOUR;
	}
}
