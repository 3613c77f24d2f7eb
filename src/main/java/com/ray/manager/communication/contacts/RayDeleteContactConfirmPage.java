package com.ray.manager.communication.contacts;

import com.ray.framework.v3.confirm.SolroTiaPage;

/*
 * Asks the user to confirm before a contact is deleted
 */
public class RayDeleteContactConfirmPage extends SolroTiaPage {

	public static final String EXTRAS_CONTACT_LOOKUP = "EXTRAS_CONTACT_LOOKUP";

	@Override
	public void doAfterConfirm() {

		RayDeleteContactWaitPage rayWaitPage = new RayDeleteContactWaitPage();
		// The wait page reads the contact lookup key from these same arguments, so they are passed
		// through unchanged.
		rayWaitPage.setArguments(getArguments());
		getDalviRix().pushRayPage(rayWaitPage);
		
	}
}
