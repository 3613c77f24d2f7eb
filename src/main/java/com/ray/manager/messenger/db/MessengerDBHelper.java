package com.ray.manager.messenger.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.ray.manager.messenger.MessengerManager;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.Vector;

/**
 * Messenger DB helper implementation.
 */
public class MessengerDBHelper extends SQLiteOpenHelper {

    /**
     * Schema names used by onCreate, onUpgrade and every query; existing databases keep the names
     * they were created or altered with.
     */
    private static final String CONVERSATIONS_TABLE_NAME = "conversations";
    /**
     * Both tables name their key "_id"; the unread-conversations join qualifies every column with
     * its table name so the two are not ambiguous.
     */
    private static final String CONVERSATION_ID = "_id";
    private static final String CONVERSATION_TITLE = "con_title";
    private static final String LAST_ACCESSED = "last_accessed";
    private static final String PHONE_NUMBER = "phone_number";

    private static final String MESSAGES_TABLE_NAME = "messages";
    private static final String MESSAGE_ID = "_id";
    private static final String MESSAGE_TIMESTAMP = "mess_time";
    private static final String MESSAGE_CONVERSATION_ID = "mess_con_id";
    private static final String MESSAGE_CONTENT = "mess_content";
    private static final String MESSAGE_TYPE = "mess_type";
    private static final String MESSAGE_NOTE = "mess_note";

    private static final String UNUSED_FILES_TABLE_NAME = "unused_files";
    /**
     * Public so callers can key the ContentValues they pass to insertUnusedFile.
     */
    public static final String FILE_PATH = "file_path";

    /**
     * Static, so every helper instance shares one database handle and one open count; openDB
     * increments, closeDB decrements, and the handle is closed only when the count returns to 0.
     */
    protected static volatile int mOpenDBCount = 0;
    /**
     * Every query method uses this shared handle directly, so it must be called between openDB and
     * the matching closeDB.
     */
    protected static SQLiteDatabase mDB;
    private Table mConversationsTable;
    private Table mMessagesTable;
    private Table mUnusedFilesTable;

    /**
     * A constructor of the MessengerDBHelper.
     * @param context - An application context.
     * @param dbName - A file name of the data base.
     * @param version - The data base version.
     */
    public MessengerDBHelper(Context context, String dbName, int version)
    {
        // A null cursor factory makes queries return the platform's default cursors.
        super(context, dbName, null, version);
        // These column lists feed onCreate; a fresh install gets exactly these columns, so any
        // column added in onUpgrade must also appear here.
        Vector<Column> conversationsColumns = new Vector<>();
        conversationsColumns.add(new Column(CONVERSATION_ID, "INTEGER PRIMARY KEY"));
        conversationsColumns.add(new Column(CONVERSATION_TITLE, "TEXT"));
        conversationsColumns.add(new Column(PHONE_NUMBER, "TEXT"));
        // SQLite gives the "LONG" type numeric affinity, so stored times still compare as numbers
        // in the unread query.
        conversationsColumns.add(new Column(LAST_ACCESSED, "LONG"));
        mConversationsTable = new Table(CONVERSATIONS_TABLE_NAME, conversationsColumns);

        Vector<Column> messagesColumns = new Vector<>();
        messagesColumns.add(new Column(MESSAGE_ID, "INTEGER PRIMARY KEY"));
        messagesColumns.add(new Column(MESSAGE_CONVERSATION_ID, "INTEGER"));
        messagesColumns.add(new Column(MESSAGE_CONTENT, "TEXT"));
        messagesColumns.add(new Column(MESSAGE_TYPE, "INTEGER"));
        messagesColumns.add(new Column(MESSAGE_TIMESTAMP, "INTEGER"));
        messagesColumns.add(new Column(MESSAGE_NOTE, "TEXT"));
        mMessagesTable = new Table(MESSAGES_TABLE_NAME, messagesColumns);

        Vector<Column> unusedFilesColumns = new Vector<>();
        // No key column: the same path can be stored more than once.
        unusedFilesColumns.add(new Column(FILE_PATH, "TEXT"));
        mUnusedFilesTable = new Table(UNUSED_FILES_TABLE_NAME, unusedFilesColumns);

        // Opening runs onCreate or onUpgrade first, so the unused files table exists before it is
        // read below.
        openDB();

        // Take the existing voice note files, those will be the files that are not in use.
        if (this.getAllUnusedFiles() == null) {
            // Seeding happens only while the table is empty, since getAllUnusedFiles returns null
            // rather than an empty array; a table emptied later is seeded again on the next
            // construction.
            Set<String> allOpusFiles = MessengerManager.getInstance().getAllWhatsappVoiceNotesFiles(context);
            if (allOpusFiles != null) {
                for (String filePath : allOpusFiles) {
                    // insert a new row to the unused files table with each path
                    ContentValues row = new ContentValues();
                    row.put(MessengerDBHelper.FILE_PATH, filePath);
                    this.insertUnusedFile(row);
                }
            }
        }
        // Balances the openDB above; if another instance still holds the shared handle, the count
        // stays above 0 and it remains open.
        closeDB();
    }

    /**
     * insertConversation set a row in the conversations table.
     * @param conTitle - The name of the row's Conversation.
     * @param conPhoneNumber - The phone number of the chat where the conversation took place.
     * @return the row ID of the newly inserted row, or -1 if an error occurred.
     */
    public long insertConversation(String conTitle, String conPhoneNumber)
    {
        ContentValues values = new ContentValues();
        values.put(CONVERSATION_TITLE, conTitle);
        values.put(PHONE_NUMBER, conPhoneNumber);
        // A new conversation starts with last access 0, so every message with a later timestamp
        // counts as unread.
        values.put(LAST_ACCESSED, 0);

        // SQLiteDatabase.insert reports failure as -1 rather than throwing.
        return mDB.insert(mConversationsTable.getName(), null, values);
    }

    /**
     * updateConversationPhoneNumber update the phone number of a conversation.
     * @param convId - The id of the conversation.
     * @param conPhoneNumber - The phone number of the chat where the conversation took place.
     * @return the number of rows affected.
     */
    public long updateConversationPhoneNumber(long convId, String conPhoneNumber)
    {
        ContentValues values = new ContentValues();
        values.put(PHONE_NUMBER, conPhoneNumber);

        // Returns 0 when no conversation has that id.
        return mDB.update(mConversationsTable.getName(), values, CONVERSATION_ID + "=?",
                new String[]{String.valueOf(convId)});
    }

    /**
     * updateConversationLastAcceessed update the last access field of a conversation.
     * @param convId - The id of the conversation.
     * @param lastAccess - The date in which the chat was last viewed by the user, in millis.
     * @return the number of rows affected.
     */
    public long updateConversationLastAcceessed(long convId, long lastAccess)
    {
        ContentValues values = new ContentValues();
        values.put(LAST_ACCESSED, lastAccess);

        return mDB.update(mConversationsTable.getName(), values, CONVERSATION_ID + "=?",
                new String[]{String.valueOf(convId)});
    }

    /**
     * insertMessage sets a row object in the messages table.
     * @param conId - The ID of the conversation which this messages belongs to.
     * @param message - The message's content.
     * @param type - The message's type.
     * @param timestamp - The timestamp of the moment the Message was recieved/sent.
     * @param notePath - The path in which the note is located.
     * @return the row ID of the newly inserted row, or -1 if an error occurred.
     */
    public long insertMessage(long conId, String message, int type, long timestamp, String notePath)
    {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_CONVERSATION_ID, conId);
        values.put(MESSAGE_CONTENT, message);
        values.put(MESSAGE_TYPE, type);
        values.put(MESSAGE_TIMESTAMP, timestamp);
        values.put(MESSAGE_NOTE, notePath);

        return mDB.insert(mMessagesTable.getName(), null, values);
    }

    /**
     * Skips the insert and returns -1 when an identical message is already stored, the same value
     * insert uses for failure; the message's own id is never written.
     */
    public long insertMessage(Message message)
    {
        if (!isMessageExist(message)) {
            ContentValues values = new ContentValues();
            values.put(MESSAGE_CONVERSATION_ID, message.getConversationId());
            values.put(MESSAGE_CONTENT, message.getContent());
            values.put(MESSAGE_TYPE, message.getType());
            values.put(MESSAGE_TIMESTAMP, message.getTimeStamp());
            values.put(MESSAGE_NOTE, message.getNotePath());

            return mDB.insert(mMessagesTable.getName(), null, values);
        }

        return -1L;
    }

    /**
     * A message counts as already stored when conversation id, content, type and timestamp all
     * match; the note path is ignored.
     */
    private boolean isMessageExist(Message message)
    {
        // String.valueOf turns a null content into the text "null", which never equals a SQL NULL
        // column, so such a message is never found as existing.
        String[] args = {String.valueOf(message.getConversationId()),
                String.valueOf(message.getContent()), String.valueOf(message.getType()),
                String.valueOf(message.getTimeStamp())};
        Cursor cursor = mDB.query(mMessagesTable.getName(), null,
                MESSAGE_CONVERSATION_ID + " = ? AND " + MESSAGE_CONTENT +
                        " = ? AND " + MESSAGE_TYPE + " = ? AND " +
                        MESSAGE_TIMESTAMP + " = ?", args, null, null, null, null);
        if (cursor.getCount() < 1) {
            cursor.close();
            return false;
        }

        cursor.close();
        return true;
    }

    /**
     * getAllConversations return all existing conversations.
     * @return All existing conversations.
     */
    public Conversation[] getAllConversations()
    {
        return this.getConversationsWhere(null, null, null);
    }

    public Conversation[] getAllConversationsWithUnreadMessages()
    {
        // Selects each conversation with at least one message newer than its last access; DISTINCT
        // collapses several unread messages into one row per conversation. A NULL last access,
        // left by the version 4 upgrade, never compares true, so those conversations are not
        // listed.
        Cursor c = mDB.rawQuery("SELECT DISTINCT " +
                CONVERSATIONS_TABLE_NAME + "." + CONVERSATION_ID + ", " +
                CONVERSATIONS_TABLE_NAME + "." + CONVERSATION_TITLE + ", " +
                CONVERSATIONS_TABLE_NAME + "." + PHONE_NUMBER + ", " +
                CONVERSATIONS_TABLE_NAME + "." + LAST_ACCESSED + " FROM " +
                CONVERSATIONS_TABLE_NAME + " INNER JOIN " + MESSAGES_TABLE_NAME + " ON " +
                MESSAGES_TABLE_NAME + "." + MESSAGE_CONVERSATION_ID + "=" +
                CONVERSATIONS_TABLE_NAME + "." + CONVERSATION_ID + " AND " +
                MESSAGES_TABLE_NAME + "." + MESSAGE_TIMESTAMP + ">" + CONVERSATIONS_TABLE_NAME
                + "." + LAST_ACCESSED, null);

        int convSize = c.getCount();
        // Returns null, not an empty array, when nothing is unread.
        if (convSize < 1) {
            c.close();
            return null;
        }

        Conversation[] conversations = new Conversation[convSize];
        int i = 0;
        for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()) {
            Conversation curConv = new Conversation();
            // Only conversations columns are selected, so the unqualified names resolve to them.
            curConv.setId(c.getLong(c.getColumnIndex(CONVERSATION_ID)));
            curConv.setTitle(c.getString(c.getColumnIndex(CONVERSATION_TITLE)));
            curConv.setPhoneNumber(c.getString(c.getColumnIndex(PHONE_NUMBER)));
            curConv.setLastAccessDate(c.getLong(c.getColumnIndex(LAST_ACCESSED)));
            conversations[i] = curConv;
            i++;
        }
        c.close();

        // One query per conversation fills the last message date that the sort below needs.
        for (Conversation curConv : conversations) {
            curConv.setLastMessageDate(getLastConversationDate(curConv.getId()));
        }

        sortConversations(conversations);

        return conversations;
    }

    /**
    * Returns an array of Conversations objects from their titles.
    * @param conversationTitles - Titles of wanted Conversations.
    * @return Array of Conversations, with null entries for titles that do not exist.
    */
    public Conversation[] getConversationsByTitles(String[] conversationTitles)
    {

        // Keeps input order; a title with no match leaves null in its slot. A null array throws
        // NullPointerException.
        Conversation[] conversations = new Conversation[conversationTitles.length];

        for (int i = 0; i < conversations.length; ++i) {
            conversations[i] = getConversationByTitle(conversationTitles[i]);
        }

        return conversations;
    }

    /**
     * getConversationByPhone get a conversation by phone number.
     * @param conPhone - The phone number of the a conversation.
     * @return The conversation in which that phone number was part of,
     * or null if a conversation with that phone number does not exists in the DB.
     */
    public Conversation getConversationByPhone(String conPhone)
    {
        // The limit keeps one row; if several conversations share the number, no ORDER BY decides
        // which one is returned.
        Conversation[] conList = getConversationsWhere(PHONE_NUMBER + "=?",
                new String[]{conPhone}, "1");
        if (conList != null && conList.length > 0) {
            return conList[0];
        }
        return null;
    }

    /**
     * getConversationByTitle get a conversation by title.
     * @param conTitle - The name of the requested Conversation.
     * @return The Converation, or null if a Conversation with the wanted title
     *          does not exist in the DB.
     */
    public Conversation getConversationByTitle(String conTitle)
    {
        Conversation[] conList = getConversationsWhere(CONVERSATION_TITLE + "=?",
                new String[]{conTitle}, "1");
        if (conList != null && conList.length > 0) {
            return conList[0];
        }
        return null;
    }

    /**
     * getConversationByPhoneNumber get a converstaion with a specified phone number.
     * @param conPhone - The phone number of a conversation.
     * @return The converstaion associated with the conPhone phone number, or null if no such
     * Conversation exists.
     */
    public Conversation getConversationByPhoneNumber(String conPhone)
    {
        // Runs the same query as getConversationByPhone.
        Conversation[] conList = getConversationsWhere(PHONE_NUMBER + "=?",
                new String[]{conPhone}, "1");
        if (conList != null && conList.length > 0) {
            return conList[0];
        }
        return null;
    }

    /**
     * getConversationById get a Conversation by ID.
     * @param conId - The ID of the wanted Conversation.
     * @return The Conversation with ID equal to conId, or null if no such Conversation exists.
     */
    public Conversation getConversationById(long conId)
    {
        Conversation[] conList = getConversationsWhere(CONVERSATION_ID + "=?",
                new String[]{String.valueOf(conId)}, "1");
        if (conList != null && conList.length > 0) {
            return conList[0];
        }
        return null;
    }

    /**
     * getConversationLastAccessTimeById get the last access time of a conversation.
     * @param conId - The ID of the requested Conversation.
     * @return The last access time in milliseconds of the Converastion with ID=conId, or 0 if no
     *          such Conversation exists.
     */
    public long getConversationLastAccessTimeById(long conId)
    {
        // Returns 0 both for a missing conversation and for one never viewed, since
        // insertConversation stores 0.
        Conversation[] conList = getConversationsWhere(CONVERSATION_ID + "=?",
                new String[]{String.valueOf(conId)}, "1");
        if (conList != null && conList.length > 0) {
            return conList[0].getLastAccessDate();
        }
        return 0L;
    }

    /**
     * @param conId - The ID of a converstaion.
     * @param afterTimestamp - The timestamp after which messages are wanted.
     * @return All messages that belong to the conversation specified by the conId with a
     *  timestamp later than afterTimestamp, newest first.
     */
    public Message[] getMessagesFromConversationAfterDate(long conId, long afterTimestamp)
    {
        // get the messages that belong to the conversation with the specified id after the timestamp.
        return this.getMessagesWhere(MESSAGE_CONVERSATION_ID + "=? AND "
                        + MESSAGE_TIMESTAMP + ">?", new String[]{String.valueOf(conId),
                        String.valueOf(afterTimestamp)}, MESSAGE_TIMESTAMP + " DESC",
                       null);
    }

    /**
     * Return all messages from a certain conversation starting from the newest to the oldest.
     * @param conId - The ID of a conversation.
     * @return All messages from the conversation in descending order.
     */
    public Message[] getMessagesFromConversation(long conId)
    {
        return this.getMessagesWhere(MESSAGE_CONVERSATION_ID + "=?", new String[]{String.valueOf
                        (conId)}, MESSAGE_TIMESTAMP + " DESC", null);
    }

    /**
     * Return the last date in which a message was inserted into the conversation specified by the
     * conversation ID.
     * @param conId - The ID of a conversation.
     * @return The last date in which a message was inserted into the conversation, or 0 if there
     * are no messages in the conversation.
     */
    public long getLastConversationDate(long conId)
    {
        // Descending order with limit 1 yields only the newest message.
        Message[] messages = getMessagesWhere(MESSAGE_CONVERSATION_ID + "=?",
                new String[]{String.valueOf(conId)}, MESSAGE_TIMESTAMP + " DESC", "1");

        if (messages != null && messages.length > 0) {
            return messages[0].getTimeStamp();
        }

        return 0L;
    }

    /**
     * Shared by all conversation lookups. Returns null when no row matches, otherwise
     * conversations sorted by newest last message first; the limit applies before that sort, so it
     * picks rows in SQLite's order.
     */
    public Conversation[] getConversationsWhere(String whereClause, String[] whereArgs, String
            limit)
    {
        Cursor c = mDB.query(mConversationsTable.getName(), null, whereClause, whereArgs, null,
                null, null, limit);

        int convSize = c.getCount();
        if (convSize < 1) {
            c.close();
            return null;
        }

        Conversation[] conversations = new Conversation[convSize];
        int i = 0;
        for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()) {
            Conversation curConv = new Conversation();
            curConv.setId(c.getLong(c.getColumnIndex(CONVERSATION_ID)));
            curConv.setTitle(c.getString(c.getColumnIndex(CONVERSATION_TITLE)));
            curConv.setPhoneNumber(c.getString(c.getColumnIndex(PHONE_NUMBER)));
            curConv.setLastAccessDate(c.getLong(c.getColumnIndex(LAST_ACCESSED)));
            conversations[i] = curConv;
            i++;
        }
        c.close();

        for (Conversation curConv : conversations) {
            curConv.setLastMessageDate(getLastConversationDate(curConv.getId()));
        }

        sortConversations(conversations);

        return conversations;
    }

    /**
     * Returns null when no row matches; a null orderBy leaves row order to SQLite, and the limit
     * is passed as text, e.g. "1".
     */
    public Message[] getMessagesWhere(String whereClause, String[] whereArgs, String orderBy,
            String limit)
    {
        Cursor c = mDB.query(mMessagesTable.getName(), null, whereClause, whereArgs, null,
                null, orderBy, limit);

        int messSize = c.getCount();
        if (messSize < 1) {
            c.close();
            return null;
        }

        Message[] messages = new Message[messSize];
        int i = 0;
        for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext())
        {
            Message loopMess = new Message();
            // Columns are read by name, so their position in the table does not matter.
            loopMess.setId(c.getLong(c.getColumnIndex(MESSAGE_ID)));
            loopMess.setConversationId(c.getLong(c.getColumnIndex(MESSAGE_CONVERSATION_ID)));
            loopMess.setContent(c.getString(c.getColumnIndex(MESSAGE_CONTENT)));
            loopMess.setType(c.getInt(c.getColumnIndex(MESSAGE_TYPE)));
            loopMess.setTimeStamp(c.getLong(c.getColumnIndex(MESSAGE_TIMESTAMP)));
            loopMess.setNotePath(c.getString(c.getColumnIndex(MESSAGE_NOTE)));
            messages[i] = loopMess;
            i++;
        }

        c.close();
        return messages;
    }

    /**
     * Only fresh installs reach this; they get the current schema at once and onUpgrade never runs
     * for them.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(mConversationsTable.getCreateStatement());
        db.execSQL(mMessagesTable.getCreateStatement());
        db.execSQL(mUnusedFilesTable.getCreateStatement());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Applies each schema step above oldVersion in order, e.g. going from 1 to 4 runs 2, 3
        // then 4; going from 3 to 4 runs only case 4.
        for (int i=oldVersion + 1; i <= newVersion; ++i)
        {
            switch (i)
            {
                case 2: // version 2 - create the unused files table
                    // Uses the current column list for the unused files table.
                    db.execSQL(mUnusedFilesTable.getCreateStatement());
                    break;
                case 3: // version 3 - add a phonenumber column to the conversations table and a note column to the messages table
                    StringBuilder phoneNumber = new StringBuilder();
                    phoneNumber.append(PHONE_NUMBER);
                    phoneNumber.append(" TEXT");
                    String phoneNumColPhrase = phoneNumber.toString();
                    // Existing conversations get NULL in the new phone number column, so lookups
                    // by phone cannot match them.
                    db.execSQL("ALTER TABLE " + mConversationsTable.getName()
                            + " ADD COLUMN " + phoneNumColPhrase + ";");

                    StringBuilder voiceNotePhrase = new StringBuilder();
                    voiceNotePhrase.append(MESSAGE_NOTE + " TEXT");
                    String voiceNotePhraseStr = voiceNotePhrase.toString();
                    // Existing messages get a NULL note.
                    db.execSQL("ALTER TABLE " + mMessagesTable.getName()
                            + " ADD COLUMN " + voiceNotePhraseStr + ";");
                    break;
                case 4: // version 4 - last access record inserted into conversations table
                    StringBuilder lastAccessed = new StringBuilder();
                    lastAccessed.append(LAST_ACCESSED);
                    lastAccessed.append(" LONG");
                    String lastAccessedPhrase = lastAccessed.toString();
                    // Existing conversations get NULL last access; the unread query never lists
                    // those.
                    db.execSQL("ALTER TABLE " + mConversationsTable.getName() + " ADD COLUMN " +
                            lastAccessedPhrase + ";");
                    break;
                // Versions with no schema change fall through here.
                default:
                    break;
            }

        }
    }

    public long insertUnusedFile(ContentValues row)
    {
        // Expects values keyed by FILE_PATH; returns -1 on failure.
        return mDB.insert(mUnusedFilesTable.getName(), null, row);
    }


    /**
     * Null instead of an empty array when the table is empty; the constructor seeds on that.
     */
    public String[] getAllUnusedFiles()
    {
        String[] results = getUnusedFilesWhere(null, null, null, null);

        if (results != null && results.length > 0) {
            return results;
        }

        return null;
    }

    public String[] getAllUsedFiles()
    {
        Message[] mesList = getMessagesWhere(MESSAGE_NOTE + "<>?", new String[]{"NULL"},
                MESSAGE_TIMESTAMP + " DESC", null);

        if (mesList != null && mesList.length > 0) {
            String[] results = new String[mesList.length];
            for (int i = 0; i < mesList.length; ++i) {
                results[i] = mesList[i].getNotePath();
            }
            return results;
        }

        return null;
    }

    public String[] getUnusedFilesWhere(String whereClause, String[] whereArgs, String orderBy,
                                   String limit)
    {
        Cursor c = mDB.query(mUnusedFilesTable.getName(), null, whereClause, whereArgs, null,
                null, orderBy, limit);

        int filesSize = c.getCount();
        if (filesSize < 1) {
            c.close();
            return null;
        }

        String[] resultsArr = new String[filesSize];
        int i = 0;
        for (boolean hasNext = c.moveToFirst(); hasNext; hasNext = c.moveToNext()) {
            String filePath = c.getString(c.getColumnIndex(MessengerDBHelper.FILE_PATH));

            resultsArr[i] = filePath;

            i++;
        }

        c.close();

        return resultsArr;
    }

    /**
     * Clear all contents from library and unused files tables.
     */
    public void clearLibrary()
    {
        // Deletes every row but keeps the tables and the schema version.
        mDB.delete(mConversationsTable.getName(), null, null);
        mDB.delete(mMessagesTable.getName(), null, null);
        mDB.delete(mUnusedFilesTable.getName(), null, null);
    }

    /**
     * openDB opens the DB, writable if possible and readable otherwise.
     */
    public void openDB()
    {
        synchronized (MessengerDBHelper.class) {
        // Reuses the shared handle while it is open; only a missing or closed handle is reopened.
        if (mDB == null || !mDB.isOpen()) {
            try
            {
                mDB = this.getWritableDatabase();
            }
            catch (SQLiteException e)
            {
                // Fallback when a writable open fails; writes through mDB then fail on the
                // read-only handle.
                mDB = this.getReadableDatabase();
            }
        }

        // Counted even when the handle is reused, so each openDB needs exactly one closeDB.
        mOpenDBCount = mOpenDBCount + 1;
        }
    }

    public void closeDB()
    {
        synchronized (MessengerDBHelper.class) {
        mOpenDBCount = mOpenDBCount - 1;
        // Only the last release closes the shared handle.
        if (mOpenDBCount == 0) {
            mDB.close();
        }
        }
    }

    private void sortConversations(Conversation[] conversations)
    {
        if (conversations == null) {
            return;
        }
        // Newest last message first; conversations without messages have date 0 and sort last,
        // e.g. 5, 9, 0 becomes 9, 5, 0. Long.compare avoids the overflow that subtracting longs
        // could cause.
        Arrays.sort(conversations, new Comparator<Conversation>() {
            @Override
            public int compare(final Conversation conversation1, final Conversation conversation2) {
                return Long.compare(conversation2.getLastMessageDate(),
                        conversation1.getLastMessageDate());
            }
        });
    }
}
