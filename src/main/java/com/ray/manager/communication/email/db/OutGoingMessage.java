/*
 * Holds one row of the outgoing table: a subject, a date as a long, the To, CC and BCC recipients
 * each as a single string, and a body. The id stays -1 until a database read sets it, because
 * insert does not write it back.
 */
package com.ray.manager.communication.email.db;

public class OutGoingMessage {
	private long mId = -1;
	private String mSubject;
	/**
	 * Stored in the INTEGER sent_date column and used to sort newest first.
	 */
	private long mDate;
	private String mRecipientsTo;
	private String mRecipientsCC;
	private String mRecipientsBCC;
	private String mMessage;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setSubject(String subject) {
		mSubject = subject;
	}

	public long getDate() {
		return mDate;
	}

	public void setDate(long date) {
		mDate = date;
	}

	public String getRecipientsTo() {
		return mRecipientsTo;
	}

	public void setRecipientsTo(String recipientsTo) {
		mRecipientsTo = recipientsTo;
	}

	public String getRecipientsCC() {
		return mRecipientsCC;
	}

	public void setRecipientsCC(String recipientsCC) {
		mRecipientsCC = recipientsCC;
	}

	public String getRecipientsBCC() {
		return mRecipientsBCC;
	}

	public void setRecipientsBCC(String recipientsBCC) {
		mRecipientsBCC = recipientsBCC;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}
}
