package com.ray.manager.messenger.db;

import android.content.Context;

/**
 * Messenger DB API class which provides access to the DB.
 */
public class MessengerDBApi {

    private static final String MESSENGER_DB_NAME = "messenger";
    /**
     * Raising this runs MessengerDBHelper.onUpgrade for each version above the stored one, so
     * every bump needs its own case there.
     */
    private static final int MESSENGER_DB_VERSION = 4;

    /**
     * @param context - Application context.
     * @return MessengerDBHelper an object which can be used to access the Messenger DB.
     */
    public static MessengerDBHelper getMessagesDBHelper(Context context)
    {
        // Each call builds a new helper, but all helpers share one database handle.
        return new MessengerDBHelper(context, MESSENGER_DB_NAME, MESSENGER_DB_VERSION);
    }

}
