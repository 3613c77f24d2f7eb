/*
 * Process-wide singleton that binds to the component "com.ray.internal/.RayInternalService" and
 * exposes its AIDL interface. connect requests the binding once. The connection callback stores
 * the interface and marks the manager connected, and disconnect unbinds and clears both flags.
 * Callers should check isConnected before using getIRayInternalService, because the interface
 * exists only after the asynchronous onServiceConnected.
 */
package com.ray.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.ray.internal.IRayInternalService;

public class InternalManager {
    /**
     * Bit values: SECURE is 1, SYSTEM is 2 and GLOBAL is 2 | 1 = 3, which equals SECURE | SYSTEM
     * when the values are combined bitwise.
     */
    public static final int SETTINGS_SECURE = 1;
    public static final int SETTINGS_SYSTEM = 1 << 1;
    public static final int SETTINGS_GLOBAL = 1 << 1 | 1;

    private static final String EXTRA_LOCALE = "com.ray.internal.EXTRA_LOCALE";

    private static InternalManager mInstance;
    private boolean mIsBound = false;
    private boolean mBindRequested = false;
    private IRayInternalService mIRayInternalService;

    private InternalManager() {
    }

    public static InternalManager getInstance() {
        if (mInstance == null) {
            mInstance = new InternalManager();
        }
        return mInstance;
    }

    public void connect(Context context) {
        // mIsBound becomes true only in onServiceConnected. mBindRequested tracks the binding
        // itself, so bindService is called once until disconnect.
        if (!mBindRequested) {
            mBindRequested = true;
            Intent i = new Intent();
            i.setComponent(ComponentName.unflattenFromString("com.ray.internal/.RayInternalService"));
            context.bindService(i, mEventSenderServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * unbindService does not trigger onServiceDisconnected, so both flags are cleared here. The
     * old interface reference stays in mIRayInternalService.
     */
    public void disconnect(Context context) {
        if (mBindRequested) {
            context.unbindService(mEventSenderServiceConnection);
            mBindRequested = false;
            mIsBound = false;
        }
    }

    public boolean isConnected() {
        return mIsBound;
    }

    private ServiceConnection mEventSenderServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mIRayInternalService = IRayInternalService.Stub.asInterface(service);
            mIsBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the bound process dies. mBindRequested stays true, so connect does not
            // bind again, and a later onServiceConnected from the BIND_AUTO_CREATE binding sets
            // the manager back to connected.
            mIsBound = false;
        }
    };

    /**
     * Returns null before the first connection and the last interface after a disconnect, so check
     * isConnected first.
     */
    public IRayInternalService getIRayInternalService() {
        return mIRayInternalService;
    }
}
