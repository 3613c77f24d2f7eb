/*
 * Entry activity that decides what the user sees at launch: it either shows a spoken exit dialog
 * or works out which account to use, sends that address to a remote mailing list when needed, and
 * pushes the tutorial or main page according to a stored wizard flag. Account lookup tries the
 * stored account, then an email served by the carrier content provider, then the device's Google
 * accounts, and falls back to a chooser activity whose result reruns the same check. While
 * resumed, a handler polls every second for the internal service connection and switches
 * accessibility mode once it is up. The isInDialog and dialogToken fields let onResume speak an
 * open dialog's message again.
 */
package com.ray.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.manager.account.RayGoogleAccountChooser;
import com.ray.manager.ble.BlePreference;
import com.ray.manager.ble.Navigation;
import com.ray.manager.communication.telephony.calls.CallLogListener;
import com.ray.manager.communication.telephony.speeddial.SpeedDialSyncService;
import com.ray.manager.gcm.RayGCMRegisterService;
import com.ray.manager.inapppurchase.InAppInfo;
import com.ray.manager.inapppurchase.RayInAppPurchasesQueryActivity;
import com.ray.manager.inapppurchase.RayInAppPurchasesQueryPage;
import com.ray.manager.status.ManagerStatusService;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechToken;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class LauncherActivity extends DalviRix {

	/**
	 * Request codes for startActivityForResult; onActivityResult finishes the activity for any
	 * request code other than these two.
	 */
	private static final int REQUEST_QUERY_IN_APP_PURCHASES = 2;
	private static final int REQUEST_ACCOUNT = 1;
	/**
	 * Values stored under wizard_flag_v2 and read by showWizard; FIRST_TIME (-1) leads to the
	 * welcome dialog, and any value that matches none of these starts the tutorial.
	 */
	public static final int WIZARD_FIRST = 1;
	public static final int WIZARD_NEVER = 2;
	public static final int REQUEST_FINISH = 999;
	public static final String EXTRAS_EXIT = "EXTRAS_EXIT";
	private static final int REQUEST_CODE_SET_DEFAULT_DIALER = 997;

	/**
	 * Last flag passed to showWizard; the initial -2 matches none of the wizard values.
	 */
	private int mCurrentDialogType = -2;
	public static final int FIRST_TIME = -1;

	/**
	 * Set by showDialog and cleared by the continue listeners, so onResume can repeat
	 * dialogToken's speech while a dialog is still open.
	 */
	private boolean isInDialog = false;
	private RaySpeechToken dialogToken = null;
	/**
	 * When false, showAcceptDialog skips the terms dialog and goes straight to the plain dialog.
	 */
	public static boolean DIALOG = false;

	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Polls once per second: if the internal service exists but is not connected yet, the
			// same empty message is posted again after 1000 ms, until the connection is up or
			// onPause removes the message.
			if (SoltaLin.isRayInternalExist(LauncherActivity.this)) {
				if (InternalManager.getInstance().isConnected()) {
					AccessibilityUtils.setAccessibilityModeRay(LauncherActivity.this);
				} else {
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
		}
	};

	@Override
	public void onRayCreate() {

		System.out.println("onRayCreate");

		// An exit request shows the spoken exit dialog and skips account setup; pressing continue
		// clears the speech and finishes the activity.
		if (getIntent() != null && getIntent().getBooleanExtra(EXTRAS_EXIT, false)) {
			DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSoltaLin.clearSpeech();
					isInDialog = false;
					finish();
				}
			};
			showDialog(RaySpeechToken.Apps.RAY_VISION, RaySpeechToken.Actions.RAY_EXIT, continueListener);
		} else {
			// Account setup runs only when getNFCEvent returns false.
			if (!getNFCEvent()) {
				checkRayAccountExists();
			}
			SoltaLin.turnOnRayMode(this);
		}

		// Sits outside both branches, so the scan service starts whenever the scan preference is
		// on, even while the exit dialog is showing.
		if (BlePreference.getScanPreference(this)) {
			Navigation.startScanService(this);
		}

	}

	/**
	 * The launcher is singleTask: an exit request (CLEAR_TOP) reaches the running instance here,
	 * not through onRayCreate. The dialog comes after the resume, so the page title does not cut
	 * its message.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getBooleanExtra(EXTRAS_EXIT, false)) {
			setIntent(intent);
			new Handler().post(new Runnable() {
				public void run() {
					onRayCreate();
				}
			});
		}
	}

	@Override
	public void onResume() {
		System.out.println("onResume");
		super.onResume();
		// Starts the connection polling in mHandler one second after resume; onPause removes the
		// pending message.
		if (SoltaLin.isRayInternalExist(getApplicationContext()))
			mHandler.sendEmptyMessageDelayed(0, 1000);
		// Speaks the open dialog's message again on each resume, until a continue listener clears
		// isInDialog.
		if (isInDialog) {
			if (dialogToken != null)
				mSoltaLin.speak(dialogToken);
		}
	}

	/**
	 * Picks the account in a fixed order, then registers and starts the application. Example: with
	 * no stored account, no carrier package and exactly one Google account, that account's name is
	 * stored as selected_account and the wizard starts; with two accounts, or with none, the
	 * chooser opens instead.
	 */
	private void checkRayAccountExists() {
		if (SoltaLin.getRayAccount(this) != null) {
			// exist not empty ray account -> try to register
			registerIfNeeded();
			startApplication();
		} else {
			// maybe carrier
			String emailFromCarrier = null;
			// The carrier provider is queried only when its package is installed.
			if (SoltaLin.isPackageExist(getApplicationContext(), "com.ray.carrier"))
				emailFromCarrier = getRegisteredEmail();
			if (emailFromCarrier != null) {
				// exist carrier email
				RayManager.setField(getApplicationContext(), "selected_account", emailFromCarrier);
				registerIfNeeded();
				startApplication();
			} else {
				// ray account is empty. need to chose account
				AccountManager accountManager = AccountManager.get(this);
				Account[] accounts = accountManager.getAccountsByType("com.google");
				if (accounts != null && accounts.length >= 1) {
					if (accounts.length == 1) {
						RayManager.setField(getApplicationContext(), "selected_account", accounts[0].name);
						registerIfNeeded();
						startApplication();
					} else if (accounts.length > 1) {
						startAccountChooser();
					}
				} else {
					startAccountChooser();
				}
			}
		}
	}

	private void startAccountChooser() {
		Intent accountIntent = new Intent(getApplicationContext(), RayGoogleAccountChooser.class);
		// SINGLE_TOP keeps a chooser already on top from being stacked a second time; its result
		// returns under REQUEST_ACCOUNT.
		accountIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// need to invoke it from activity to get result
		startActivityForResult(accountIntent, REQUEST_ACCOUNT);
	}

	private void startApplication() {
		// The stored wizard flag decides the first page; see showWizard.
		showWizard(ManagerPreference.getFieldInt(getApplicationContext(), "wizard_flag_v2"));
	}

	private void updateUserDetails() {
		SoltaLin.getRayAccount(this);
		RaySettings.getSetting(this, "main_user_id");
		RayGCMRegisterService.getIsRegisteredOnServer(getApplicationContext());
	}

	private void checkLanguages() {
		Log.d("lang_d", "checking eng_us");
		// Runs only until language_flag is set: a file in the language folder ending with
		// pack.english_us.zip sets it, so later calls skip the folder scan.
		if (!ManagerPreference.getFieldBool(getApplicationContext(), "language_flag")) {
			File[] files = SoltaLin.getLanguageFolder().listFiles(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("pack.english_us.zip");
				}
			});
			// listFiles returns null when the folder cannot be read, and that is handled the same
			// as no match.
			if (files != null && files.length > 0) {
				Log.d("lang_d", "exist eng_us");
				ManagerPreference.setField(getApplicationContext(),
						"language_flag", true);
			} else {
				Log.d("lang_d", "download eng_us");
				System.out.println("START SERVICE 4");
			}
		}
	}

	private void updateSpeedDailContacts() {
		Intent intent = new Intent(getApplicationContext(), SpeedDialSyncService.class);
		getApplicationContext().startService(intent);
	}

	/**
	 * Worked path from a stored -1: the welcome dialog shows, and its continue button calls
	 * showWizard(0). The value 0 hits default, which pushes the tutorial and stores WIZARD_FIRST.
	 * The next launch reads 1, pushes the tutorial again and stores WIZARD_NEVER. Launches after
	 * that read 2, run checkSettings and open the main page.
	 */
	private void showWizard(final int wizardFlag) {
		mCurrentDialogType = wizardFlag;

		if (mCurrentDialogType != FIRST_TIME)
			switch (mCurrentDialogType) {
			case WIZARD_FIRST:
				pushRayPage(new StarTutorialPage());
				ManagerPreference.setField(getApplicationContext(), "wizard_flag_v2", WIZARD_NEVER);
				break;
			case WIZARD_NEVER:
				checkSettings();
				pushRayPage(new MainAppsPage());
				break;
			default:
				pushRayPage(new StarTutorialPage());
				ManagerPreference.setField(getApplicationContext(), "wizard_flag_v2", WIZARD_FIRST);
				break;
			}
		else {
			DialogInterface.OnClickListener continueListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					mSoltaLin.clearSpeech();
					isInDialog = false;
					setIsKeepPlaying(false);
					showWizard(0);
				}
			};
			// Device-specific settings are written right before the welcome dialog.
			if (SoltaLin.isLG410Phone()) {
				RaySettings.setSetting(getApplicationContext(), "ray_keyboard", "0", false);
			}
			if (SoltaLin.isLG410Phone() || SoltaLin.isSamsungJ700()) {
				RaySettings.setSetting(getApplicationContext(), "ray_library_delay", "1", false);
			}

			showAcceptDialog(RaySpeechToken.Apps.RAY_VISION, RaySpeechToken.Status.RAY_WELCOME, continueListener);
		}
	}

	/**
	 * Starts the background services and asks the in-app purchases activity for the user's items;
	 * its result arrives in onActivityResult under REQUEST_QUERY_IN_APP_PURCHASES.
	 */
	private void checkSettings() {
		updateSpeedDailContacts();
		startService(new Intent(getApplicationContext(), CallLogListener.class));
		startService(new Intent(getApplicationContext(), ManagerStatusService.class));
		Intent purchases = new Intent(getApplicationContext(), RayInAppPurchasesQueryActivity.class);
		purchases.putExtra(RayInAppPurchasesQueryPage.EXTRAS_PUBLIC_KEY, getString(R.string.inapp_licence));
		startActivityForResult(purchases, REQUEST_QUERY_IN_APP_PURCHASES);
		checkLanguages();
		updateUserDetails();
	}

	/**
	 * This method displays a simple dialog with a message and a continue button. The
	 * button listener will be set from outside.
	 *
	 * @param header the header to show in the dialog
	 * @param msg the message for the dialog
	 * @param continueListener the onClickListener for the click on the continue button.
	 */
	private void showDialog(final RaySpeechToken header, final RaySpeechToken msg,
			final DialogInterface.OnClickListener continueListener) {
		System.out.println("showDialog " + msg);
		// Recorded before the dialog shows, so onResume can speak msg again until a continue
		// listener clears isInDialog.
		isInDialog = true;
		dialogToken = msg;
		final AlertDialog.Builder dAlert = new AlertDialog.Builder(LauncherActivity.this);
		dAlert.setTitle(mSoltaLin.getText(header));
		dAlert.setMessage(mSoltaLin.getText(msg));
		dAlert.setPositiveButton(mSoltaLin.getText(RaySpeechToken.Actions.CONTINUE), continueListener);
		dAlert.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The key listener returns true for every key, so all keys are consumed; only a
				// center press on key down dismisses the dialog and runs continueListener, with
				// which set to 0.
				if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
					continueListener.onClick(dialog, 0);
				}
				return true;
			}
		});
		// The welcome dialog's continue listener sets this back to false.
		setIsKeepPlaying(true);
		dAlert.show();
		mSoltaLin.speak(msg);
	}

	private void showAcceptDialog(final RaySpeechToken header, final RaySpeechToken msg,
			final DialogInterface.OnClickListener continueListener) {

		if (!DIALOG) {
			showDialog(header, msg, continueListener);
			return;
		}

		System.out.println("showDialog " + msg);

		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		View dialogView = inflater.inflate(R.layout.dialog_accept_terms, null);

		AlertDialog.Builder dAlert = new AlertDialog.Builder(LauncherActivity.this);
		dAlert.setView(dialogView);
		final Button btnContinue = (Button) dialogView.findViewById(R.id.btnContinue);
		Button btnCancel = (Button) dialogView.findViewById(R.id.btnCancel);

		CheckBox chkBox = (CheckBox) dialogView.findViewById(R.id.chkBox);
		// Continue's enabled state follows the checkbox, so the user must tick it to go on.
		chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				btnContinue.setEnabled(isChecked);
			}
		});

		// Not cancelable, so back cannot close it; Cancel finishes the activity and Continue opens
		// the plain dialog with the same header, message and listener.
		dAlert.setCancelable(false);
		final AlertDialog alertDialog = dAlert.create();

		btnContinue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				showDialog(header, msg, continueListener);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alertDialog.dismiss();
				finish();
			}
		});

		alertDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the chooser, including a cancel, reruns the account check.
		if (requestCode == REQUEST_ACCOUNT) {
			checkRayAccountExists();
		} else if (requestCode == REQUEST_QUERY_IN_APP_PURCHASES) {
			System.out.println("REQUEST_QUERY_IN_APP_PURCHASES");
			// Missing result data stores a null InAppInfo in the application object.
			InAppInfo inAppInfo = data == null ? null : (InAppInfo) data.getParcelableExtra("EXTRAS_IN_APP_INFO");
			((RayApp) getApplication()).setInAppInfo(inAppInfo);
		} else {
			// Other request codes, such as REQUEST_FINISH, end the launcher.
			finish();
		}
	}

	@Override
	protected void onPause() {
		// Stops the connection polling while paused; onResume starts it again.
		mHandler.removeMessages(0);
		System.out.println("onPause " + getIsKeepPlaying());
		super.onPause();
	}

	/**
	 * Decides from the GCM preference file whether to send the account address again, and records
	 * the outcome through setRegisteredOnServer.
	 */
	private void registerIfNeeded() {
		System.out.println("registerIfNeeded()");

		final SharedPreferences prefs = getApplicationContext().getSharedPreferences(
				"com.google.android.gcm", Context.MODE_PRIVATE);
		long lastRegistered = prefs.getLong("last_registered", -1);
		int lastVersion;
		// getInt throws ClassCastException when the key holds another type; the key is then
		// rewritten as -1, which forces registration below.
		try {
			lastVersion = prefs.getInt("last_version", -1);
		} catch (Exception e) {
			prefs.edit().remove("last_version").putInt("last_version", -1).commit();
			lastVersion = -1;
		} catch (Error e) {
			prefs.edit().remove("last_version").putInt("last_version", -1).commit();
			lastVersion = -1;
		}

		// Example: a last_registered written 13 hours ago is below now minus 43,200,000 ms, so the
		// request is sent even when last_version is 500001 and a license date is present.
		Calendar date = RayApp.getInstance().getLicenseDate();
		boolean isDebug = this.getResources().getBoolean(R.bool.debug);

		// register again when older than 12 hours, on an older version, in debug or without a license date
		if (lastRegistered == -1 || lastRegistered < System.currentTimeMillis() - 1000 * 60 * 60 * 12
				|| lastVersion == -1 || lastVersion < 500001 || isDebug
				|| date == null) {
			// Day and time go out as six-digit strings in the first-name and last-name merge
			// fields.
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
			SimpleDateFormat sdf2 = new SimpleDateFormat("HHmmss");
			Date nowDate = new Date();
			String day = sdf.format(nowDate);
			String time = sdf2.format(nowDate);
			try {
				MailChimp.getInstance().
						authorize(SoltaLin.getRayAccount(this), day, time, new com.squareup.okhttp.Callback() {
							// A failed call changes no preference, so the old timestamp stays and
							// the next check decides again.
							@Override
							public void onFailure(Request request, IOException e) {}

							@Override
							public void onResponse(Response response) throws IOException {
								// Runs on OkHttp's worker thread; a reply outside the 2xx range
								// stores false and resets the timestamp and version to -1.
								LauncherActivity.setRegisteredOnServer(LauncherActivity.this, response.isSuccessful());
							}
						});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * On success it stores the current time and 500001, the value registerIfNeeded compares
	 * against; on failure both go back to -1, so the next check registers again.
	 */
	public static void setRegisteredOnServer(Context context,
			boolean flag) {
		Log.i("GCM",
				"setRegisteredOnServer() " + flag);
		final SharedPreferences prefs = context
				.getSharedPreferences("com.google.android.gcm",
						Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("registered_on_server", flag);
		if (flag) {
			editor.putLong("last_registered",
					System.currentTimeMillis());
			editor.putInt("last_version", 500001);
		} else {
			editor.putLong("last_registered", -1);
			editor.putInt("last_version", -1);
		}
		// commit writes synchronously, so the values are saved before the method returns.
		editor.commit();
	}

	/**
	 * Reads the email column of the first row the carrier provider returns; null when the query
	 * gives no cursor or no rows. The finally block closes the cursor on both returns.
	 */
	public String getRegisteredEmail() {
		String URL = "content://com.ray.carrier.CarrierProvider/email";
		Uri emailUri = Uri.parse(URL);
		Cursor c = getContentResolver().query(emailUri, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				return c.getString(c.getColumnIndex("email"));
			}
			return null;
		} finally {
			if (c != null)
				c.close();
		}
	}

}
