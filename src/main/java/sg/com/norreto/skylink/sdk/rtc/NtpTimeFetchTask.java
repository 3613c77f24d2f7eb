/*
 * Asks an NTP server for the current time on an AsyncTask background thread, then reports the
 * result to the callback from onPostExecute. A value of zero is passed between the two steps to
 * mark failure.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.net.SntpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

class NtpTimeFetchTask extends AsyncTask<Void, Void, Long> {

    private static final String tag = NtpTimeFetchTask.class.getCanonicalName();

    private NtpTimeCallback listener;

    public NtpTimeFetchTask(NtpTimeCallback listener) {
        this.listener = listener;
    }

    @Override
    protected Long doInBackground(Void... params) {
        // Stays 0 when the request fails, and onPostExecute reads that as failure.
        long now = 0;

        SntpClient ntpClient = new SntpClient();
        // The second argument is the request timeout in milliseconds, here 10000.
        if (ntpClient.requestTime("0.amazon.pool.ntp.org", 10000)) {
            now = ntpClient.getNtpTime();
            Log.d(tag, "Fetched time " + now);
        }

        return now;
    }

    @Override
    protected void onPostExecute(Long now) {
        if (now != 0) {
            listener.onCurrentTimeFetched(new Date(now));
        } else {
            listener.onCurrentTimeFetchedFailed();
        }
    }
}
