/*
 * Offers the current year and the next four as a list and hands the chosen year back to whoever
 * started the hosting DalviRix activity. populateElements builds the rows from the system
 * calendar, and onSelect turns the picked row back into an int and finishes with RESULT_OK.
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

public class RayDateYearSelectListPage extends RayListPage {
	/** Number of years from current */
	private static final int NUM_OF_YEARS = 5;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {
		// get current year
		int year = Calendar.getInstance().get(Calendar.YEAR);

		// populate.
		RayElement[] elements = new RayElement[NUM_OF_YEARS];
		for (int i = 0; i < NUM_OF_YEARS; i++) {
			final RayElement e = new RayElement();
			// The row text is the plain decimal year, so if the current year is Y the rows read Y
			// through Y+4, and onSelect can parse it straight back.
			e.setText(year + i + "");
			e.setSpeechElement(new RaySpeechNumber(year + i));
			e.setIcon(R.drawable.ic_calendar);
			elements[i] = e;
		}
		setElements(elements);
	}

	@Override
	public void onSelect() {
		Intent data = new Intent();
		data.putExtra("year", Integer.parseInt(getCurrentElement().getText()));
		getDalviRix().setResult(Activity.RESULT_OK, data);
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_YEAR;
	}
}
