/*
 * Gates the WhatsApp feature behind three system permissions, checked in a fixed chain:
 * notification listener access, then the RayNotificationService accessibility service, then the
 * overlay permission on API 23 and up. Each check either moves to the next or sends the user away.
 * On the first failure, a spoken dialog asks for setup. Once OK has been pressed, each later
 * failure opens the matching settings screen with a request code, and onActivityResult re-runs
 * that same check on return. When all three pass, startApplication pushes either the unread
 * conversations page or the main WhatsApp page. Dismissing the dialog without OK finishes the
 * activity.
 */
package com.ray.manager.messenger;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.ray.framework.v3.activity.DalviRix;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.List;

public class RayWhatsappActivity extends DalviRix {

	/**
	 * A launch intent carrying this action makes startApplication open ConversationsPage in unread
	 * mode instead of RayWhatsappPage.
	 */
	public static final String CONVERSATIONS_ACTION = "com.ray.manager.MESSENGER";

	private static final String RECORDS_PATH = "records";

	/**
	 * Request codes 2 to 4 let onActivityResult send each returning settings screen back to the
	 * check that opened it.
	 */
	private static final int REQUEST_NOTIFICATIONS_SETTINGS = 2;

	private static final int REQUEST_ACCESSIBILITY_SETTINGS = 3;
	
	private static final int REQUEST_OVERLAY = 4;

	/**
	 * isDialogShown turns later failing checks from "ask again" into "open settings"; isOKClicked
	 * tells the dismiss listener whether the dialog closed through OK.
	 */
	private boolean isDialogShown, isOKClicked;

	@Override
	public void onRayCreate() {
		isDialogShown = false;
		isOKClicked = false;
		// mkdirs also creates missing parents; the app directory comes first because the records
		// directory sits inside it.
		File dir = new File(SoltaLin.getAppDirectory());
		if (!dir.exists())
			dir.mkdirs();

		dir = new File(getRecordsDirectory());
		if (!dir.exists())
			dir.mkdirs();

		checkNotificationsSettings();
	}

	private String getRecordsDirectory()
	{
		return SoltaLin.getAppDirectory() + "/" + RECORDS_PATH;
	}


	private void checkNotificationsSettings()
	{
		System.out.println("checkNotificationsSettings");
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		System.out.println("currentapiVersion=" + currentapiVersion);
		// The value is a colon-separated list of the enabled listeners' component names, or null
		// when none is set. The contains test passes if any entry holds this package name.
		String enabledListners = Settings.Secure.getString(
				getContentResolver(), "enabled_notification_listeners");

		System.out.println("enabledListners=" + enabledListners);
		if (enabledListners == null
				|| !enabledListners.contains(getApplicationContext().getPackageName())) {

			if (!isDialogShown)
				showDialog();
			else {
				Intent intent = new Intent();
				intent.setAction("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
				startActivityForResult(intent, REQUEST_NOTIFICATIONS_SETTINGS);
			}

		}
		else {
			checkAccessibilitySettings();
		}
	}

	private void checkAccessibilitySettings() {
		// The name starts with "." and is only resolved against the package name inside the
		// comparisons of isAccessibilityEnabled and isAccessibilitySettingsOn.
		if (!isAccessibilityEnabled(".notifications.RayNotificationService")) {
			if (!isDialogShown)
				showDialog();
			else {
				Intent intent = new Intent(
						Settings.ACTION_ACCESSIBILITY_SETTINGS);
				startActivityForResult(intent, REQUEST_ACCESSIBILITY_SETTINGS);
			}

		}
		else {
			checkOverlayPermission();
		}
	}

	public boolean isAccessibilityEnabled(String serviceClassName) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) getApplicationContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		List<AccessibilityServiceInfo> runningServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
		// Each enabled service's id is tested in two package-prefixed forms. If no enabled service
		// matches, the answer comes from the secure settings read instead.
		for (AccessibilityServiceInfo service : runningServices) {
			if (serviceClassName.equals(getPackageName() + "/" + service.getId()) || serviceClassName.equals(getPackageName() + "/" + getPackageName() + service.getId())) {
				return true;
			}
		}
		return isAccessibilitySettingsOn(serviceClassName);
	}

	private boolean isAccessibilitySettingsOn(String serviceClassName) {
		// Starts at 0 so that a missing ACCESSIBILITY_ENABLED setting counts as disabled and the
		// method returns false.
		int accessibilityEnabled = 0;
		try {
			accessibilityEnabled = Settings.Secure.getInt(getApplicationContext().getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
			System.out.println("accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			System.out.println("Error finding setting, default accessibility to not found: " + e.getMessage());
		}

		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

		// Only the value 1 means accessibility is on; any other value skips the service list and
		// returns false.
		if (accessibilityEnabled == 1) {
			System.out.println("***ACCESSIBILITY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(
					getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();

					System.out.println("-------------- > accessibilityService :: " + accessibilityService + " " + serviceClassName);
					// Entries are flattened component names. With serviceClassName
					// ".notifications.RayNotificationService" and package p, both
					// "p/.notifications.RayNotificationService" and
					// "p/p.notifications.RayNotificationService" match, ignoring case.
					if (accessibilityService.equalsIgnoreCase(getPackageName() + "/" + serviceClassName) || accessibilityService.equalsIgnoreCase(getPackageName() + "/" + getPackageName() + serviceClassName)) {
						System.out.println("We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			System.out.println("***ACCESSIBILITY IS DISABLED***");
		}

		return false;
	}


	private void checkOverlayPermission() {
		// Overlay permission exists as a runtime setting only from API 23 (M); older versions go
		// straight to startApplication.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if(!Settings.canDrawOverlays(this)) {
				Intent intent= new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				// If the user comes back without granting it, onActivityResult calls this method
				// again, which reopens the same settings screen.
				startActivityForResult(intent, REQUEST_OVERLAY);
			}
			else {
				startApplication();
			}
		} else {
			startApplication();
		}
	}

	private void startApplication() {
		NotificationUtils.unregisterNotification(getApplicationContext(), getPackageName(), "new_whatsapp_message");
		// The intent and its action are both null-checked, so a launch with no action falls
		// through to RayWhatsappPage.
		if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(CONVERSATIONS_ACTION)) {
			ConversationsPage page = new ConversationsPage();
			Bundle bundle = new Bundle();
			// Same UNREAD_MODE flag that RayWhatsappPage's unread-messages action sets.
			bundle.putBoolean("UNREAD_MODE", true);
			page.setArguments(bundle);
			pushRayPage(page);
		}
		else {
			pushRayPage(new RayWhatsappPage());
		}
	}

	private void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mSoltaLin.getText(RaySpeechToken.Apps.WHATSAPP_RAY));
		builder.setMessage(mSoltaLin
				.getText(RaySpeechToken.Messanger.SET_ACCESSIBILITY));
		builder.setPositiveButton(
				mSoltaLin.getText(RaySpeechToken.Actions.CONFIRM_DO),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Both flags are set before the chain is re-run. That way the failing
						// check opens its settings screen instead of showing this dialog again.
						isDialogShown = true;
						isOKClicked = true;
						mSoltaLin.clearSpeech();
						checkNotificationsSettings();

					}
				});
		// Dismiss also fires after OK closes the dialog; isOKClicked, already true by then, keeps
		// that path from finishing. Back or an outside tap leaves it false and ends the activity.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				System.out.println("okDismiss");
				if (!isOKClicked) {
					finish();
				}

			}
		});

		builder.show();
		// The message is spoken as well as shown.
		mSoltaLin.speak(RaySpeechToken.Messanger.SET_ACCESSIBILITY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Requests 2 to 4 each re-enter their own check rather than restarting the chain, because
		// earlier checks had already passed.
		if (requestCode == REQUEST_ACCESSIBILITY_SETTINGS) {
			checkAccessibilitySettings();
		} else if (requestCode == REQUEST_NOTIFICATIONS_SETTINGS) {
			checkNotificationsSettings();
		} else if (requestCode == REQUEST_OVERLAY) {
			checkOverlayPermission();
		}
	}
}
