/*
 * Holds either a file path or a content Uri, set by whichever constructor is used, and turns it
 * into a MediaPlayer that is ready to play.
 */
package com.dalvirix;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

public class RayFileContainer {
    private static final String TAG = "RFC";
    Context mContext;
    Uri mUri=null;
    String mPath=null;
    public RayFileContainer(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }
    public RayFileContainer(Context context, String path) {
        mContext = context;
        mPath = path;
    }

    MediaPlayer getMediaPlayerForFile() {
        MediaPlayer res = null;
        // A path player is prepared synchronously; if the source cannot be opened, the player is
        // released and null is returned.
        if (mPath != null) {
            res =  new MediaPlayer();
            try {
                res.setDataSource(mPath);
                res.prepare();
            } catch (IOException e) {
                Log.e(TAG, "Could not play file at path:" + mPath);
                res.release();
                res = null;
            }
        }
        if (mUri != null) {
            // MediaPlayer.create returns a player that is already prepared, or null when it fails.
            res = MediaPlayer.create(mContext, mUri);
        }
        return res;
    }
}
