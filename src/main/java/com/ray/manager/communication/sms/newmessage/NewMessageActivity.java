/*
 * Walks the user through composing and sending one SMS as a chain of child activities. When the
 * type is positive and this is the first creation, onCreate starts either a numeric keyboard or a
 * contact picker. onActivityResult stores the chosen number, opens the text keyboard, and sends
 * the message when that keyboard returns. A cancelled step, or one that returns no usable value,
 * finishes the activity. The number and text are kept in two fields shared across these callbacks,
 * and after sending, the activity closes only once the outcome has been spoken.
 */
package com.ray.manager.communication.sms.newmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.ray.manager.keyboard.RayInputActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class NewMessageActivity extends Activity {

	/**
	 * Intent extra that chooses how the recipient is picked; TYPE_PHONE is used when the extra is
	 * absent.
	 */
	public static final String EXTRA_TYPE = "com.ray.manager.communication.sms.EXTRA_TYPE";

	public static final int TYPE_PHONE = 1;
	public static final int TYPE_CONTACT = 2;
	public static final int TYPE_FAVORITES = 3;
	/**
	 * Holds the type from the launching intent. A value of zero or below starts no picker, and
	 * after a message is typed it finishes instead of sending.
	 */
	private int mType = 0;

	private static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	private static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";

	/**
	 * Request codes that onActivityResult switches on to know which step has returned.
	 */
	private static final int REQUEST_NUMBER = 1;
	private static final int REQUEST_CONTACT = 2;
	private static final int REQUEST_MESSAGE = 3;

	/**
	 * Recipient number, set by whichever source returns it and read by sendMessage.
	 */
	private String mMessageNumber;

	private String mMessageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PHONE);

		// Only on a fresh start. After recreation the earlier child activity's result is still
		// delivered, so starting a picker here would open a second one.
		if (savedInstanceState == null) {

			if (mType > 0) {

				setPhoneNumber();
			}

		}

	}

	public void setPhoneNumber() {

		// A positive type other than the three below matches no case, so nothing is started.
		switch (mType) {

		case TYPE_PHONE: {

			Intent keyboard = new Intent(getApplicationContext(), RayInputActivity.class);
			// The numeric keyboard action is used here and the plain one in setMessage. Both pass
			// spoken-system text under EXTRA_REASON.
			keyboard.setAction(ACTION_KEYBOARD_NUM);
			keyboard.putExtra(EXTRA_REASON, SoltaLin.getSystem(getApplicationContext()).getText(RaySpeechToken.Telephony.ENTER_PHONE_NUMBER));
			startActivityForResult(keyboard, REQUEST_NUMBER);
			break;
		}
		case TYPE_CONTACT: {

			Intent intent = new Intent(this, RayContactsListActivity.class);
			intent.putExtra("com.ray.GET_CONTACT", true);
			startActivityForResult(intent, REQUEST_CONTACT);

			break;
		}
		case TYPE_FAVORITES: {

			// Same picker as TYPE_CONTACT with the favorites extras added. Both return under
			// REQUEST_CONTACT and are handled identically.
			Intent intent = new Intent(this, RayContactsListActivity.class);
			intent.putExtra("com.ray.EXTRA_FAVORITES", true);
			intent.putExtra("com.ray.GET_CONTACT", true);
			intent.putExtra("EXTRA_CONTACTS_FILTER", 1);
			startActivityForResult(intent, REQUEST_CONTACT);

			break;
		}

		}

	}

	public void setMessage() {

		Intent keyboard = new Intent(getApplicationContext(), RayInputActivity.class);
		keyboard.setAction(ACTION_KEYBOARD);
		keyboard.putExtra(EXTRA_REASON, SoltaLin.getSystem(getApplicationContext()).getText(RaySpeechToken.Telephony.ENTER_MESSAGE));

		// Earlier text is attached only when it is non-null and non-empty, so otherwise no
		// EXTRAS_OLD_TEXT extra is sent.
		if (mMessageText != null && !mMessageText.equals("")) {

			keyboard.putExtra(EXTRAS_OLD_TEXT, mMessageText);
		}
		startActivityForResult(keyboard, REQUEST_MESSAGE);
	}

	public void sendMessage() {

		// One props object serves both outcomes, so the activity finishes once either the sent or
		// the not-sent announcement completes.
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {

				finish();
			}
		});
		// Any exception from sending is caught, logged and announced instead of propagating.
		try {
			SoltaLin.sendSms(this, mMessageNumber, mMessageText);
			SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Telephony.MESSAGE_SENT, props);
		} catch (Exception e) {
			SoltaLin.getSystem(getApplicationContext()).speak(RaySpeechToken.Telephony.MESSAGE_NOT_SENT, props);
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Results chain forward: REQUEST_NUMBER or REQUEST_CONTACT leads to setMessage, and its
		// REQUEST_MESSAGE result leads to sendMessage.
		switch (requestCode) {
		case REQUEST_NUMBER:

			if (resultCode == RESULT_OK) {

				// Both keyboards return their text under this same extra key.
				String text = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");

				if (text != null) {

					mMessageNumber = text;
					setMessage();

				} else {

					finish();
				}

			} else {

				// A cancelled number entry stops here, like a cancelled contact pick.
				finish();

			}

			break;

		case REQUEST_CONTACT:
            if (resultCode == RESULT_OK) {

	            // A picker result may carry the number itself. Otherwise the contact id is looked
	            // up, with -1 meaning no id was given.
	            String phoneNumber = data.getStringExtra("EXTRA_PHONE_NUMBER");

	            if (phoneNumber != null) {

		            mMessageNumber = phoneNumber;
		            setMessage();

	            } else {

		            long contactId = data.getLongExtra("EXTRA_CONTACT_ID", -1);
		            if (contactId != -1) {

			            String number = SoltaLin.getContactPhoneNumber(getApplicationContext(), contactId);

			            if (number != null) {

								mMessageNumber = number;
								setMessage();
			            } else {

				            finish();
			            }
		            } else {

			            finish();
		            }
	            }


            } else { // if cancelled stop here
				finish();
			}

			break;

		case REQUEST_MESSAGE:

			if (resultCode == RESULT_OK) {

				String mail = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");

				if (mail != null) {

					mMessageText = mail;

					// mType is unchanged since onCreate, so for a positive type the typed text is
					// sent to mMessageNumber.
					if (mType > 0) {

						sendMessage();

					} else {

						finish();
					}


				} else {

					finish();
				}

			} else {

				finish();
			}

			break;
		}
	}

	/**
	 * Returning true reports the event as fully populated without adding any text from this
	 * window.
	 */
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {

		return true;
	}

}
