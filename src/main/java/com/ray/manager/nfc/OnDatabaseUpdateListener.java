/*
 * Callback the NFC activity fires after each tag write attempt.
 */
package com.ray.manager.nfc;

public interface OnDatabaseUpdateListener {
    public void OnDatabaseUpdate();
}
