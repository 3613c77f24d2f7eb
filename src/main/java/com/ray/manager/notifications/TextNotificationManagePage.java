/*
 * Page version of the notification manager, hosted in a RayStarPage and driven by a fragment-style
 * argument Bundle. onLoadRayPage reads the id, loads the row, marks it read and sets the page icon
 * and subtitle. On any missing input the page is popped instead. populateActions wires three
 * action elements to info, read and delete, which use the element loaded in onLoadRayPage.
 * Deleting pops the page once the confirmation has been spoken.
 */
package com.ray.manager.notifications;

import android.net.Uri;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.ray.manager.notifications.elements.DeleteElement;
import com.ray.manager.notifications.elements.InfoElement;
import com.ray.manager.notifications.elements.ReadElement;
import com.ixdelio.NotificationElement;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class TextNotificationManagePage extends RayStarPage {
	/**
	 * Argument key for the notification row id; -1 is treated as absent.
	 */
	public static final String EXTRAS_ID = "EXTRAS_ID";
	
	private NotificationElement mNotificationElement;

	private String mActionHeading;


	@Override
	public void populateActions() {
		// The array index decides which listener is attached below: 0 is Info, 1 is Read, 2 is
		// Delete.
		RayActionElement[] actions = new RayActionElement[] {
				new InfoElement(getActivity()),
				new ReadElement(getActivity()), 
				new DeleteElement(getActivity()) 
		};
		
		// Each listener ignores the index it receives and calls one fixed method.
		actions[0].setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				info();
			}
		});
		
		actions[1].setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				read();
			}
		});
		
		actions[2].setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int index) {
				delete();
			}
		});
		
		setActions(actions);
	}	
	

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Notificiation.MANAGE_NOTIFICATION;
	}
	

	@Override
	public void onLoadRayPage() {
		Bundle args = getArguments();
		// A page opened without arguments is popped at once, before any id lookup.
		if (args==null) {
			getDalviRix().forcePopRayPage();
			return;
		}
		

		long id =args.getLong(EXTRAS_ID, -1);

		// A missing id pops the page without opening the database.
		if (id == -1) {
			getDalviRix().forcePopRayPage();
			return;
		}

		NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(getActivity());
		helper.openDB();
		mNotificationElement = helper.getNotificationById(id);
		if (mNotificationElement != null)
			mNotificationElement.setRead(1);
		// updateRead runs even when no row matched. The database is closed before the null check
		// so both outcomes release it.
		helper.updateRead(id);
		helper.closeDB();

		if (mNotificationElement == null) {
			getDalviRix().forcePopRayPage();
			return;
		}

		// Subtitle is each short-description URI resolved to text (the raw entry when it yields
		// none) and joined with a trailing space, e.g. "A", "B" gives "A B ".
		String[] shortDescArray = mNotificationElement.geShortDescriptionArray();
		String[] shortDescription = new String[shortDescArray.length];
		for (int i = 0; i < shortDescription.length; i++) {
			String string = shortDescArray[i];
			// Entries that do not resolve to text fall back to the raw string. For example,
			// entries "A" and "B" give the subtitle "A B ", with a trailing space.
			shortDescription[i] = mSoltaLin.getTextFromUri(Uri.parse(string));
			if (shortDescription[i] == null)
				shortDescription[i] = string;
		}
		mActionHeading = "";
		for (int i = 0; i < shortDescription.length; i++) {
			mActionHeading += shortDescription[i] + " ";
		}
		
		// The icon and subtitle are set only after a notification has loaded.
		setRayPageIcon(R.drawable.ic_notifications);
		setRayPageSubtitle(mActionHeading, null);
	}


	
	public void info() {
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
				// A null result from getSpeechFromUri contributes nothing to the spoken list.
				if(speechFromUri!=null)
					items.addAll(speechFromUri);
			}
			
			mSoltaLin.speak(items);
		}
		RaySpeechProperties props = new RaySpeechProperties();
		// With cancelPrevious false, the day phrase for the notification time follows the
		// description instead of replacing it.
		props.setCancelPrevious(false);
		mSoltaLin.speak(SoltaLin.daysToken(mNotificationElement.getTime()), props);
	}

	public void read() {
		try {
			// A null long-description array throws inside the try block, and the user hears the
			// error token.
			String[] longDescArr = mNotificationElement.geLongDescriptionArray();
			
			ArrayList<RaySpeechItem> items=new ArrayList<RaySpeechItem>();
			for (int i = 0; i < longDescArr.length; i++) {
				String text = mSoltaLin.getTextFromUri(Uri.parse(longDescArr[i]));
				// When an entry yields no text, the raw string itself is read by TTS.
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
				.getNotificationDBHelper(getActivity());
		helper.openDB();
		// The row is removed first. Popping the page waits for the speech-complete callback so the
		// confirmation is not cut short.
		helper.deleteById(mNotificationElement.getId());
		helper.closeDB();
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				getDalviRix().forcePopRayPage();
			}
		});
		RaySpeechToken deleted = RaySpeechToken.Notificiation.NOTIFICATION_DELETED;
		mSoltaLin.speak(deleted, props);
	}
}
