/*
 * Page that merges database notifications with the Android notifications held by RayApp into one
 * time-sorted list of spoken elements. populateElements fills mAllNotifications and builds element
 * i from entry i, so onSelect can use the current index directly. Each entry's getType picks both
 * how its element is built and what selecting it does: 0 opens a manage page or starts the stored
 * intent, 1 opens the mail or call-log screen or fires the PendingIntent, and 2 opens the
 * conversations screen. Choosing an entry sets mRefresh, so the list is rebuilt on resume.
 */
package com.ray.manager.notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.util.Log;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.R;
import com.ray.manager.RayApp;
import com.ray.manager.communication.email.RayEmailActivity;
import com.ray.manager.messenger.RayWhatsappActivity;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.ixdelio.NotificationElement;
import com.ixdelio.RayBaseNotification;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListPage extends RayListPage {

	private static final String DIALER_PACKAGE = "com.android.dialer";
	private static final String GMAIL_PACKAGE = "com.google.android.gm";
	private static final String TITLES = "Titles";
	/**
	 * Merged entries after sorting; index i matches element i of the page.
	 */
	private RayBaseNotification[] mAllNotifications;
	/**
	 * Set by onSelect so onResume repopulates; cleared only when population yields elements.
	 */
	private boolean mRefresh;
	private RayApp mRayApp = RayApp.getInstance();

	@Override
	public void populateElements() {
		NotificationElement[] notifications = null;
		NotificationDBHelper notificationDBHelper = NotificationDBApi.getNotificationDBHelper(getActivity());
		notificationDBHelper.openDB();
		notifications = notificationDBHelper.getAllNotifications();
		notificationDBHelper.closeDB();
		ArrayList<AndroidNotification> androidNotifications = mRayApp.getNotifications();

		// Elements are built unless both sources are null or empty; in that case the page gets
		// null.
		if (!((notifications == null || notifications.length == 0) && (androidNotifications == null || androidNotifications.size() == 0))) {
			int totalNotifications = 0;
			totalNotifications += (notifications == null ? 0 : notifications.length);
			totalNotifications += (androidNotifications == null ? 0 : androidNotifications.size());

			Log.i("WhatsappDebugging", "Messages count: " + RayApp.getInstance().getWhatsappNotification().getMessagesCount() + " Conversations: "
					+ RayApp.getInstance().getWhatsappNotification().getAllConversations().toString());
			int pos = 0;
			mAllNotifications = new RayBaseNotification[totalNotifications];
			RayElement[] rayElements = new RayElement[totalNotifications];
			if (notifications != null && (notifications.length > 0)) {
				for (int i = 0; i < notifications.length; i++) {
					mAllNotifications[pos] = notifications[i];
					pos++;
				}
			}
			if (androidNotifications != null && (androidNotifications.size() > 0)) {
				for (int i = 0; i < androidNotifications.size(); i++) {
					mAllNotifications[pos] = androidNotifications.get(i);
					pos++;
				}
			}
			for (int i = 0; i < mAllNotifications.length; i++) {
				System.out.println(mAllNotifications[i].getType() + ": " + mAllNotifications[i].getTime());
			}
			// The order comes from RayNotificationComperator, so positions no longer follow the
			// source order; every later lookup uses the sorted array.
			Arrays.sort(mAllNotifications, new RayNotificationComperator());
			for (int i = 0; i < mAllNotifications.length; i++) {
				System.out.println(mAllNotifications[i].getType() + ": " + mAllNotifications[i].getTime());
			}

			// element i always describes mAllNotifications[i], onSelect relies on it
			for (int i = 0; i < mAllNotifications.length; i++) {
				RayBaseNotification notification = mAllNotifications[i];
				// Type codes are 0 for database entries, 1 for Android notifications and 2 for
				// WhatsappNotification; any other type leaves its element null.
				switch (notification.getType()) {
				case 0:
					NotificationElement notificationElement = (NotificationElement) notification;
					String name = "";
					String[] nameArray = notificationElement.geShortDescriptionArray();
					String text = null;
					int count = 0;

					ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();
					// Each entry is tried as a URI resolved to text and speech; if that fails or
					// gives empty text, the raw string is shown and spoken by TTS.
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
							if (speechElement != null)
								speechElements.addAll(speechElement);
						} else {
							name += nameArray[j] + " ";
							speechElements.add(new RaySpeechTTS(nameArray[j]));
						}

					}
					// A count of 3 appends " 3" and speaks NUM_OF_ITEMS then 3; a count of 1
					// speaks SINGLE_ITEM; a count of 0 adds nothing.
					if ((count = notificationElement.getCount()) > 0) {
						name += " " + count;
						if (count > 1) {
							speechElements.add(RaySpeechToken.UI.NUM_OF_ITEMS);
							speechElements.add(new RaySpeechNumber(notificationElement.getCount()));
						} else {
							speechElements.add(RaySpeechToken.UI.SINGLE_ITEM);
						}
					}
					RayElement rayElement = new RayElement();
					rayElement.setText(name);
					rayElement.setSpeechElements(speechElements);
					rayElements[i] = rayElement;
					break;
				case 1:
					AndroidNotification androidNotification = (AndroidNotification) notification;

					// Unlike the name in NotificationList, the shown text here is the whole spoken
					// string, for example "Mail. x. y. ".
					String speech = androidNotification.getAppName();
					speech += ". ";
					for (String notificationText : androidNotification.getText()) {
						speech += notificationText + ". ";
					}
					RaySpeechTTS speechElement = new RaySpeechTTS(speech);
					RayElement rayElement2 = new RayElement();
					rayElement2.setText(speech);
					rayElement2.setSpeechElement(speechElement);
					rayElements[i] = rayElement2;
					break;
				case 2:
					WhatsappNotification whatsappNotification = (WhatsappNotification) notification;

					// The label and speech come from the static speech element shared by
					// WhatsappNotification, not from this instance.
					String nameW = mSoltaLin.getText(WhatsappNotification.getSpeechElement().getText());
					ArrayList<RaySpeechItem> speechElementesW = new ArrayList<RaySpeechItem>();
					speechElementesW.add(WhatsappNotification.getSpeechElement());

					// Only counts above 1 append the number; a count of 0 or 1 both speak
					// SINGLE_ITEM.
					if (whatsappNotification.getMessagesCount() > 1) {
						nameW += " " + whatsappNotification.getMessagesCount();
						speechElementesW.add(RaySpeechToken.UI.NUM_OF_ITEMS);
						speechElementesW.add(new RaySpeechNumber(whatsappNotification.getMessagesCount()));
					} else {
						speechElementesW.add(RaySpeechToken.UI.SINGLE_ITEM);
					}
					RayElement rayElement3 = new RayElement();
					rayElement3.setText(nameW);
					rayElement3.setSpeechElements(speechElementesW);
					rayElements[i] = rayElement3;
					break;
				default:
					break;
				}
			}

			setElements(rayElements);
			mRefresh = false;
		} else {
			setElements(null);
		}
	}

	@Override
	public void onSelect() {
		mRefresh = true;
		int position = getCurrentIndex();
		// The current index is used directly because elements were built in the same order as
		// mAllNotifications.
		RayBaseNotification notification = mAllNotifications[position];
		System.out.println("NOTIFICATION SELECTED " + notification.getType());
		Intent intent;
		switch (notification.getType()) {
		case 0:
			NotificationElement notificationElement = (NotificationElement) notification;
			intent = notificationElement.getActionIntent();
			if (intent != null) {
				RayPage page = null;
				Bundle arguments = new Bundle();
				// The manage screens open as pages inside this DalviRix with the database id. The
				// intent's extras are added after the id, so an EXTRAS_ID extra in the intent
				// would replace it.
				if (intent.getComponent() != null) {
					if (intent.getComponent().getClassName().equals(NotificationManage.class.getName())) {
						arguments.putLong("EXTRAS_ID", notificationElement.getId());
						page = new NotificationManagePage();
					} else if (intent.getComponent().getClassName().equals(TextNotificationManage.class.getName())) {
						arguments.putLong("EXTRAS_ID", notificationElement.getId());
						page = new TextNotificationManagePage();
					}
				}
				if (page != null) {
					if (intent != null && intent.getExtras() != null) {
						arguments.putAll(intent.getExtras());
					}
					page.setArguments(arguments);
					getDalviRix().pushRayPage(page);
				} else {
					// Maps the com.ray.sms action to the action name under this app's package
					// before starting the activity.
					if ("com.ray.sms.UNREAD_MESSAGES_LIST".equals(intent.getAction())) {
						intent.setAction("com.ray.manager.communication.sms.UNREAD_MESSAGES_LIST");
					}
					startActivity(intent);
				}
			}
			break;
		case 1:
			AndroidNotification androidNotification = (AndroidNotification) notification;

			if (GMAIL_PACKAGE.equals(androidNotification.getPackageName())) {
				intent = new Intent(getDalviRix(), RayEmailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else if (DIALER_PACKAGE.equals(androidNotification.getPackageName())) {
				// Opens the system call log with MISSED_TYPE passed in a "type" extra.
				intent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
				intent.putExtra("type", CallLog.Calls.MISSED_TYPE);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				try {
					androidNotification.getIntent().send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}
			// Removes the entry from RayApp, then repopulates at once so it disappears from the
			// page.
			RayApp.getInstance().removeNotification(androidNotification);
			invalidateData();
			populateElements();
			break;
		case 2:
			// The WhatsApp entry opens the conversations it names, with their unread messages.
			intent = new Intent(RayWhatsappActivity.CONVERSATIONS_ACTION);
			// Passes every conversation title as a String array under the "Titles" extra.
			intent.putExtra(TITLES, ((WhatsappNotification) notification).getAllConversations().toArray(new String[0]));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Notificiation.EVENTS_LIST;
	}

	@Override
	public void onLoadRayPage() {
		this.setRayPageIcon(R.drawable.ic_notifications);
	}

	@Override
	public void onResume() {
		// Repopulates only after a selection, since the opened screen may have handled or removed
		// entries.
		if (mRefresh) {
			populateElements();
			invalidateData();
		}
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Unlike onResume, this only calls invalidateData and does not repopulate.
		invalidateData();
	}
}
