/*
 * Hosts contact management by pushing a RayContactsManagePage when the framework creates the
 * activity.
 */
package com.ray.manager.communication.contacts;

import com.ray.framework.v3.activity.DalviRix;

public class RayContactsManageActivity extends DalviRix {

	public static final String NOTES_PATH = "notes";
	public static final String CONTACT_NOTE_AUDIO_URL = "NoteAudioFileURL";

	@Override
	public void onRayCreate() {
		pushRayPage(new RayContactsManagePage());		
	}

}
