/*
 * Base class for email connectors. It holds a shared progress code, the Android context, and a map
 * of mail folders keyed by full name. Subclasses open their store in connect, and both shown
 * subclasses fill the map by passing the store's default folder to createFoldersList. Sending goes
 * through sendMessage, which marks progress as in process and then hands off to the subclass's
 * doSendMessage.
 */
package com.ray.manager.communication.email.connector;

import android.content.Context;

import com.ray.manager.communication.email.db.OutGoingMessage;

import java.util.HashMap;
import java.util.Map;

import javax.mail.Folder;

public abstract class EmailConnector {	
	protected int mProgress = PROGRESS_NOT_START;
	public final static int PROGRESS_FINISH_SUCCESS = 1;	
	public final static int PROGRESS_FINISH_ERROR = 2;
	public final static int PROGRESS_NOT_START = -1;
	public final static int PROGRESS_PROCESS = 0;
	Map<String, Folder> mFoldersMap;
	protected Context mContext;
	
	public abstract void connect() throws Exception;	
	
	public EmailConnector(Context pContext)
	{		
		mContext = pContext;
	}
		
	public Map<String, Folder> getFoldersMap()
	{
		return mFoldersMap;
	}
	
	public Folder getFolder(String pFullName)
	{
		if(mFoldersMap != null)
			return mFoldersMap.get(pFullName);
		else
			return null;
	}
	
	/**
	 * Walks the tree depth first and adds each folder under its full name; calling it again merges
	 * into the same map. If list() throws on one folder, the walk stops below that folder but
	 * keeps everything added so far.
	 */
	protected void createFoldersList(Folder pRootFolder)
	{		
		if(mFoldersMap == null)
			mFoldersMap = new HashMap<String, Folder>();
		if(pRootFolder != null)
		{
			mFoldersMap.put(pRootFolder.getFullName(), pRootFolder);			
			Folder[] folders;
			try {
				folders = pRootFolder.list();
				if(folders != null)
				{
					for(int i = 0; i < folders.length; i++)
						createFoldersList(folders[i]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}		
	}
	
	/**
	 * Only the error state is set here; success is left to doSendMessage. Exceptions are
	 * swallowed, so a caller learns the outcome only through getProgress.
	 */
	public void sendMessage(final OutGoingMessage pMessageToSend)
	{
		try
		{
			mProgress = PROGRESS_PROCESS;
			doSendMessage(pMessageToSend);
		}
		catch(Exception ex)
		{
			mProgress = PROGRESS_FINISH_ERROR;
			ex.printStackTrace();			
		}		
	}
	
	protected abstract void doSendMessage(final OutGoingMessage pMessageToSend) throws Exception;
	
	public int getProgress()
	{
		return mProgress;
	}
}
