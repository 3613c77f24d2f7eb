/*
 * Callback contract that receives an HTTP response body as a single string.
 */
package com.ray.manager.gps.movibility.handlers.interfaces;

public interface HttpResponseHandler {

	void handleHttpResponse(String response);

}
