package com.ray.manager.drive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import java.io.IOException;
import java.util.List;

/**
 * Recursively lists every folder under the first shared-with-me item. The results are not stored.
 */
public class ListAllFilesService extends Service {

	private static String TAG = "LIST_ALL";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		switch (availability) {
		case ConnectionResult.SERVICE_MISSING:
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
		case ConnectionResult.SERVICE_DISABLED:
			Log.e(TAG, "Error on google services " + availability);
			return START_NOT_STICKY;
		case ConnectionResult.SUCCESS:
			break;
		default:
			Log.e(TAG, "Error on google services " + availability);
			return START_NOT_STICKY;
		}
		credential = DriveUtils.getDriveCredential(getApplicationContext());
		//Check account
		String selectedAccount = SoltaLin.getRayAccount(getApplicationContext());
		// Work starts only when an account is selected. stopSelf is called from the worker thread
		// once the walk has finished.
		if (selectedAccount != null) {
			credential.setSelectedAccountName(selectedAccount);
			service = DriveUtils.getDriveService(credential);

			Log.i(TAG, "Create Thread");
			(new Thread(new Runnable() {
				public void run() {
					doService();
					stopSelf();
				}
			})).start();

		}
		// Logged as soon as the thread has started, before the walk is done.
		Log.i(TAG, "Service Finished");
		return START_STICKY;
	}

	private GoogleAccountCredential credential;
	/**
	 * Static, so it is shared by all instances and replaced on every start.
	 */
	private static Drive service;
	protected void doService() {
		try{
			String shredId = DriveUtils.getShredWithMeFolderId(service, null);	
			if(shredId == null){
				return;
			}else{
				listFiles(shredId);
			}
		}catch(UserRecoverableAuthIOException e){
			// Setting the flag to "0" makes the observer service open the account chooser on its
			// next start.
			RayManager.setField(getApplicationContext(), "drive_auth_flag", "0");
			return;	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void listFiles(String parentId){
		Drive.Files.List request;
		try {
			request = service.files().list();
			String search = null;
			if(parentId != null)
				search = "'"+parentId+"' in parents AND trashed=false";				
			if(search!=null)
				request.setQ(search);
			FileList chidren = request.execute();		
			List<File> items = chidren.getItems();

			for(int i=0; i< items.size(); i++)
			{				
				File file = items.get(i);
				// Only folders are descended into. Each descent makes another list request.
				if(file.getMimeType().equals("application/vnd.google-apps.folder"))	
					listFiles( file.getId());				
			}			
			return ;
		} catch (UserRecoverableAuthIOException e){
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} 
	} 
}
