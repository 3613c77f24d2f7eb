/*
 * Callback that receives either the fetched current time or notice that the fetch failed.
 */
package sg.com.norreto.skylink.sdk.rtc;

import java.util.Date;

interface NtpTimeCallback {
    void onCurrentTimeFetched(Date time);

    void onCurrentTimeFetchedFailed();
}
