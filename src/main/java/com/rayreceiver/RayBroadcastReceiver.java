package com.rayreceiver;

import android.content.BroadcastReceiver;

/**
 * Common base of the Ray broadcast receivers; subclasses implement onReceive.
 */
public abstract class RayBroadcastReceiver extends BroadcastReceiver {
}
