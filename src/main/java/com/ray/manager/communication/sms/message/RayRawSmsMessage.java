package com.ray.manager.communication.sms.message;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.SmsMessage;

import com.tallanex.speech.SpeechUtils;

/**
 * One SMS as stored in the sms table. It is parcelable, so it can be passed between components.
 */
public class RayRawSmsMessage implements Parcelable {

    // ~~~~~~ ATTRIBUTS STATIQUES ~~~~~~ //

    public static final int IN = 0,
                            OUT = 1,
                            UNREAD = 0,
                            READ = 1;

    /**
     * These must equal the column names in SmsDBHelper, or rows built by getContentValues will not
     * insert.
     */
    public static final String SMS_TYPE = "type",
                               SMS_PHONE_NUM = "phone_num",
                               SMS_BODY = "body",
                               SMS_AUDIO_FILE = "audio_file",
                               SMS_IS_READ = "is_read",
                               SMS_RECEIVED_DATE = "received_date";

	public static final Parcelable.Creator<RayRawSmsMessage> CREATOR = new Creator<RayRawSmsMessage>() {
		
		@Override
		public RayRawSmsMessage[] newArray(int size) {
			return new RayRawSmsMessage[size];
		}
		
		@Override
		public RayRawSmsMessage createFromParcel(Parcel source) {
			return new RayRawSmsMessage(source);
		}
	};
	
	// ~~~~~~ ATTRIBUTS ~~~~~~ //

    private int type;
    private String body;
    private String phoneNum;
    private String audioFilePath;
    private int isRead;
    private long dateTime;

    // ~~~~~~ CONSTRUCTEUR ~~~~~~ //

    public RayRawSmsMessage() {

	}
	
	public RayRawSmsMessage(Parcel source) {
		readFromParcel(source);
	}

    /**
     * Builds an incoming, unread message stamped with the current time in epoch milliseconds.
     * audioFilePath is set to a random string from SpeechUtils.
     */
    public RayRawSmsMessage(SmsMessage smsMessage) {
        this.type = IN;
        this.body = smsMessage.getDisplayMessageBody();
        this.phoneNum = smsMessage.getOriginatingAddress();
        this.audioFilePath = SpeechUtils.getRandomString();
        this.isRead = UNREAD;
        this.dateTime = System.currentTimeMillis();
    }

	// ~~~~~~ METHODES ~~~~~~ //
	private void readFromParcel(Parcel source) {
		// Reads fields in exactly the order writeToParcel writes them; any change must be made in
		// both places.
		type = source.readInt();
		body = source.readString();
        phoneNum = source.readString();
        audioFilePath = source.readString();
        isRead = source.readInt();
        dateTime = source.readLong();
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match readFromParcel field for field.
		dest.writeInt(type);
		dest.writeString(body);
        dest.writeString(phoneNum);
		dest.writeString(audioFilePath);
		dest.writeInt(isRead);
		dest.writeLong(dateTime);
	}

    /**
     * @return the content values
     */
    public ContentValues getContentValues() {
        // id is left unset so the database assigns it.
        ContentValues values = new ContentValues();
        values.put(SMS_TYPE, getType());
        values.put(SMS_PHONE_NUM, getPhoneNum());
        values.put(SMS_BODY, getBody());
        values.put(SMS_AUDIO_FILE, getAudioFilePath());
        values.put(SMS_IS_READ, getRead());
        values.put(SMS_RECEIVED_DATE, getDateTime());
        return values;
    }


    /**
	 * @return the message type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type the message type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body the body
	 */
	public void setBody(String body) {
		this.body = body;
	}

    /**
     * @return the phone number who wrote the message
     */
    public String getPhoneNum() {
        return phoneNum;
    }

	/**
	 * @param phoneNum the phone number
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/**
	 * @return the audio file path
	 */
	public String getAudioFilePath() {
		return audioFilePath;
	}

	/**
	 * @param audioFile the audio file path
	 */
	public void setAudioFilePath(String audioFile) {
		this.audioFilePath = audioFile;
	}

    /**
     * @return true is the message has been read, false if not
     */
    public boolean isRead() {
        // Any value other than READ counts as unread.
        return isRead == READ;
    }

	/**
	 * @return returns 0 if not read yet, 1 if read
	 */
	public int getRead() {
		return isRead;
	}

	/**
	 * @param isRead READ or UNREAD
	 */
	public void setRead(int isRead) {
		this.isRead = isRead;
	}

	/**
	 * @return the message date
	 */
	public long getDateTime() {
		return dateTime;
	}

	/**
	 * @param dateTime the message date
	 */
	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}



}
