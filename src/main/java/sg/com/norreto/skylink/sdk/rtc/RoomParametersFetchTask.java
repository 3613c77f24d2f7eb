/*
 * Fetches room parameters from the App Server on the AsyncTask background thread. doInBackground
 * sends an HTTP GET to the first URL argument, reads the whole body into a string and passes it to
 * the owner's roomParametersProcessor. Failures go to the owner's appServerClientListener as
 * onErrorAppServer messages instead. The task produces no result, so every outcome is reported
 * from the background thread through the owner's objects.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asynctask for getting Room parameters over HTTP.
 *
 */
class RoomParametersFetchTask extends AsyncTask<String, Void, Void> {

    final AppServerClient owner;

    RoomParametersFetchTask(AppServerClient owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(String... urls) {
        // Only the first URL argument is used. It is read before the try block, so an empty
        // argument list is not caught by the handler below.
        String urlString = urls[0]; // URL to fetch App Server API
        Log.d(AppServerClient.TAG, "getParametersForRoomUrl " + urlString);
        InputStream inputStream = null;
        try {
            DefaultHttpClient httpclient = new DefaultHttpClient();
            HttpResponse response = httpclient.execute(new HttpGet(urlString));
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

            // A null content stream counts as no response and is reported without calling the
            // processor.
            if (inputStream != null) {
                String roomParametersJsonString = Utils.convertInputStreamToString(inputStream);
                // pass result on for processing as RoomParameters
                owner.roomParametersProcessor.processRoomParameters(roomParametersJsonString);
            } else
                owner.appServerClientListener.onErrorAppServer("Error obtaining Room Parameters: App Server did not return a response!");

        } catch (Exception e) {
            // Network failures and exceptions thrown by the processor are logged and reported to the listener.
            Log.e(AppServerClient.TAG, e.getLocalizedMessage(), e);
            // The listener receives a fixed prefix followed by the exception's localized message.
            owner.appServerClientListener.onErrorAppServer("Error obtaining Room Parameters: " + e.getLocalizedMessage());
        } finally {
            // The stream is closed whether processing succeeded or failed. A failure to close is
            // only logged and is not reported to the listener.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(AppServerClient.TAG, e.getLocalizedMessage(), e);
                }
            }
        }
        return null;
    }
}
