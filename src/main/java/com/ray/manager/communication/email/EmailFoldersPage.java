/*
 * Lists the mail folders of the account passed in the intent, and opens EmailList for a chosen
 * folder. populateElements connects through a Gmail connector picked by account kind, keeps only
 * folders that exist, hold messages and are not empty, and speaks each folder name. The folder
 * lists are static and parallel, so short name i pairs with full name i. If the connection fails,
 * an internet-error prompt is spoken and the activity finishes.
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

public class EmailFoldersPage extends RayListPage{

	private RayEmailAccount mCurrentAccount;
	
	private EmailConnector mEmailConnector;
	
	/**
	 * Shared by every instance and rebuilt on each load; index i in both lists refers to the same
	 * folder.
	 */
	static ArrayList<String> mFolders;
	static ArrayList<String> mFoldersFullNames;
	
	@Override
	public void onLoadRayPage() {
		this.mCurrentAccount = (RayEmailAccount) getDalviRix().getIntent().getParcelableExtra(AccountsList.EXTRA_ACCOUNT);
		setRayPageIcon(R.drawable.ic_folders);
	}

	@Override
	public void onSelect() {
		// The full name at the selected index is sent, not the short display name shown in the
		// list.
		String folderName = mFoldersFullNames.get(this.getCurrentIndex());
		Intent intent = new Intent(getDalviRix(), EmailList.class);
		intent.putExtra(EmailList.EXTRA_EMAIL_FOLDER_NAME, folderName);
		intent.putExtra(AccountsList.EXTRA_ACCOUNT, mCurrentAccount);
		startActivity(intent);
	}
	
	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.FOLDERS_LIST;
	}

	@Override
	public void populateElements() {
		// Without an account from the intent there is nothing to connect to, so the activity
		// closes.
		if(mCurrentAccount == null){
			this.getDalviRix().finish();
			return;
		}
		
		loadFolders();
		
		// A failed connection leaves the lists null, and an account with no non-empty folders
		// leaves them empty; either case sets no elements.
		if(mFolders == null || mFolders.size() < 1)
		{
			setElements(null);
			return;
		}
		
		RayElement[] elements = new RayElement[mFolders.size()];
		String folderName;
		RayElement tempElement;
		for(int i = 0, size = elements.length; i < size; i++){
			folderName = mFolders.get(i);
			tempElement = new RayElement();
			tempElement.setText(folderName);
			tempElement.setSpeechElement(new RaySpeechTTS(folderName));
			elements[i] = tempElement;
		}

		setElements(elements);
	}
	
	private void loadFolders(){
		// Cleared first so a failed connection leaves no folders from an earlier load.
		mFolders = null;
		mFoldersFullNames = null;
		// A local account gets a password-based connector only when its type is "gmail.com";
		// device accounts use the OAuth2 connector with the AccountManager.
		if(this.mCurrentAccount.getIsLocalAccount())
		{
			if(this.mCurrentAccount.getType().equals("gmail.com")){
				mEmailConnector = new GmailConnector(getDalviRix(),
						this.mCurrentAccount.getUserName(),
						this.mCurrentAccount.getPassword(),
						this.mCurrentAccount.getEmail());
			}
		}else{
			mEmailConnector = new GmailOAuth2Connector(getDalviRix(),
					AccountManager.get(getActivity()),
					this.mCurrentAccount.getAccount());
		}
		
		// With no connector created, the activity closes without listing anything.
		if(mEmailConnector == null)
		{
			this.getDalviRix().finish();
			return;
		}
		// On a connection failure the error prompt runs and the return leaves both lists null.
		try{
			mEmailConnector.connect();
		}catch(Exception ex){	
			ex.printStackTrace();
			error();
			return;
		}
		
		Map<String, Folder> folderToProcessMap = mEmailConnector.getFoldersMap();
		
		mFolders = new ArrayList<String>();
		mFoldersFullNames = new ArrayList<String>();
		Folder folder;
		
		for(String key : folderToProcessMap.keySet()){
			folder = folderToProcessMap.get(key);
			// Folders with a null or empty name are skipped.
			if(folder.getName() != null && !folder.getName().equals(""))
			{
				try {
					// The bit test drops folders whose type lacks HOLDS_MESSAGES, such as one that
					// only holds subfolders. An exception on one folder skips just that folder.
					if(folder.exists() && ((folder.getType() & Folder.HOLDS_MESSAGES) != 0) && folder.getMessageCount() > 0){
						mFolders.add(folder.getName());
						mFoldersFullNames.add(folder.getFullName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void error(){
		SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				EmailFoldersPage.this.getDalviRix().finish();
			}
		};
		
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(listener);
		// The activity finishes even if the error speech is interrupted, so the page always closes
		// after an error.
		props.setRunSpeechCompleteOnInterrupt(true);
		
		mSoltaLin.speak(RaySpeechToken.Status.INTERNET_ERROR, props);
	}
}
