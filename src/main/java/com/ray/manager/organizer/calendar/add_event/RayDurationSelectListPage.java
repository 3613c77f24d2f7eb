/*
 * Shows six fixed event durations, from fifteen minutes up to a full day, and returns the chosen
 * one as a list position. populateElements fills the rows in DURATION_0 to DURATION_5 order, with
 * each row's text taken from mSoltaLin for its token, and onSelect puts the position under
 * "duration" with RESULT_OK and finishes the hosting DalviRix activity.
 */
package com.ray.manager.organizer.calendar.add_event;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * This page lists the duration choices for an event.
 */
public class RayDurationSelectListPage extends RayListPage {
	/** Possible values */
	public static final RaySpeechToken DURATION_0 = RaySpeechToken.Time.FIFTEEN_MINUTES;
	/** Possible values */
	public static final RaySpeechToken DURATION_1 = RaySpeechToken.Time.HALF_HOUR;
	/** Possible values */
	public static final RaySpeechToken DURATION_2 = RaySpeechToken.Time.HOUR;
	/** Possible values */
	public static final RaySpeechToken DURATION_3 = RaySpeechToken.Time.TWO_HOURS;
	/** Possible values */
	public static final RaySpeechToken DURATION_4 = RaySpeechToken.Time.FOUR_HOURS;
	/** Possible values */
	public static final RaySpeechToken DURATION_5 = RaySpeechToken.Time.FULL_DAY;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {
		// Six slots, one per DURATION constant; the slot number is what onSelect returns, so
		// reordering or inserting rows changes the meaning of every returned value.
		RayElement[] elements = new RayElement[6];
		
		final RayElement duration0 = new RayElement();
		duration0.setText(mSoltaLin.getText(DURATION_0));
		duration0.setSpeechElement(DURATION_0);
		elements[0] = duration0;

		final RayElement duration1 = new RayElement();
		duration1.setText(mSoltaLin.getText(DURATION_1));
		duration1.setSpeechElement(DURATION_1);
		elements[1] = duration1;

		final RayElement duration2 = new RayElement();
		duration2.setText(mSoltaLin.getText(DURATION_2));
		duration2.setSpeechElement(DURATION_2);
		elements[2] = duration2;

		final RayElement duration3 = new RayElement();
		duration3.setText(mSoltaLin.getText(DURATION_3));
		duration3.setSpeechElement(DURATION_3);
		elements[3] = duration3;

		final RayElement duration4 = new RayElement();
		duration4.setText(mSoltaLin.getText(DURATION_4));
		duration4.setSpeechElement(DURATION_4);
		elements[4] = duration4;

		final RayElement duration5 = new RayElement();
		duration5.setText(mSoltaLin.getText(DURATION_5));
		duration5.setSpeechElement(DURATION_5);
		elements[5] = duration5;

		setElements(elements);
	}

	@Override
	public void onSelect() {
		Intent data = new Intent();
		// The extra is the row index, not the token: picking the hour row yields 2, and the
		// receiver must map it back through the same DURATION_0 to DURATION_5 order.
		data.putExtra("duration", getCurrentIndex());
		getDalviRix().setResult(Activity.RESULT_OK, data);
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_DURATION;
	}
}
