/*
 * Holds a result string and a status code, either given directly or filled by posting XML to a URI
 * and reading the whole reply as text. makePostXMLServerRequest needs the URI constructor; it sets
 * DATA_OK with the reply, or NO_SERVER with a null result on any failure.
 */
package com.ray.manager.mediaplayer;

import android.util.Log;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

public class ServerResult {
    private URI uri = null;

    public static final int NO_RESPONSE = 1;
    public static final int NO_SERVER = 2;
    public static final int NO_ACCOUNT = 3;
    public static final int GENERAL_ERROR = 4;
    public static final int DATA_OK = 0;

    public String result = null;
    /**
     * Stays -1 until the data constructor sets it or a request ends.
     */
    public int code = -1;

    public ServerResult(String data, int code) {
        this.result = data;
        this.code = code;
    }

    public ServerResult(URI uri) {
        this.uri = uri;
    }

    /**
     * Any Throwable, such as a null uri, a connect or read taking more than 20 seconds, or an I/O
     * error, ends with code NO_SERVER.
     */
    public void makePostXMLServerRequest(String xmlContent) {
        try {
            URL url = uri.toURL();
            URLConnection conn = url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setUseCaches(false);
            conn.setDefaultUseCaches(false);
            conn.setRequestProperty("Content-Type", "text/xml");
            // The writer and the reader both use the platform's default charset.
            OutputStreamWriter writer = new OutputStreamWriter(
                    conn.getOutputStream());
            writer.write(xmlContent);
            writer.flush();
            writer.close();

            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            StringBuilder sb = new StringBuilder();
            int bytesRead;
            // Reads up to 2048 characters at a time until read returns -1, appending only the
            // count actually read.
            final char[] buffer = new char[2048];
            try {
                while (true) {
                    bytesRead = in.read(buffer);
                    if (-1 == bytesRead)
                        break;
                    sb.append(buffer, 0, bytesRead);
                }
            } finally {
                in.close();
            }
            this.result = sb.toString();
            this.code = DATA_OK;
        } catch (Throwable er) {
            Log.d("library_debug", "Not Online");
            this.result = null;
            this.code = NO_SERVER;
        }
    }
}
