/*
 * An ActionLauncher that starts a stored Intent. When the request code is -1 it uses startActivity
 * on a Context; otherwise it uses startActivityForResult, which requires the object passed to
 * launch to be an Activity.
 */
package com.ray.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalvirix.menuactions.ActionLauncher;

public class IntentLauncher extends ActionLauncher {
    private Intent mIntent;
    private int mRequestCode;

    public IntentLauncher(Intent i) {
        mIntent = i;
        mRequestCode = -1;
    }

    public IntentLauncher(Intent i, int requestCode) {
        mIntent = i;
        mRequestCode = requestCode;
    }

    @Override
    public void launch(Object obj) {
        // Any Exception, including a failed cast or a missing target activity, is printed and
        // swallowed, so launch does not pass it on.
        try {
            if (mRequestCode == -1)
                ((Context) obj).startActivity(mIntent);
            else
                ((Activity) obj).startActivityForResult(mIntent, mRequestCode);

        } catch (Exception x) {
            x.printStackTrace();
        }
    }

    public String getAction() {
        if (mIntent != null)
            return mIntent.getAction();
        return null;
    }

    /**
     * Returns mIntent in both branches, which may be null.
     */
    public Intent getIntent() {
        if (mIntent != null)
            return mIntent;
        return null;
    }
}
