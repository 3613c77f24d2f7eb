/*
 * Main email menu page for one account. populateActions takes the account from the page arguments
 * on first use, sets the subtitle and asks getRayActionElementByIndex for each action slot. Each
 * element pairs a spoken label and icon with a launcher that runs when the action is selected. The
 * settings action returns a new account through onActivityResult, which replaces mSelectedAccount
 * and rebuilds the actions. The contact actions return an address that opens NewEmailActivity for
 * the current account.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.communication.IntentLauncher;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.ray.manager.communication.email.newemail.NewEmailActivity;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;

public class RayEmailPage extends RayStarPage {

	public static final int REQUEST_ACCOUNT = 99;
	public static final int REQUEST_EMAIL_ADDRESS = 33;
	private RayEmailAccount mSelectedAccount;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_email);
	}

	@Override
	public void populateActions() {
		// Arguments are read only while no account is held, so an account set from the settings
		// result survives the rebuild.
		if (mSelectedAccount == null) {
			Bundle bundle = getArguments();
			mSelectedAccount = (RayEmailAccount) bundle.getParcelable("EXTRA_ACCOUNT");
		}

		if (mSelectedAccount != null) {
			// Only accounts backed by a platform Account set the subtitle; a local account leaves
			// the existing subtitle unchanged.
			if (mSelectedAccount.getAccount() != null) {
				setRayPageSubtitle(mSelectedAccount.getAccount().name, null);
			}
		}
		// Each slot is filled by index, and getRayActionElementByIndex returns null for an index
		// with no case.
		RayActionElement[] actions = new RayActionElement[7];
		for (int i = 0; i < actions.length; i++)
			actions[i] = getRayActionElementByIndex(i);
		setActions(actions);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.EMAIL_MENU;
	}
	
	protected RayActionElement getRayActionElementByIndex(int index) {
		RayActionElement tempElement = null;
		ActionLauncher actionLauncher = null;
		switch (index) {
		case 0:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.EMAIL_INBOX);
			tempElement.setIcon(R.drawable.ic_inbox);
			// Intent-based actions copy mSelectedAccount when the element is built, so a changed
			// account reaches them only after populateActions runs again.
			Intent intent = new Intent(getDalviRix(), EmailList.class);
			intent.putExtra("EXTRA_EMAIL_FOLDER_NAME", "INBOX");
			intent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
			actionLauncher = new IntentLauncher(intent);
			break;

		case 1:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.SETTINGS);
			tempElement.setIcon(R.drawable.ic_settings);
			actionLauncher = new ActionLauncher() {

				@Override
				public void launch(Object callback) {
					Intent toIntent = new Intent(getDalviRix(), RayEmailSettingsList.class);
					// The result comes back as REQUEST_ACCOUNT and switches the page to the
					// returned account.
					startActivityForResult(toIntent, REQUEST_ACCOUNT);
				}

			};
			break;
		case 2:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.EMAIL_FAVORITE);
			tempElement.setIcon(R.drawable.ic_favorites);
			actionLauncher = new ActionLauncher() {

				@Override
				public void launch(Object callback) {
					Intent contactIntent = new Intent(getDalviRix(), RayContactsListActivity.class);
					// This differs from the contacts action only by the favorites extra, and both
					// hand back an address as REQUEST_EMAIL_ADDRESS.
					contactIntent.putExtra("com.ray.EXTRA_FAVORITES", true);
					contactIntent.putExtra("EXTRA_CONTACTS_FILTER", 2);
					contactIntent.putExtra("com.ray.GET_CONTACT", true);
					startActivityForResult(contactIntent, REQUEST_EMAIL_ADDRESS);
				}

			};
			break;

		case 3:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.NEW_EMAIL);
			tempElement.setIcon(R.drawable.ic_new_email);
			Intent intentNew = new Intent(getDalviRix(), NewEmailActivity.class);
			intentNew.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
			actionLauncher = new IntentLauncher(intentNew);
			break;

		case 4:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.FOLDERS_LIST);
			tempElement.setIcon(R.drawable.ic_folders);
			Intent intentFolders = new Intent(getDalviRix(), EmailFoldersList.class);
			intentFolders.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
			actionLauncher = new IntentLauncher(intentFolders);
			break;

		case 5:
			tempElement = new RayActionElement();
			tempElement.setSpeechElement(EmailToken.EMAIL_CONTACT);
			tempElement.setIcon(R.drawable.ic_group);
			actionLauncher = new ActionLauncher() {

				@Override
				public void launch(Object callback) {
					Intent contactIntent = new Intent(getDalviRix(), RayContactsListActivity.class);
					contactIntent.putExtra("EXTRA_CONTACTS_FILTER", 2);
					contactIntent.putExtra("com.ray.GET_CONTACT", true);
					startActivityForResult(contactIntent, REQUEST_EMAIL_ADDRESS);
				}

			};
			break;
		}
		if (tempElement != null) {
			// A final copy lets the anonymous listener capture this case's launcher; selecting the
			// action passes the hosting activity to it.
			final ActionLauncher launcher = actionLauncher;
			tempElement.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int index2) {
					launcher.launch(getActivity());
				}

			});
		}
		return tempElement;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ACCOUNT:
			if (resultCode == Activity.RESULT_OK) {
				mSelectedAccount = (RayEmailAccount) data.getParcelableExtra("EXTRA_ACCOUNT");
				populateActions();
			}
			break;
		case REQUEST_EMAIL_ADDRESS:
			if (resultCode == Activity.RESULT_OK) {
				String emailAddress = data.getStringExtra("EXTRA_EMAIL_ADDRESS");
				// The picked address and the current account go to a new email screen, which is
				// started without expecting a result.
				Intent intent = new Intent(getDalviRix(), NewEmailActivity.class);
				intent.putExtra("EXTRA_EMAIL_ADDRESS", emailAddress);
				intent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
				startActivity(intent);
			}
			break;
		}
	}

}
