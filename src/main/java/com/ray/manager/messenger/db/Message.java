package com.ray.manager.messenger.db;

public class Message {

    /**
     * Stored as the message type in the DB and matched exactly when checking for duplicates, so
     * changing a value breaks rows already saved.
     */
    public final static int SENT_TEXT_MESSAGE = 1;
    public final static int RECIEVED_TEXT_MESSAGE = 2;
    public final static int SENT_SOUND_MESSAGE = 3;
    public final static int RECIEVED_SOUND_MESSAGE = 4;

    /**
     * Stays 0 until filled from a DB row; inserts never write it, so SQLite assigns the row id.
     */
    private long mId;
    private long mConversationId;
    private String mContent;
    private int mType;
    private long mTimeStamp;
    /**
     * May be null; it is stored as given in the note column.
     */
    private String mNotePath;

    /**
     * Default constructor.
     */
    public Message()
    {

    }

    /**
     * Message constructor.
     * @param conversationId - message conversation id.
     * @param content - message content.
     * @param type - message type.
     * @param timeStamp - message time stamp.
     * @param notePath - Note attached to the message.
     */
    public Message(long conversationId, String content, int type, long timeStamp, String notePath)
    {
        this.mConversationId = conversationId;
        this.mContent = content;
        this.mType = type;
        this.mTimeStamp = timeStamp;
        this.mNotePath = notePath;
    }
    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getConversationId() {
        return mConversationId;
    }

    public void setConversationId(long conversationId) {
        this.mConversationId = conversationId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getType() {
        return mType;
    }


    public void setType(int type) {
        this.mType = type;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }

    public String getNotePath() {
        return mNotePath;
    }

    public void setNotePath(String notePath) {
        this.mNotePath = notePath;
    }
}
