/*
 * Presents six alert choices for an event, from no alert to two hours before, and reports the
 * chosen one as a list position. populateElements builds one row per ALERT constant in order, each
 * with text from mSoltaLin and the calendar icon, and onSelect stores the position under
 * "EXTRAS_ALERT" with RESULT_OK and finishes the hosting DalviRix activity.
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
 * This page will list the alert choices for an event.
 */
public class RaySetAlertListPage extends RayListPage {
	/** Possible values */
	public static final RaySpeechToken ALERT_0 = RaySpeechToken.Calendar.ALERT_NONE;
	/** Possible values */
	public static final RaySpeechToken ALERT_1 = RaySpeechToken.Calendar.ALERT_ON_APPOINTMENT;
	/** Possible values */
	public static final RaySpeechToken ALERT_2 = RaySpeechToken.Calendar.ALERT_TEN_MINUTES;
	/** Possible values */
	public static final RaySpeechToken ALERT_3 = RaySpeechToken.Calendar.ALERT_HALF_HOUR;
	/** Possible values */
	public static final RaySpeechToken ALERT_4 = RaySpeechToken.Calendar.ALERT_HOUR;
	/** Possible values */
	public static final RaySpeechToken ALERT_5 = RaySpeechToken.Calendar.ALERT_TWO_HOURS;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_calendar);
	}

	@Override
	public void populateElements() {
		// Slot i holds ALERT_i; the numbered comments below count from 1, but the index onSelect
		// returns counts from 0, so the no-alert row yields 0 and the two-hour row yields 5.
		RayElement[] elements = new RayElement[6];

		// 1
		RayElement alert0 = new RayElement();
		alert0.setText(mSoltaLin.getText(ALERT_0));
		alert0.setSpeechElement(ALERT_0);
		alert0.setIcon(R.drawable.ic_calendar);
		elements[0] = alert0;

		// 2
		RayElement alert1 = new RayElement();
		alert1.setText(mSoltaLin.getText(ALERT_1));
		alert1.setSpeechElement(ALERT_1);
		alert1.setIcon(R.drawable.ic_calendar);
		elements[1] = alert1;

		// 3
		RayElement alert2 = new RayElement();
		alert2.setText(mSoltaLin.getText(ALERT_2));
		alert2.setSpeechElement(ALERT_2);
		alert2.setIcon(R.drawable.ic_calendar);
		elements[2] = alert2;

		// 4
		RayElement alert3 = new RayElement();
		alert3.setText(mSoltaLin.getText(ALERT_3));
		alert3.setSpeechElement(ALERT_3);
		alert3.setIcon(R.drawable.ic_calendar);
		elements[3] = alert3;
		
		// 5
		RayElement alert4 = new RayElement();
		alert4.setText(mSoltaLin.getText(ALERT_4));
		alert4.setSpeechElement(ALERT_4);
		alert4.setIcon(R.drawable.ic_calendar);
		elements[4] = alert4;
		
		// 6
		RayElement alert5 = new RayElement();
		alert5.setText(mSoltaLin.getText(ALERT_5));
		alert5.setSpeechElement(ALERT_5);
		alert5.setIcon(R.drawable.ic_calendar);
		elements[5] = alert5;
		
		setElements(elements);
	}

	@Override
	public void onSelect() {
		Intent data = new Intent();
		// Only the index travels back; the receiver reads it from the "EXTRAS_ALERT" key and must
		// decode it with the same ALERT_0 to ALERT_5 order, so any change to the row order here
		// must be matched there.
		data.putExtra("EXTRAS_ALERT", getCurrentIndex());
		getDalviRix().setResult(Activity.RESULT_OK, data);
		getDalviRix().finish();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Calendar.UPDATE_ALERT;
	}
}
