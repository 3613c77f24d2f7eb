/*
 * Deletes one contact, found by its lookup key, while a wait page is shown, and speaks the
 * outcome. onLoadRayPage must run first to read the key from the arguments; doWaitAction then
 * calls deleteContact and finishWait in that order. deleteContact removes the contact's note (its
 * Data rows with the custom note mimetype and the note file) before the contact itself, because
 * deleteNotes resolves the contact _ID through the lookup URI, which would match nothing once the
 * contact is gone. Any exception during deletion switches the finish speech to an error.
 */
package com.ray.manager.communication.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.communication.RayContactsProtocol;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

public class RayDeleteContactWaitPage extends RayWaitPage {
	
	/**
	 * Lookup key read from the arguments under RayDeleteContactConfirmPage.EXTRAS_CONTACT_LOOKUP;
	 * every later URI and note path is built from it.
	 */
	private String mContactLookup;
	
	@Override
	public void onLoadRayPage() {
		
		mContactLookup = getArguments().getString(RayDeleteContactConfirmPage.EXTRAS_CONTACT_LOOKUP);
		
		setRayPageIcon(R.drawable.ic_wait);
	}
	
	@Override
	public void doWaitAction() {		

		deleteContact();
		
		// Runs after deleteContact has already chosen the finish speech, success or error.
		finishWait();
	}

	@Override
	protected RaySpeechItem getPageName() {		
		return RaySpeechToken.UI.PLEASE_WAIT;
	}

	@Override
	protected ControlOverlay getController() {
		return null;
	}

	protected void deleteContact(){
		try {
			
			//Delete the notes first, if any
			File noteFile = new File(RayContactsProtocol.getNotePath(mContactLookup));
			// The note file's existence is the only thing that decides whether note rows are
			// removed too.
			if(noteFile.exists())
				deleteNotes();
		
			// Reached even when deleteNotes could not find the contact, because it logs and
			// returns instead of throwing.
			int deletedRows = doDeleteContact();
			
			System.out.println(deletedRows + " contacts deleted");
			
			setSpeechForFinish(RaySpeechToken.Contacts.CONTACT_DELETED);
			
		} catch (Exception e) {
			e.printStackTrace();
			
			setSpeechForFinish(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}
	
	@Override
	public void doAfterBack() {				
		getDalviRix().popRayPage();
	}

	/**
	 * Deletes through the lookup URI, so the key alone identifies the contact; the caller only
	 * prints the returned row count.
	 */
	private int doDeleteContact(){
		
		ContentResolver cr = getDalviRix().getContentResolver();
		
		Uri contactUri =  Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, mContactLookup);
				
		int deletedRows = cr.delete(contactUri, null, null);

		return deletedRows;
		
	}

	private void deleteNotes(){
				
		//Query to get Contact ID with the LOOKUP KEY 
		Uri contactUri =  Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, mContactLookup);
		
		long rawContactId = -1;
		Cursor cur = null;
		
		try {
			
			cur = getDalviRix().getContentResolver().query(contactUri, null, null, null, null);
	
			if(cur.getCount() > 0) {
				
				if(cur.moveToFirst()) {
					// Holds the aggregate contact _ID, which the note delete below matches against
					// Data.CONTACT_ID.
					rawContactId = cur.getLong(cur.getColumnIndex(ContactsContract.Contacts._ID));			
				}
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally {
			if (cur != null) cur.close();
		}

		// The -1 survives when the query threw, returned no rows or could not move to its first
		// row; then nothing is deleted.
		if(rawContactId < 0)
		{
			mSoltaLin.startLog();
			
			mSoltaLin.addLogEntry(Log.ERROR, "DELETE_CONTACT", "Could not find " + mContactLookup);
			
			mSoltaLin.endLog();
			
			return;
		}

		//Delete the note for this contact
		String whereNote = ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?";
		String[] paramsNote = new String[] { String.valueOf(rawContactId),  "vnd.android.cursor.item/ray_contact_note" };
		
		ContentResolver cr = getDalviRix().getContentResolver();
		
		int deletedNoteRows = cr.delete(ContactsContract.Data.CONTENT_URI, whereNote, paramsNote);
				
		Log.d("DELETE_CONTACT", "deleted " + deletedNoteRows);
		
		//Delete the note file
		File noteFile = new File(RayContactsProtocol.getNotePath(mContactLookup));
		if(noteFile.exists()){
			try {
				// If immediate deletion fails, the file is scheduled for removal when the VM
				// exits.
				if(!noteFile.delete())
					noteFile.deleteOnExit();
			} catch (Exception e) {				
				e.printStackTrace();
			}
		}
	}
}
