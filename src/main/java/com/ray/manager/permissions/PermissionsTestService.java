/*
 * Bound service that answers one question for a client: what permission level a given package has.
 * The bind intent carries the package name. When the client then sends MSG_REGISTER_CLIENT with a
 * replyTo messenger, the service works out the level, replies with MSG_RET_PERMISSION_VALUE
 * carrying it in arg1, and calls stopSelf. The level comes from a permissions.json file in the
 * app's files directory: a matching entry in response.Applications sets it, internal packages may
 * be allowed outright, and listed-file packages without an entry are allowed. mPackage is shared
 * between the binder callbacks and the check, under mLock.
 */
package com.ray.manager.permissions;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.tallanex.FileUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionsTestService extends Service {

    private static final String TAG = "permissions_test_service";

    private boolean syncServiceStarted = false;

    /**
     * Package being checked; set from the bind intent, cleared on unbind, guarded by mLock.
     */
    private String mPackage = null;

    static final String EXTRAS_PACKAGE_NAME = "EXTRAS_PACKAGE_NAME";

    /**
     * Codes 1 and 2 come from the client; 3 is the reply.
     */
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_RET_PERMISSION_VALUE = 3;

    /**
     * Levels sent in the reply's arg1; any other number read from the file is reported as
     * PERMISSION_NOT_ALLOW.
     */
    static final int PERMISSION_ALLOW = 0;
    static final int PERMISSION_ALLOW_LIMIT = 1;
    static final int PERMISSION_NOT_ALLOW = -1;
    /**
     * True from onBind or onRebind until onUnbind; replies are sent only while it is set.
     */
    private boolean isBind = false;
    private Object mLock = new Object();


    Messenger mClient = null;

    /**
     * Created with the looper of the thread that constructs the service, so registration and the
     * permission check run on that thread.
     */
    Handler mIncominHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // Keeps the client's reply messenger and answers right away; there is no
                    // separate request message.
                    mClient = msg.replyTo;
                    checkPerimissionAndSendResultToClient();
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClient = null;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };


    final Messenger mMessenger = new Messenger(mIncominHandler);

    /**
     * The level goes in arg1 of the reply. A RemoteException means the client side is gone, so the
     * messenger is dropped.
     */
    private void sendMessageToActivity(int value) {
        log("sendMessageToActivity-" + isBind);
        if (isBind && mClient != null) {

            try {
                mClient.send(Message.obtain(null,
                        MSG_RET_PERMISSION_VALUE, value, 0));

            } catch (RemoteException e) {
                mClient = null;
            }
        }
    }

    private void log(String text) {
        Log.d(TAG, "" + text);
    }


    /**
     * Stores the package named in the bind intent before returning the binder; if the client binds
     * without EXTRAS_PACKAGE_NAME, the check returns PERMISSION_NOT_ALLOW.
     */
    @Override
    public IBinder onBind(Intent intent) {
        synchronized (mLock) {
            mPackage = intent.getStringExtra(EXTRAS_PACKAGE_NAME);
        }
        isBind = true;
        return mMessenger.getBinder();
    }

    /**
     * Runs for a new bind after onUnbind returned true, and refreshes the package the same way.
     */
    @Override
    public void onRebind(Intent intent) {
        synchronized (mLock) {
            mPackage = intent.getStringExtra(EXTRAS_PACKAGE_NAME);
        }
        isBind = true;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    /**
     * Sends at most one reply per registration, then calls stopSelf.
     */
    private void checkPerimissionAndSendResultToClient() {
        sendMessageToActivity(getPermissionOfApplication());
        stopSelf();
    }

    /**
     * Order of decision: no package, no file or an unreadable file gives PERMISSION_NOT_ALLOW;
     * with the ray role on and the package marked internal, PERMISSION_ALLOW; otherwise the
     * package's entry in Applications; with no entry, PERMISSION_ALLOW. Example: Permission 1
     * returns PERMISSION_ALLOW_LIMIT, while Permission 5 is out of range and gives
     * PERMISSION_NOT_ALLOW.
     */
    private int getPermissionOfApplication() {

        synchronized (mLock) {
            if (mPackage == null) {
                return PERMISSION_NOT_ALLOW;
            }

            JSONObject jObject = null;

            String fileUrl = getResourceUrl();

            File dl = new File(fileUrl);

            if (dl.exists()) {
                try {
                    // A read or parse failure leaves jObject null, which the next block turns into
                    // PERMISSION_NOT_ALLOW.
                    jObject = new JSONObject(FileUtils.getStringFromFile(dl.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                AccountManager ac = AccountManager.get(getApplicationContext());
                Account[] accounts = ac.getAccounts();
                for (Account account : accounts) {
                    account.type.equals("com.google");
                }
            }

            try {
                if (jObject != null) {

                    JSONObject response = jObject.getJSONObject("response");

                    // The ray role is on when response.ray is 1, or when /system/etc/ray_locale
                    // exists on the device.
                    int role_value = response.getInt("ray");
                    boolean role_ray = role_value == 1;
                    if (!role_ray) {
                        if (new File("/system/etc/ray_locale").exists()) {
                            role_ray = true;
                        }
                    }
                    if (role_ray) {

                        // Reads the target package's own resources for a string named
                        // ray_internal_app. A missing package or resource leaves ray_internal null
                        // and falls through to the list lookup.
                        PackageManager manager = getApplicationContext().getPackageManager();
                        Resources resources = null;
                        try {
                            resources = manager.getResourcesForApplication(mPackage);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (resources != null) {
                            int id = 0;
                            String ray_internal = null;
                            try {
                                id = resources.getIdentifier("ray_internal_app", "string", mPackage);
                                if (id != 0) {
                                    ray_internal = resources.getString(id);
                                }
                            } catch (Exception e) {
                            }
                            if (ray_internal != null && (ray_internal.equals("true") || ray_internal.equals("1"))) {
                                // internal apps are always allowed
                                return PERMISSION_ALLOW;
                            }
                        }

                    }
                    // Stops at the first entry whose Package matches. getString and getInt throw
                    // on a missing key, which ends in the catch below.
                    JSONArray array = response.getJSONArray("Applications");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);

                        String pack = object.getString("Package");
                        if (pack != null && mPackage.equals(pack)) {
                            int permission = object.getInt("Permission");
                            System.out.println("FOUND PERMISSION " + permission);
                            // Values -1, 0 and 1 are returned as they are; anything else maps to
                            // PERMISSION_NOT_ALLOW.
                            if (permission > PERMISSION_ALLOW_LIMIT
                                    || permission < PERMISSION_NOT_ALLOW) {
                                return PERMISSION_NOT_ALLOW;
                            } else {
                                return permission;
                            }
                        }
                    }
                } else {
                    return PERMISSION_NOT_ALLOW;
                }
                //allow by default
                System.out.println("ALLOW BY DEFAULT");
                return PERMISSION_ALLOW;
            } catch (Exception e) {
                e.printStackTrace();
                dl.delete();
            }
        }

        return PERMISSION_NOT_ALLOW;
    }


    private String getResourceUrl() {
        return getApplicationContext().getFilesDir().getAbsolutePath() + "/permissions.json";
    }

    /**
     * Clears the bind flag and the package so late replies are not sent; returning true makes the
     * system call onRebind on the next bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        isBind = false;
        synchronized (mLock) {
            mPackage = null;
        }
        return true;
    }
}
