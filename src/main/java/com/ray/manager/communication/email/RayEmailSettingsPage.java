/*
 * Shows a four-entry email settings menu whose entries each start an account picker or the
 * add-account screen for a result, and onActivityResult acts on the returned account. Choosing a
 * default saves the account name as the "default_account" setting in the email database. Change
 * and add hand the account back to the caller and close the hosting activity. Delete first pushes
 * a confirmation page and only removes the account from the database when the user confirms. The
 * INDEX constants must match both the array slots filled in populateElements and the cases in
 * onSelect.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.EmailSetting;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayEmailSettingsPage extends RayListPage {

	
	/**
	 * The array size and the four INDEX values below must be changed together; an index of 4 or
	 * more would overflow the array in populateElements and never be reached in onSelect.
	 */
	protected static final int NUM_OF_ITEMS = 4;
	protected static final int EMAIL_CONFIG_SET_DEFAULT_ACCOUNT_INDEX = 0;
	protected static final int EMAIL_CONFIG_CHANGE_ACCOUNT_INDEX = 1;
	protected static final int EMAIL_CONFIG_ADD_ACCOUNT_INDEX = 2;
	protected static final int EMAIL_CONFIG_DELETE_ACCOUNT_INDEX = 3;
	
	protected static final RaySpeechItem EMAIL_CONFIG_SET_DEFAULT_ACCOUNT = EmailToken.SET_DEFAULT_ACCOUNT;
	protected static final RaySpeechItem EMAIL_CONFIG_CHANGE_ACCOUNT = EmailToken.CHANGE_ACCOUNT;
	protected static final RaySpeechItem EMAIL_CONFIG_ADD_ACCOUNT = EmailToken.ADD_ACCOUNT;
	protected static final RaySpeechItem EMAIL_CONFIG_DELETE_ACCOUNT = EmailToken.DELETE_ACCOUNT;
	
	/**
	 * These request codes tell onActivityResult which screen returned, so each value must stay
	 * distinct.
	 */
	public static final int REQUEST_ACCOUNT_DEFAULT = 100;
	public static final int REQUEST_ACCOUNT_CHANGE = 101;
	public static final int REQUEST_ADD_ACCOUNT = 102;
	public static final int REQUEST_DELETE_ACCOUNT = 103;

	@Override
	public void onLoadRayPage() {

		setRayPageIcon(R.drawable.ic_settings);

	}

	@Override
	public void populateElements() {

		RayElement[] elements = new RayElement[NUM_OF_ITEMS];

		RayElement element = new RayElement();
		// The same speech item supplies both the displayed text, looked up through mSoltaLin, and
		// the spoken element, so the visible and spoken labels stay in step.
		element.setText(mSoltaLin.getText(EMAIL_CONFIG_SET_DEFAULT_ACCOUNT));
		element.setSpeechElement(EMAIL_CONFIG_SET_DEFAULT_ACCOUNT);
		elements[EMAIL_CONFIG_SET_DEFAULT_ACCOUNT_INDEX] = element;

		element = new RayElement();
		element.setText(mSoltaLin.getText(EMAIL_CONFIG_CHANGE_ACCOUNT));
		element.setSpeechElement(EMAIL_CONFIG_CHANGE_ACCOUNT);
		elements[EMAIL_CONFIG_CHANGE_ACCOUNT_INDEX] = element;

		element = new RayElement();
		element.setText(mSoltaLin.getText(EMAIL_CONFIG_ADD_ACCOUNT));
		element.setSpeechElement(EMAIL_CONFIG_ADD_ACCOUNT);
		elements[EMAIL_CONFIG_ADD_ACCOUNT_INDEX] = element;

		element = new RayElement();
		element.setText(mSoltaLin.getText(EMAIL_CONFIG_DELETE_ACCOUNT));
		element.setSpeechElement(EMAIL_CONFIG_DELETE_ACCOUNT);
		elements[EMAIL_CONFIG_DELETE_ACCOUNT_INDEX] = element;

		setElements(elements);

	}

	@Override
	public void onSelect() {

		try {

			// getCurrentIndex matches the array slot the element was stored in, so each case lines
			// up with one entry built in populateElements.
			switch (getCurrentIndex()) {

			case EMAIL_CONFIG_SET_DEFAULT_ACCOUNT_INDEX:
				setDefaultAccount();
				break;
			case EMAIL_CONFIG_CHANGE_ACCOUNT_INDEX:
				changeAccount();
				break;
			case EMAIL_CONFIG_ADD_ACCOUNT_INDEX:
				addAccount();
				break;
			case EMAIL_CONFIG_DELETE_ACCOUNT_INDEX:
				deleteAccount();
				break;

			}

		} catch (Exception e) {

		}

	}

	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.SETTINGS;
	}

	private void setDefaultAccount() {

		Intent i = new Intent(getDalviRix(),
				AccountsList.class);
		// Only the local-accounts flag is set here; changeAccount sets both flags to true and
		// deleteAccount sets the device flag to false.
		i.putExtra("EXTRA_SHOW_LOCAL_ACCOUNTS", true);
		startActivityForResult(i, REQUEST_ACCOUNT_DEFAULT);

	}

	private void changeAccount() {

		Intent i = new Intent(getDalviRix(),
				AccountsList.class);
		i.putExtra("EXTRA_SHOW_LOCAL_ACCOUNTS", true);
		i.putExtra("EXTRA_SHOW_DEVICE_ACCOUNTS", true);
		startActivityForResult(i, REQUEST_ACCOUNT_CHANGE);

	}

	private void addAccount() {

		Intent i = new Intent(getDalviRix(),
				RayEmailAddNewAccountActivity.class);
		startActivityForResult(i, REQUEST_ADD_ACCOUNT);

	}

	private void deleteAccount() {

		Intent i = new Intent(getDalviRix(),
				AccountsList.class);
		i.putExtra("EXTRA_SHOW_LOCAL_ACCOUNTS", true);
		// The device flag is false for deletion because the account chosen here is later passed to
		// the email database's delete.
		i.putExtra("EXTRA_SHOW_DEVICE_ACCOUNTS", false);
		startActivityForResult(i, REQUEST_DELETE_ACCOUNT);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUEST_ACCOUNT_DEFAULT: {

			if (resultCode == Activity.RESULT_OK) {

				// The picker returns the chosen account under the EXTRA_ACCOUNT key.
				RayEmailAccount account = data.getParcelableExtra("EXTRA_ACCOUNT");
				EmailDBHelper dbHelper = EmailMessageDBApi.getEmailDBHelper(getActivity());
				dbHelper.openDB();
				// If a default_account row already exists it is updated in place; a new row is
				// inserted only when the lookup returns null.
				EmailSetting setting = dbHelper.getSettingByField("default_account");

				if (setting == null) {
					setting = new EmailSetting();
					setting.setField("default_account");
					// Local accounts are stored by email address and device accounts by their
					// Android Account name; SendOutgoingMailService compares against these same
					// two fields when it looks up the default.
					if(account.getIsLocalAccount())
						setting.setValue(account.getEmail());
					else 
						setting.setValue(account.getAccount().name);
					dbHelper.insert(setting);
				} else {
					setting.setField("default_account");
					if(account.getIsLocalAccount())
						setting.setValue(account.getEmail());
					else 
						setting.setValue(account.getAccount().name);
					dbHelper.update(setting);
				}
				
				dbHelper.closeDB();
				
			}

		} break;
		
		case REQUEST_ACCOUNT_CHANGE: {
		
			if (resultCode == Activity.RESULT_OK) {
	
				RayEmailAccount account = data.getParcelableExtra("EXTRA_ACCOUNT");
				// The account is passed back to whoever started the hosting activity with
				// RESULT_OK, and that activity is then finished, which closes this settings page
				// as well.
				Intent i = new Intent();
				i.putExtra("EXTRA_ACCOUNT", account);
				getDalviRix().setResult(Activity.RESULT_OK, i);
				getDalviRix().finish();
				
			}
			
		} break;
		
		case REQUEST_ADD_ACCOUNT: {
			
			if (resultCode == Activity.RESULT_OK) {
				
				RayEmailAccount account = data.getParcelableExtra("EXTRA_ACCOUNT");
				Intent i = new Intent();
				i.putExtra("EXTRA_ACCOUNT", account);
				getDalviRix().setResult(Activity.RESULT_OK, i);
				getDalviRix().finish();
				
			}
		
		} break;
		
		case REQUEST_DELETE_ACCOUNT: {
			
			if(resultCode == Activity.RESULT_OK) {
				
				// The account is final so that the anonymous confirm listener can capture it.
				final RayEmailAccount account = data.getParcelableExtra("EXTRA_ACCOUNT");
				
				// The deletion waits until the user answers the confirmation page pushed below.
				SolroTiaPage page = new SolroTiaPage();
				page.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
				page.setOnConfirmResultListener(new OnConfirmResultListener() {
					
					@Override
					public void confirm() {
						
						EmailDBHelper dbHelper = EmailMessageDBApi.getEmailDBHelper(getDalviRix());
						dbHelper.openDB();
						dbHelper.delete(account);
						dbHelper.closeDB();
						// The menu is rebuilt from the same four speech items after the deletion.
						populateElements();
						
					}
					
					@Override
					public void cancel() {
						
						// The confirm page pops itself; this page's title is spoken again.
						setSayTitle(true);
						
					}
				});
				
				getDalviRix().pushRayPage(page);
				
			}
			
		} break;

		}

	}

}
