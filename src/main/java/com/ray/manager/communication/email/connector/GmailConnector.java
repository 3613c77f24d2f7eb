/*
 * Connects to Gmail with a username and password: IMAPS to build the folder map, and SMTP with
 * STARTTLS to send. Each connect and each send builds a fresh Session from getSession, whose
 * authenticator hands back the stored credentials. A null message makes doSendMessage start a
 * thread that reads the stored outgoing messages and sends each one through doSendMessage again.
 * Each send writes mProgress, and the resend loop finally overwrites it with the overall result.
 */
package com.ray.manager.communication.email.connector;

import android.content.Context;

import com.ray.manager.communication.email.db.EmailDBHelper;
import com.ray.manager.communication.email.db.EmailMessageDBApi;
import com.ray.manager.communication.email.db.OutGoingMessage;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class GmailConnector extends EmailConnector  {
	
	/**
	 * Used only when the "mail.imaps.host" system property is unset.
	 */
	private String mMailServer = "imap.gmail.com";
	private String mUsername;	
	private String mPassword;
	private String mEmail;
	
	
	public GmailConnector(Context pContext, String pUsername, String pPassword, String pEmail)
	{
		super(pContext);
		mUsername = pUsername;
		mPassword = pPassword;
		mEmail = pEmail;		
	}
	
	@Override
	public void connect() throws Exception {
		try
		{
			Session session = getSession();
			Store localStore = session.getStore("imaps");
			// Integer.getInteger gives -1 when "mail.imaps.port" is unset, and JavaMail takes -1
			// to mean the protocol's default port.
			localStore.connect(System.getProperty("mail.imaps.host", mMailServer), Integer.getInteger("mail.imaps.port", -1), mUsername, mPassword);
			// The store stays open, and the folders put in the map belong to it.
			createFoldersList(localStore.getDefaultFolder());			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// Rethrown after logging so the caller sees the failure; the folder map is left
			// untouched if the failure came before the line above.
			throw e;
		}
	}
	
	/**
	 * On failure the exception is rethrown; the caller keeps the message to send it later. A null
	 * message resends, on a thread of its own, every message stored in the local database.
	 */
	@Override
	public void doSendMessage(OutGoingMessage pMessageToSend) throws Exception
	{
		if(pMessageToSend == null)
		{
			new Thread(new Runnable() {
				public void run() {
					resendOutgoingMessages();
				}
			}).start();
			return;
		}
		try
		{
			Session session = getSession();
			
			// Resolves to SMTP because getSession sets "mail.transport.protocol".
			Transport transport = session.getTransport();
			
			MimeMessage message = new MimeMessage(session);			
			message.setFrom(new InternetAddress(mEmail));
			message.setSubject(pMessageToSend.getSubject(), "utf-8");
			
			// The message text is inserted into one HTML paragraph exactly as stored.
			String msg = "<html><p class=MsoNormal; style='unicode-bidi:embed'>\n" + pMessageToSend.getMessage() + "</p></html>";			
			Multipart multipart = new MimeMultipart();
	        
	        MimeBodyPart messageBodyPart = new MimeBodyPart();
	        messageBodyPart.setContent(msg, "text/html; charset=UTF-8");
	        multipart.addBodyPart(messageBodyPart);
	        message.setContent(multipart);
			
	        message.saveChanges();
	        
	        if(pMessageToSend.getRecipientsTo() != null)
	        {
	        	// Each recipient field is parsed as a single InternetAddress; a null field adds no
	        	// recipient.
	        	message.addRecipient(Message.RecipientType.TO, new InternetAddress(pMessageToSend.getRecipientsTo()));
	        }	        
	        if(pMessageToSend.getRecipientsCC() != null)
	        {
	        	message.addRecipient(Message.RecipientType.CC, new InternetAddress(pMessageToSend.getRecipientsCC()));
	        }
	        
	        transport.connect();
	        try
	        {
	        	// The recipient list is exactly the TO and CC addresses added above.
	        	transport.sendMessage(message, message.getAllRecipients());
	        }
	        finally
	        {
	        	// The connection is closed even when sending throws, and the exception still
	        	// reaches the catch below.
	        	transport.close();
	        }
	        // Success is recorded only after the transport has closed without error.
	        mProgress = PROGRESS_FINISH_SUCCESS;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mProgress = PROGRESS_FINISH_ERROR;
			// Rethrown so resendOutgoingMessages counts the message as failed and leaves it
			// stored.
			throw e;
		}
	}
	
	/**
	 * Sends the stored messages one by one and removes each one sent; the others stay stored. The
	 * progress ends in success only when all of them went.
	 */
	private void resendOutgoingMessages()
	{
		EmailDBHelper db = EmailMessageDBApi.getEmailDBHelper(mContext);
		db.openDB();
		// The database is closed while sending and reopened only to delete each message that went
		// out.
		OutGoingMessage[] outgoingMessages = db.getAllOutgoingMessages();
		db.closeDB();
		boolean allSent = true;
		if(outgoingMessages != null)
		{
			for(int i = 0; i < outgoingMessages.length; i++)
			{
				try
				{
					doSendMessage(outgoingMessages[i]);
					db.openDB();
					db.clearOutgoingMessage(outgoingMessages[i].getId());
					db.closeDB();
				}
				catch(Exception e)
				{
					allSent = false;
				}
			}
		}
		mProgress = allSent ? PROGRESS_FINISH_SUCCESS : PROGRESS_FINISH_ERROR;
	}
	
	private Session getSession()
	{
		Properties props = new Properties(System.getProperties()); // a run may point the client elsewhere with "mail." system properties
	    props.put("mail.smtp.auth", "true");
	    props.put("mail.smtp.starttls.enable", "true");
	    // A system property wins; otherwise smtp.gmail.com on port 587 is used with STARTTLS.
	    props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
	    props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
	    props.put("mail.smtp.user", mUsername);	    
	    props.setProperty("mail.transport.protocol", "smtp");
	    // getInstance builds a new Session on each call instead of sharing the default one.
	    return Session.getInstance(props,
	    		new Authenticator() {
	    		protected PasswordAuthentication getPasswordAuthentication()
	                    {  return new PasswordAuthentication(mUsername, mPassword);
	                    }
	    		});
	}

}
