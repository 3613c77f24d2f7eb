/*
 * Builds and sends every request the assistance feature makes, through one shared instance that
 * getInstance creates. Calls to the assistance server go through a Volley queue as GsonRequest
 * objects. Each carries a parameter map and the class the reply is parsed into, and the result
 * reaches the caller's listeners. Image uploads go as multipart POSTs through OkHttp, and their
 * result goes to the caller's Callback. The local phone number is loaded once in the constructor
 * and sent as the client in most requests, so it should be set before those requests are made.
 */
package com.ray.manager.assistance.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.ray.manager.assistance.AssistancePreference;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;
import com.tallanex.settings.RaySettings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AssistanceProtocol {

    // Server addresses; the RaySettings values "assistance_server_url", "image_recognition_server_url"
    // and "assistance_file_server_url" replace them when set (read when the instance is created).
    private String BASE_URL = "https://app.assistance-host.example/app/RayAssistanceServlet";
    private String BASE_URL_SIGHT = "https://api.cloudsightapi.com";
    private String BASE_URL_RAY_FILE = "https://app.assistance-host.example/app/GetRemoteFileServlet";
    /**
     * addRequest puts this tag on every Volley request so that clearRequests can cancel them
     * together. OkHttp uploads do not carry it.
     */
    private static final String REQUEST_TAG = "assistance_request";

    private static final String PARAM_ACTION = "action";
    private static final String PARAM_ASSISTANT = "assistant";
    private static final String PARAM_CLIENT = "client";
    private static final String PARAM_STATIC = "static";
    private static final String PARAM_DYNAMIC = "dynamic";

    private static final String PARAM_SIGHT_IMAGE_FILE = "image_request[image]";
    private static final String PARAM_SIGHT_LOCALE = "image_request[locale]";

    private static final String PARAM_RAY_RET_CLIENT = "retClient";
    private static final String PARAM_RAY_DEVICE_ID = "device_id";
    private static final String PARAM_RAY_FILE_NAME = "fileName";
    private static final String PARAM_RAY_FILE = "file";

    private static final String PARAM_DATA = "data";
    private static final String PARAM_EMAIL = "email";

    private static final String ACTION_REGISTER = "register_ray_assistant";
    private static final String ACTION_REMOVE = "remove_ray_assistant";
    private static final String ACTION_SEND = "send";
    private static final String ACTION_QUERY = "query_ray_assistant";

    private static final String ACTION_SIGHT_REQUESTS = "image_requests";
    private static final String ACTION_SIGHT_RESPONSES = "image_responses";

    private static final String FIELD_EMAIL = "email";

    private RequestQueue mQueue = null;
    private OkHttpClient mOkHttpClient = null;
    private String mLocalPhoneNumber;

    /**
     * The single shared instance. Its URLs and phone number come from the first Context passed to
     * getInstance.
     */
    private static AssistanceProtocol mInstance = null;

    private AssistanceProtocol() {}

    private AssistanceProtocol(Context context) {
        mQueue = Volley.newRequestQueue(context);
        mOkHttpClient = new OkHttpClient();
        // The phone number is read only once, here. A later change to the stored preference is not
        // seen by this instance unless it is made through setLocalPhoneNumber.
        mLocalPhoneNumber = AssistancePreference.getString(context, AssistancePreference.LOCAL_PHONE_NUMBER);
        if (TextUtils.isEmpty(mLocalPhoneNumber)) {
            // Not stored yet: the device's own line number, when the SIM tells it.
            try {
                String line = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                // Requires at least one digit, so an empty or digit-less line is not stored.
                // setLocalPhoneNumber then keeps only the digits and also writes the preference,
                // so later launches read the number from there.
                if (line != null && !line.replaceAll("\\D", "").isEmpty())
                    setLocalPhoneNumber(context, line);
            } catch (SecurityException e) {
                // No permission to read it: the user types it (ContactsPage).
            }
        }
        // Each URL keeps its default unless its setting is non-empty.
        BASE_URL = setting(context, "assistance_server_url", BASE_URL);
        BASE_URL_SIGHT = setting(context, "image_recognition_server_url", BASE_URL_SIGHT);
        BASE_URL_RAY_FILE = setting(context, "assistance_file_server_url", BASE_URL_RAY_FILE);
    }

    /**
     * Returns the named setting, or defaultValue when that value is null or "", since
     * TextUtils.isEmpty covers both.
     */
    private static String setting(Context context, String name, String defaultValue) {
        String value = RaySettings.getSetting(context, name);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public String getLocalPhoneNumber() {
        return mLocalPhoneNumber;
    }

    /**
     * Stores this phone's number (digits only, the same form as the supporters' numbers), which
     * every request sends as the client.
     */
    public void setLocalPhoneNumber(Context context, String number) {
        // Example: "+1 (555) 010-0199" becomes "15550100199". number must not be null, because
        // replaceAll is called on it.
        mLocalPhoneNumber = number.replaceAll("\\D", "");
        AssistancePreference.setString(context, AssistancePreference.LOCAL_PHONE_NUMBER, mLocalPhoneNumber);
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their Context and return the
     * same object, so settings changed afterwards are not picked up.
     */
    public static AssistanceProtocol getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AssistanceProtocol(context);
        }
        return mInstance;
    }

    public void clearRequests() {
        // Cancels every queued or running Volley request tagged REQUEST_TAG, and Volley then
        // delivers no response to their listeners. OkHttp uploads are unaffected.
        mQueue.cancelAll(REQUEST_TAG);
    }

    private void addRequest(Request request) {
        // With the cache off, each query goes to the server instead of returning a stored reply.
        request.setShouldCache(false);
        request.setTag(REQUEST_TAG);
        mQueue.add(request);
    }

    public void sightTokenAnswer(String token, Response.Listener<SightTokenResponse> listener, Response.ErrorListener errorListener) {
        // Example: token "abc" gives BASE_URL_SIGHT + "/image_responses/abc", and the reply is
        // parsed into a SightTokenResponse.
        final String url = BASE_URL_SIGHT + "/" + ACTION_SIGHT_RESPONSES + "/" + token;

        addRequest(new SightAuthRequest<SightTokenResponse>(Request.Method.GET, url, SightTokenResponse.class, null, listener, errorListener));
    }

    public Boolean uploadFileSight(File imageFile, Callback callback) {

        // A multipart form with the image under "image_request[image]", labelled image/jpeg
        // whatever the file holds, plus a fixed locale of en-US.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(PARAM_SIGHT_IMAGE_FILE, imageFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imageFile))
                .addFormDataPart(PARAM_SIGHT_LOCALE, "en-US")
                .build();

        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(BASE_URL_SIGHT + "/" + ACTION_SIGHT_REQUESTS)
                .addHeader("Authorization", "CloudSight YOUR_CLOUDSIGHT_API_KEY")
                .post(requestBody)
                .build();

        // enqueue returns at once. OkHttp calls the Callback on its own worker thread, not the
        // main thread, when the upload finishes or fails.
        mOkHttpClient.newCall(request).enqueue(callback);

        return false;
    }

    public Boolean uploadFileRay(File sendingFile, String clientDeviceId, Callback callback) {
        // The name the server is given for the upload, for example 1234567890123.jpg, built from
        // the current time in milliseconds. The file part itself still carries the local file's
        // own name.
        String newName = System.currentTimeMillis() + ".jpg";

        // Besides the image, the form carries the receiving client's id as retClient, this phone's
        // number as device_id, and the new name.
        RequestBody requestBody = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart(PARAM_RAY_FILE, sendingFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), sendingFile))
                .addFormDataPart(PARAM_RAY_RET_CLIENT, clientDeviceId)
                .addFormDataPart(PARAM_RAY_DEVICE_ID, mLocalPhoneNumber)
                .addFormDataPart(PARAM_RAY_FILE_NAME, newName)
                .build();

        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(BASE_URL_RAY_FILE)
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(callback);

        return false;
    }

    public void update(String assistant, String staticJson, String dynamicJson, Response.Listener<AssistanceRecord> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, ACTION_REGISTER);
        params.put(PARAM_ASSISTANT, assistant);
        params.put(PARAM_CLIENT, mLocalPhoneNumber);
        // A null part is left out of the map, so only the parts given are sent. For example,
        // update(a, null, dyn, …) sends the dynamic JSON but no static part.
        if (staticJson != null) params.put(PARAM_STATIC, staticJson);
        if (dynamicJson != null) params.put(PARAM_DYNAMIC, dynamicJson);

        addRequest(new GsonRequest<AssistanceRecord>(Request.Method.GET, BASE_URL, AssistanceRecord.class, params, listener, errorListener));
    }

    public void sendGcm(String client, String url, Response.Listener<PushImageResponse> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, ACTION_SEND);
        // The recipient goes under the "email" parameter. The payload is PushImageRecord JSON
        // holding this phone's number and the image URL, for example
        // {"phone":"15550100199","img_url":"…"}.
        params.put(PARAM_EMAIL, client);

        String data = (new PushImageRecord(mLocalPhoneNumber, url)).toJson();
        params.put(PARAM_DATA, data);

        addRequest(new GsonRequest<PushImageResponse>(Request.Method.GET, BASE_URL, PushImageResponse.class, params, listener, errorListener));
    }

    public void queryAssistantClient(String assistant, Response.Listener<AssistanceRecord[]> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, ACTION_QUERY);
        params.put(PARAM_ASSISTANT, assistant);
        params.put(PARAM_CLIENT, mLocalPhoneNumber);

        addRequest(new GsonRequest<AssistanceRecord[]>(Request.Method.GET, BASE_URL, AssistanceRecord[].class, params, listener, errorListener));
    }

    public void queryEmail(String phoneNumber, Response.Listener<AssistanceEmailRecord[]> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, ACTION_QUERY);
        // Uses the query action with the fixed assistant "email" and a client built as "email"
        // plus the given number, for example "email15550100199", instead of this phone's number.
        params.put(PARAM_ASSISTANT, FIELD_EMAIL);
        params.put(PARAM_CLIENT, FIELD_EMAIL + phoneNumber);

        addRequest(new GsonRequest<AssistanceEmailRecord[]>(Request.Method.GET, BASE_URL, AssistanceEmailRecord[].class, params, listener, errorListener));
    }

    public void queryClient(Response.Listener<AssistanceRecord[]> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(PARAM_ACTION, ACTION_QUERY);
        // Unlike queryAssistantClient, this sends no assistant, only this phone as client.
        params.put(PARAM_CLIENT, mLocalPhoneNumber);

        addRequest(new GsonRequest<AssistanceRecord[]>(Request.Method.GET, BASE_URL, AssistanceRecord[].class, params, listener, errorListener));
    }

    public void remove(String assistant, Response.Listener<AssistanceRecord> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<String, String>();
        // Takes the same parameters as queryAssistantClient but with the remove action, and the
        // reply is a single record.
        params.put(PARAM_ACTION, ACTION_REMOVE);
        params.put(PARAM_ASSISTANT, assistant);
        params.put(PARAM_CLIENT, mLocalPhoneNumber);

        addRequest(new GsonRequest<AssistanceRecord>(Request.Method.GET, BASE_URL, AssistanceRecord.class, params, listener, errorListener));
    }
}
