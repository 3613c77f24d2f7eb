package com.ixdelio;

import android.net.Uri;

public class RaySmsProvider
{
	public static final String AUTHORITY = "com.ray.manager.communication.sms";
	// This path is used only to access the SMS inbox
	public static final String SMS_INBOX_PATH = "inbox";

	/**
	 * The integer codes 1 and 2 must stay distinct from each other.
	 */
	public static final int SMS_INBOX = 1;
	public static final int SMS_INBOX_ID = 2;

	// This is the content URI for accessing the SMS inbox
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + SMS_INBOX_PATH);

	// Column names of the SMS content provider
	public static class Fields
	{

		// A text description of the message
		public static final String SMS_BODY = "body";
		// The phone number of the message
		public static final String SMS_PHONE_NUM = "phone_num";
		// time received
		public static final String SMS_RECEIVED_DATE = "received_date";
		// The ID for this message
		public static final String SMS_ID = "id";
		// message type
		public static final String SMS_TYPE = "type";
		// message audio file
		public static final String SMS_AUDIO_FILE = "audio_file";
		// is message read
		public static final String SMS_IS_READ = "is_read";
	}
}
