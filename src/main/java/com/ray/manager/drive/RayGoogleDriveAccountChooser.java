package com.ray.manager.drive;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.dalvirix.DalviRix;
import com.dalvirix.RayUIEvent;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RayNameItem;

import java.io.IOException;

/**
 * Checks Drive access for the selected account and records the result in drive_auth_flag: "1"
 * means access worked, and "0" means authorization is needed.
 */
public class RayGoogleDriveAccountChooser extends DalviRix {
	public static String EXTRAS_IS_NEED_TO_RESTORE = "EXTRAS_IS_NEED_TO_RESTORE";
	public static final int GOOGLE_PLAY_SERVICES_CONNECT = 1; 

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		isFinishCalled = false;
		// Defaults to true and is forced to false once the flag is already "1".
		boolean isNeedToRestore = getIntent().getBooleanExtra(EXTRAS_IS_NEED_TO_RESTORE, true);
		//Check flag
		String authFlag = RayManager.getField(getApplicationContext(), "drive_auth_flag");
		if(isNeedToRestore){
			if(authFlag !=null && authFlag.equals("1"))
				isNeedToRestore = false;
		}
		String selectedAccount = RayManager.getField(getApplicationContext(), "selected_account");
		// Calling finish does not end onCreate, so it returns right after.
		if(selectedAccount == null || selectedAccount.trim().equals("")) {
			finish();
			return;
		}

		int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RayGoogleDriveAccountChooser.this);

		switch (availability) {
		case ConnectionResult.SERVICE_MISSING:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
		case ConnectionResult.SERVICE_DISABLED:
			// Shows Play Services' error dialog while the activity stays open.
			GooglePlayServicesUtil.getErrorDialog(availability, RayGoogleDriveAccountChooser.this, GOOGLE_PLAY_SERVICES_CONNECT).show();
			break;
		case ConnectionResult.SUCCESS:
			credential = DriveUtils.getDriveCredential(getApplicationContext());
			//Check account
			selectedAccount = SoltaLin.getRayAccount(getApplicationContext());
			if (selectedAccount != null) {
				credential.setSelectedAccountName(selectedAccount);
				service = DriveUtils.getDriveService(credential);
				checkAuthDrive(isNeedToRestore);
			} 
			else {
				// With no account selected, the picker's result arrives in onActivityResult under
				// REQUEST_ACCOUNT_PICKER.
				startActivityForResult(credential.newChooseAccountIntent(),	REQUEST_ACCOUNT_PICKER);
			}
			break;
		default:
			Log.e("Drive Account Chooser", "Error on google services " + availability);
			finish();
		}	
	}
	@Override
	protected void sayTitle() {}

	@Override
	public void processEvent(RayUIEvent event) {
	}
	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem();
	}
	private GoogleAccountCredential credential;
	private boolean isFinishCalled;
	static final int REQUEST_ACCOUNT_PICKER = 1;
	static final int REQUEST_AUTHORIZATION = 2;
	private static Drive	service;
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ACCOUNT_PICKER:
			if (resultCode == Activity.RESULT_OK && data != null	&& data.getExtras() != null) {
				String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (name != null) {
					credential.setSelectedAccountName(name);
					service = DriveUtils.getDriveService(credential);

					if (service != null) {
						// After an account is picked, a full sync starts instead of the
						// authorization check.
						startMusicSync();
					} else {
						startActivityForResult(credential.newChooseAccountIntent(),	REQUEST_ACCOUNT_PICKER);
					}
				}
			} else {
				// On cancel, the activity relaunches itself with the same intent, so the picker
				// shows again.
				startActivity(getIntent());
				finish();
			}
			break;
		case REQUEST_AUTHORIZATION:
			if (resultCode == Activity.RESULT_OK && data != null	&& data.getExtras() != null) {
				String name = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				if (name != null) {
					credential.setSelectedAccountName(name);
					service = DriveUtils.getDriveService(credential);
					
					if (service != null) {
						// After the user grants access, the check runs again.
						checkAuthDrive(true);
					} else {
						startActivityForResult(credential.newChooseAccountIntent(),	REQUEST_ACCOUNT_PICKER);
					}
				} else {
					finish();
				}
			} else {
				finish();
			}
			break; 
		}
	}
	private void startMusicSync() {
		Intent intent = new Intent(this, RayGoogleDriveSyncService.class);
		intent.putExtra("EXTRAS_IS_FULL_SYNC", true);
		startService(intent);
	}
	
	/**
	 * The request runs on a worker thread because Android does not allow network calls on the main
	 * thread.
	 */
	private void checkAuthDrive(final boolean isNeedToRestore) {
		(new Thread(new Runnable() {
			public void run() {
				try {
					String rootId = service.about().get().execute().getRootFolderId();
					if(rootId != null){
						RayManager.setField(getApplicationContext(), "drive_auth_flag", "1");
						finish();
					} else {
						System.out.println("ID not found"); 
						finish();
					}
				} catch (UserRecoverableAuthIOException e) {
					// The flag is cleared before the consent screen opens. Its result comes back
					// as REQUEST_AUTHORIZATION.
					RayManager.setField(getApplicationContext(), "drive_auth_flag", "0");
					startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
				} catch (IOException e) {					
					e.printStackTrace();
					finish();
				}	
			}
		})).start();		
	}
	/**
	 * Several paths can call finish, including onCreate and the worker thread. This guard makes
	 * super.finish run only once.
	 */
	@Override	
	public void finish() {
		if(isFinishCalled == false){
			isFinishCalled = true;
			super.finish();
		}
	}
}
