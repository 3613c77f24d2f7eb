package com.ixdelio;

/**
 * Base of the notifications shown in the notification list. The type tells the kind:
 * 0 Ray notification, 1 Android notification, 2 WhatsApp notification.
 */
public class RayBaseNotification
{
	private int		mType;

	/**
	 * Time of the notification in milliseconds, or -1 when unknown
	 */
	protected long	mTime;

	public RayBaseNotification(int type, long time)
	{
		mType = type;
		mTime = time;
	}

	public int getType()
	{
		return mType;
	}

	public long getTime()
	{
		return mTime;
	}

	public void setTime(long time)
	{
		mTime = time;
	}
}
