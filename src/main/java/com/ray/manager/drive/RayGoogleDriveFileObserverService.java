package com.ray.manager.drive;

import android.app.Service;
import android.content.Intent;
import android.os.FileObserver;
import android.os.IBinder;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches the app's backup directory and uploads changed files into a "Backup" folder under My
 * Drive.
 */
public class RayGoogleDriveFileObserverService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if(observer != null)
			observer.stopWatching();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {	
		String authFlag = RayManager.getField(getApplicationContext(), "drive_auth_flag");
		// If the auth flag is not "1", the account chooser opens with restore off, the service
		// stops, and nothing is watched.
		if(authFlag == null || !authFlag.equals("1")){
			Intent i = new Intent(getApplicationContext(), RayGoogleDriveAccountChooser.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra(RayGoogleDriveAccountChooser.EXTRAS_IS_NEED_TO_RESTORE, false);
			getApplicationContext().startActivity(i);
			stopSelf();
			return START_NOT_STICKY;
		}
		final String dirPath = SoltaLin.getAppDirectory() + "/backup/"; 
		// The observer is held in a field. A FileObserver that gets garbage-collected stops
		// sending events.
		if(observer != null)
			observer.stopWatching();
		observer = new FileObserver(dirPath, FileObserver.MODIFY|FileObserver.MOVED_TO|FileObserver.CREATE|FileObserver.MOVE_SELF) {
			@Override
			public void onEvent(int event, String path) {
				if(path != null){
					final File f = new File(dirPath+path);
					if(f.exists()){
						if(mFiles == null)
							mFiles = new ArrayList<String>();
						synchronized (mFiles) {
							// Each path is queued only once until the next upload clears the
							// list.
							if(!mFiles.contains(f.getAbsolutePath()))
								mFiles.add(f.getAbsolutePath());
						}
						(new Thread(){			
							@Override
							public void run() {
								try {
									copyFilesToDrive();
								}catch(UserRecoverableAuthIOException e){
									RayManager.setField(getApplicationContext(), "drive_auth_flag", "0");
									return;	    	
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}						
				}
			}};
			observer.startWatching();
			return START_STICKY;
	}
	private static List<String> mFiles;
	FileObserver observer = null;
	private static final String BACKUP = "Backup";
	private void copyFilesToDrive() throws Exception{
		synchronized (mFiles) {	
			String selectedA = SoltaLin.getRayAccount(getApplicationContext());
			GoogleAccountCredential credential = DriveUtils.getDriveCredential(getApplicationContext());
			credential.setSelectedAccountName(selectedA);
			Drive service = DriveUtils.getDriveService(credential);
			// The root id makes sure Backup is looked up and created under My Drive.
			String rootId = DriveUtils.getRootFolderId(service); //Required
			String folderId = DriveUtils.getFolderId(service, RayGoogleDriveFileObserverService.BACKUP, rootId);
			if(folderId == null){
				folderId = DriveUtils.createFolder(service, RayGoogleDriveFileObserverService.BACKUP, rootId);
			}
			DriveUtils.copyLocalFilesToDriveFolder(service, folderId, mFiles, true);
			// The list is cleared after each upload pass. A path whose upload failed is dropped
			// too.
			mFiles.clear();
		}
	}

}
