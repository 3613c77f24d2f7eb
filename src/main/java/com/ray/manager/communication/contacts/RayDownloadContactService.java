/*
 * Service that reacts to a note audio URL extra in its start intent. onStart hands that value to
 * setAudioFileToDownload under the note identifier, which takes the branch that turns the value
 * into a note path through getNotePath and deletes that file if it exists. Any other identifier
 * instead downloads the URL into a temporary .mp3 and re-registers it with SpeechUtils, or removes
 * the registration when the URL is empty or "null".
 */
package com.ray.manager.communication.contacts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soltalin.SoltaLin;
import com.tallanex.speech.SpeechUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RayDownloadContactService extends Service {

	public static final String CONTACT_NOTE_AUDIO_URL = "NoteAudioFileURL";
	
	
	@Override
	public void onStart(Intent intent, int startId) {

		String tag = "DOWNLOADCONTACT";
		
		Log.i(tag, "onStart()");
		
		String noteAudioURL = intent.getStringExtra(CONTACT_NOTE_AUDIO_URL);
		
		if(noteAudioURL != null)
			setAudioFileToDownload(CONTACT_NOTE_AUDIO_URL, noteAudioURL);				

	}
	
	public void setAudioFileToDownload(String identifier, String url){

		// Trimmed before the comparison below, so " NoteAudioFileURL " still selects the note
		// branch.
		identifier = identifier.trim();
		
		Log.i("DOWNLOADCONTACT", identifier + ", " + url);
		
		File file = null;
		
		boolean deleteSpeech = false;
		
		// deleteSpeech only matters when no downloaded file exists; the literal string "null"
		// counts as empty.
		if(url == null || url.equals("null") || url.equals("")){
			deleteSpeech = true;
		}
		
		if(!identifier.equals(CONTACT_NOTE_AUDIO_URL)){
			
			try{
				
				file = File.createTempFile("cont", ".mp3");
				
				URL myFileUrl = new URL(url);
		
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				
				conn.setRequestMethod("GET");

				conn.setDoOutput(true);

				conn.connect();
				
				FileOutputStream fos = new FileOutputStream(file);
		
				InputStream is = conn.getInputStream();
		
				// Copies the response in 1024-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[1024];
				int len = 0;
		
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
		
				fos.close();
				
				is.close();
		
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			if(file != null && file.exists()){
				// The old speech for this identifier is removed first so the new request replaces
				// it.
				SpeechUtils.removeSpeech(getApplicationContext(), identifier);
				SpeechUtils.requestSpeech(getApplicationContext(), getPackageName(), identifier, url, null, file.getAbsolutePath());			
			}
			else if(deleteSpeech){
				SpeechUtils.removeSpeech(getApplicationContext(), identifier);
			}
		}
		else{
			
			String filePath = getNotePath(url);
			
			// getNotePath returns null when SoltaLin gives no key, and then nothing is deleted.
			if(filePath!=null){
			
				File f = new File(filePath);
				if(f.exists()){
					try {
						f.delete();
					} catch (Exception e) {
					}
				}
			}			
		}
	}
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private String getNotePath(String lookupKey){
		
		String contactId = SoltaLin.getContactLookupKey(getApplicationContext(), lookupKey);
		
		if(contactId != null)		
			return SoltaLin.getAppDirectory() + "/notes/" + contactId + ".aac";
		else
			return null;			
	}	
}
