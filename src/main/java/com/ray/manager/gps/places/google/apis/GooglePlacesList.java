/*
 * Top-level Places search reply: the service status plus the parsed list of places.
 */
package com.ray.manager.gps.places.google.apis;

import com.google.api.client.util.Key;

import java.io.Serializable;
import java.util.List;

public class GooglePlacesList implements Serializable
{
	@Key
	public String status;
	@Key
	public List<GooglePlace> results;
}
