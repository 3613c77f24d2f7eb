/*
 * Adds a local email account through spoken prompts and a keyboard activity. setUser and
 * setPassword each speak a prompt, then open the keyboard. onActivityResult moves from name to
 * password, and then calls addAccount, which stores the account in the email database and sets it
 * as this activity's result. A spoken success or error message follows, and the activity finishes
 * after it. mUser and mPassword carry the entries between steps.
 */
package com.ray.manager.communication.email;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;

public class RayEmailAddNewAccountActivity extends Activity {

	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private static final String EXTRAS_TYPED = "com.ray.dialer.EXTRA_TEXT";
	private static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	private static final int REQUEST_USER = 1;
	private static final int REQUEST_PASSWORD = 2;
	private String mUser;
	private String mPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUser();
	}

	public void setPassword() {
		final Intent passIntent = new Intent(ACTION_KEYBOARD);
		// The earlier entry is sent as old text only when it is non-empty, so a repeated prompt
		// carries the previous password.
		if (mPassword != null && !mPassword.equals(""))
			passIntent.putExtra(EXTRAS_OLD_TEXT, mPassword);
		// The keyboard is opened from the speech-complete callback, so it appears only after the
		// prompt has been spoken.
		SoltaLin.OnSpeechCompleteListener completeListener = new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				startActivityForResult(passIntent, REQUEST_PASSWORD);
			}
		};

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(completeListener);
		SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.SET_PASSWORD, prop);
	}

	public void setUser() {
		final Intent nameIntent = new Intent(ACTION_KEYBOARD);
		if (mUser != null && !mUser.equals(""))
			nameIntent.putExtra(EXTRAS_OLD_TEXT, mUser);
		SoltaLin.OnSpeechCompleteListener completeListener = new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				startActivityForResult(nameIntent, REQUEST_USER);
			}
		};

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(completeListener);
		SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.SET_USER, prop);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String typed;
		switch (requestCode) {
		case REQUEST_USER:
			if (resultCode != Activity.RESULT_CANCELED && data != null) {
				Intent extras = data;
				typed = extras.getStringExtra(EXTRAS_TYPED);
				mUser = typed;
				// An empty or missing name repeats the name prompt instead of moving on.
				if (mUser == null || mUser.length() < 1) {
					setUser();
				} else {
					setPassword();
				}
			} else {
				finish();
			}
			break;
		case REQUEST_PASSWORD:
			// Cancelling the password step, or having no user name, goes back to the name step
			// rather than ending. A password result with no text repeats the password prompt.
			if (mUser != null) {
				if (resultCode != Activity.RESULT_CANCELED && data != null) {
					Intent extras = data;
					typed = extras.getStringExtra(EXTRAS_TYPED);
					if (typed != null) {
						mPassword = typed;
						RaySpeechProperties prop = new RaySpeechProperties();
						prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							@Override
							public void onSpeechComplete() {
								finish();
							}
						});
						// Both outcomes share prop, so the activity finishes only after the result
						// message has been spoken.
						if (addAccount(mUser, mPassword)) {
							SoltaLin.getSystem(getApplicationContext()).speak(
									EmailToken.ACCOUNT_ADDED_SUCCESS, prop);
						} else {
							SoltaLin.getSystem(getApplicationContext()).speak(
									EmailToken.ACCOUNT_ADDED_ERROR, prop);
						}
					} else
						setPassword();
				} else {
					setUser();
				}
			} else
				setUser();
			break;
		}

	}

	private boolean addAccount(String user, String password) {
		try {
			user = user.trim();
			password = password.trim();
			String type;
			String email;
			if (user.indexOf("@") != -1) {
				type = user.substring(user.indexOf("@") + 1);
				email = user;
			} else {
				email = user + "@gmail.com";
				type = "gmail.com";
			}
			RayEmailAccount rayEmailAccount = new RayEmailAccount();
			rayEmailAccount.setUserName(user);
			rayEmailAccount.setPassword(password);
			rayEmailAccount.setEmail(email);
			rayEmailAccount.setType(type);
			EmailDBHelper helper = EmailMessageDBApi.getEmailDBHelper(getApplicationContext());
			helper.openDB();
			rayEmailAccount.setId(helper.insert(rayEmailAccount));
			helper.closeDB();
			// The caller (email settings) takes the new account from EXTRA_ACCOUNT.
			Intent result = new Intent();
			result.putExtra("EXTRA_ACCOUNT", rayEmailAccount);
			setResult(Activity.RESULT_OK, result);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return true;
	}
}
