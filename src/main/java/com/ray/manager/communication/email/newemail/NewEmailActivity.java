/*
 * Collects a new email through voice-prompted steps and passes it to the SendMail activity. Each
 * step speaks a prompt and then, when the speech completes, opens the keyboard activity for a
 * result. onActivityResult stores the returned text and starts the next step, so the order is
 * subject, then body, then recipient. Cancelling a step goes back one step; cancelling the subject
 * ends the activity. The subject, body and recipient fields are shared across these callbacks, and
 * sendEmail reads them together.
 */
package com.ray.manager.communication.email.newemail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.communication.email.EmailToken;
import com.ray.manager.communication.email.SendMail;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class NewEmailActivity extends Activity
{
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";

	public static final String EXTRAS_FORCED_LANGUAGE = "com.ray.dialer.EXTRAS_FORCED_LANGUAGE";
	public static final String EXTRAS_OLD_TEXT = "com.ray.dialer.EXTRAS_OLD_TEXT";
	public static final String EXTRA_EMAIL_ADDRESS = "EXTRA_EMAIL_ADDRESS";

	/**
	 * Request codes that tell onActivityResult which keyboard step has returned.
	 */
	private static final int REQUEST_ADDRESS = 1;
	private static final int REQUEST_SUBJECT = 2;
	private static final int REQUEST_BODY = 3;

	private RayEmailAccount mCurrentAccount = null;
	private String mEmailSubject;
	private String mEmailBody;
	private String mRecipientsTo;
	/**
	 * Address supplied by the caller. When it is set, the recipient prompt is skipped and this
	 * address is used instead.
	 */
	private String mSendEmailTo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mCurrentAccount = (RayEmailAccount) getIntent().getParcelableExtra("EXTRA_ACCOUNT");
		// Without an account there is nothing to send from, so the activity ends before any
		// prompt.
		if (mCurrentAccount == null)
		{
			finish();
			return;
		}

		mSendEmailTo = getIntent().getStringExtra(EXTRA_EMAIL_ADDRESS);

		if (mSendEmailTo != null)
		{
			// An invalid preset address is announced, and the activity closes once the
			// announcement ends, so no step is ever started.
			if (!isValidEmailAddress(mSendEmailTo))
			{
				RaySpeechProperties prop = new RaySpeechProperties();
				prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
				{

					public void onSpeechComplete()
					{
						finish();
					}
				});

				SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.EMAIL_ADDRESS_ERROR, prop);
			}
			else
			{
				setSubject();
			}

		}
		else
			setSubject();

	}

	public void setEmailAddress(String oldText)
	{
		final Intent addressIntent = new Intent(ACTION_KEYBOARD);
		addressIntent.putExtra(EXTRAS_FORCED_LANGUAGE, 1);
		// Passing the previous text lets the keyboard start from the rejected input after an
		// address error.
		if (oldText != null && !oldText.equals("")) addressIntent.putExtra(EXTRAS_OLD_TEXT, oldText);

		if (mSendEmailTo == null)
		{

			RaySpeechProperties prop = new RaySpeechProperties();
			prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
			{
				public void onSpeechComplete()
				{
					startActivityForResult(addressIntent, REQUEST_ADDRESS);
				}
			});
			prop.setRunSpeechCompleteOnInterrupt(true);
			SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.SET_RECIPIENTS, prop);
		}
		else
		{
			// With a preset address the keyboard is never opened, and the stored subject and body
			// go straight to SendMail.
			if (isValidEmailAddress(mSendEmailTo))
			{
				mRecipientsTo = mSendEmailTo;
				sendEmail();
				finish();
			}
		}
	}

	public void setSubject()
	{
		final Intent subjectIntent = new Intent(ACTION_KEYBOARD);
		if (mEmailSubject != null && !mEmailSubject.equals("")) subjectIntent.putExtra(EXTRAS_OLD_TEXT, mEmailSubject);

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			public void onSpeechComplete()
			{
				startActivityForResult(subjectIntent, REQUEST_SUBJECT);
			}
		});
		prop.setRunSpeechCompleteOnInterrupt(true);
		SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.SET_SUBJECT, prop);
	}

	public void setBody()
	{
		final Intent bodyIntent = new Intent(ACTION_KEYBOARD);
		if (mEmailBody != null && !mEmailBody.equals("")) bodyIntent.putExtra(EXTRAS_OLD_TEXT, mEmailBody);

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			public void onSpeechComplete()
			{
				startActivityForResult(bodyIntent, REQUEST_BODY);
			}
		});
		prop.setRunSpeechCompleteOnInterrupt(true);

		SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.SET_BODY, prop);
	}

	public void sendEmail()
	{
		// Subject, body and recipient are passed as extras together with the account received in
		// onCreate.
		Intent intent = new Intent(this, SendMail.class);
		intent.putExtra("com.ray.manager.communication.email.EXTRA_BODY", mEmailBody);
		intent.putExtra("com.ray.manager.communication.email.EXTRA_SUBJECT", mEmailSubject);
		intent.putExtra("com.ray.manager.communication.email.EXTRA_RECIPIENTS_TO", mRecipientsTo);
		intent.putExtra("EXTRA_ACCOUNT", mCurrentAccount);

		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		case REQUEST_ADDRESS:
			if (resultCode == RESULT_OK)
			{
				// A valid address finishes the flow. An invalid address is announced, and the
				// address step then reopens with the rejected text filled in. A null text ends the
				// activity.
				final String recipients = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				if (recipients != null)
				{
					if (isValidEmailAddress(recipients))
					{
						mRecipientsTo = recipients;
						sendEmail();
						finish();
					}
					else
					{
						RaySpeechProperties prop = new RaySpeechProperties();
						prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
						{
							public void onSpeechComplete()
							{
								setEmailAddress(recipients);
							}
						});

						SoltaLin.getSystem(getApplicationContext()).speak(EmailToken.EMAIL_ADDRESS_ERROR, prop);
					}
				}
				else
					finish();

			}
			else
			{
				// Cancelling the address step returns to the body step instead of closing.
				setBody();
			}
			break;

		case REQUEST_SUBJECT:
			if (resultCode == RESULT_OK)
			{
				String subject = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				if (subject != null)
				{
					mEmailSubject = subject;
					setBody();
				}
				else
					finish();
			}
			else
			{
				// Cancelling the subject, which is the first step, closes the activity.
				finish();
			}
			break;
		case REQUEST_BODY:
			if (resultCode == RESULT_OK)
			{
				String body = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
				if (body != null)
				{
					mEmailBody = body;
					setEmailAddress(null);
				}
				else
					finish();
			}
			else
			{
				// Cancelling the body step reopens the subject step, prefilled with the stored
				// subject.
				setSubject();
			}
			break;
		}
	}

	private static boolean isValidEmailAddress(String emailAddr)
	{
		boolean res = false;
		try
		{
			InternetAddress ia = new InternetAddress(emailAddr);
			ia.validate();
			res = true;
		}
		catch (AddressException ex)
		{
			res = false;
		}
		return res;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent)
	{
		// Returning true reports the event as fully populated, so none of this activity's view
		// text is added to accessibility events.
		return true;
	}
}
