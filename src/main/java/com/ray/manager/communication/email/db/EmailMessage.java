package com.ray.manager.communication.email.db;

/**
 * One mail as listed from a folder or kept in the messages table. The message number is the
 * mail's number in its IMAP folder. Type 1 is a received mail, type 2 a mail sent by the account
 * itself.
 */
public class EmailMessage {
	private long mId = -1;
	private int mMessageNumber;
	private String mSubject;
	private long mDate;
	private String mFrom;
	private String mMessage;
	private int mType;
	private int mStatus;
	private String mRecipientsTo;
	private String mRecipientsCC;

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

	public int getMessageNumber() {
		return mMessageNumber;
	}

	public void setMessageNumber(int messageNumber) {
		mMessageNumber = messageNumber;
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

	public String getFrom() {
		return mFrom;
	}

	public void setFrom(String from) {
		mFrom = from;
	}

	public String getMessage() {
		return mMessage;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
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
}
