/*
 * Wraps one public list of places, so callers share that list and can ask for its size.
 */
package com.ray.manager.gps.places.placesmanager;

import java.util.ArrayList;

/**
 * Places container.
 */
public class RayPlacesList {
	// ----------------------------------------------------------------
	// Fields
	public ArrayList<RayPlace> places;
	
	// ----------------------------------------------------------------
	// Constructor
	public RayPlacesList() {
		// Starts empty, so getSize returns 0 until a place is added.
		places = new ArrayList<RayPlace>();
	}
	
	// ----------------------------------------------------------------
	// Methods
	
	public int getSize() {
		return places.size();
	}
}
