/*
 * Page that shows one notification, found by the EXTRAS_ID argument, marks it read and offers
 * Activate (only when the notification has an action string), Info and Delete. onLoadRayPage fills
 * mActionParams from the string arguments and then from the notification's own "key=value;" action
 * string, whose values win on clashing keys. activate() turns the "op" parameter into an Intent or
 * an app launcher, held in mIntent, mIsService and mLauncher. It either fires the target at once
 * (youtube, or AUTO_EXECUTE "1") or hands over to delete(), which deletes the row, speaks a
 * confirmation and then starts the target and pops the page. With auto-execute, sayTitle replaces
 * the title with a spoken prompt that calls activate() when it ends.
 */
package com.ray.manager.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.AppListFactory;
import com.ray.manager.R;
import com.ray.manager.communication.telephony.RaySendRegisterSMSActivity;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.ray.manager.notifications.elements.ActivateElement;
import com.ray.manager.notifications.elements.DeleteElement;
import com.ray.manager.notifications.elements.InfoElement;
import com.dalvirix.menuactions.ActionLauncher;
import com.ixdelio.NotificationElement;
import com.soltalin.SoltaLin;
import com.tallanex.StringUtil;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationManagePage extends RayStarPage {

	private NotificationElement mNotificationElement;
	private String mActionHeading;
	private String mActionSecondHeading;
	public static final String EXTRAS_ID = "EXTRAS_ID";
	public static final String AUTO_EXECUTE = "AUTO_EXECUTE";
	/**
	 * Read from the arguments before the action string is merged, so an AUTO_EXECUTE pair inside
	 * the action string does not change it; only "1" enables auto-execution.
	 */
	private String mIsAutoExecute = null;
	
	private boolean mIsService = false;
	/**
	 * Set by activate(); the Delete listeners clear it before calling delete(), so a plain delete
	 * starts no intent.
	 */
	private Intent mIntent = null;
	private ActionLauncher mLauncher = null;

	/** action OPs **/
	private static final String OP = "op";
	private static final String OP_DOWNLOAD_MAGAZINE = "download_magazine";
	private static final String OP_DOWNLOAD_BOOK = "download_book";
	private static final String OP_DO_UPDATE = "update";
	private static final String OP_DO_SEND_REGISTER_SMS = "send_register_sms";
	private static final String OP_LAUNCH_APPLICATION = "start_application";
	private static final String OP_REBOOT = "reboot";
	private static final String OP_YOUTUBE = "youtube";

	/** params **/
	private static final String PARAM_TITLE = "title";
	private static final String PARAM_BOOK_ID = "book_id";
	private static final String PARAM_LIBRARY_ID = "library_id";
	private static final String PARAM_MAGAZINE_ID = "magazine_id";
	private static final String PARAM_VOLUME_ID = "volume_id";
	private static final String PARAM_CHECKSUM = "checksum";
	private static final String PARAM_FILE_URL = "file_url";
	private static final String PARAM_LAUNCH_APPLICATION = "launch_application";
	private static final String PARAM_LINK = "link";
	
	/**
	 * Argument strings other than EXTRAS_ID, overlaid with the pairs parsed from the action
	 * string.
	 */
	private Map<String, String> mActionParams;
	
	@Override
	public void populateActions() {
		// Reads mNotificationElement, so it relies on onLoadRayPage having loaded it; each
		// listener ignores the index and calls the page method directly.
		if (mNotificationElement.getAction() != null
				&& mNotificationElement.getAction().length() >= 1) {
			RayActionElement[] actions = new RayActionElement[3];
			actions[0] = new ActivateElement(getActivity());
			actions[0].setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					activate();
				}
			});
			actions[1] = new InfoElement(getActivity());
			actions[1].setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					info();
				}
			});
			actions[2] = new DeleteElement(getActivity());
			actions[2].setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					// Drops any intent left by an earlier activate(), so the delete callback only
					// pops the page, running mLauncher afterwards only if one was set before.
					mIntent = null;
					delete();
				}
			});
			setActions(actions);
		} else {
			RayActionElement[] actions = new RayActionElement[2];
			actions[0] = new InfoElement(getActivity());
			actions[0].setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					info();
				}
			});
			actions[1] = new DeleteElement(getActivity());
			actions[1].setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					mIntent = null;
					delete();
				}
			});
			setActions(actions);
		}
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Notificiation.MANAGE_NOTIFICATION;
	}
	
	@Override
	public void onLoadRayPage() {
		// A missing bundle or an id of -1 leaves the page at once through forcePopRayPage.
		Bundle bundle = getArguments();
		long id = -1;
		if(bundle == null) {
			getDalviRix().forcePopRayPage();
			return;
		} else {
			id = bundle.getLong(EXTRAS_ID, -1);
			if (id == -1) {
				getDalviRix().forcePopRayPage();
				return;
			}
		}

		Map map = new HashMap<String, String>();
		// Non-String arguments map to null, because Bundle.getString returns null for them.
		for (String key : bundle.keySet()) {
			if (!key.equals(EXTRAS_ID)) {
				String value = null;
				try {
					value = bundle.getString(key);
				} catch (Exception e) {
					System.out.println("Error on " + key + "("
							+ e.getMessage() + ")");
				}
				if (map != null) {
					map.put(key, value);
				}
			}
		}
		mActionParams = map;
		mIsAutoExecute = mActionParams.get(AUTO_EXECUTE);

		NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(getActivity());
		// The read flag is stored by id before the null check, and the in-memory copy is updated
		// too.
		helper.openDB();
		mNotificationElement = helper.getNotificationById(id);
		if (mNotificationElement != null) {
			mNotificationElement.setRead(1);
		}
		helper.updateRead(id);
		helper.closeDB();
		
		if (mNotificationElement == null) {
			getDalviRix().forcePopRayPage();
			return;
		}
		String[] lockerUris;

		lockerUris = new String[mNotificationElement.geShortDescriptionArray().length];
		String[] shortDescriptionsArray = mNotificationElement
				.geShortDescriptionArray();
		mActionHeading = "";
		// Each short description resolves through getTextFromUri or falls back to the raw text;
		// every part is followed by a space.
		for (int i = 0; i < lockerUris.length; i++) {
			String text = mSoltaLin.getTextFromUri(Uri
					.parse(shortDescriptionsArray[i]));
			mActionHeading += (text != null ? text : shortDescriptionsArray[i]) + " ";
		}
		mActionSecondHeading = mActionParams.get(PARAM_TITLE);
		
		// the action string holds "key=value" pairs separated by ';'
		String[] pairs = StringUtil.separateByDelim(mNotificationElement.getAction(), ";");

		// Example: "op=youtube;link=a=b" gives op -> youtube and link -> a=b, since only the first
		// '=' splits; a pair without '=' is skipped, and a key already taken from the arguments is
		// overwritten.
		for (int i = 0; i < pairs.length; i++) {
			String pair = pairs[i];
			if (pair.contains("=")) {
				String param = pair.substring(0, pair.indexOf("="));
				String value = pair.substring(pair.indexOf("=") + 1);
				param = StringUtil.replace(param, "S.", "");
				mActionParams.put(param, value);
			}

		}
		// Icon and subtitle are set only after a successful load, because every early exit pops
		// the page first.
		setRayPageIcon(R.drawable.ic_notifications);
		setRayPageSubtitle(mActionHeading, mActionSecondHeading);
	}
	
	/** call to actions **/

	public void info() {
		// Speaks the audio description, or else the long descriptions (the short ones when there
		// are no long ones), each resolved as a URI or spoken as text, and ends with the time
		// token.
		ArrayList<RaySpeechItem> items = new ArrayList<RaySpeechItem>();

		if (mNotificationElement.getAudioDescription() == null
				|| mNotificationElement.getAudioDescription().length() <= 0) {
			String[] descriptions = mNotificationElement
					.geLongDescriptionArray();
			if (descriptions == null || descriptions.length < 1) {
				descriptions = mNotificationElement.geShortDescriptionArray();
			}
			for (int i = 0; i < descriptions.length; i++) {
				ArrayList<RaySpeechItem> speechItems = mSoltaLin.getSpeechFromUri(Uri
						.parse(descriptions[i]));
				if (speechItems == null || speechItems.equals("")) {
					items.add(new RaySpeechToken(descriptions[i]));
				} else {
					ArrayList<RaySpeechItem> line = mSoltaLin.getSpeechFromUri(Uri
							.parse(descriptions[i]));
					if (speechItems != null) {
						items.addAll(line);
					}
				}
			}
		} else {
			items.add(new RaySpeechFile(mNotificationElement
					.getAudioDescription()));
		}

		items.add(SoltaLin.daysToken((mNotificationElement.getTime())));
		mSoltaLin.speak(items);
	}

	/**
	 * Preform the associated action of this notification
	 */
	public void activate() {
		// check op
		try {
			String op = mActionParams.get(OP);
			// Marks a target that starts right away without deleting the notification or popping
			// the page; only the youtube op sets it.
			boolean runImmediate = false;
			if (op != null) {
				if (op.equals(OP_REBOOT)) {
					mIsService = false;
					mIntent = new Intent();
					mIntent.setAction("com.ray.REBOOT");
				} else if (op.equals(OP_DO_UPDATE)) {
					mIsService = true;
					String file_url = mActionParams.get(PARAM_FILE_URL);
					String check = mActionParams.get(PARAM_CHECKSUM);
					mIntent = new Intent();
					mIntent.setAction("com.ray.DOWNLOADAPP");
					mIntent.putExtra(PARAM_FILE_URL, file_url);
					mIntent.putExtra(PARAM_CHECKSUM, check);
				} else if (op.equals(OP_YOUTUBE)){
					String link = mActionParams.get(PARAM_LINK);
					link = fixLink(link);
					String id = null;
					if (link.contains("v=")) {
						String cut = link.substring(link.indexOf("v=")+2);
						if (cut.contains("&")) {
							cut = cut.substring(0,cut.indexOf("&"));
						}
						id = cut;
					}
					
					if (id != null) {
						mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
					} else {
						mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					}
					mIsService = false;
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					runImmediate = true;
				} else if (op.equals(OP_DO_SEND_REGISTER_SMS)) {
					mIsService = false;
					mIntent = new Intent(getDalviRix(),
							RaySendRegisterSMSActivity.class);
				} else if (op.equals(OP_LAUNCH_APPLICATION)) {
					String appName = mActionParams
							.get(PARAM_LAUNCH_APPLICATION);
					AppListFactory.AppElement element = AppListFactory.getInstance(
							getDalviRix()).getElement(appName);
					mIsService = false;
					// If getElement returns null, reading launch throws and the catch speaks the
					// error token.
					mLauncher = element.launch;
				}
			}
			// Auto-execute fires the target and pops the page while keeping the row; otherwise
			// delete() removes the row and fires the target after the confirmation.
			if (!runImmediate) {
				if (mIsAutoExecute != null && mIsAutoExecute.equals("1")) {
					if (mIntent != null) {
						if (mIsService) {
							getDalviRix().startService(mIntent);
						} else {
							startActivity(mIntent);
						}
					}
					getDalviRix().forcePopRayPage();
					// The launcher runs only when there is no intent, and after the pop, the same
					// order that delete()'s callback keeps.
					if (mIntent == null && mLauncher != null) {
						mLauncher.launch(getDalviRix());
					}
				} else {
					delete();
				}
			} else {
				if (mIntent != null) {
					if (mIsService) {
						getDalviRix().startService(mIntent);
					} else {
						startActivity(mIntent);
					}
				} else if (mLauncher != null) {
					mLauncher.launch(getDalviRix());
				}
			}
		} catch (Exception e) {
			// Any failure while building or starting the target is logged and announced, and the
			// page stays open.
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}
	
	/**
	 * Turns the uppercase percent-encoded forms of '=', '?', '/', ':' and '&' back into those
	 * characters so that the "v=" search can match; other escapes stay encoded, and a null link
	 * throws here, which the caller catches.
	 */
	private String fixLink(String link) {
		return link.replaceAll("%3D", "=").replaceAll("%3F", "?").replaceAll("%2F", "/").replaceAll("%3A", ":").replaceAll("%26", "&");
	}

	/**
	 * Delete this NotificationElement
	 */
	public void delete() {
		// The row is deleted at once; starting the target and popping the page wait for the
		// confirmation speech.
		final NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(getActivity());
		helper.openDB();
		helper.deleteById(mNotificationElement.getId());
		helper.closeDB();
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				if (mIntent != null) {
					if (mIsService) {
						getDalviRix().startService(mIntent);
					} else {
						startActivity(mIntent);
					}
				}
				getDalviRix().forcePopRayPage();		
				// After the pop, so a page the launcher pushes is not the one popped.
				if (mIntent == null && mLauncher != null) {
					mLauncher.launch(getDalviRix());
				}
			}
		});
		// Requests the callback on interruption too, so the page is still popped if the
		// confirmation is cut off.
		properties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(RaySpeechToken.Notificiation.NOTIFICATION_DELETED, properties);
	}
	
	@Override
	protected void sayTitle() {
		// With auto-execute the page speaks the Activate token instead of its title and calls
		// activate() from the completion callback, also on interruption.
		if (mIsAutoExecute != null && mIsAutoExecute.equals("1")) {
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				@Override
				public void onSpeechComplete() {
					activate();					
				}
			});
			properties.setRunSpeechCompleteOnInterrupt(true);
			mSoltaLin.speak(RaySpeechToken.Actions.ACTIVATE, properties);
		} else {
			super.sayTitle();
		}
	}
	
}
