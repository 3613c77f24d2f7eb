/*
 * Lists the mail folders of the account passed in EXTRA_ACCOUNT and opens EmailList for the folder
 * the user picks. populateElements connects through a Gmail connector, using a password for local
 * accounts or OAuth2 through AccountManager for device accounts. It then filters the folder map
 * into two parallel static lists: short names become the elements, and full names are passed on
 * when a folder is selected. If the connection fails, an internet error is spoken and the activity
 * is finished.
 */
package com.ray.manager.communication.email;

import android.accounts.AccountManager;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.connector.EmailConnector;
import com.ray.manager.communication.email.connector.GmailConnector;
import com.ray.manager.communication.email.connector.GmailOAuth2Connector;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Map;

import javax.mail.Folder;

public class SendEmaiPage extends RayListPage {

	private RayEmailAccount mCurrentAccount;

	private EmailConnector mEmailConnector;

	/**
	 * mFolders and mFoldersFullNames are parallel lists: index i in each, and element i, all refer
	 * to the same folder, which onSelect relies on. Both are static, so every instance of this
	 * page shares them.
	 */
	static ArrayList<String> mFolders;

	static ArrayList<String> mFoldersFullNames;

	@Override
	public void onLoadRayPage() {

		mCurrentAccount = getDalviRix().getIntent().getParcelableExtra("EXTRA_ACCOUNT");
		setRayPageIcon(R.drawable.ic_folders);

	}

	@Override
	public void onSelect() {

		// The full name, not the display name, is what identifies the folder to EmailList.
		String folderName = mFoldersFullNames.get(getCurrentIndex());

		Intent i = new Intent(getDalviRix(), EmailList.class);
		i.putExtra("EXTRA_EMAIL_FOLDER_NAME", folderName);
		i.putExtra("EXTRA_ACCOUNT", mCurrentAccount);
		startActivity(i);

	}

	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.FOLDERS_LIST;
	}

	@Override
	public void populateElements() {

		// Without an account there is nothing to list, so the activity is closed.
		if (mCurrentAccount == null) {

			getDalviRix().finish();
			return;

		}

		loadFolders();

		// Both a failed connection, which leaves the lists null, and an empty result end up with
		// null elements.
		if (mFolders == null || mFolders.size() < 1) {
			setElements(null);
			return;
		}

		RayElement[] elements = new RayElement[mFolders.size()];

		for (int i = 0, x = elements.length; i < x; i++) {

			String folder = mFolders.get(i);

			RayElement element = new RayElement();
			element.setText(folder);
			element.setSpeechElement(new RaySpeechTTS(folder));
			elements[i] = element;

		}

		setElements(elements);

	}

	private void loadFolders() {

		// The lists are cleared first so that an early return below leaves them null rather than
		// holding folders from a previous load.
		mFolders = null;
		mFoldersFullNames = null;

		if (mCurrentAccount.getIsLocalAccount()) {
			// Only local accounts of type "gmail.com" get a password connector here; device
			// accounts use OAuth2 through AccountManager.
			if (mCurrentAccount.getType().equals("gmail.com")) {

				mEmailConnector = new GmailConnector(getDalviRix(),
						mCurrentAccount.getUserName(), mCurrentAccount.getPassword(), mCurrentAccount.getEmail());

			}
		} else {
			mEmailConnector = new GmailOAuth2Connector(getDalviRix(), AccountManager.get(getActivity()),
					mCurrentAccount.getAccount());
		}

		if (mEmailConnector == null) {
			getDalviRix().finish();
			return;
		}

		try {

			mEmailConnector.connect();

		} catch (Exception e) {

			e.printStackTrace();
			error();
			return;

		}

		Map<String, Folder> foldersMap = mEmailConnector.getFoldersMap();
		mFolders = new ArrayList<String>();
		mFoldersFullNames = new ArrayList<String>();

		// A folder is skipped if its name is null or empty, if it does not exist, if it cannot
		// hold messages, or if it has no messages. For example, a folder whose type is only
		// HOLDS_FOLDERS gives 0 after the mask and is left out. An exception during these checks
		// skips only that folder.
		for (String key : foldersMap.keySet()) {

			Folder f = foldersMap.get(key);

			if (f.getName() == null || f.getName().equals(""))
				continue;

			try {

				if (!f.exists()) {
					continue;
				}

				if ((f.getType() & Folder.HOLDS_MESSAGES) == 0) {
					continue;
				}

				if (f.getMessageCount() <= 0) {
					continue;
				}

			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}

			mFolders.add(f.getName());
			mFoldersFullNames.add(f.getFullName());

		}

	}

	private void error() {

		SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				getDalviRix().finish();
			}
		};

		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(listener);
		// The finish listener also runs when the speech is interrupted, so the activity still
		// closes if the error message is cut off.
		properties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(RaySpeechToken.Status.INTERNET_ERROR, properties);

	}

}
