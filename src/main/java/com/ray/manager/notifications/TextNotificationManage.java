/*
 * Shows the action list for one stored notification, whose row id arrives as an intent extra.
 * onCreate loads the row, marks it read both in memory and in the database, and builds a heading
 * from its short descriptions. It then offers Info, Read and Delete launchers. info, read and
 * delete act on the loaded element, so they depend on onCreate having loaded it first. delete
 * removes the row and closes the activity only after the confirmation has been spoken.
 */
package com.ray.manager.notifications;

import android.net.Uri;
import android.os.Bundle;

import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.ixdelio.NotificationElement;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class TextNotificationManage extends RayActionActivity {
	/**
	 * Extra key for the notification row id; a value of -1 counts as missing.
	 */
	public static final String EXTRAS_ID = "EXTRAS_ID";
	
	private NotificationElement mNotificationElement;

	private String mActionHeading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		long id = getIntent().getLongExtra(EXTRAS_ID, -1);

		// Without an id, the activity finishes before touching the database.
		if (id == -1) {
			finish();
			return;
		}

		NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(this);
		helper.openDB();
		mNotificationElement = helper.getNotificationById(id);
		if (mNotificationElement != null)
			mNotificationElement.setRead(1);
		// The read flag is written for the id even when the lookup returned null. The null check
		// comes after closeDB so the database is closed on both paths.
		helper.updateRead(id);
		helper.closeDB();

		if (mNotificationElement == null) {
			finish();
			return;
		}
		
		// Actions and icons are set up only once an element has been loaded.
		createActions();

		registerIcons();

		// Heading is each short-description URI resolved to text (the raw entry when it yields
		// none) and joined with a trailing space, e.g. "A", "B" gives "A B ".
		String[] shortDescArray = mNotificationElement.geShortDescriptionArray();
		String[] shortDescription = new String[shortDescArray.length];
		for (int i = 0; i < shortDescription.length; i++) {
			String string = shortDescArray[i];
			// A null result keeps the raw entry, so the heading never contains the text "null".
			shortDescription[i] = mSoltaLin.getTextFromUri(Uri.parse(string));
			if (shortDescription[i] == null)
				shortDescription[i] = string;
		}
		// An empty short-description array leaves the heading as an empty string.
		mActionHeading = "";
		for (int i = 0; i < shortDescription.length; i++) {
			mActionHeading += shortDescription[i] + " ";
		}
	}

	@Override
	public String getActionsHeading() {
		return mActionHeading;
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Notificiation.MANAGE_NOTIFICATION);
	}

	private void createActions() {
		// The three launchers are listed in this order: Info, Read, Delete.
		ListActionLauncher[] actions = new ListActionLauncher[] {
				new Info(this, -1), new Read(this, -1), new Delete(this, -1) };
		setActionItems(actions);
	}

	private void registerIcons() {
		// Each action registers two drawable names: false for the unselected icon and true for the
		// selected one.
		registerIcon(Read.class, false, "read_reg");
		registerIcon(Read.class, true, "read_sel");
		
		registerIcon(Info.class, false, "info_reg");
		registerIcon(Info.class, true, "info_sel");

		registerIcon(Delete.class, false, "delete_notification_reg");
		registerIcon(Delete.class, true, "delete_notification_sel");
	}

	public void info() {
		// A non-empty audio description takes priority and is played as a file instead of the text
		// descriptions.
		if (mNotificationElement.getAudioDescription() != null
				&& mNotificationElement.getAudioDescription().length() > 0) {
			mSoltaLin.speak(new RaySpeechFile(mNotificationElement
					.getAudioDescription()));
		} else {
			String[] longDescArr = mNotificationElement.geLongDescriptionArray();
			
			// incase no description take shord description as long description
			if (longDescArr == null || longDescArr.length < 1)
				longDescArr = mNotificationElement
						.geShortDescriptionArray();
			
			ArrayList<RaySpeechItem> items=new ArrayList<RaySpeechItem>();
			for (int i = 0; i < longDescArr.length; i++) {
				ArrayList<RaySpeechItem> speechFromUri = mSoltaLin.getSpeechFromUri(Uri.parse(longDescArr[i]));
				// URIs that yield no speech are skipped. If every URI yields nothing, an empty
				// list is spoken.
				if(speechFromUri!=null)
					items.addAll(speechFromUri);
			}
			
			mSoltaLin.speak(items);
		}
		RaySpeechProperties props = new RaySpeechProperties();
		// Turning off cancelPrevious queues the days token after the description instead of
		// cutting it off.
		props.setCancelPrevious(false);
		mSoltaLin.speak(SoltaLin.daysToken(mNotificationElement.getTime()), props);
	}

	public void read() {
		try {
			// Unlike info, there is no fallback to the short description here. A null array lands
			// in the catch block and speaks the error token.
			String[] longDescArr = mNotificationElement.geLongDescriptionArray();
			
			ArrayList<RaySpeechItem> items=new ArrayList<RaySpeechItem>();
			for (int i = 0; i < longDescArr.length; i++) {
				String text = mSoltaLin.getTextFromUri(Uri.parse(longDescArr[i]));
				// Entries that resolve to null or empty text are spoken as TTS of the raw entry
				// string. All other entries go through getSpeechFromUri.
				if(text==null || text.equals("")){
					items.add(new RaySpeechTTS(longDescArr[i]));
					continue;
				}
				ArrayList<RaySpeechItem> speechFromUri = mSoltaLin.getSpeechFromUri(Uri.parse(longDescArr[i]));
				if(speechFromUri!=null)
					items.addAll(speechFromUri);
			}
			
			mSoltaLin.speak(items);
		} catch (Exception e) {
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}

	public void delete() {
		NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(this);
		helper.openDB();
		// The row is deleted before anything is spoken. finish waits for the completion listener
		// so the confirmation is heard in full.
		helper.deleteById(mNotificationElement.getId());
		helper.closeDB();
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				finish();
			}
		});
		RaySpeechToken deleted = RaySpeechToken.Notificiation.NOTIFICATION_DELETED;
		mSoltaLin.speak(deleted, props);
	}
}
