package com.ray.manager.gps.places.google.apis;

import com.google.api.client.util.Key;

import java.io.Serializable;

/**
 * Top-level place details response. result is null when the response has no "result" field.
 */
public class GooglePlaceDetails implements Serializable
{
	@Key
	public String status;
	@Key
	public GooglePlace result;
}
