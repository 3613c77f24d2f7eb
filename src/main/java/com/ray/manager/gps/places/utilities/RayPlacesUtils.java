/*
 * Holds shared timing constants, source tags and preference keys, plus stateless helpers. They
 * compute a great-circle distance between coordinates, round a distance for display, build a
 * timestamped recording name and pull a recording id out of a server path. No helper keeps state,
 * so they can be called in any order.
 */
package com.ray.manager.gps.places.utilities;

/**
 * Defines app-wide constants and utilities
 */
public final class RayPlacesUtils {

    // Debugging tag for the application
    public static final String APPTAG = "LocationSample";
    
    // Number of milliseconds per second
    public static final int MILLISECONDS_PER_SECOND = 1000;
    // Update frequency in seconds
    public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
    // Update frequency in milliseconds
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
    // The fastest update frequency, in seconds
    public static final int FAST_CEILING_IN_SECONDS = 1;
    // Delay between retrieve position, in seconds
    public static final int RETRIEVAL_DELAY_IN_SECONDS = 30;
    public static final int RETRIEVAL_DELAY_IN_MILLISECONDS = RETRIEVAL_DELAY_IN_SECONDS * MILLISECONDS_PER_SECOND; 
    // Update Delay
    public static final int LOCATION_UPDATE_DELAY_IN_SECONDS = UPDATE_INTERVAL_IN_SECONDS + RETRIEVAL_DELAY_IN_SECONDS + 5;
    /**
     * Sums to 5 + 30 + 5 = 40 seconds, which is 40000 ms.
     */
    public static final int LOCATION_UPDATE_DELAY_IN_MILLISECONDS = LOCATION_UPDATE_DELAY_IN_SECONDS * MILLISECONDS_PER_SECOND; 
    public static final int LOCATION_DELAY_IN_SECONDS = 10;
    public static final long LOCATION_DELAY_IN_MILLISECONDS = LOCATION_DELAY_IN_SECONDS * MILLISECONDS_PER_SECOND; 
    // The fastest update frequency, in milliseconds
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS =
            MILLISECONDS_PER_SECOND * FAST_CEILING_IN_SECONDS;
    
    // Google Places Configuration
    public static final String CREATED_BY_GOOGLE = "google_created";
    public static final String CREATED_BY_FOURSQUARE = "foursquare_created";
    
    public static final String SHARED_PREFERENCES =
            "com.example.android.location.SHARED_PREFERENCES";
 
    public static final String KEY_UPDATES_REQUESTED =
            "com.example.android.location.KEY_UPDATES_REQUESTED";
    
    // great-circle distance in meters (haversine formula)
    public static final double getDist(double lat1, double lng1, double lat2, double lng2 )
    {
        // The constant used as Earth's radius, in meters, so the result is in meters.
        double earthRadius = 6378137; //meters
        double dLat = Math.toRadians(lat2-lat1);
        double dLng = Math.toRadians(lng2-lng1);
        double a = Math.sin(dLat/2) * Math.sin(dLat/2)
        		+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng/2) * Math.sin(dLng/2);
        // c is the central angle in radians; multiplied by the radius it gives the arc length.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        return earthRadius * c;
    }
    
    // give an estimate distance as a reference for user
    public static final int getEstDist(double exactDist)
    {
        // The fraction is truncated first, so 47.9 is handled as 47.
        int dist = (int)exactDist;
        if(dist < 100)
        {
        	int errorMargin = 5;
        	// Rounds down to a multiple of 5, e.g. 47 gives 45.
        	dist = (dist/errorMargin)*errorMargin;
        }
        else if (dist < 1000)
        {
        	int errorMargin = 100;
        	// Gives the middle of the hundred-meter band, e.g. 234 gives (2 + 0.5) * 100 = 250.
        	// Distances of 1000 or more pass through unchanged.
        	dist = (int)(((dist/errorMargin)+0.5)*100);
        }
        return dist;
    }
    
    public static final String getRecordingName(String place_id, String uid)
    {
		// Whole seconds since the epoch, e.g. 12345678 ms gives "12345", so the name reads
		// "uid_placeid_12345".
		String timestamp = Long.valueOf(System.currentTimeMillis()/1000).toString();
		return uid+"_"+place_id+"_"+timestamp;
    }
    
	public static String getIdFromRecordingFile(String path)
	{
		String temp = path;
		
		if(path.contains("/"))
		{
			String[] pathParts = path.split("/");
			// The dot is checked on the whole path, but the split below uses only the last
			// segment. For "/a/abc.amr" the last segment "abc.amr" gives "abc"; a path with no "/"
			// is returned unchanged.
			if(path.contains("."))
			{
				String[] nameParts = pathParts[pathParts.length-1].split("\\.");
				temp = nameParts[0];
			}
		}
		
		return temp;
	}
    
    public final static int MAX_ERROR_TOLERANCE = 5;
    public final static int MIN_DIST_ERROR = 5;
        
    
    public RayPlacesUtils() {}
}
