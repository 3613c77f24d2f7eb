/*
 * Keeps one process-wide MessengerManager, created on the first getInstance call, that holds the
 * state of a message in progress. That state is a code from the STATE_ constants, the conversation
 * name and phone, the content, a type from the MESSAGE_TYPE_ constants and a note. The setters
 * store values without checks, so every caller sees whatever was last set. Static helpers search
 * storage depth-first for a folder named "WhatsApp", under external storage first and then the
 * root directory. getAllWhatsappVoiceNotesFiles collects every file path below its voice notes
 * subfolder.
 */
package com.ray.manager.messenger;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

public class MessengerManager {
	public static final int STATE_IGNORE = 0;
	public static final int STATE_WAITING_FOR_NOTIFICATION = 1;
	public static final int STATE_LOOKING_FOR_CONVERSATION = 2;
	public static final int STATE_APPROVE_TEXT = 3;
	public static final int STATE_LOOKING_FOR_VOICE_MESSAGE = 4;
	public static final int STATE_APPROVE_VOICE_MESSAGE = 5;

	public static final int MESSAGE_TYPE_TEXT = 0;
	public static final int MESSAGE_TYPE_AUDIO = 1;
	public static final int MESSAGE_TYPE_PRE_AUDIO= 2;

    public static final int CLEAR_NOTIFICATION = 3;
    public static final String EXTRA_CONVERSATION = "com.ray.messenger.EXTRA_CONVERSATION";
    /**
     * EXTRA_FOOTER and EXTRA_CONTENT are the intent keys MessageService reads for the conversation
     * name source and the message text.
     */
    public static final String EXTRA_FOOTER = "com.ray.messenger.EXTRA_FOOTER";
    public static final String EXTRA_CONTENT = "com.ray.messenger.EXTRA_CONTENT";
	public static final String EXTRA_PACKAGE = "com.ray.messenger.EXTRA_PACKAGE";
	public static final String EXTRA_TYPE = "com.ray.messenger.EXTRA_TYPE";

	/**
	 * Starts at 0, which equals STATE_IGNORE, until setState is called; mType likewise starts at
	 * -1, which matches no MESSAGE_TYPE_ constant.
	 */
	private int mState;
	private String mConversationName = null;
	private String mConversationPhone = null;
	private String mMessageContent = null;
	private int mType = -1;
	private String mMessageNote = null;


	private static MessengerManager mInstance = null;
	/**
	 * There is only one Messenger manager during the time the application is active.
	 * @return MessengerManager instance.
	 */
	public static MessengerManager getInstance(){
		if (mInstance == null){
			System.out.println("Create mInstance");
			mInstance = new MessengerManager();

		}
		return mInstance;
	}

	/**
	 * Private constructor.
	 */
	private MessengerManager() {
	}

	public void setState(int state){
		System.out.println("Setting state "+state);

		mState = state;
	}

	public int getState(){
		return mState;
	}

	public String getConversationName() {
		return mConversationName;
	}

	public void setConversationName(String mConversationName) {
		this.mConversationName = mConversationName;
	}

	public String getConversationPhone() {
		return mConversationPhone;
	}

	public void setConversationPhone(String mConversationPhone) {
		this.mConversationPhone = mConversationPhone;
	}

	public String getMessageContent() {
		return mMessageContent;
	}

	public void setMessageContent(String mMessageContent) {
		this.mMessageContent = mMessageContent;
	}

	public int getType() {
		return mType;
	}

	public void setType(int mMessageType) {
		this.mType = mMessageType;
	}


	public String getMessageNote() {
		return mMessageNote;
	}

	public void setMessageNote(String mMessageNote) {
		this.mMessageNote = mMessageNote;
	}


	public Set<String> getAllWhatsappVoiceNotesFiles(Context context) {
		File whatsappVoiceNotesFolder = getWhatsappVoiceNotesFolder();
		// A missing folder gives null rather than an empty set, so callers can tell "no folder"
		// apart from "no files".
		if (whatsappVoiceNotesFolder != null && whatsappVoiceNotesFolder.exists())
			return getAllFilesinFolder(context, whatsappVoiceNotesFolder);
		else
			return null;
	}

	public static File getWhatsappVoiceNotesFolder() {

		// The external storage tree is searched first; the root directory is searched only when
		// nothing matched there.
		File whatsappFolder = getWhatsappFolder(Environment.getExternalStorageDirectory());
		if(whatsappFolder == null){
			whatsappFolder = getWhatsappFolder(Environment.getRootDirectory());
		}

		if(whatsappFolder != null){
			// Only this subfolder of the match is returned, and only if it exists; otherwise the
			// result is null.
			File voiceNotesFolder = new File(whatsappFolder.getAbsolutePath() + "/Media/WhatsApp Voice Notes");
			if(voiceNotesFolder.exists()){
				return voiceNotesFolder;
			}
		}
		return null;
	}

	private static File getWhatsappFolder(File folderToSearch){
		File whatsappFolder = null;
		if(folderToSearch != null){
			// The start folder's own name is checked before its children, and the first match in
			// listFiles order ends the search; folders whose listFiles is null are skipped.
			if(folderToSearch.getName().equals("WhatsApp")){
				return folderToSearch;
			}

		      File[] fileList = folderToSearch.listFiles();
		      if (fileList != null){
			      for (int i=0; i<fileList.length; i++)
			      {
			        File file = fileList[i] ;
			        if (file.isDirectory())
			        {
			        	whatsappFolder = getWhatsappFolder(file);
			        	if(whatsappFolder != null)
			        		return whatsappFolder;
			        }
			      }
			}
		}
		return whatsappFolder;
	}

    /** Returns the paths of all files under a folder, recursively. **/
    private Set<String> getAllFilesinFolder(Context context, File folderToSearch)
    {
      // A TreeSet keeps paths in string order and collapses duplicates; a null or unreadable
      // folder yields an empty set.
      Set<String> result = new TreeSet<String>();
      if (folderToSearch != null){
	      // Get all files in this dir.
	      File[] fileList = folderToSearch.listFiles();
	      if (fileList == null)
	        return result;
	      for (int i=0; i<fileList.length; i++)
	      {
	        File file = fileList[i] ;
	        if (file.isDirectory())
	        {
	          // Subfolders are flattened in, so the result holds file paths only, never directory
	          // paths.
	          result.addAll(getAllFilesinFolder(context, file));
	        }
	        else
	        {
	          result.add(file.getPath().toString());
	        }
	      }
      }
      return result;
    }
}
