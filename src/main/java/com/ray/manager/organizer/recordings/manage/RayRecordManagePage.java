/*
 * Shows one saved recording, picked by the record id in the host activity's intent extras, and
 * offers three spoken actions on it: play, hear details and delete. onLoadRayPage must run before
 * any action, because it sets mContext and loads mCurrentRecord from the recorder database;
 * without extras it finishes the activity instead. Deleting pushes a confirmation page, then
 * removes the database row and the audio file on a background thread, and finishes the activity
 * once the spoken result completes. Details are spoken as a queue of items: the name and the
 * recording date, each from a recorded clip when one exists on disk, otherwise synthesized.
 */
package com.ray.manager.organizer.recordings.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.organizer.recordings.db.Record;
import com.ray.manager.organizer.recordings.db.RecorderDBApi;
import com.ray.manager.organizer.recordings.db.RecorderDBHelper;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.SpeechUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class RayRecordManagePage extends RayStarPage {

	/**
	 * Extra key under which the caller passes the record id as a long.
	 */
	public static final String EXTRAS_RECORD_ID = "EXTRAS_RECORD_ID";
	private static final String RECORDS_PATH = "records";
	private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
	/**
	 * Request code used when addRecord launches the recorder activity.
	 */
	private static final int REQUEST_RECORD = 1;
	private static final String TAG = "RRMA";
	private Context mContext = null;

	/**
	 * Set by setRecord during onLoadRayPage and used by every action; null when no database row
	 * matches the id.
	 */
	private Record mCurrentRecord;

	@Override
	public void onLoadRayPage() {

		// Creates the app directory and then its records subdirectory; mkdirs also builds missing
		// parents, and its result is not checked.
		File directory = new File(SoltaLin.getAppDirectory());
		if (!directory.exists()) {
			directory.mkdirs();
		}

		directory = new File(getRecordsDirectory());
		if (!directory.exists()) {
			directory.mkdirs();
		}

		// Must come before setRecord, which opens the database through mContext.
		mContext = getDalviRix();

		// Without extras there is no record to show, so the host activity is finished and loading
		// stops here.
		Bundle extras = getDalviRix().getIntent().getExtras();
		if (extras == null) {
			mSoltaLin.addLogBatchEntry(6, TAG, new String[] { "Called without extras" });
			getDalviRix().finish();
			return;
		}

		// An id of -1 is treated as no record and ends the activity the same way.
		long record_id = extras.getLong(EXTRAS_RECORD_ID);
		if (record_id == -1) {
			mSoltaLin.addLogBatchEntry(6, TAG, new String[] { "Called with empty extras" });
			getDalviRix().finish();
			return;
		}

		setRecord(record_id);

		setRayPageIcon(R.drawable.ic_records);

		// The subtitle shows the record name only when the lookup found a row.
		if (mCurrentRecord != null) {
			setRayPageSubtitle(mCurrentRecord.getName(), null);
		}

	}

	@Override
	public void populateActions() {

		// The array order is play, info, delete; each listener ignores the id it receives and
		// calls the matching method on this page.
		RayActionElement[] actions = new RayActionElement[3];

		PlayRecordElement play = new PlayRecordElement(getActivity());
		play.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				playRecord();
			}
		});

		actions[0] = play;

		PlayInfoElement info = new PlayInfoElement(getActivity());
		info.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				playInfo();
			}
		});

		actions[1] = info;

		DeleteRecordElement delete = new DeleteRecordElement(getActivity());
		delete.setActionListener(new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				deleteRecord();
			}
		});

		actions[2] = delete;

		setActions(actions);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Record.RECORD_MANAGE;
	}

	/**
	 * Opens the recorder database, reads one row by id and closes it again, so no connection stays
	 * open between actions.
	 */
	private void setRecord(long record_id) {

		RecorderDBHelper dbHelper = RecorderDBApi
				.getRecorderDBHelper(mContext);
		dbHelper.openDB();
		mCurrentRecord = dbHelper.getRecordById(record_id);
		dbHelper.closeDB();
	}

	/**
	 * Records live in a records folder under the app directory, e.g. <appDir>/records.
	 */
	private String getRecordsDirectory() {
		return SoltaLin.getAppDirectory() + "/" + RECORDS_PATH;
	}

	/**
	 * Deletes the row first, and the audio file only if at least one row was removed. The result
	 * reflects only the database delete, so a file that cannot be removed still yields true.
	 */
	private boolean doDeleteRecord(Record record) {

		RecorderDBHelper dbHelper = RecorderDBApi
				.getRecorderDBHelper(mContext);
		dbHelper.openDB();
		int row = dbHelper.delete(String.valueOf(record.getId()));
		dbHelper.closeDB();

		if (row > 0) {
			// record deleted
			if (record.getFilePath() != null) {
				File file = new File(record.getFilePath());
				if (file.exists()) {
					try {
						// Exceptions from removing the file are swallowed, so they cannot change
						// the returned result.
						file.delete();
					} catch (Exception e) {
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Target path is the records directory plus the record's date-taken value; a date value of
	 * 1500 gives <records dir>/1500.
	 */
	private String getRecordPath(Record record) {
		return getRecordsDirectory() + "/" + record.getDateTaken();
	}

	/**
	 * Launches the recorder activity with the current record's target path in the TARGET_PATH
	 * extra under REQUEST_RECORD, then rebuilds the action list.
	 */
	public void addRecord() {

		Intent intent = new Intent(getDalviRix(),
				RayRecorderV3Activity.class);
		intent.putExtra(RECORDER_TARGET_PATH, getRecordPath(mCurrentRecord));
		startActivityForResult(intent, REQUEST_RECORD);

		populateActions();

	}

	/**
	 * Clears queued speech first, so the recording's audio file starts at once instead of after
	 * pending phrases.
	 */
	public void playRecord() {
		mSoltaLin.clearSpeech();
		mSoltaLin.speak(new RaySpeechFile(mCurrentRecord.getFilePath()));
	}

	public void deleteRecord() {

		// Title speech is off while the confirmation page is shown; cancel turns it back on.
		setSayTitle(false);

		SolroTiaPage confirmPage = new SolroTiaPage();
		confirmPage.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
		confirmPage.setOnConfirmResultListener(new OnConfirmResultListener() {

			@Override
			public void confirm() {

				// The loader shows while the delete runs on a worker thread; stopLoader is posted
				// back with runOnUiThread because views may only be touched on the UI thread.
				startLoader();
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {

						final boolean ret = doDeleteRecord(mCurrentRecord);

						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								stopLoader();
							}
						});

						// The same properties serve both outcomes, so the activity finishes after
						// either the deleted phrase or the error phrase completes.
						RaySpeechProperties properties = new RaySpeechProperties();
						// Closes even when the page title cuts the phrase, as an appointment's delete does.
						properties.setRunSpeechCompleteOnInterrupt(true);
						properties
								.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

									@Override
									public void onSpeechComplete() {
										((Activity) mContext).finish();
									}
								});

						if (ret) {
							mSoltaLin.speak(RaySpeechToken.Record.RECORD_DELETED,
									properties);

						} else {
							mSoltaLin.speak(RaySpeechToken.Record.RECORD_DELETE_ERROR,
									properties);
							return;
						}

					}
				});
				thread.start();
			}

			@Override
			public void cancel() {
				// Restores title speech and pops the confirmation page, returning to this record's
				// actions.
				setSayTitle(true);
				((DalviRix) mContext).forcePopRayPage();
			}
		});

		((DalviRix) mContext).pushRayPage(confirmPage);

	}

	/**
	 * Queues the details in order: the RECORD_DETAILS token, the record name, the RECORDED_IN
	 * token, then the date. Only the first speak call uses default properties; the later ones set
	 * cancelPrevious to false so they do not cancel the items queued before them.
	 */
	public void playInfo() {

		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setCancelPrevious(false);
		mSoltaLin.speak(RaySpeechToken.Record.RECORD_DETAILS);

		String speech_path = SpeechUtils.getSpeech(mContext,
				mContext.getPackageName(), mCurrentRecord.getName());
		// Uses a recorded voice label for the name when SpeechUtils finds one that exists on disk;
		// otherwise the name goes to text-to-speech.
		if (speech_path != null && (new File(speech_path).exists())) {
			mSoltaLin.speak(new RaySpeechLabel(mContext.getPackageName(),
					mCurrentRecord.getName()), properties);
		} else {
			mSoltaLin.speak(new RaySpeechTTS(mCurrentRecord.getName()),
					properties);
		}

		RaySpeechProperties dateProperties = new RaySpeechProperties();
		dateProperties.setCancelPrevious(false);
		mSoltaLin.speak(RaySpeechToken.Record.RECORDED_IN, properties);

		// Looks for a recorded clip keyed by the date-taken value as a string. If there is none,
		// the phrase is built from tokens: date, the AT_TIME word, then time, all from a Calendar
		// set to that millisecond value.
		speech_path = SpeechUtils.getSpeech(mContext, mContext.getPackageName(),
				"" + mCurrentRecord.getDateTaken());
		if (speech_path != null && (new File(speech_path).exists())) {
			mSoltaLin.speak(new RaySpeechFile(speech_path), dateProperties);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mCurrentRecord.getDateTaken());
			ArrayList<RaySpeechItem> list = SoltaLin.getDateToken(calendar,
					true);
			list.add(RaySpeechToken.UI.AT_TIME);
			list.addAll(SoltaLin.getTimeToken(calendar));
			mSoltaLin.speak(list, dateProperties);
		}
	}

}
