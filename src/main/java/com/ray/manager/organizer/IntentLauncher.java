/*
 * Wraps a prepared Intent as an ActionLauncher; launch casts its argument to an Android Context
 * and starts that intent, so callers must pass a Context.
 */
package com.ray.manager.organizer;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher {

    private Intent mIntent;

    public IntentLauncher(Intent intent) {
        mIntent = intent;
    }

    @Override
    public void launch(Object context) {
        ((Context) context).startActivity(mIntent);
    }
}
