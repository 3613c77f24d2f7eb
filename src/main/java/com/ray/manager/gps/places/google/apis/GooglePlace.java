/*
 * Holds one place as parsed from Places JSON: google-http-client fills each @Key field from the
 * JSON key of the same name, and the nested classes mirror nested objects such as
 * geometry.location.
 */
package com.ray.manager.gps.places.google.apis;

import com.google.api.client.util.Key;

import java.io.Serializable;

public class GooglePlace implements Serializable
{
	
	@Key
	public String id;
	@Key
	public String name;
	@Key
	public String reference;
	public String route;
	@Key
	public String[] types;

	@Key
	public Geometry geometry;

	@Key
	public String formatted_address;

	@Key
	public String vicinity;
	
	@Key
	public GooglePlace.AddressComponent[] address_components;

	@Key
	public String website;

	@Key
	public String international_phone_number;

	@Key
	public Review[] reviews;
	
	/**
	 * Not parsed; it starts false and changes only through setUserCreated.
	 */
	private boolean userCreated = false;
	
	public boolean getUserCreated() {
		return userCreated;
	}
	
	public void setUserCreated(boolean b) {
		userCreated = b;
	}

	/**
	 * Concatenates place info returned from search results
	 * @return String representation of a Google place
	 */
	@Override
	public String toString()
	{
		// Throws NullPointerException if geometry, its location or types is null, as for a place
		// parsed without those keys.
		String placeInfo = "name= " + this.name + " lat= " + this.geometry.location.lat + " lng= " + this.geometry.location.lng +
		 " address= " + this.formatted_address + " categories= [" ; 		
		for (int i=0; i <this.types.length; i++)
			placeInfo += this.types[i] + " ";
		placeInfo += "]";

		return placeInfo;
	}


	public static class AddressComponent implements Serializable
	{
		@Key
		public String long_name;

	    @Key
	    public String[] types;
	}
	
	public static class Geometry implements Serializable
	{
		@Key
		public GooglePlace.Location location;
	}
	public static class Location implements Serializable
	{
		@Key
		public double lat;

		@Key
		public double lng;
	}
	
	public static class Review implements Serializable
	{
		@Key
		public String text;
	}
	
}
