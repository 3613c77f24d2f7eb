package com.ray.manager.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.ray.manager.RayApp;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Base of the server protocols: builds the query from the parameters and sends the request on
 * the application's Volley queue. Answers reach the listeners on the main thread.
 */
public class RayProtocol {

	private final Context mContext;

	public RayProtocol(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void makeServerGetRequest(String url, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		makeServerGetRequest(url, null, params, listener, errorListener);
	}

	/** The answer is decoded with charset, or with the charset the server names when it is null. */
	public void makeServerGetRequest(String url, final String charset, Map<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		if (params != null) {
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
		}
		addRequest(new StringRequest(Request.Method.GET, builder.build().toString(), listener, errorListener) {
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				if (charset == null) {
					return super.parseNetworkResponse(response);
				}
				try {
					return Response.success(new String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					return super.parseNetworkResponse(response);
				}
			}
		});
	}

	public void makeServerPostBodyRequest(String url, final String body, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		addRequest(new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8";
			}

			@Override
			public byte[] getBody() {
				return body == null ? null : body.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			}
		});
	}

	private void addRequest(Request<String> request) {
		((RayApp) mContext.getApplicationContext()).getNetworkQueue().add(request);
	}
}
