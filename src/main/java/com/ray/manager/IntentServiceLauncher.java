/*
 * An ActionLauncher that starts its stored Intent as a service. launch casts its argument to
 * Context and, unlike IntentLauncher, lets any exception through.
 */
package com.ray.manager;

import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentServiceLauncher extends ActionLauncher {
    private Intent mIntent;

    public IntentServiceLauncher(Intent i) {
        mIntent = i;
    }

    @Override
    public void launch(Object obj) {
        ((Context)obj).startService(mIntent);
    }
}
