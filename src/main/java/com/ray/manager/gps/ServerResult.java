/*
 * Sends an XML body by POST to a stored URI and keeps the whole response as text in result. code
 * records the outcome: DATA_OK on success, or NO_SERVER if any step throws.
 */
package com.ray.manager.gps;

import android.util.Log;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URI;
import java.net.URLConnection;

public class ServerResult {
    public static final int DATA_OK = 0;
    public static final int NO_RESPONSE = 1;
    public static final int NO_SERVER = 2;
    public static final int NO_ACCOUNT = 3;
    public static final int GENERAL_ERROR = 4;
	public String result;
	public int code;
	private URI uri;
	public ServerResult(String result, int code) {
		this.result = result;
		this.code = code;
	}
	
	/**
	 * code -1 marks a request that has not been made yet.
	 */
	public ServerResult(URI uri) {
		result = null;
		code = -1;
		this.uri = uri;
	}

	public void makePostXMLServerRequest(final String postData) {
		try {
			URLConnection connection = uri.toURL().openConnection();
			connection.setDoInput(true);
			connection.setDoOutput(true);
			// Both connect and read time out after 20000 ms, or 20 seconds.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setUseCaches(false);
			connection.setDefaultUseCaches(false);
			connection.setRequestProperty("Content-Type", "text/xml");
			// The body is written and the stream closed before the response stream is opened, so
			// the request is fully sent first.
			OutputStreamWriter osw = new OutputStreamWriter(connection.getOutputStream());
			try {
				osw.write(postData);
				osw.flush();
			} finally {
				osw.close();
			}
			InputStreamReader isr = new InputStreamReader(connection.getInputStream());
			StringBuilder sb = new StringBuilder();
			int read;
			char cbuf[] = new char[2048];
			try {
				// Reads in chunks of up to 2048 chars and appends only the count actually read.
				while (-1 != (read = isr.read(cbuf))) {
					sb.append(cbuf, 0, read);
				}
			} finally {
				isr.close();
			}
			result = sb.toString();
			code = ServerResult.DATA_OK;
		} catch (Throwable t) {
			Log.d("library_debug", "Not Online");
			result = null;
			code = ServerResult.NO_SERVER;
		}
	}
}
