/*
 * Contacts menu page with actions to add a contact, open the full contacts list or open the
 * favorites list. populateActions fills the action array from getRayActionElementByIndex, and each
 * action launches its intent through an IntentLauncher when it is selected.
 */
package com.ray.manager.communication.contacts;

import android.content.Intent;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.IntentLauncher;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * UI for displaying the contact menu.
 */
public class RayContactsMenuPage extends RayStarPage {

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_group);
	}

	@Override
	public void populateActions() {
		RayActionElement[] elements = new RayActionElement[7];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = getRayActionElementByIndex(i);
		}
		setActions(elements);

	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Contacts.CONTACTS_MENU;
	}

	/**
	 * Index 0 opens the add-contact activity, index 1 the contacts list, and index 2 the same list
	 * with the favorites extra set to true, which RayContactsListPage reads to add its starred
	 * clause; any other index returns null.
	 */
	protected RayActionElement getRayActionElementByIndex(int index) {
		Intent intent = null;
		RayActionElement action = null;

		switch (index) {
		case 0: {
			action = new RayActionElement();
			action.setSpeechElement(RaySpeechToken.Contacts.ADD_NEW_CONTACT);
			action.setIcon(R.drawable.ic_add_contact);
			intent = new Intent(getDalviRix(),
					RayAddNewContactsActivity.class);
		}
			break;
		case 1: {
			action = new RayActionElement();
			action.setSpeechElement(RaySpeechToken.Contacts.CONTACTS);
			action.setIcon(R.drawable.ic_group);
			intent = new Intent(getDalviRix(), RayContactsListActivity.class);
		}
			break;
		case 2: {
			action = new RayActionElement();
			action.setSpeechElement(RaySpeechToken.Apps.FAVORITES);
			action.setIcon(R.drawable.ic_favorites);
			intent = new Intent(getDalviRix(), RayContactsListActivity.class);
			intent.putExtra("com.ray.EXTRA_FAVORITES", true);
		}
		}
		if (action != null) {
			// The launcher is created once per action, so every selection launches the intent
			// built here.
			final ActionLauncher actionLauncher = new IntentLauncher(intent);
			action.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int index) {
					actionLauncher.launch(getActivity());
				}
			});
		}

		return action;
	}
}
