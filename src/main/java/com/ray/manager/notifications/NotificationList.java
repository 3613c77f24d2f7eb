/*
 * Activity that lists pending notifications as spoken list items, with database entries first and
 * Android system notifications held by RayApp after them. createData reloads both sources and
 * rebuilds the items. doItemSelection maps the selected position back to its source entry and
 * opens that entry's target. Choosing an item sets mRefresh, so the list is rebuilt on resume, and
 * it is also rebuilt after any activity result. Because positions are computed from the database
 * count, the two sources must keep the same order and filtering in createData and doItemSelection.
 */
package com.ray.manager.notifications;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import com.ray.manager.RayApp;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.dalvirix.RayListActivity;
import com.ixdelio.NotificationElement;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class NotificationList extends RayListActivity {

	private static final String DIALER_PACKAGE = "com.android.dialer";
	private static final String GMAIL_PACKAGE = "com.google.android.gm";
	/**
	 * Database notifications whose app is installed; their items take positions 0 to length - 1.
	 */
	private NotificationElement[] mNotifications;
	/**
	 * Android notifications from RayApp; position p at or past mNotifications.length maps to index
	 * p - length.
	 */
	private ArrayList<AndroidNotification> mAndroidNotifications;
	/**
	 * Set by a selection so onResume rebuilds the list; it is cleared only when the rebuild yields
	 * items.
	 */
	private boolean mRefresh;

	@Override
	protected void createData(Intent intent) {
		// Stores the intent so later calls to createData(getIntent()) reuse it.
		setIntent(intent);
		NotificationDBHelper notificationDBHelper = NotificationDBApi.getNotificationDBHelper(this);
		notificationDBHelper.openDB();
		mNotifications = notificationDBHelper.getAllNotifications();
		notificationDBHelper.closeDB();
		// Entries of apps that are not installed get no list item, so they are dropped here too:
		// list positions and array indexes then stay in step for doItemSelection.
		if (mNotifications != null) {
			ArrayList<NotificationElement> installed = new ArrayList<NotificationElement>();
			for (NotificationElement e : mNotifications)
				if (SoltaLin.isPackageExist(getApplicationContext(), e.getApp()))
					installed.add(e);
			mNotifications = installed.toArray(new NotificationElement[installed.size()]);
		}
		mAndroidNotifications = RayApp.getInstance().getNotifications();

		// Items are built unless both sources are null or empty; in that case the list is cleared
		// with null.
		if (!((mNotifications == null || mNotifications.length == 0) && (mAndroidNotifications == null || mAndroidNotifications.size() == 0))) {
			ArrayList<RayNameItem> list = new ArrayList<RayNameItem>();
			if (mNotifications != null && (mNotifications.length > 0)) {
				for (int i = 0; i < mNotifications.length; i++) {
					if (SoltaLin.isPackageExist(getApplicationContext(), mNotifications[i].getApp())) {
						String name = "";
						String[] nameArray = mNotifications[i].geShortDescriptionArray();
						String text = null;
						int count = 0;
						ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();
						// Each short description entry is tried as a URI resolved to text and
						// speech; if that throws or gives empty text, the raw string is shown and
						// spoken by TTS. For example, unresolved entries [a, b] give the name "a b
						// ".
						for (int j = 0; j < nameArray.length; j++) {
							try {
								text = mSoltaLin.getTextFromUri(Uri.parse(nameArray[j]));
							} catch (Exception e) {
								e.printStackTrace();
								text = null;
							}
							if (text != null && !text.equals("")) {
								name += text + " ";
								ArrayList<RaySpeechItem> speechElement = mSoltaLin.getSpeechFromUri(Uri.parse(nameArray[j]));
								if (speechElement != null) {
									speechElements.addAll(speechElement);
								}
							} else {
								name += nameArray[j] + " ";
								speechElements.add(new RaySpeechTTS(nameArray[j]));
							}
						}
						// A count of 3 appends " 3" and speaks NUM_OF_ITEMS followed by the
						// number; a count of 1 appends " 1" and speaks SINGLE_ITEM; a count of 0
						// adds nothing.
						if ((count = mNotifications[i].getCount()) > 0) {
							name += " " + count;
							if (count > 1) {
								speechElements.add(RaySpeechToken.UI.NUM_OF_ITEMS);
								speechElements.add(new RaySpeechNumber(mNotifications[i].getCount()));
							} else {
								speechElements.add(RaySpeechToken.UI.SINGLE_ITEM);
							}
						}
						list.add(new RayNameItem(name, speechElements));
					}
				}
			}
			if (mAndroidNotifications != null && (mAndroidNotifications.size() > 0)) {
				for (int i = 0; i < mAndroidNotifications.size(); i++) {
					String name = "";
					// The shown name is the app name alone, while speech adds each text line. For
					// example, app "Mail" with lines [x, y] speaks "Mail. x. y. ".
					String speech = mAndroidNotifications.get(i).getAppName();
					name = speech;
					speech += ". ";
					for (String text : mAndroidNotifications.get(i).getText()) {
						speech += text + ". ";
					}
					RaySpeechTTS speechElement = new RaySpeechTTS(speech);
					list.add(new RayNameItem(name, speechElement));
				}
			}
			RayNameItem[] rayArray = new RayNameItem[list.size()];
			for (int i = 0; i < list.size(); i++) {
				rayArray[i] = list.get(i);
			}
			// Keeps the saved position in range after the list shrinks: item 4 selected with only
			// 3 items left resets to 0.
			if (getCurrentItem() >= rayArray.length) {
				setCurrentItem(0);
			}

			setListItems(rayArray);
			mRefresh = false;
		} else {
			setListItems(null);
		}
	}

	@Override
	public void doItemSelection() {
		mRefresh = true;
		int length;
		if (mNotifications == null) {
			length = 0;
		} else {
			length = mNotifications.length;
		}
		// database notifications come first, Android notifications follow
		if (getCurrentItem() >= length) {
			Intent intent;
			// With 2 database items, position 3 maps to Android notification 1.
			AndroidNotification notification = mAndroidNotifications.get(getCurrentItem() - length);
			// Mail and dialer notifications open this app's own mail and call-log screens instead
			// of firing their PendingIntent.
			if (GMAIL_PACKAGE.equals(notification.getPackageName())) {
				intent = new Intent();
				intent.setAction("com.ray.email.EMAIL");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (DIALER_PACKAGE.equals(notification.getPackageName())) {
				intent = new Intent();
				intent.setAction("com.ray.CALL_LOG");
				intent.putExtra("com.ray.telephony.EXTRA_CALL_TYPE", 3);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				try {
					notification.getIntent().send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
			// The notification is removed from RayApp and the list is rebuilt at once, so the
			// chosen item disappears.
			RayApp.getInstance().removeNotification(notification);
			createData(getIntent());
		} else if (mNotifications != null) {
			Intent intent = mNotifications[getCurrentItem()].getActionIntent();
			if (intent != null) {
				if (intent.getComponent() != null
						&& (intent.getComponent().getClassName().equals(NotificationManage.class.getName()) || intent.getComponent().getClassName()
								.equals(TextNotificationManage.class.getName()))) {
					// Only the two manage screens get the database id, which tells them which
					// entry to load.
					intent.putExtra("EXTRAS_ID", mNotifications[getCurrentItem()].getId());
				}
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onResume() {
		// Rebuilds only after a selection, since the launched screen may have changed or removed
		// entries.
		if (mRefresh) {
			createData(getIntent());
		}
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds after every result, whatever its code.
		createData(getIntent());
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Notificiation.EVENTS_LIST);
	}

	@SuppressLint("NewApi")
	@Override
	public void finish() {
		// finishAffinity also finishes the activities below this one in the same task.
		super.finish();
		finishAffinity();
	}
}
