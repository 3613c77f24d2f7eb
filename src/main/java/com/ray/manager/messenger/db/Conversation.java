package com.ray.manager.messenger.db;

/**
 * One row of the conversations table. The last message date is not stored in the row: the DB
 * helper fills it from the newest message of the conversation (0 when there is none).
 */
public class Conversation {

    /**
     * -1 for entries taken from the contacts that have no row in the DB yet.
     */
    private long mId;
    private String mTitle;
    private String mPhoneNumber;
    private long mLastAccessDate;
    private long mLastMessageDate;

    /**
     * Default constructor.
     */
    public Conversation()
    {

    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.mPhoneNumber = phoneNumber;
    }

    public long getLastAccessDate() {
        return mLastAccessDate;
    }

    public void setLastAccessDate(long lastAccessDate) {
        this.mLastAccessDate = lastAccessDate;
    }

    public long getLastMessageDate() {
        return mLastMessageDate;
    }

    public void setLastMessageDate(long lastMessageDate) {
        this.mLastMessageDate = lastMessageDate;
    }
}
