/*
 * Runs as a started service that watches the call log and raises a missed call notification.
 * onCreate registers a content observer on the calls URI, first unregistering any observer left in
 * the static field; each change then calls notifyMissedCall. That method reads the newest call
 * and, when it was missed, registers the "unanswered_call" notification, whose intent opens the
 * call log list filtered to missed calls. CallLogListPage clears the same notification key when
 * the missed list loads.
 */
package com.ray.manager.communication.telephony.calls;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.CallLog;

import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;

public class CallLogListener extends Service{

    /**
     * Static, so a later service instance can unregister the observer left by an earlier one
     * before registering its own.
     */
    private static CallLogContentObserver mCallLogObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        if(mCallLogObserver != null){
            try {
                getContentResolver().unregisterContentObserver(mCallLogObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mCallLogObserver = new CallLogContentObserver();
        // The true flag also reports changes to URIs below the calls URI.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCallLogObserver != null){
            try {
                getContentResolver().unregisterContentObserver(mCallLogObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class CallLogContentObserver extends ContentObserver {

        public CallLogContentObserver() {
            // No Handler is given, so onChange is called directly rather than posted to a looper.
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            notifyMissedCall();
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

    }

    /**
     * Notify the missed call. If the last call was missed.
     */
    private void notifyMissedCall() {
        // Sorted by date descending, so the first row is the most recent call.
        Cursor c = getContentResolver().query(
                CallLog.Calls.CONTENT_URI,
                null,
                null, null,
                CallLog.Calls.DATE + " DESC"
        );
        if (c != null){
            boolean cursorOk = c.moveToFirst();
            if(cursorOk){
                int type = c.getInt(c.getColumnIndex(CallLog.Calls.TYPE));
                if(type == CallLog.Calls.MISSED_TYPE) {
                    Uri audioUri = SoltaLin.getTokenUri(getPackageName(), "unanswered_call");
                    String[] audios = new String[]{audioUri.toString()};
                    String[] audiosDescriptions = new String[]{audioUri.toString()};
                    // The notification opens the call log list with the missed type filter.
                    Intent i = new Intent(this, CallLogListActivity.class);
                    i.putExtra(CallLogListPage.EXTRA_TYPE, CallLog.Calls.MISSED_TYPE);
                    NotificationUtils.registerNotification(this, "unanswered_call",
                            audios, audiosDescriptions, null, i, false, true);
                }
            }
            if(!c.isClosed()){
                c.close();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which registers
        // the observer again.
        return START_STICKY;
    }
}
