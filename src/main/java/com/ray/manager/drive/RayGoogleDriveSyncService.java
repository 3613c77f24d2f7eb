package com.ray.manager.drive;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.soltalin.SoltaLin;
import com.tallanex.FileUtils;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.settings.RayManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RayGoogleDriveSyncService extends Service {
	public static String EXTRAS_DRIVE_FOLDER_NAME = "EXTRAS_DRIVE_FOLDER_NAME";
	public static String EXTRAS_LOCAL_FOLDER_PATH = "EXTRAS_LOCAL_FOLDER_PATH";
	public static String EXTRAS_SYNC_DIRECTION = "EXTRAS_SYNC_DIRECTION";
	public static String EXTRAS_INTENT_TO_RUN_ON_NEW_FILES = "EXTRAS_INTENT_TO_RUN_ON_NEW_FILES";
	public static String EXTRAS_INTENT_TO_RUN_ON_START = "EXTRAS_INTENT_TO_RUN_ON_START";
	public static String EXTRAS_PACKAGE_NAME = "EXTRAS_PACKAGE_NAME";
	public static String EXTRAS_NOTIFICATION_URI = "EXTRAS_NOTIFICATION_URI";
	public static String EXTRAS_SHARED_FOLDER = "EXTRAS_SHARED_FOLDER";
	public static String EXTRAS_INTENT_TO_RUN_ON_COMPLETE = "EXTRAS_INTENT_TO_RUN_ON_COMPLETE";
	public static int SYNC_DIRECTION_DOWNLOAD = 1;
	public static int SYNC_DIRECTION_UPLOAD = 2;

	private static String TAG = "GDSS";
	private static Drive service;
	private GoogleAccountCredential credential;
	private Thread serviceThread = null;
	private boolean isNeedToRerun = false;
	private List<Map<String, String>> params = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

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

		if (SoltaLin.getSDCardFreeSpace() < 0.2) {
			NotificationUtils.registerLowMemoryNotification(this);
			return Service.START_NOT_STICKY;
		}

		int avail = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (avail != ConnectionResult.SERVICE_MISSING
				&& avail != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
				&& avail != ConnectionResult.SERVICE_DISABLED
				&& avail != ConnectionResult.SUCCESS) {
			Log.e(TAG, "Error on google services " + avail);
			return Service.START_NOT_STICKY;

		}

		if (avail != ConnectionResult.SUCCESS) {
			Log.e(TAG, "Error on google services " + avail);
			return Service.START_NOT_STICKY;
		}

		if (intent == null) {
			if (serviceThread == null) {
				stopSelf();
			}
			return Service.START_NOT_STICKY;
		}
		if (params == null) {
			params = new ArrayList<Map<String, String>>();
		}
		String driveFolderName = intent.getStringExtra(EXTRAS_DRIVE_FOLDER_NAME);
		String localFolderPath = intent.getStringExtra(EXTRAS_LOCAL_FOLDER_PATH);
		int syncDirection = intent.getIntExtra(EXTRAS_SYNC_DIRECTION,
				SYNC_DIRECTION_DOWNLOAD);
		String intentToRunOnChange = intent
				.getStringExtra(EXTRAS_INTENT_TO_RUN_ON_NEW_FILES);
		String packageName = intent.getStringExtra(EXTRAS_PACKAGE_NAME);
		String notificationUri = intent.getStringExtra(EXTRAS_NOTIFICATION_URI);
		boolean isSharedFolder = intent.getBooleanExtra(EXTRAS_SHARED_FOLDER,
				false);
		String intentToRunOnComplete = intent
				.getStringExtra(EXTRAS_INTENT_TO_RUN_ON_COMPLETE);
		String intentToRunOnStart = intent.getStringExtra(EXTRAS_INTENT_TO_RUN_ON_START);

		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put(EXTRAS_DRIVE_FOLDER_NAME, driveFolderName);
		paramsMap.put(EXTRAS_LOCAL_FOLDER_PATH, localFolderPath);
		paramsMap.put(EXTRAS_SYNC_DIRECTION, "" + syncDirection);
		paramsMap
				.put(EXTRAS_INTENT_TO_RUN_ON_NEW_FILES, intentToRunOnChange);
		paramsMap.put(EXTRAS_PACKAGE_NAME, packageName);
		paramsMap.put(EXTRAS_NOTIFICATION_URI, notificationUri);
		paramsMap.put(EXTRAS_SHARED_FOLDER, isSharedFolder ? "1" : "0");
		paramsMap.put(EXTRAS_INTENT_TO_RUN_ON_COMPLETE,
				intentToRunOnComplete);
		paramsMap.put(EXTRAS_INTENT_TO_RUN_ON_START, intentToRunOnStart);
		params.add(paramsMap);
		isNeedToRerun = true;

		credential = DriveUtils.getDriveCredential(getApplicationContext());
		String account = SoltaLin.getRayAccount(getApplicationContext());
		if (account != null && serviceThread == null) {
			credential.setSelectedAccountName(account);
			service = DriveUtils.getDriveService(credential);
			Log.i(TAG, "Create Thread");
			serviceThread = new Thread(new Runnable() {

				@Override
				public void run() {
					while (isNeedToRerun || (params != null && !params.isEmpty())) {
						isNeedToRerun = false;
						doService();
						Log.i(TAG, "Drive Sync Service Finished");
					}
					stopSelf();
				}
			});
			serviceThread.start();
		}
		Log.i(TAG, "Service Finished");

		return Service.START_STICKY;
	}

	protected void doService() {
		try {
			if (params == null || params.size() == 0)
				return;
			Map<String, String> paramsMap = params.remove(0);
			String localFolderPath = paramsMap.get(EXTRAS_LOCAL_FOLDER_PATH);
			if (localFolderPath == null) {
				localFolderPath = SoltaLin.getAppDirectory() + "/";
			}
			String isSharedFolder = paramsMap.get(EXTRAS_SHARED_FOLDER);
			boolean useSharedFolder = isSharedFolder != null
					&& isSharedFolder.equals("1");

			String driveFolderName = paramsMap.get(EXTRAS_DRIVE_FOLDER_NAME);
			String folderId = null;
			if (driveFolderName == null) {
				folderId = DriveUtils.getRootFolderId(service);
			} else if (!useSharedFolder) {
				String rootId = DriveUtils.getRootFolderId(service);
				folderId = DriveUtils
						.getFolderId(service, driveFolderName, rootId);
				if (folderId == null) {
					folderId = DriveUtils.createFolder(service, driveFolderName,
							rootId);
				}
			} else {
				folderId = DriveUtils.getShredWithMeFolderId(service,
						driveFolderName);
			}
			if (folderId == null)
				return;

			if (localFolderPath.indexOf("com.ray.manager") != -1) {
				localFolderPath = localFolderPath + driveFolderName + "/";
			}
			int syncDirection = SYNC_DIRECTION_DOWNLOAD;
			String direction = paramsMap.get(EXTRAS_SYNC_DIRECTION);
			if (direction != null && direction.equals(""+SYNC_DIRECTION_UPLOAD))
				syncDirection = SYNC_DIRECTION_UPLOAD;
			List<String> changedFiles = syncFolder(folderId, localFolderPath,
					syncDirection);

			if (changedFiles != null && changedFiles.size() > 0) {
				String intentToRunOnChange = paramsMap
						.get(EXTRAS_INTENT_TO_RUN_ON_NEW_FILES);
				if (intentToRunOnChange != null) {
					Intent intent = new Intent(intentToRunOnChange);
					String packageName = paramsMap.get(EXTRAS_PACKAGE_NAME);
					String notificationUri = paramsMap.get(EXTRAS_NOTIFICATION_URI);
					if (packageName != null && notificationUri != null) {
						Uri dummyUri = SoltaLin.getTokenUri(packageName,
								notificationUri);
						NotificationUtils.registerNotification(
								getApplicationContext(), notificationUri,
								new String[] { dummyUri.toString() },
								new String[] { dummyUri.toString() }, null,
								intent, true, true);
					}
				}

				String intentToRunOnComplete = paramsMap
						.get(EXTRAS_INTENT_TO_RUN_ON_COMPLETE);
				if (intentToRunOnComplete != null) {
					Intent intent = new Intent(intentToRunOnComplete);
					intent.putExtra("EXTRAS_FOLDER_NAME", driveFolderName);
					intent.putExtra("EXTRAS_LOCAL_PATH", localFolderPath);
					startService(intent);
				}
			}

			RayManager.setField(getApplicationContext(), "drive_auth_flag", "1");
		} catch (UserRecoverableAuthIOException e) {
			RayManager.setField(getApplicationContext(), "drive_auth_flag", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private List<String> syncFolder(String folderId, String localFolderPath,
			int syncDirection) {
		List<String> allFilesAreChanged = new ArrayList<String>();
		if (folderId == null)
			return allFilesAreChanged;
		List<String> allFilesInPath = new ArrayList<String>();
		String driveFolder = null;
		try {
			driveFolder = service.files().get(folderId).execute().getTitle();
		} catch (Exception e1) {

		}

		Log.i(TAG, "sync folder " + driveFolder + "(" + folderId + ") to "
				+ localFolderPath);
		// look up the folder's signature file
		try {
			Drive.Files.List request = service.files().list();
			request.setQ("title='" + driveFolder + ".xml' AND trashed=false");
			FileList files = request.execute();
			if (files != null && files.getItems() != null
					&& files.getItems().size() > 0) {
				File file = files.getItems().get(0);
			}
		} catch (Exception e) {
		}

		try {
			Drive.Files.List fileRequest = service.files().list();
			if (folderId != null)
				fileRequest
						.setQ("'" + folderId + "' in parents AND trashed=false");
			List<File> result = new ArrayList<File>();
			do {
				try {
					FileList list = fileRequest.execute();

					result.addAll(list.getItems());
					fileRequest.setPageToken(list.getNextPageToken());

				} catch (IOException e) {
					System.out.println("An error occurred: " + e);
					throw e;
				}
			} while (fileRequest.getPageToken() != null
					&& fileRequest.getPageToken().length() > 0);
			for (int i = 0; i < result.size(); i++) {
				File file = result.get(i);
				if (!localFolderPath.endsWith("/"))
					localFolderPath = localFolderPath + "/";
				allFilesInPath.add(file.getTitle());
				if (!isInsideFolder(new java.io.File(localFolderPath),
						new java.io.File(localFolderPath + file.getTitle()))) {
					Log.w(TAG, "Skipping " + file.getTitle()
							+ " outside of " + localFolderPath);
					continue;
				}
				if (file.getMimeType().equals("application/vnd.google-apps.folder")) {
					java.io.File folder = new java.io.File(localFolderPath
							+ file.getTitle());
					if (!folder.exists()) {
						if (syncDirection == SYNC_DIRECTION_DOWNLOAD) {
							folder.mkdirs();
						} else {
							DriveUtils.deleteFile(service, file.getId());
						}
					} else {
						Log.i(TAG, "Folder " + file.getTitle() + " Exists");
					}
					if (syncDirection == SYNC_DIRECTION_DOWNLOAD) {
						List<String> allSubFilesChanged = syncFolder(file.getId(),
								folder.getAbsolutePath(), syncDirection);
						if (allSubFilesChanged != null) {
							allFilesAreChanged.addAll(allSubFilesChanged);
						}
					}

				} else {
					java.io.File localFile = new java.io.File(localFolderPath
							+ file.getTitle());
					boolean isNeedToDownload = true;
					if (!localFile.exists()) {
						if (syncDirection == SYNC_DIRECTION_DOWNLOAD) {
							if (DriveUtils.downloadFile(service, file, localFile)) {
								boolean isSignature = false;
								if (localFile.getName().endsWith(".xml")) {
									isSignature = true;
								}
								if (!isSignature
										&& !allFilesAreChanged.contains(localFile.getParentFile().getName()+"/"+localFile.getName())) {
									allFilesAreChanged.add(localFile.getParentFile().getName()+"/"+localFile.getName());
								}
							}
						} else {
							DriveUtils.deleteFile(service, file.getId());
						}

					} else {

						long localFileSize = localFile.length();
						long driveFileSize = file.getFileSize();
						DateTime driveFileLastModified = file.getModifiedDate();
						if (syncDirection == SYNC_DIRECTION_DOWNLOAD) {
							if (driveFileLastModified.getValue() == localFile
									.lastModified()) {
								if (localFileSize >= driveFileSize) {
									isNeedToDownload = false;
								}
							} else if (driveFileLastModified.getValue() <= localFile
									.lastModified()) {
								isNeedToDownload = false;
								Log.i(TAG, "File " + file.getTitle() + " Exists");
							}
							if (isNeedToDownload) {
								if (DriveUtils.downloadFile(service, file, localFile)) {
									boolean isSignature = false;
									if (localFile.getName().endsWith(".xml")) {
										isSignature = true;
									}
									if (!isSignature
											&& !allFilesAreChanged
													.contains(localFile.getParentFile().getName()
															+ "/"
															+ localFile.getName())) {
										allFilesAreChanged.add(localFile
												.getParentFile().getName()
												+ "/"
												+ localFile.getName());
									}
								}
							}
						}

					}

				}
			}
			java.io.File localFolderFile = new java.io.File(localFolderPath);
			if (localFolderFile.exists()) {
				ArrayList<String> filesToCompress=new ArrayList<String>();
				java.io.File[] files = localFolderFile.listFiles();
				for (int i = 0; i < files.length; i++) {
					boolean isHandled = false;
					java.io.File file = files[i];
					if (!allFilesInPath.contains(file.getName())) {
						if (syncDirection == SYNC_DIRECTION_DOWNLOAD) {
							if (file.isDirectory()) {
								FileUtils.deleteDirectory(file);
							} else {
								isHandled = file.delete();
								if (!isHandled) {
									file.deleteOnExit();
								}
							}
						}
						if (syncDirection == SYNC_DIRECTION_UPLOAD) {
							if(!file.isDirectory()) {
								filesToCompress.add(file.getAbsolutePath());
							}
						}
					}
				}
				DriveUtils.copyLocalFilesToDriveFolder(service, folderId, filesToCompress, true);
			}
		} catch (UserRecoverableAuthIOException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return allFilesAreChanged;
	}

	private static boolean isInsideFolder(java.io.File folder, java.io.File target) {
		try {
			String base = folder.getCanonicalPath();
			if (!base.endsWith(java.io.File.separator)) {
				base = base + java.io.File.separator;
			}
			return target.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
