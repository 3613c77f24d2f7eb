/*
 * Shows one stored SMS as a spoken page with five actions: read it aloud, delete it, announce its
 * details, reply or send another message, and call its number. onLoadRayPage keeps the message id
 * from the launching intent, and populateActions loads that message and builds the sender's speech
 * item that info and callCurrentContact reuse. Replies go through a keyboard activity whose text
 * returns in onActivityResult and is passed to sendSms. Steps that must wait for speech, such as
 * finishing after a delete, restoring the title after sending, or dialling, run in speech-complete
 * callbacks. setSayTitle(false) is called before delete and send_back, and every exit path of
 * those flows calls setSayTitle(true) again, except the delete confirmation, which finishes the
 * activity instead.
 */
package com.ray.manager.communication.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.ray.manager.communication.sms.elements.CallElement;
import com.ray.manager.communication.sms.elements.DeleteElement;
import com.ray.manager.communication.sms.elements.InfoElement;
import com.ray.manager.communication.sms.elements.ReadElement;
import com.ray.manager.communication.sms.elements.ReturnMessageElement;
import com.ray.manager.communication.sms.message.RayRawSmsMessage;
import com.ray.manager.communication.sms.message.RaySmsMessage;
import com.ray.manager.communication.sms.provider.RaySmsProvider;
import com.ray.manager.keyboard.RayInputActivity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.telephony.CallUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * this page plays the selected sms.
 * 
 */
public class RaySmsPlayerPage extends RayStarPage {

	/**
	 * Tag for entries written through mSoltaLin's log.
	 */
	private static final String TAG = "RSP";
	/**
	 * Request code for the keyboard activity; onActivityResult ignores any other code.
	 */
	private static final int REQUEST_KEYBOARD = 1;

	/**
	 * Spoken page name, returned by getPageName.
	 */
	private static final RaySpeechToken ACTIVITY_NAME = RaySpeechToken.Telephony.MANAGE_MESSAGE;

	/**
	 * Intent extra key for the message id; a missing extra gives -1, which makes populateActions
	 * log an error and finish.
	 */
	public static final String SMS_ID = "SMS_ID";

	private RaySmsMessage mSmsMessage;
	private Context mContext;
	/**
	 * Set in populateActions to the contact name, the number without "+", or "unknown" if the
	 * lookup throws.
	 */
	private String mHeading = "";
	/**
	 * Spoken form of the sender, built in populateActions and reused by info and
	 * callCurrentContact.
	 */
	private RaySpeechItem mSenderSpeech = null;

	private int mSmsId = -1;

	@Override
	public void onLoadRayPage() {
		Intent intent = getDalviRix().getIntent();
		// Read here so that populateActions can look up the message; until then mSmsId stays -1.
		mSmsId = intent.getIntExtra(SMS_ID, -1);
		this.mContext = getDalviRix();
		setRayPageIcon(R.drawable.ic_sms);
	}

	@Override
	public void populateActions() {

		// When nothing is found, the error is logged, the activity finishes, and no actions are
		// set.
		mSmsMessage = RaySmsProvider.RaySmsProviderApi.getMessageById(getDalviRix(), mSmsId);

		if (mSmsMessage == null)
		{
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Called with unexisting message: " + mSmsId);
			mSoltaLin.endLog();
			getDalviRix().finish();
			return;
		}

		// build the sender's speech item from the contact name, or from the
		// digits of the phone number
		try {
			mHeading = mSoltaLin.getContactDisplayName(mSmsMessage.getPhoneNum());
			if (mHeading.equals(mSmsMessage.getPhoneNum())) // no contact name for this number
			{
				mHeading = mHeading.replace("+", ""); // remove country code sign
				mSenderSpeech = new RaySpeechDigits(mHeading);

			} else
				mSenderSpeech = new RaySpeechTTS(mHeading);

		} catch (Exception e) {
			// Any exception from the contact lookup, including a null phone number, falls back to
			// a generic token.
			mSenderSpeech = RaySpeechToken.UI.UNKNOWN;
			mHeading = "unknown";
		}

		// The element keeps its own default speech unless the message is outgoing.
		ReturnMessageElement returnMessage = new ReturnMessageElement(getActivity());

		// for sent messages, offer to send another message instead of answering
		if (mSmsMessage.getType() == RayRawSmsMessage.OUT) {
			returnMessage.setSpeechElement(RaySpeechToken.SMS.SEND_MESSAGE);
			returnMessage.setText(RaySpeechToken.SMS.SEND_MESSAGE.getText());
		}

		// The actions are set in this fixed order: read, delete, info, reply, call. Each listener
		// ignores the id it is passed.
		RayActionElement[] actions = new RayActionElement[5];
		actions[0] = new ReadElement(getActivity());
		OnActionSelectedListener readSms = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				RaySmsPlayerPage.this.read();
			}
		};
		actions[0].setActionListener(readSms);

		actions[1] = new DeleteElement(getActivity());
		OnActionSelectedListener deleteSms = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				RaySmsPlayerPage.this.delete();
			}
		};
		actions[1].setActionListener(deleteSms);

		actions[2] = new InfoElement(getActivity());
		OnActionSelectedListener info = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				RaySmsPlayerPage.this.info();
			}
		};
		actions[2].setActionListener(info);

		actions[3] = returnMessage;
		OnActionSelectedListener returnMessageListener = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				RaySmsPlayerPage.this.send_back();
			}
		};
		actions[3].setActionListener(returnMessageListener);

		actions[4] = new CallElement(getActivity());
		OnActionSelectedListener callSender = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int id) {
				RaySmsPlayerPage.this.callCurrentContact();
			}
		};
		actions[4].setActionListener(callSender);

		this.setActions(actions);

	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}

	/**
	 * delete this message
	 */
	public void delete() {

		// Title announcement is turned off while the confirmation page is shown; cancel turns it
		// back on.
		setSayTitle(false);
		SolroTiaPage confirm = new SolroTiaPage();
		confirm.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);

		confirm.setOnConfirmResultListener(new OnConfirmResultListener() {

			@Override
			public void confirm() {
				// Deletes the row at the provider's content URI with the message id appended.
				mContext.getContentResolver().delete(Uri.withAppendedPath(RaySmsProvider.CONTENT_URI, String.valueOf(mSmsMessage.getId())), null, null);
				// set the result - which will be received by the calling activity
				((Activity) mContext).setResult(RaySmsPlayer.RESULT_DELETE);

				// instead of just finishing () - speak . after speaking - finish ...
				RaySpeechProperties callbackProp = new RaySpeechProperties();
				callbackProp.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

					@Override
					public void onSpeechComplete() {
						((Activity) mContext).finish();

					}
				});
				// finish runs only once this announcement has been spoken, so the user hears the
				// confirmation before the page closes.
				mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_DELETED, callbackProp);

			}

			@Override
			public void cancel() {
				setSayTitle(true);

			}
		});

		((DalviRix) getActivity()).pushRayPage(confirm);
	}

	/**
	 * return a message to the sender
	 */
	public void send_back() {
		setSayTitle(false);
		// The keyboard's text comes back to onActivityResult under REQUEST_KEYBOARD.
		Intent SmsIntent = new Intent(getDalviRix(), RayInputActivity.class);
		SmsIntent.setAction("com.ray.KEYBOARD");
		startActivityForResult(SmsIntent, REQUEST_KEYBOARD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_KEYBOARD) {
			if (resultCode == Activity.RESULT_OK)// the user typed something
			{
				// The typed text is read from this extra and sent to the message's phone number.
				String str = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				sendSms(mSmsMessage.getPhoneNum(), str);
			}

			else {
				// Canceling the keyboard only brings back the title announcement; nothing is sent.
				setSayTitle(true);
			}
		}
	}

	/**
	 * send the sms from the user to the sender
	 * 
	 * @param num the sender's number
	 * @param text the text the user entered
	 */
	private void sendSms(String num, String text) {
		
		// The same callback serves the success and failure announcements, so the title comes back
		// either way.
		RaySpeechProperties callBackProperties=new RaySpeechProperties();
		callBackProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				setSayTitle(true);
				
			}
		});
		
		try {
			
			// An exception thrown here is treated as a failed send and reported with
			// MESSAGE_NOT_SENT.
			SoltaLin.sendSms(getDalviRix(), num, text);
			mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_SENT,callBackProperties);
		} catch (Exception e) // the message wasn't sent
		{
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.Telephony.MESSAGE_NOT_SENT,callBackProperties);
		}
	}

	/**
	 * give information about current message
	 */
	public void info() {

		ArrayList<RaySpeechItem> infoList = new ArrayList<RaySpeechItem>();
		// A type that is neither IN nor OUT adds no status token, and the list starts with the
		// date.
		if (mSmsMessage.getType() == RayRawSmsMessage.IN) {
			infoList.add(RaySpeechToken.Telephony.MESSAGE_ARRIVED);
		} else if (mSmsMessage.getType() == RayRawSmsMessage.OUT) {
			infoList.add(RaySpeechToken.Telephony.MESSAGE_SENT);
		}
		Calendar cal = Calendar.getInstance();
		// The stored timestamp, in milliseconds, drives both the date and the time tokens.
		cal.setTimeInMillis(mSmsMessage.getDateTime());
		// adding the date
		infoList.addAll(SoltaLin.getDateToken(cal, true));
		// adding the time
		infoList.addAll(SoltaLin.getTimeToken(cal));

		// The sender is spoken last, after the status, date and time.
		infoList.add(mSenderSpeech);

		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
			}

		});
		mSoltaLin.speak(infoList, props);
	}

	/**
	 * read selected message
	 */

	public void read() {

		// Example: for the body "Call 0541234567 at 9", the numbers are "0541234567" and "9".
		List<String> numbers = getNumbersFromString(mSmsMessage.getBody());

		if (numbers != null) {
			String message = mSmsMessage.getBody();
			for (int i = 0; i < numbers.size(); i++) {
				String currentNumber = numbers.get(i);
				// Only runs of seven or more digits are rewritten; short numbers such as "9" are
				// left for normal speech.
				if (currentNumber != null && currentNumber.length() > 6) {

					// long numbers are spoken digit by digit
					String newString = SoltaLin.insertSpaces(currentNumber);
					// currentNumber holds digits only, so it has no regex metacharacters; the
					// lookarounds keep it from matching inside a longer number.
					message = message.replaceAll("(?<![0-9])" + currentNumber + "(?![0-9])", newString);

				}
			}

			mSoltaLin.speak(new RaySpeechTTS(message));

		} else {
			mSoltaLin.speak(new RaySpeechTTS(mSmsMessage.getBody()));
		}

		// Only incoming messages are marked read. This is done right after speech starts, without
		// waiting for it to finish.
		if (mSmsMessage.getType() == RayRawSmsMessage.IN) {

			RaySmsProvider.RaySmsProviderApi.updateState(getDalviRix(), mSmsMessage.getId(), RayRawSmsMessage.READ);
		}
	}

	/**
	 * get set of strings and return only the numbers inside the set
	 * 
	 * @param str the text to search
	 * @return List that includes only numbers
	 */
	private List<String> getNumbersFromString(String str) {
		// Each run of non-digits becomes one space. For example, "Call 0541234567 at 9" becomes "
		// 0541234567 9", which is trimmed and split into two entries. A body with no digits yields
		// a single empty string.
		String numberOnly = str.replaceAll("[^0-9]+", " ");
		List<String> numbers = null;
		if (numberOnly != null) {
			numberOnly=numberOnly.trim(); // remove spaces at the beginning and end
			String[] numbersArray = numberOnly.split(" ");
			numbers = Arrays.asList(numbersArray);
		}
		return numbers;

	}

	/**
	 * call the phone number of the current message.
	 */
	public void callCurrentContact() {

		try {
			RaySpeechProperties callback= new RaySpeechProperties();
			callback.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				
				@Override
				public void onSpeechComplete() {
					// The network is checked only after the announcement finishes. If there is no
					// service, the call is not placed and NO_SERVICE is spoken instead.
					if (CallUtils.checkNetwork(getActivity())) {

						Intent callIntent = new Intent(Intent.ACTION_CALL);
						// calling flow
						callIntent.setData(Uri.parse("tel:" + mSmsMessage.getPhoneNum()));
						startActivity(callIntent);

					} else {
						mSoltaLin.speak(RaySpeechToken.Status.NO_SERVICE);
					}
				}
			});
			// Announces "calling to" followed by the sender's name or digits; the call intent
			// starts only from the completion callback.
			mSoltaLin.speak(new RaySpeechItem[] { RaySpeechToken.Telephony.CALLING_TO, mSenderSpeech },callback);
			

		} catch (Exception e) {

			e.printStackTrace();
			mSoltaLin.startLog();
			// Only exceptions thrown while the announcement is set up are logged here; failures
			// inside the later callback are not caught by this block.
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Failed to invoke call to " + mSmsMessage.getPhoneNum());
			mSoltaLin.endLog();

		}

	}

}
