/*
 * Shows one folder of an email account as a spoken list of up to 20 messages, plus a trailing
 * "more" element when older messages remain. onLoadRayPage reads the page number, folder name and
 * account from the intent. populateElements picks a connector by account kind, opens the folder
 * and fills the static message list through getMails, then refreshElements turns that list into
 * elements. Choosing "more" loads the next older block on a worker thread. Choosing any other
 * element opens EmailManage with the same extras. Connection failures speak a general error and
 * pop the page.
 */
package com.ray.manager.communication.email;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.communication.email.connector.EmailConnector;
import com.ray.manager.communication.email.connector.GmailConnector;
import com.ray.manager.communication.email.connector.GmailOAuth2Connector;
import com.ray.manager.communication.email.db.EmailMessage;
import com.ray.manager.communication.email.db.RayEmailAccount;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

public class EmailListPage extends RayListPage {

	/**
	 * Request code that onActivityResult checks to recognise the return from EmailManage.
	 */
	private static final int REQUEST_MANAGE = 1;

	/**
	 * Zero-based block index counted back from the newest message: 0 is the newest 20, 1 the next
	 * 20, and so on.
	 */
	private int mPage;
	/**
	 * Count of elements last handed to setElements, including the "more" slot, so onSelect can
	 * tell when that slot was chosen.
	 */
	private int numOfElements;
	/**
	 * Static and package-visible, so these outlive this instance; getMails resets the list and the
	 * flag before each load.
	 */
	static Folder mFolder;
	static List<EmailMessage> mMessages;
	static boolean mHasMore;
	/**
	 * Stays null for a local account whose type is not "gmail.com", and loadMails then finishes
	 * the activity.
	 */
	private EmailConnector mEmailConnector;
	private String mFolderName;

	private RayEmailAccount mCurrentAccount;

	/**
	 * Only ever set to true here; once set it suppresses sayTitle and makes loadMails call
	 * error().
	 */
	private boolean mIsError = false;

	@Override
	public void onLoadRayPage() {
		mPage = getDalviRix().getIntent().getIntExtra(
				"EXTRA_EMAIL_PAGE", 0);
		mFolderName = getDalviRix().getIntent().getStringExtra(
				"EXTRA_EMAIL_FOLDER_NAME");
		mCurrentAccount = getDalviRix().getIntent().getParcelableExtra(
				"EXTRA_ACCOUNT");
		
		setRayPageIcon(R.drawable.ic_email);
	}

	@Override
	public void onSelect() {
		// The last index is the "more" element only while mHasMore is true; otherwise the last
		// message is opened like any other.
		if (getCurrentIndex() == numOfElements - 1 && mHasMore) {
			// Incremented before loading so getMails fetches the next older block; nothing here
			// steps back to a newer one.
			++mPage;
			startLoader();

			// Mail access runs off the UI thread; only stopLoader is posted back to it.
			new Thread(new Runnable() {

				@Override
				public void run() {
					populateElements();
					getDalviRix().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							stopLoader();

						}
					});
					sayTitle();
				}
			}).start();
		} else {
			Intent intent = new Intent(getDalviRix(), EmailManage.class);
			intent.putExtra(EmailManage.EXTRA_MESSAGE_INDEX, getCurrentIndex());
			intent.putExtra("EXTRA_EMAIL_PAGE", mPage);
			intent.putExtra("EXTRA_EMAIL_FOLDER_NAME",
					mFolderName);
			intent.putExtra("EXTRA_ACCOUNT",
					mCurrentAccount);
			// Keeps the title quiet while the managing activity is open; onActivityResult turns it
			// back on.
			setSayTitle(false);
			startActivityForResult(intent, REQUEST_MANAGE);
		}
	}

	@Override
	public void populateElements() {
		// Without an account there is nothing to list, so the activity closes.
		if (mCurrentAccount == null) {
			getDalviRix().finish();
			return;
		}
		loadMails();
		// The list is null when the folder had no messages or a MessagingException cleared it.
		if (mMessages == null || mMessages.size() < 1) {
			setElements(null);

		} else {
			// getMails already fetches at most 20, so this only caps the count; subList gives a
			// view of the sorted list.
			if (mMessages.size() > 20)
				mMessages = mMessages.subList(0, 20);
			refreshElements();
		}

	}

	/**
	 * A local "gmail.com" account uses a username and password connector, and a non-local account
	 * uses OAuth2 through AccountManager. Any other local type leaves the connector null.
	 */
	private void loadMails() {
		if (mCurrentAccount.getIsLocalAccount()) {
			if (mCurrentAccount.getType().equals("gmail.com")) {
				mEmailConnector = new GmailConnector(getDalviRix(),
						mCurrentAccount.getUserName(),
						mCurrentAccount.getPassword(),
						mCurrentAccount.getEmail());
			}
		} else {
			mEmailConnector = new GmailOAuth2Connector(getDalviRix(),
					AccountManager.get(getActivity()),
					mCurrentAccount.getAccount());
		}

		if (mEmailConnector == null) {
			getDalviRix().finish();
			return;
		}

		try {
			// If connect fails, the folder is never opened and error() runs below.
			mEmailConnector.connect();
		} catch (Exception ex) {
			ex.printStackTrace();
			mIsError = true;
		}

		if (!mIsError) {
			mFolder = mEmailConnector.getFolder(mFolderName);

			try {
				// A MessagingException here is logged and clears the shared list. Any other exception
				// marks the page as failed and triggers error().
				mFolder.open(Folder.READ_WRITE);
				getMails(mPage);

			} catch (MessagingException e) {
				e.printStackTrace();
				mMessages = null;
				mHasMore = false;
			} catch (Exception ex) {
				ex.printStackTrace();
				mIsError = true;
			}
		}
		if (mIsError) {
			error();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is taken as a deletion: the list is rebuilt from the shared static list and
		// EMAIL_DELETED is spoken. The title follows when that speech ends or is interrupted.
		if (requestCode == REQUEST_MANAGE && resultCode == Activity.RESULT_OK) {
			refreshElements();

			SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
				@Override
				public void onSpeechComplete() {
					sayTitle();
					setSayTitle(true);
				}
			};

			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(listener);
			properties.setRunSpeechCompleteOnInterrupt(true);
			mSoltaLin
					.speak(EmailToken.EMAIL_DELETED, properties);
		} else {
			setSayTitle(true);
		}
	}

	@Override
	protected RaySpeechItem getPageName() {
		return EmailToken.EMAILS_LIST;
	}

	/**
	 * Speaks a general error, then pops this page once the speech completes or is interrupted.
	 */
	private void error() {
		SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				System.out.println("AAAAAAAAAAAAAAAAAAAA");
				getDalviRix().forcePopRayPage();
			}
		};

		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(listener);
		properties.setRunSpeechCompleteOnInterrupt(true);

		mSoltaLin.speak(RaySpeechToken.Status.GENERAL_ERROR, properties);
	}

	/**
	 * Builds one element per message, plus the "more" element last when mHasMore is set. Each
	 * label is "name: subject", where the name comes from the sender for type 1 and from the To
	 * recipients for type 2.
	 */
	private void refreshElements() {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
		RayElement[] elements = null;

		if (!mHasMore) {
			elements = new RayElement[mMessages.size()];
		} else {
			elements = new RayElement[mMessages.size() + 1];

			RayElement more = new RayElement();
			more.setText(mSoltaLin.getText(RaySpeechToken.Apps.MORE));
			more.setSpeechElement(RaySpeechToken.Apps.MORE);
			elements[mMessages.size()] = more;
		}

		// The loop stops before the "more" slot, which is already filled.
		int max = elements.length;
		if (mHasMore) {
			max--;
		}
		for (int i = 0; i < max; ++i) {
			long date = mMessages.get(i).getDate();
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(date);
			String timeString = sdf.format(c.getTime());
			String name = "";
			// type 1: received message, type 2: sent message
			if (mMessages.get(i).getType() == 1) {
				name = mMessages.get(i).getFrom();
				if (name != null) {
					try {
						name = MimeUtility.decodeWord(name);
					} catch (Exception ex) {

					}
					if (name.endsWith(">") && name.lastIndexOf("<") != -1) {
						name = name.substring(0, name.indexOf("<"));
						if (name.trim().equals("")) {
							name = mMessages.get(i).getFrom();
						}
					}

					// Empty when getMails stored "" because the message had no sender.
					if (name.equals("")) {
						name = mSoltaLin.getText("me");
					}
				}

			} else if (mMessages.get(i).getType() == 2) {
				name = mMessages.get(i).getRecipientsTo();
				if (name != null) {
					try {
						name = MimeUtility.decodeWord(name);
					} catch (Exception ex) {

					}
					String[] tempNames = name.split(",");
					name = "";
					for (int j = 0; j < tempNames.length; j++) {
						String tempName = tempNames[j];
						if (tempName.endsWith(">")
								&& tempName.lastIndexOf("<") != -1) {
							tempName = tempName.substring(0,
									tempName.indexOf("<"));
							if (tempName.trim().equals("")) {
								tempName = tempNames[j];
							}
						}
						name += tempName;
						if (j < tempNames.length - 1) {
							name += "; ";
						}
					}

					// Empty when the account's own address was the only To recipient.
					if (name.equals("")) {
						name = mSoltaLin.getText("me");
					}
				}
			}

			String subject = mMessages.get(i).getSubject();
			if (subject == null) {
				subject = mSoltaLin
						.getText(EmailToken.NO_SUBJECT);
				// Stores the placeholder back on the message, so later readers see a non-null
				// subject.
				mMessages.get(i).setSubject(subject);
			}

			try {
				subject = MimeUtility.decodeWord(subject);
			} catch (Exception ex) {

			}

			// The date is spoken first (day/month/two-digit year), then the same "name: subject"
			// text that is shown.
			RaySpeechItem[] speechElements = new RaySpeechItem[2];

			speechElements[0] = new RaySpeechTTS(timeString);
			speechElements[1] = new RaySpeechTTS(name + ": " + subject);

			RayElement element = new RayElement();
			element.setText(name + ": " + subject);
			element.setSpeechElements(speechElements);

			elements[i] = element;
		}
		numOfElements = elements.length;
		setElements(elements);
	}

	/**
	 * With 45 messages: page 0 gives 26..45 with more; page 1 gives 6..25 with more; page 2 gives
	 * start -14, clamped to 1, so 1..5 with no more. With exactly 20 messages, start is 1, so
	 * there is no "more".
	 */
	public void getMails(final int page) {
		try {
			Message[] messages = null;
			String mainAccount = "";
			// The account's own address classifies messages as sent or received and is dropped
			// from recipient lists.
			if (mCurrentAccount.getIsLocalAccount()) {
				mainAccount = mCurrentAccount.getEmail();
			} else {
				mainAccount = mCurrentAccount.getAccount().name;
			}
			// Both are static, so what an earlier folder or page left is cleared first.
			mHasMore = false;
			mMessages = null;
			if (mFolder != null) {
				// pages of 20 messages (as many as the list shows), counted back from the newest;
				// the range is inclusive
				int count = mFolder.getMessageCount();
				int end = count - page * 20;
				int start = end - 19;
				if (start > 1) {
					mHasMore = true;
				}
				if (start < 1) {
					start = 1;
				}
				messages = mFolder.getMessages(start, end);
			}

			if (messages != null && messages.length > 0) {
				List<EmailMessage> list = new ArrayList<EmailMessage>();
				for (Message message : messages) {
					EmailMessage tempMessage = new EmailMessage();
					tempMessage.setMessageNumber(message.getMessageNumber());
					tempMessage.setSubject(message.getSubject());
					Address[] fromAddresses = message.getFrom();
					tempMessage.setFrom(fromAddresses != null && fromAddresses.length > 0
							? fromAddresses[0].toString() : "");
					try {
						String from = tempMessage.getFrom();
						if (from.endsWith(">") && from.lastIndexOf("<") != -1) {
							from = from
									.substring(from.lastIndexOf("<") + 1,
											from.lastIndexOf(">")).trim();
						}
						// A sender matching the account marks the message as sent (type 2, sent
						// date); otherwise it is received (type 1, received date). A null date
						// throws and is only logged.
						if (mainAccount.equals(from)) {

							tempMessage.setType(2);
							tempMessage.setDate(message.getSentDate().getTime());
						} else {
							tempMessage.setType(1);
							tempMessage.setDate(message.getReceivedDate()
									.getTime());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					Address[] tempRecipients = null;

					tempRecipients = message.getRecipients(Message.RecipientType.TO);
					if (tempRecipients != null) {
						String recipientString = "";
						for (Address address : tempRecipients) {
							// Recipients equal to the account's own address are left out.
							if (mCurrentAccount != null
									&& !bareAddress(address).equals(mainAccount)) {
								recipientString += address.toString() + ",";
							}
						}
						if (recipientString.endsWith(",")) {
							recipientString = recipientString.substring(0,
									recipientString.length() - 1);
						}
						tempMessage.setRecipientsTo(recipientString);
					}

					tempRecipients = message.getRecipients(Message.RecipientType.CC);
					if (tempRecipients != null) {
						String recipientString = "";
						for (Address address : tempRecipients) {
							if (mCurrentAccount != null
									&& !bareAddress(address).equals(mainAccount)) {
								recipientString += address.toString() + ",";
							}
						}
						if (recipientString.endsWith(",")) {
							recipientString = recipientString.substring(0,
									recipientString.length() - 1);
						}
						tempMessage.setRecipientsCC(recipientString);
					}

					list.add(tempMessage);
				}

				Collections.sort(list, new RayEmailMessageComparator());
				mMessages = list;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For an InternetAddress, returns just the address part without the display name; other
	 * address types fall back to toString.
	 */
	private static String bareAddress(Address address) {
		if (address instanceof InternetAddress) {
			return ((InternetAddress) address).getAddress();
		}
		return address.toString();
	}

	@Override
	protected void sayTitle() {
		// Keeps the title from being spoken over, or after, the error message.
		if (!mIsError)
			super.sayTitle();
	}
}
