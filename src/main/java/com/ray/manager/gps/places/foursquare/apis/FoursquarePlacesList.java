/*
 * Wraps the mutable list of FoursquarePlace that FoursquarePlacesAPIManager appends to while
 * parsing search results.
 */
package com.ray.manager.gps.places.foursquare.apis;

import java.util.ArrayList;
import java.util.List;

public class FoursquarePlacesList {
	public List<FoursquarePlace> places;
    
	public FoursquarePlacesList() {
        this.places = new ArrayList<FoursquarePlace>();
	}
}
