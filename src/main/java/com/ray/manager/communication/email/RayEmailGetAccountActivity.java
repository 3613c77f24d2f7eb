/*
 * Chooses the email account to use and returns it to the caller under EXTRA_ACCOUNT. onCreate
 * gathers the device's Google accounts and the locally stored accounts. It picks one without
 * asking when there is exactly one, or when one of several matches the default_account setting.
 * Otherwise AccountsList lets the user choose. An automatically picked Google account first goes
 * through FirstTokenActivity. A picked local account, or one chosen in AccountsList, is returned
 * at once, and any cancellation is passed back as RESULT_CANCELED.
 */
package com.ray.manager.communication.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.EmailSetting;
import com.ray.manager.communication.email.db.RayEmailAccount;

import java.util.ArrayList;
import java.util.List;

public class RayEmailGetAccountActivity extends Activity {

	public static final int REQUEST_TOKEN = 55;
	public static final int REQUEST_ACCOUNT = 99;
	private RayEmailAccount mSelectedAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Google accounts are listed before local ones, so a Google account wins the default
		// search when both kinds match.
		List<RayEmailAccount> localAccountsList = new ArrayList<RayEmailAccount>();
		AccountManager accountManager = AccountManager.get(this);
		Account[] accounts = accountManager.getAccountsByType("com.google");
		for (int i = 0; i < accounts.length; i++) {
			Account acc = accounts[i];
			localAccountsList.add(new RayEmailAccount(acc));
		}

		String defEmailString = null;
		EmailDBHelper helper = EmailMessageDBApi.getEmailDBHelper(getApplicationContext());
		helper.openDB();
		EmailSetting setting = helper.getSettingByField("default_account");
		if (setting != null)
			defEmailString = setting.getValue();
		RayEmailAccount[] rayAccounts = helper.getAllAccounts();
		if (rayAccounts != null) {
			for (int i = 0; i < rayAccounts.length; i++) {
				localAccountsList.add(rayAccounts[i]);
			}
		}
		helper.closeDB();

		// With no accounts nothing is selected and the chooser opens below. Several accounts with
		// no default setting, or with no match, also fall through to the chooser.
		if (localAccountsList.size() == 0) {
		} else if (localAccountsList.size() <= 1)
			mSelectedAccount = localAccountsList.get(0);
		else {
			if (defEmailString != null) {
				for (int i = 0; i < localAccountsList.size(); i++) {
					try {
						RayEmailAccount temp = localAccountsList.get(i);
						String mail = null;
						// Local accounts match on their stored email and Google accounts on the
						// platform account name. An entry that throws while being read is skipped,
						// and the search goes on.
						if (temp.getIsLocalAccount()) {
							mail = temp.getEmail();
						} else {
							mail = temp.getAccount().name;
						}

						if (mail != null && mail.equals(defEmailString)) {
							mSelectedAccount = temp;
							break;
						}
					} catch (Exception ex) {
					}
				}
			}
		}

		// ask which account to select
		if (mSelectedAccount == null) {
			Intent intent = new Intent(this, AccountsList.class);
			intent.putExtra("EXTRA_SHOW_LOCAL_ACCOUNTS", true);
			startActivityForResult(intent, REQUEST_ACCOUNT);
		} else {
			if (!mSelectedAccount.getIsLocalAccount()) {
				Intent tokenIntent = new Intent(this, FirstTokenActivity.class);
				tokenIntent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
				startActivityForResult(tokenIntent, REQUEST_TOKEN);
			} else {
				Intent tempIntent = new Intent();
				tempIntent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
				setResult(Activity.RESULT_OK, tempIntent);
				finish();
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Returns the account picked in onCreate once its token step reports success.
		case REQUEST_TOKEN:
			if (resultCode == Activity.RESULT_OK) {
				Intent tempIntent = new Intent();
				tempIntent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
				setResult(Activity.RESULT_OK, tempIntent);
				finish();
			}
			break;
		case REQUEST_ACCOUNT:
			if (resultCode == Activity.RESULT_OK) {
				mSelectedAccount = (RayEmailAccount) data.getParcelableExtra("EXTRA_ACCOUNT");
				Intent tempIntent = new Intent();
				tempIntent.putExtra("EXTRA_ACCOUNT", mSelectedAccount);
				setResult(Activity.RESULT_OK, tempIntent);
				finish();
			}
			break;
		}
		// A cancelled result from either request, or from any other request code, cancels this
		// activity too.
		if (resultCode == Activity.RESULT_CANCELED) {
			setResult(Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}

}
