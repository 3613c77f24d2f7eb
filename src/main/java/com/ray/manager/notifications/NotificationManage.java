/*
 * Activity that shows one stored notification, found by the id in its EXTRAS_ID extra, and offers
 * spoken actions on it. onCreate copies the other extras into mActionParams, marks the row read,
 * builds the heading from the short descriptions and, when AUTO_EXECUTE is "1", runs activate()
 * straight away. activate() maps the "op" parameter to an Intent (for a service or an activity) or
 * to an app launcher, held in mIntent, mIsService and mLauncher. With auto-execute it fires that
 * target and finishes; otherwise it calls delete(), which removes the row, speaks a confirmation
 * and fires the same target from the speech-complete callback before finishing.
 */
package com.ray.manager.notifications;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ray.manager.AppListFactory;
import com.ray.manager.communication.telephony.RaySendRegisterSMSActivity;
import com.ray.manager.notifications.db.NotificationDBApi;
import com.ray.manager.notifications.db.NotificationDBHelper;
import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.dalvirix.menuactions.ListActionLauncher;
import com.ixdelio.NotificationElement;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationManage extends RayActionActivity {

	private NotificationElement mNotificationElement;
	private String mActionHeading;
	private String mActionSecondHeading;
	public static final String EXTRAS_ID = "EXTRAS_ID";
	public static final String AUTO_EXECUTE = "AUTO_EXECUTE";
	/**
	 * Raw AUTO_EXECUTE value from the extras; only the exact string "1" turns auto-execution on,
	 * and null or any other value leaves it off.
	 */
	private String mIsAutoExecute = null;
	
	/**
	 * Written together with mIntent by activate(): true sends mIntent to startService, false to
	 * startActivity.
	 */
	private boolean mIsService = false;
	/**
	 * Target chosen by activate(); it stays null for a missing or unknown op, and then nothing is
	 * started and the activity just finishes.
	 */
	private Intent mIntent = null;
	/**
	 * Consulted only when mIntent is null; only the start_application op sets it.
	 */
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
	 * Extras other than EXTRAS_ID, keyed by extra name; an extra that is not a String maps to
	 * null.
	 */
	private Map<String, String> mActionParams;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// -1 doubles as the "no id" marker, so a notification whose id is -1 cannot be opened
		// here.
		long id = getIntent().getLongExtra(EXTRAS_ID, -1);
		if (id == -1) {
			finish();
			return;
		}

		Map map = new HashMap<String, String>();
		Bundle bundle = getIntent().getExtras();
		// Bundle.getString returns null for values that are not Strings, so such keys are kept
		// with a null value rather than skipped.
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
				.getNotificationDBHelper(this);
		// The read flag is written to the database by id before the null check, and the in-memory
		// element is updated as well.
		helper.openDB();
		mNotificationElement = helper.getNotificationById(id);
		if (mNotificationElement != null) {
			mNotificationElement.setRead(1);
		}
		helper.updateRead(id);
		helper.closeDB();
		
		// A missing row closes the activity before any actions, icons or heading are set up.
		if (mNotificationElement == null) {
			this.finish();
			return;
		}
		// createActions reads mNotificationElement, so it can only run after the null check above.
		createActions();
		registerIcons();
		String[] lockerUris;

		lockerUris = new String[mNotificationElement.geShortDescriptionArray().length];
		String[] shortDescriptionsArray = mNotificationElement
				.geShortDescriptionArray();
		mActionHeading = "";
		// Each short description is tried as a URI through getTextFromUri, with the raw string as
		// fallback; for example, entries "a" and "b" that resolve to nothing give the heading "a b
		// " with a trailing space.
		for (int i = 0; i < lockerUris.length; i++) {
			String text = mSoltaLin.getTextFromUri(Uri
					.parse(shortDescriptionsArray[i]));
			mActionHeading += (text != null ? text : shortDescriptionsArray[i]) + " ";
		}
		mActionSecondHeading = mActionParams.get(PARAM_TITLE);
		// Auto-execute skips the menu: activate() runs from onCreate and ends with finish().
		if (mIsAutoExecute != null && mIsAutoExecute.equals("1")) {
			activate();
		}
	}

	@Override
	public String getActionsHeading() {
		return mActionHeading;
	}

	@Override
	public String getActionsSecondHeading() {
		return mActionSecondHeading;
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Notificiation.MANAGE_NOTIFICATION);
	}

	private void createActions() {
		ListActionLauncher[] actions = null;
		// Activate is offered only when the action string is non-empty; otherwise the menu holds
		// just Info and Delete.
		if (mNotificationElement.getAction() != null
				&& mNotificationElement.getAction().length() >= 1) {
			actions = new ListActionLauncher[] { new Info(this, -1),
					new Activate(this, -1), new Delete(this, -1) };
		} else {
			actions = new ListActionLauncher[] { new Info(this, -1),
					new Delete(this, -1) };
		}
		setActionItems(actions);
	}

	/**
	 * Each action class gets one icon name ending in _reg and one ending in _sel, told apart by
	 * the boolean argument.
	 */
	private void registerIcons() {
		registerIcon(Activate.class, false, "do_action_reg");
		registerIcon(Activate.class, true, "do_action_sel");
		registerIcon(Info.class, false, "info_reg");
		registerIcon(Info.class, true, "info_sel");
		registerIcon(Delete.class, false,
				"delete_notification_reg");
		registerIcon(Delete.class, true,
				"delete_notification_sel");
	}

	/** call to actions **/

	public void info() {
		// Speech order: the recorded audio description if there is one; otherwise each long
		// description, or each short one when there are no long ones, resolved through
		// getSpeechFromUri or spoken as plain text; then a token built from the notification time.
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
			// Only op values equal to one of the OP_ constants set a target, and only the fields
			// of the matched branch are written; a missing or unknown op sets nothing.
			String op = mActionParams.get(OP);
			if (op != null) {
				if (op.equals(OP_REBOOT)) {
					mIsService = false;
					mIntent = new Intent();
					mIntent.setAction("com.ray.REBOOT");
				} else if (op.equals(OP_DOWNLOAD_BOOK)) {
					// Book and magazine downloads become service intents; the ids are passed on as
					// given, or as null when the parameter is absent.
					mIsService = true;
					String bookId = mActionParams.get(PARAM_BOOK_ID);
					String libId = mActionParams.get(PARAM_LIBRARY_ID);
					mIntent = new Intent();
					mIntent.setAction("com.ray.books.DOWNLOAD");
					mIntent.putExtra("book_id", bookId);
					mIntent.putExtra("library_id", libId);
				} else if (op.equals(OP_DOWNLOAD_MAGAZINE)) {
					mIsService = true;
					String magazineId = mActionParams.get(PARAM_MAGAZINE_ID);
					String volumeId = mActionParams.get(PARAM_VOLUME_ID);
					String libraryId = mActionParams.get(PARAM_LIBRARY_ID);
					mIntent = new Intent();
					mIntent.setAction("com.ray.magazines.DOWNLOAD_VOLUME");
					mIntent.putExtra("EXTRAS_MAGAZINE", magazineId);
					mIntent.putExtra("EXTRAS_VOLUME", volumeId);
					mIntent.putExtra("EXTRAS_LIBRARY", libraryId);

				} else if (op.equals(OP_DO_UPDATE)) {
					mIsService = true;
					String file_url = mActionParams.get(PARAM_FILE_URL);
					String check = mActionParams.get(PARAM_CHECKSUM);
					mIntent = new Intent();
					mIntent.setAction("com.ray.DOWNLOADAPP");
					mIntent.putExtra(PARAM_FILE_URL, file_url);
					mIntent.putExtra(PARAM_CHECKSUM, check);
				} else if (op.equals(OP_DO_SEND_REGISTER_SMS)) {
					mIsService = false;
					mIntent = new Intent(getApplicationContext(),
							RaySendRegisterSMSActivity.class);
				} else if (op.equals(OP_YOUTUBE)){
					String link = mActionParams.get(PARAM_LINK);
					mIsService = false;
					// The link is parsed as given; a missing link parameter makes Uri.parse throw,
					// and the catch then speaks the error token.
					mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
				}else if (op.equals(OP_LAUNCH_APPLICATION)) {
					String appName = mActionParams
							.get(PARAM_LAUNCH_APPLICATION);
					AppListFactory.AppElement element = AppListFactory.getInstance(
							getApplicationContext()).getElement(appName);
					mIsService = false;
					// If getElement returns null for the app name, reading launch throws and the
					// catch speaks the error token.
					mLauncher = element.launch;
				}
			}
			// With auto-execute the target fires at once and the notification row is kept;
			// otherwise delete() removes the row and fires the target only after the confirmation
			// has been spoken.
			if (mIsAutoExecute != null && mIsAutoExecute.equals("1")) {
				if (mIntent != null) {
					if (mIsService) {
						startService(mIntent);
					} else {
						startActivity(mIntent);
					}
				} else if (mLauncher != null) {
					mLauncher.launch(NotificationManage.this);
				}
				finish();
			} else {
				delete();
			}
		} catch (Exception e) {
			// Any exception while building or starting the target, such as no activity found for
			// the intent, is logged and announced, and the activity stays open.
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}

	/**
	 * Delete this NotificationElement
	 */
	public void delete() {
		// The row is deleted at once, while launching and finishing wait for the speech callback,
		// so the user hears the confirmation first.
		final NotificationDBHelper helper = NotificationDBApi
				.getNotificationDBHelper(this);
		helper.openDB();
		helper.deleteById(mNotificationElement.getId());
		helper.closeDB();
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				// The fields are read when the callback runs, so it fires whatever activate() set;
				// with no target it only finishes.
				if (mIntent != null) {
					if (mIsService) {
						startService(mIntent);
					} else {
						startActivity(mIntent);
					}
				} else if (mLauncher != null) {
					mLauncher.launch(NotificationManage.this);
				}
				finish();			
				
			}
		});
		// Requests the callback on interruption too, so the target still starts and the activity
		// still finishes if the confirmation is cut off.
		properties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(RaySpeechToken.Notificiation.NOTIFICATION_DELETED, properties);
	}
	
}
