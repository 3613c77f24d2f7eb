/*
 * Wraps one Intent as a menu action: launch casts the caller to a Context and starts the activity
 * that the Intent describes.
 */
package com.ray.manager.mediaplayer;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher {

    private Intent mIntent;

    public IntentLauncher(Intent intent) {
        mIntent = intent;
    }

    @Override
    public void launch(Object caller) {
        Context context = (Context) caller;
        context.startActivity(mIntent);
    }
}
