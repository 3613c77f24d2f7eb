/*
 * Sends the account address to a mailing-list members endpoint over HTTPS with basic
 * authentication, using one lazily created client shared by all calls. The request is queued
 * asynchronously, and its outcome reaches the caller's callback.
 */
package com.ray.manager;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MailChimp {

    private static MailChimp mInstance = null;
    private OkHttpClient mOkHttpClient = null;

    private MailChimp() {
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two threads from both creating one.
     */
    public static MailChimp getInstance() {
        if (mInstance == null) {
            synchronized (MailChimp.class) {
                if (mInstance == null) {
                    mInstance = new MailChimp();
                }
            }
        }

        return mInstance;
    }

    /**
     * Builds the body from the address, the status subscribed, and date and time as FNAME and
     * LNAME. Example: email a, date d and time t give {email_address: a, status: subscribed,
     * merge_fields: {FNAME: d, LNAME: t}}.
     */
    public void authorize(String email, String date, String time, Callback callback) throws JSONException {
        final JSONObject json = new JSONObject();
        json.put("email_address", email);
        json.put("status", "subscribed");

        JSONObject mergeFields = new JSONObject();
        mergeFields.put("FNAME", date);
        mergeFields.put("LNAME", time);
        json.put("merge_fields", mergeFields);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        Request request = new Request.Builder()
                .url("https://us13.api.mailchimp.com/3.0/lists/YOUR_LIST_ID/members")
                .addHeader("Authorization", Credentials.basic("anystring", "YOUR_MAILCHIMP_API_KEY"))
                .post(body)
                .build();

        // enqueue returns at once; OkHttp calls onResponse or onFailure on a background thread.
        mOkHttpClient.newCall(request).enqueue(callback);
    }
}
