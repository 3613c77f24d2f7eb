package com.ray.manager.drive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.drive.Drive;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;

import java.io.File;
import java.util.ArrayList;

public class RayGoogleDriveUploadFilesService extends Service {
	private static String TAG = "GDUFS";
	private static Thread serviceThread;
	private static boolean isNeedToRerun;
	private static final String EXTRAS_DRIVE_FOLDER = "EXTRAS_DRIVE_FOLDER";
	private static final String EXTRAS_LOCAL_FILES = "EXTRAS_LOCAL_FILES";
	private static final String EXTRA_DELETE = "EXTRA_DELETE";
	private class FileUploadView {
		private String filePath;
		private String driveFolder;
		private boolean deleteAfterUpload;
		public FileUploadView(String filePath, String driveFolder,
				boolean deleteAfterUpload) {
			super();
			this.filePath = filePath;
			this.driveFolder = driveFolder;
			this.deleteAfterUpload = deleteAfterUpload;
		}
		public String getDriveFolder() {
			return driveFolder;
		}
		public boolean isDeleteAfterUpload() {
			return deleteAfterUpload;
		}
		public String getFilePath() {
			return filePath;
		}
		
		
	}
	
	ArrayList<FileUploadView> filesToUpload= null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand");
		isNeedToRerun = true;
		String driveAuthFlag = RayManager.getField(getApplicationContext(),
				"drive_auth_flag");
		if (driveAuthFlag == null || !driveAuthFlag.equals("1")) {
			Intent callIntent = new Intent(getApplicationContext(),
					RayGoogleDriveAccountChooser.class);
			callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			callIntent.putExtra("EXTRAS_IS_NEED_TO_RESTORE", false);
			getApplicationContext().startActivity(callIntent);
			stopSelf();
			return Service.START_NOT_STICKY;
		}
		if(filesToUpload==null) {
			filesToUpload= new ArrayList<FileUploadView>();
		}
		ArrayList<String> localFiles=intent.getStringArrayListExtra(EXTRAS_LOCAL_FILES);
		String driveFolderName= intent.getStringExtra(EXTRAS_DRIVE_FOLDER);
		boolean isDeleteUpload=intent.getBooleanExtra(EXTRA_DELETE, false);
		Log.i(TAG, "filesToUpload="+filesToUpload);
		synchronized (filesToUpload) {
			for(int i=0; i<localFiles.size(); i++) {
				String localFile=localFiles.get(i);
				Log.i(TAG, "localFile="+localFile);
				Log.i(TAG, "driveFolderName="+driveFolderName);
				Log.i(TAG, "isDeleteUpload="+isDeleteUpload);
				FileUploadView uploadView=new FileUploadView(localFile, driveFolderName, isDeleteUpload);
				if(!filesToUpload.contains(uploadView)) {
					filesToUpload.add(uploadView);
				}	
			}
		}
		
		try {
			if (serviceThread == null) {
				serviceThread = new Thread(new Runnable() {

					@Override
					public void run() {
						while (isNeedToRerun) {
							isNeedToRerun = false;
							try {
								
								copyFilesToDrive();
								RayManager.setField(
										getApplicationContext(),
										"drive_auth_flag", "1");
							} catch (UserRecoverableAuthIOException e) {
								RayManager.setField(
										getApplicationContext(),
										"drive_auth_flag", "0");
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.i(TAG, "Drive Files Upload Service Finished");
						}
						serviceThread = null;
						stopSelf();
						
					}
				});
				serviceThread.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}

		return Service.START_STICKY;
	}

	private void copyFilesToDrive() throws Exception {
		String account = SoltaLin.getRayAccount(getApplicationContext());
		GoogleAccountCredential credential = DriveUtils
				.getDriveCredential(getApplicationContext());
		credential.setSelectedAccountName(account);
		Drive drive = DriveUtils.getDriveService(credential);
		String rootId = DriveUtils.getRootFolderId(drive);
		synchronized (filesToUpload) {
			for(int i=0; i<filesToUpload.size(); i++) {
				FileUploadView uploadView = filesToUpload.get(i);
				String dstFolderId= DriveUtils.getFolderId(drive, uploadView.getDriveFolder(), rootId);
				if(dstFolderId==null) {
					dstFolderId = DriveUtils.createFolder(drive, uploadView.getDriveFolder(), rootId);
				}
				ArrayList<String> fileToCopy = new ArrayList<String>();
				fileToCopy.add(uploadView.getFilePath());
				DriveUtils.copyLocalFilesToDriveFolder(drive, dstFolderId, fileToCopy, true);
				if(uploadView.isDeleteAfterUpload()) {
					File file= new File(uploadView.getFilePath());
					boolean deleted=file.delete();
					if(!deleted) {
						file.deleteOnExit();
					}
				}
			}
		}	
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
