/*
 * Plain holder for one recording row: database id, capture time in epoch milliseconds, display
 * name and file path.
 */
package com.ray.manager.organizer.recordings.db;

public class Record
{
    /**
     * -1 marks a record not yet stored; insert leaves the id out, so SQLite assigns one.
     */
    private long mId = -1;

    private long mDateTaken;

    private String mName;

    private String mFilePath;

    /**
     * Extra key the provider puts on its player intent; the list and add screens pass the id under
     * the literal "EXTRAS_RECORD_ID" instead.
     */
    public static final String EXTRAS_RECORD_ID = "ray.books.Book.extra.RECORD_ID";

    public Record()
    {
    }

    public Record(long id, long dateTaken, String name, String filePath)
    {
        this.mId = id;
        this.mDateTaken = dateTaken;
        this.mName = name;
        this.mFilePath = filePath;
    }

    public long getId()
    {
        return mId;
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public String getFilePath()
    {
        return mFilePath;
    }

    public void setFilePath(String filePath)
    {
        this.mFilePath = filePath;
    }

    public long getDateTaken()
    {
        return mDateTaken;
    }

    public void setDateTaken(long dateTaken)
    {
        this.mDateTaken = dateTaken;
    }

}
