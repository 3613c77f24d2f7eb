package com.ray.manager.assistance.network;

import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * GsonRequest to the image recognition API, signed with the same CloudSight key as
 * AssistanceProtocol.uploadFileSight.
 */
public class SightAuthRequest<T> extends GsonRequest<T> {

    public SightAuthRequest(int method, String url, Class<T> clazz, Map<String, String> params,
                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, params, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "CloudSight YOUR_CLOUDSIGHT_API_KEY");
        return headers;
    }
}
