/*
 * Data holder for one venue, filled by FoursquarePlacesAPIManager.extractPlaces. Every field
 * starts empty or zero, so JSON keys that are absent leave these defaults, and toString joins the
 * fields into multi-line debug text.
 */
package com.ray.manager.gps.places.foursquare.apis;

import java.util.ArrayList;

public class FoursquarePlace {
    
    public int TIPS_COUNT = 3;
    
    //FIXED FIELDS
    public String id = "";
    public String name = "";
    public String phone = "";
    public String streetAddress = "";
    public String crossStreet = "";
    public String city = "";
    public ArrayList<String> tips = new ArrayList<String>();
    public ArrayList<String> categories = new ArrayList<String>();
    /**
     * Stays 0 when the location object has no distance key. The same holds for lat and lng.
     */
    public int distance = 0;
    public double lat = 0;
    public double lng = 0;    
    public boolean verified = false;
    
    public FoursquarePlace() {
	}

	@Override
	public String toString(){
    	  // Each field after the name starts on a new line. id, phone and verified are left out.
    	  String result = "";
    	  
    	  result = result + "name= " + name + ""; 
    	  result = result + "\n lat= " + lat + ", lng= " + lng;
    	  result = result + "\n streetAddress= " + streetAddress + "";
    	  result = result + "\n crossStreet= " + crossStreet + "";
    	  result = result + "\n city= " + city + "";
    	  result = result + "\n distance= " + distance + "";
    	  result = result + "\n categories= " + categories.toString(); 
    	  result = result + "\n tip= " + tips.toString(); 
    	  
    	  return result;
      }
}
