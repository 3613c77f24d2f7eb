/*
 * Lets the user build an alarm's weekly repeat pattern from a spoken list and hands it back to the
 * calling activity. The list holds a once entry, the seven days from Sunday to Saturday, an
 * everyday entry and a finish entry. Each pick opens a confirmation page whose title describes the
 * choice. Confirming once or everyday fills all seven flags and returns at once. Confirming a day
 * only sets its flag, so more days can be added, and confirming finish returns the flags as they
 * stand. The hour and minutes read from the launching intent go back unchanged with the flags.
 */
package com.ray.manager.organizer.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.Arrays;
import java.util.Calendar;

public class RayRepeatSelectListPage extends RayListPage {

	public final static int REQUEST_CONFIRM_REPEAT = 1;

	/**
	 * One flag per weekday, with index 0 for Sunday through index 6 for Saturday. A value of 1
	 * means the alarm repeats that day and 0 means it does not; the array is returned as the
	 * "repeats" extra.
	 */
	private int[] mRepeatDays = new int[] { NO_REPEAT, NO_REPEAT, NO_REPEAT,
			NO_REPEAT, NO_REPEAT, NO_REPEAT, NO_REPEAT };

	/**
	 * List indexes with special meaning in onSelect: 0 is the once entry, 8 is everyday and 9 is
	 * finish. Indexes 1 to 7 are days, each stored at its index minus one in mRepeatDays.
	 */
	private static final int NO_REPEAT = 0;
	private static final int EVERYDAY = 8;
	private static final int FINISH = 9;

	/**
	 * Both stay -1 until populateElements reads the launching intent, and they are passed back in
	 * the result unchanged.
	 */
	private int mSelectedHour = -1;
	private int mSelectedMinute = -1;

	private Context mContext = null;

	private final static RaySpeechToken ACTIVITY_NAME = Tokens.REPEAT_ALARM;
	/**
	 * Gates sayTitle. It is false by default and after confirmRepeat, and set true only when a
	 * confirmation is cancelled, so the page title is spoken again only after a cancel.
	 */
	private boolean sayTitle;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_set_alarm_repeat);
	}

	@Override
	public void populateElements() {

		// confirmRepeat casts this to DalviRix, so a repeat can only be confirmed after this
		// has run.
		mContext = getDalviRix();

		// Each extra defaults to -1 when the launching intent lacks it, and that -1 is then
		// returned as is.
		mSelectedHour = getDalviRix().getIntent().getIntExtra(
				"hour", -1);
		mSelectedMinute = getDalviRix().getIntent().getIntExtra(
				"minutes", -1);

		// The order here fixes the index rules in onSelect: 0 is once, 1 to 7 are Sunday to
		// Saturday, 8 is everyday and 9 is finish.
		RayElement[] items = new RayElement[10];

		items[0] = new RayElement();
		items[0].setText(mSoltaLin.getText(Tokens.ONCE));
		items[0].setSpeechElement(Tokens.ONCE);

		items[1] = new RayElement();
		items[1].setText(mSoltaLin.getText(RaySpeechToken.Date.SUNDAY));
		items[1].setSpeechElement(RaySpeechToken.Date.SUNDAY);

		items[2] = new RayElement();
		items[2].setText(mSoltaLin.getText(RaySpeechToken.Date.MONDAY));
		items[2].setSpeechElement(RaySpeechToken.Date.MONDAY);

		items[3] = new RayElement();
		items[3].setText(mSoltaLin.getText(RaySpeechToken.Date.TUESDAY));
		items[3].setSpeechElement(RaySpeechToken.Date.TUESDAY);

		items[4] = new RayElement();
		items[4].setText(mSoltaLin.getText(RaySpeechToken.Date.WEDNESDAY));
		items[4].setSpeechElement(RaySpeechToken.Date.WEDNESDAY);

		items[5] = new RayElement();
		items[5].setText(mSoltaLin.getText(RaySpeechToken.Date.THURSDAY));
		items[5].setSpeechElement(RaySpeechToken.Date.THURSDAY);

		items[6] = new RayElement();
		items[6].setText(mSoltaLin.getText(RaySpeechToken.Date.FRIDAY));
		items[6].setSpeechElement(RaySpeechToken.Date.FRIDAY);

		items[7] = new RayElement();
		items[7].setText(mSoltaLin.getText(RaySpeechToken.Date.SATURDAY));
		items[7].setSpeechElement(RaySpeechToken.Date.SATURDAY);

		items[8] = new RayElement();
		items[8].setText(mSoltaLin.getText(Tokens.EVERYDAY));
		items[8].setSpeechElement(Tokens.EVERYDAY);

		items[9] = new RayElement();
		items[9].setText(mSoltaLin.getText(RaySpeechToken.Various.FINISH));
		items[9].setSpeechElement(RaySpeechToken.Various.FINISH);

		setElements(items);
	}

	@Override
	public void onSelect() {
		// Captured as final so the listener below acts on the item chosen now, whatever the list
		// position is when the user answers.
		final int selectedItem = getCurrentIndex();
		SolroTiaPage confirm = new SolroTiaPage();

		RaySpeechToken pageHeader;

		if (selectedItem == NO_REPEAT) {
			pageHeader = getConfirmationPageHeader(TYPE_NO_REPEAT, -1);
		} else if (selectedItem == EVERYDAY) {
			pageHeader = getConfirmationPageHeader(TYPE_REPEAT_EVERYDAY, -1);
		} else if (selectedItem == FINISH) {
			pageHeader = getConfirmationPageHeader(TYPE_FINISH, -1);
		} 
		// For any other day
		else {
			// Only indexes 1 to 7 reach here, and each is passed as the day number that
			// getConfirmationPageHeader maps to a day name.
			pageHeader = getConfirmationPageHeader(TYPE_SINGLE_DAY,
					selectedItem);
		}
		confirm.setDialogTitle(pageHeader);
		confirm.setOnConfirmResultListener(new OnConfirmResultListener() {

			@Override
			public void confirm() {
				// Once clears every flag, including days confirmed earlier, and returns straight
				// away.
				if (selectedItem == NO_REPEAT) {
					for (int i = 0; i < mRepeatDays.length; i++) {
						mRepeatDays[i] = 0;
					}

					Log.i("ALARM_REPEAT",
							"repeatDays " + Arrays.toString(mRepeatDays));
					confirmRepeat();
				} else if (selectedItem == EVERYDAY) {

					for (int i = 0; i < 7; i++) {
						mRepeatDays[i] = 1;
					}

					Log.i("ALARM_REPEAT",
							"repeatDays " + Arrays.toString(mRepeatDays));
					confirmRepeat();
				} else if (selectedItem == FINISH) {
					// Finish returns whatever days have been confirmed so far. With none set, the
					// result is all zeros, the same as once.
					confirmRepeat();
				} else if (selectedItem == 1) {
					mRepeatDays[0] = 1;

				} else if (selectedItem == 2) {
					mRepeatDays[1] = 1;
				} else if (selectedItem == 3) {
					mRepeatDays[2] = 1;
				} else if (selectedItem == 4) {
					mRepeatDays[3] = 1;
				} else if (selectedItem == 5) {
					mRepeatDays[4] = 1;
				} else if (selectedItem == 6) {
					mRepeatDays[5] = 1;
				} else if (selectedItem == 7) {
					mRepeatDays[6] = 1;
				}
			}

			@Override
			public void cancel() {
				// Sets both the local flag and the base page's say-title setting, so the title is
				// spoken again when the list comes back.
				sayTitle = true;
				setSayTitle(true);
			}
		});
		((DalviRix) this.getActivity()).pushRayPage(confirm);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	/**
	 * Sends the hour, the minutes and the seven repeat flags back as a RESULT_OK intent, then
	 * closes the hosting activity. The say-title flag is cleared first so the title is not spoken
	 * as the page leaves.
	 */
	private void confirmRepeat() {
		sayTitle = false;
		Intent i = new Intent();
		i.putExtra("hour", mSelectedHour);
		i.putExtra("minutes", mSelectedMinute);
		i.putExtra("repeats", mRepeatDays);
		((DalviRix) mContext).setResult(Activity.RESULT_OK, i);
		((DalviRix) mContext).finish();
	}

	private static final int TYPE_FINISH = 0;

	private static final int TYPE_NO_REPEAT = 1;
	private static final int TYPE_REPEAT_EVERYDAY = 2;
	private static final int TYPE_REMOVE = 3;
	private static final int TYPE_SINGLE_DAY = 4;

	/**
	 * Builds the confirmation title for an item type. Once and everyday map to fixed tokens, while
	 * finish and single-day build a text token from localized pieces. For a single day, a day of
	 * -1 yields null, and a day outside 1 to 7 yields only the repeat-on text.
	 */
	private RaySpeechToken getConfirmationPageHeader(int type, int day) {
		RaySpeechToken headerSpeech = null;
		String headerString = null;
		switch (type) {
		case TYPE_FINISH:
			// A null or all-zero array gives the no-repeat title.
			boolean nothingSelected = true;
			if (mRepeatDays != null) {
				for (int i = 0; i < mRepeatDays.length; i++) {
					if (mRepeatDays[i] == 1) {
						nothingSelected = false;
						break;
					}
				}
			}

			if (nothingSelected) {
				headerString = mSoltaLin.getText(Tokens.NO_REPEAT);
			} else {
				headerString = mSoltaLin.getText(Tokens.REPEAT_ON) + " ";

				for (int i = 0; i < mRepeatDays.length; i++) {
					if (mRepeatDays[i] == 1) {
						// i + 1 turns the array index into the Calendar day constant, with Sunday
						// as 1 and Saturday as 7. This matches how onSelect stores days.
						switch (i + 1) {
						case Calendar.SUNDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.SUNDAY
											.getText())
									+ ", ";
							break;
						case Calendar.MONDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.MONDAY
											.getText())
									+ ", ";
							break;
						case Calendar.TUESDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.TUESDAY
											.getText())
									+ ", ";
							break;
						case Calendar.WEDNESDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.WEDNESDAY
											.getText())
									+ ", ";
							break;
						case Calendar.THURSDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.THURSDAY
											.getText())
									+ ", ";
							break;
						case Calendar.FRIDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.FRIDAY
											.getText())
									+ ", ";
							break;
						// Saturday is the last possible day, so it adds no separator.
						case Calendar.SATURDAY:
							headerString += mSoltaLin
									.getText(RaySpeechToken.Date.SATURDAY
											.getText());
							break;
						default:
							break;
						}
					}
				}

				// Removes the separator left after the last named day. For example, flags for
				// Monday and Wednesday build the repeat-on text followed by "Monday, Wednesday, ",
				// and cutting at the last comma leaves the title ending at Wednesday. When
				// Saturday is set, the text has no trailing comma and is kept whole.
				if (headerString.trim().endsWith(","))
					headerString = headerString.substring(0,
							headerString.lastIndexOf(","));
			}
			headerSpeech = new RaySpeechToken(headerString);
			break;
		case TYPE_NO_REPEAT:
			headerSpeech = Tokens.NO_REPEAT;
			break;
		case TYPE_REPEAT_EVERYDAY:
			headerSpeech = Tokens.EVERYDAY;
			break;
		case TYPE_REMOVE:
			headerSpeech = Tokens.REMOVE_ALARM;
			break;
		case TYPE_SINGLE_DAY:
			headerString = mSoltaLin.getText(Tokens.REPEAT_ON) + " ";
			if (day != -1) {

				switch (day) {
				case 1:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.SUNDAY.getText());
					break;
				case 2:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.MONDAY.getText());
					break;
				case 3:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.TUESDAY.getText());
					break;
				case 4:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.WEDNESDAY.getText());
					break;
				case 5:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.THURSDAY.getText());
					break;
				case 6:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.FRIDAY.getText());
					break;
				case 7:
					headerString += mSoltaLin
							.getText(RaySpeechToken.Date.SATURDAY.getText());
					break;
				default:
					break;
				}
				// Built only when a day was given; with day -1 the method returns null.
				headerSpeech = new RaySpeechToken(headerString);
			}
		}
		return headerSpeech;
	}

	@Override
	protected void sayTitle() {
		// Speaks the title only after a cancelled confirmation has set the flag.
		if (sayTitle)
			super.sayTitle();
	}
}
