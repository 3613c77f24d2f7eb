/*
 * When started, this service reads the queued outgoing messages and the stored default account
 * name from the email database. It gathers the device Google accounts and the local accounts and
 * picks the account to send with. If there is exactly one account it is used; otherwise it uses
 * the account whose email (local) or Account name (device) equals the stored default. It then
 * builds the matching connector and calls sendMessage. Every return path gives START_NOT_STICKY,
 * so the system does not restart the service after killing it.
 */
package com.ray.manager.communication.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ray.manager.communication.email.connector.EmailConnector;
import com.ray.manager.communication.email.connector.GmailConnector;
import com.ray.manager.communication.email.connector.GmailOAuth2Connector;
import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.EmailSetting;
import com.ray.manager.communication.email.db.OutGoingMessage;
import com.ray.manager.communication.email.db.RayEmailAccount;

import java.util.ArrayList;
import java.util.List;

public class SendOutgoingMailService extends Service {

	public static final String EXTRA_BODY = "com.ray.manager.communication.email.EXTRA_BODY";
	public static final String EXTRA_SUBJECT = "com.ray.manager.communication.email.EXTRA_SUBJECT";
	public static final String EXTRA_RECIPIENTS_TO = "com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO";
	public static final String EXTRA_RECIPIENTS_CC = "com.ray.manager.communication.email.EXTRA_RECIPIENTS_CC";
	RayEmailAccount currentAccount = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The database is opened twice: first for the messages and the default setting, then again
		// for the local accounts.
		EmailDBHelper dbHelper = EmailMessageDBApi
				.getEmailDBHelper(getApplicationContext());
		dbHelper.openDB();
		OutGoingMessage[] outgoingMessages = dbHelper
				.getAllOutgoingMessages();

		EmailSetting setting = dbHelper
				.getSettingByField("default_account");

		String accountName = null;

		if (setting != null)
			accountName = setting.getValue();

		dbHelper.closeDB();

		List<RayEmailAccount> accounts = new ArrayList<RayEmailAccount>();

		// Device accounts of type "com.google" are wrapped as RayEmailAccount and listed before
		// the local ones.
		Account[] deviceAccounts = AccountManager.get(SendOutgoingMailService.this).getAccountsByType(
				"com.google");

		for (int i = 0; i < deviceAccounts.length; i++) {
			Account a = deviceAccounts[i];
			accounts.add(new RayEmailAccount(a));
		}

		dbHelper.openDB();
		RayEmailAccount[] localAccounts = dbHelper.getAllAccounts();

		if (localAccounts != null) {
			for (int i = 0; i < localAccounts.length; i++) {
				accounts.add(localAccounts[i]);
			}
		}

		dbHelper.closeDB();

		// A single account is used directly; otherwise look up the default one
		if (accounts.size() != 0 && accounts.size() <= 1) {

			// The condition admits exactly one account. With zero accounts the else branch runs,
			// finds no match, and currentAccount stays null.
			currentAccount = accounts.get(0);

		} else {

			// The name is taken from the same field RayEmailSettingsPage used when it saved the
			// default, so the two must stay consistent.
			if (accountName != null) {

				for (int i = 0; i < accounts.size(); i++) {

					// An account whose name cannot be read is skipped, and the search goes on with
					// the next one.
					try {

						RayEmailAccount a = accounts.get(i);
						String name = a.getIsLocalAccount() ? a.getEmail()
								: a.getAccount().name;

						if (name != null && name.equals(accountName)) {

							currentAccount = a;
							break;

						}

					} catch (Exception e) {

					}

				}

			}

		}

		// Nothing is sent when no account could be chosen.
		if (currentAccount == null)
			return Service.START_NOT_STICKY;

		// A send is attempted only when the database returned an outgoing-message array.
		if (outgoingMessages != null) {

			try {

				EmailConnector emailConnectorFinal = null;
				
				if (currentAccount.getIsLocalAccount()) {
					if (currentAccount.getType().equals("gmail.com")) {
						emailConnectorFinal = new GmailConnector(getApplicationContext(), 
								currentAccount.getUserName(), currentAccount.getPassword(), currentAccount.getEmail());						
					}
				} else {
					emailConnectorFinal = new GmailOAuth2Connector(getApplicationContext(),
							AccountManager.get(getApplicationContext()), currentAccount.getAccount());
				}

				if (emailConnectorFinal == null)
					return Service.START_NOT_STICKY;

				emailConnectorFinal.sendMessage(null);
			
			} catch (Exception e) {
				e.printStackTrace();
			}

			
		}

		return Service.START_NOT_STICKY;

	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service is used only through start
		// requests.
		return null;
	}

}
