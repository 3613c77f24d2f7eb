/*
 * Lists email accounts for the user to pick. The list can include Google accounts from the device
 * AccountManager and accounts stored in the email database, depending on two intent flags read
 * when the page loads. populateElements builds one spoken element per account and a parallel
 * account array. onSelect returns the chosen account as the activity result and finishes; for a
 * device account it also starts FirstTokenActivity with that account.
 */
package com.ray.manager.communication.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

import java.util.ArrayList;
import java.util.List;

public class AccountsPage extends RayListPage{
	
	private boolean mIsShowDeviceAccounts;
	private boolean mIsShowLocalAccounts;
	/**
	 * Holds the accounts in the same order as the list elements, so the selected list index maps
	 * straight to its account.
	 */
	private RayEmailAccount[] mAccounts;
	
	/**
	 * Stays -1 until the user selects an entry.
	 */
	private int selectedItem = -1;
	
	@Override
	public void onLoadRayPage() {
		// Device accounts are shown unless the extra is explicitly false, and local accounts are
		// hidden unless it is explicitly true.
		this.mIsShowDeviceAccounts = getDalviRix().getIntent().getBooleanExtra(AccountsList.EXTRA_SHOW_DEVICE_ACCOUNTS, true);
		this.mIsShowLocalAccounts = getDalviRix().getIntent().getBooleanExtra(AccountsList.EXTRA_SHOW_LOCAL_ACCOUNTS, false);
		this.setRayPageIcon(R.drawable.ic_account);
	}

	@Override
	public void populateElements() {
		List<RayEmailAccount> accountsList = new ArrayList<RayEmailAccount>();
		
		if (this.mIsShowDeviceAccounts){	
			// Only accounts of type "com.google" are read; each is wrapped as a non-local
			// RayEmailAccount.
			final Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
			for (int i = 0; i < accounts.length; i++){
				Account account = accounts[i];
				RayEmailAccount emailAccount = new RayEmailAccount(account);
				accountsList.add(emailAccount);
			}
		}
		if(this.mIsShowLocalAccounts){
			EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(this.getActivity());
			db.openDB();
			RayEmailAccount[] localAccount = db.getAllAccounts();
			// A null result from getAllAccounts adds nothing; the database is closed in both
			// cases.
			if(localAccount != null){
				for (int i = 0; i < localAccount.length; i++) {
					accountsList.add(localAccount[i]);
				}
			}
			db.closeDB();
		}
		
		this.mAccounts = new RayEmailAccount[accountsList.size()];
		RayElement[] elements = new RayElement[accountsList.size()];
		for (int i = 0; i < accountsList.size(); i++){
			
			RayEmailAccount account = accountsList.get(i);
			this.mAccounts[i] = account;
			RayElement element = new RayElement();
			// Local accounts are labelled and spoken by their email address, device accounts by
			// the Account name.
			if(account.getIsLocalAccount()){
				element.setText(account.getEmail());
				element.setSpeechElement(new RaySpeechTTS(account.getEmail()));
			}else{
				element.setText(account.getAccount().name);
				element.setSpeechElement(new RaySpeechTTS(account.getAccount().name));
			}
			elements[i] = element;
		}
		this.setElements(elements);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.ACCOUNTS_LIST;
	}
	
	@Override
	public void onSelect() {
		this.selectedItem = this.getCurrentIndex();
		Intent accountIntent = new Intent();
		RayEmailAccount currentAccount = this.mAccounts[this.selectedItem];
		accountIntent.putExtra(AccountsList.EXTRA_ACCOUNT, currentAccount);
		
		// A device account also starts FirstTokenActivity, but this page still sets RESULT_OK and
		// finishes right after launching it.
		if(currentAccount != null && !currentAccount.getIsLocalAccount())
		{
			Intent intent = new Intent(this.getDalviRix(), FirstTokenActivity.class);
			intent.putExtra(AccountsList.EXTRA_ACCOUNT, currentAccount);
			startActivity(intent);
		}
		
		this.getDalviRix().setResult(Activity.RESULT_OK, accountIntent);
		this.getDalviRix().finish();
	}
}
