package com.ray.manager.communication.email.gmailoauth;

import com.ray.manager.communication.email.connector.EmailConnector;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Reaches Gmail with an OAuth2 access token (SASL XOAUTH2, the token taking the place of the
 * password): IMAP over SSL for reading, SMTP with STARTTLS for sending. The hosts and ports can be
 * changed with the system properties mail.imaps.host, mail.imaps.port, mail.smtp.host and
 * mail.smtp.port; other "mail." system properties reach the session too.
 */
public class OAuth2Authenticator {

	private static final String IMAP_HOST = "imap.gmail.com";
	private static final String IMAP_PORT = "993";
	private static final String SMTP_HOST = "smtp.gmail.com";
	private static final String SMTP_PORT = "587";

	/** Sends run one at a time, in the order execute() was called. */
	private final Object mSendLock = new Object();

	/** Guards mLastSend together with mProgress. */
	private final Object mProgressLock = new Object();

	private int mLastSend;

	private String mSubject;
	private String mBody;
	private String mUser;
	private String mOauthToken;
	private String mRecipientsTo;
	private String mRecipientsCC;
	private volatile int mProgress = EmailConnector.PROGRESS_NOT_START;

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public void setUser(String user) {
		mUser = user;
	}

	public void setOauthToken(String oauthToken) {
		mOauthToken = oauthToken;
	}

	public void setRecipientsTo(String recipientsTo) {
		mRecipientsTo = recipientsTo;
	}

	public void setRecipientsCC(String recipientsCC) {
		mRecipientsCC = recipientsCC;
	}

	/**
	 * One of the EmailConnector PROGRESS_ values for the last message given to execute().
	 */
	public int getProgress() {
		return mProgress;
	}

	/**
	 * Sends the message made of the fields set so far on a thread of its own and returns at once;
	 * getProgress() then moves from PROGRESS_PROCESS to a finish state. The fields are copied here,
	 * so they may be set again for the next message right away.
	 */
	public void execute() {
		final String subject = mSubject;
		final String body = mBody;
		final String user = mUser;
		final String token = mOauthToken;
		final String recipientsTo = mRecipientsTo;
		final String recipientsCC = mRecipientsCC;
		final int send;
		synchronized (mProgressLock) {
			send = ++mLastSend;
			mProgress = EmailConnector.PROGRESS_PROCESS;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mSendLock) {
					int result;
					try {
						sendMessage(subject, body, user, token, recipientsTo, recipientsCC);
						result = EmailConnector.PROGRESS_FINISH_SUCCESS;
					} catch (Exception e) {
						e.printStackTrace();
						result = EmailConnector.PROGRESS_FINISH_ERROR;
					}
					synchronized (mProgressLock) {
						if (send == mLastSend)
							mProgress = result;
					}
				}
			}
		}).start();
	}

	/**
	 * Opens the IMAP store of the user; it blocks, so it must not run on the main thread.
	 */
	public Store getImap(String user, String token) throws Exception {
		Properties props = getProperties();
		props.put("mail.imaps.auth.mechanisms", "XOAUTH2");
		Session session = Session.getInstance(props);
		Store store = session.getStore("imaps");
		store.connect(props.getProperty("mail.imaps.host", IMAP_HOST),
				Integer.parseInt(props.getProperty("mail.imaps.port", IMAP_PORT)), user, token);
		return store;
	}

	private void sendMessage(String subject, String body, String user, String token,
			String recipientsTo, String recipientsCC) throws Exception {
		Properties props = getProperties();
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.starttls.enable", "true");
		props.put("mail.smtp.auth.mechanisms", "XOAUTH2");
		Session session = Session.getInstance(props);

		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(user));
		message.setSubject(subject, "utf-8");
		String msg = "<html><p class=MsoNormal; style='unicode-bidi:embed'>\n" + body + "</p></html>";
		Multipart multipart = new MimeMultipart();
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		messageBodyPart.setContent(msg, "text/html; charset=UTF-8");
		multipart.addBodyPart(messageBodyPart);
		message.setContent(multipart);
		// Reply-all passes several addresses separated by commas.
		if (recipientsTo != null)
			message.addRecipients(Message.RecipientType.TO, InternetAddress.parse(recipientsTo));
		if (recipientsCC != null)
			message.addRecipients(Message.RecipientType.CC, InternetAddress.parse(recipientsCC));
		message.saveChanges();

		Transport transport = session.getTransport("smtp");
		try {
			transport.connect(props.getProperty("mail.smtp.host", SMTP_HOST),
					Integer.parseInt(props.getProperty("mail.smtp.port", SMTP_PORT)), user, token);
			transport.sendMessage(message, message.getAllRecipients());
		} finally {
			transport.close();
		}
	}

	/**
	 * A fresh property set that falls back to the system properties.
	 */
	private static Properties getProperties() {
		return new Properties(System.getProperties());
	}
}
