/*
 * Factory that returns a new RecorderDBHelper on each call; all of them share one static
 * connection.
 */
package com.ray.manager.organizer.recordings.db;

import android.content.Context;

public class RecorderDBApi
{

    public static RecorderDBHelper getRecorderDBHelper(Context context)
    {
        return new RecorderDBHelper(context);
    }
}
