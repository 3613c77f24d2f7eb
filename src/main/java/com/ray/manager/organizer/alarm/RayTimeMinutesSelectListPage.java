/*
 * Shows minutes 00 to 59 as a spoken list, and returns the chosen minute together with the hour
 * passed in by the caller. onLoadRayPage reads that hour from the launching intent, and
 * populateElements builds the list. onSelect parses the chosen text and finishes the hosting
 * activity with RESULT_OK.
 */
package com.ray.manager.organizer.alarm;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayTimeMinutesSelectListPage extends RayListPage {

	/**
	 * Stays -1 when the launching intent carries no hour, and is returned as is.
	 */
	private int mSelectedHour = -1;

	@Override
	public void onLoadRayPage() {
		mSelectedHour = getDalviRix().getIntent().getIntExtra(
				"hour", -1);
		setRayPageIcon(R.drawable.ic_set_hour);
	}

	@Override
	public void populateElements() {
		createMinutesList();
	}

	@Override
	public void onSelect() {
		Intent i = new Intent();
		// Parses the padded text back to a number, so "05" gives 5.
		i.putExtra("minutes", Integer
				.parseInt(getCurrentElement().getText()));
		i.putExtra("hour", mSelectedHour);
		getDalviRix().setResult(Activity.RESULT_OK, i);
		getDalviRix().finish();
	};

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.SELECT_MINUTES;
	}

	public void createMinutesList() {
		RayElement[] minutes = new RayElement[60];

		int minute = 0;
		for (int i = 0; i < 60; i++) {
			ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
			String text = "";

			// Unlike the hour list, the leading zero is only shown on screen; the speech holds
			// just the number.
			if (minute < 10) {
				text = text + "0";
			}

			speech.add(new RaySpeechNumber(minute));
			text = text + minute;
			minutes[i] = new RayElement();
			minutes[i].setText(text);
			minutes[i].setSpeechElements(speech);
			minute++;
		}
		setElements(minutes);
	}
}
