/*
 * Downloads each contact's audio note to the notes file that the contacts list plays; the note's
 * URL is stored in a Contacts data row. onStartCommand sets a rerun flag and starts a worker
 * thread if none is running. The worker clears the flag, runs a full pass through doService, and
 * loops until no start arrives during a pass, then stops the service. The flag, thread reference
 * and last start ID are shared with onStartCommand under the service's own lock. Each pass reads
 * the URL map with getNotesMap, skips notes already on disk and fetches the rest with
 * downloadFile.
 */
package com.ray.manager.communication.contacts;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.soltalin.SoltaLin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class RayContactsRecordingsSyncService extends Service {

	private Thread serviceThread = null;

	/**
	 * Every start sets this flag and the worker clears it before each pass, so a start that
	 * arrives during a pass causes one more pass.
	 */
	private volatile boolean isNeedToRerun = false;

	/**
	 * Latest start ID; stopSelf(lastStartId) stops the service only if no later start has been
	 * delivered.
	 */
	private int lastStartId;

	private static final String TAG = "RBSS";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A null intent, as delivered on a sticky restart, does no work and returns not-sticky.
		if (intent == null) {
			return START_NOT_STICKY;
		}

		synchronized (this) {
		// If the service start again - need to rerun
		isNeedToRerun = true;
		lastStartId = startId;

		if (serviceThread == null) {
			Log.i(TAG, "Create Thread");
			serviceThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						synchronized (RayContactsRecordingsSyncService.this) {
							// The flag check and the clearing of serviceThread happen under the
							// same lock as onStartCommand. A concurrent start therefore either
							// sees a live thread whose loop will see its flag, or sees null and
							// starts a new thread.
							if (!isNeedToRerun) {
								// Finished, need to release the thread
								serviceThread = null;
								stopSelf(lastStartId);
								return;
							}
							// Set to false, for cases new intent entered while we
							// are
							// working
							isNeedToRerun = false;
						}
						try {
							doService();
						} catch (Exception e) {
							serviceThread = null;
							stopSelf();
						}
						Log.i(TAG, "Sync Contacts Recordings Service Finished");
					}
				}
			});
			serviceThread.start();
		}
		}

		Log.i(TAG, "Service Finished");

		return START_STICKY;
	}

	/**
	 * Returns true only after the whole body was copied and renamed into place; an empty URL, a
	 * non-200 response, a null stream or an IOException returns false.
	 */
	private boolean downloadFile(String urlPath, File destinationFile) {
		Log.i(TAG, "Download File " + urlPath + " to "
				+ destinationFile.getAbsolutePath());

		if (urlPath == null || urlPath.length() <= 0) {
			Log.e(TAG, "Url is empty");
			return false;
		}

		try {

			URL url = new URL(urlPath);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			try {

			if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.i(TAG, urlPath + " not found");
				return false;
			}

			InputStream is = (InputStream) c.getContent();
			if (is != null) {

				// The body is written to a .tmp file first and renamed at the end, so the .aac
				// path the list checks appears only once the download is complete.
				File tempDestinationFile = new File(
						destinationFile.getAbsoluteFile() + ".tmp");

				if (!tempDestinationFile.getParentFile().exists()) {
					tempDestinationFile.getParentFile().mkdirs();
				}

				// Make sure export directory exists
				if (!destinationFile.getParentFile().exists()) {
					destinationFile.getParentFile().mkdirs();
				}

				OutputStream fos = null;
				try {
				fos = new FileOutputStream(tempDestinationFile);

				byte[] buffer = new byte[1024];
				int res = 0;
				while ((res = is.read(buffer)) != -1) {
					fos.write(buffer, 0, res);
				}
				fos.flush();
				} finally {
					try {
						is.close();
					} finally {
						if (fos != null) {
							fos.close();
						}
					}
				}
				tempDestinationFile.renameTo(destinationFile);
				Log.i(TAG, "New file created! " + destinationFile.getAbsolutePath());
				return true;
			} else {
				Log.e(TAG, "InpoutStream is null");
				return false;
			}
			} finally {
				c.disconnect();
			}

		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}

	}

	public boolean getWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
			return true;
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void doService() {

		try {
			Map<String, String> notesMap = getNotesMap();

			if (notesMap == null) { // No files required to sync
				return;
			}

			// A note already on disk is never downloaded again, even if its URL changed, so each
			// pass fetches only missing notes.
			for (String lookupKey : notesMap.keySet()) {

				File notesFile = new File(getNotePath(lookupKey));
				if (notesFile.exists()) {
					continue;
				}

				boolean downloadStatus = downloadFile(notesMap.get(lookupKey),
						notesFile);

				if (downloadStatus) {
					Log.i(TAG, notesFile.getAbsolutePath() + " downloaded ok");
				} else {
					Log.e(TAG, notesFile.getAbsolutePath() + " downloaded error");
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when no row has the given mimetype or a read fails. Otherwise it maps lookup
	 * key to URL for rows whose DATA1 is the audio-URL category, with the URL in DATA2, and a
	 * later row for the same key replaces an earlier one.
	 */
	public Map<String, String> getNotesMap() {

		Map<String, String> retVal = new HashMap<String, String>();

		String[] selectionAudioFiles = { "vnd.com.google.cursor.item/contact_user_defined_field" };

		Cursor contactsNotes = getContentResolver().query(
				ContactsContract.Data.CONTENT_URI, null,
				ContactsContract.Data.MIMETYPE + " = ?", selectionAudioFiles,
				null);

		int msgCount = contactsNotes.getCount();
		if (msgCount < 1) {
			contactsNotes.close();
			return null;
		}

		try {
			// The cursor starts before the first row, so every row is visited
			while (contactsNotes.moveToNext()) {

				String note = null;
				String lookupKey = contactsNotes
						.getString(contactsNotes
								.getColumnIndex(ContactsContract.Data.LOOKUP_KEY));

				String contactNoteCategory = contactsNotes
						.getString(contactsNotes
								.getColumnIndex(ContactsContract.Data.DATA1));
				if (contactNoteCategory != null
						&& contactNoteCategory
								.equals(RayContactsManageActivity.CONTACT_NOTE_AUDIO_URL)) {
					// If it is an Audio File's URL
					note = contactsNotes.getString(contactsNotes
							.getColumnIndex(ContactsContract.Data.DATA2));
				}

				if (note != null)
					retVal.put(lookupKey, note);
			}

			contactsNotes.close();

		} catch (Exception e) {
			e.printStackTrace();
			contactsNotes.close();
			return null;
		}

		return retVal;
	}

	/**
	 * Builds the same <app dir>/notes/<lookup key>.aac path the contacts list reads; a null key
	 * gives null.
	 */
	private String getNotePath(String lookupKey) {
		String notePath = null;

		if (lookupKey != null) {
			notePath = SoltaLin.getAppDirectory()
					+ "/"
					+ RayContactsListPage.NOTES_PATH + "/" + lookupKey
					+ ".aac";
		}
		return notePath;
	}

}
