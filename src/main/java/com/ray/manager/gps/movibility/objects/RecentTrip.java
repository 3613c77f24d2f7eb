/*
 * Holds one saved origin-to-destination trip, built either from explicit values or by reading a
 * file whose text JsonHandler turns into a Journey. Display names fall back from a linked Place,
 * to the stored name, to the address. Two trips count as equal when both their origins and their
 * destinations are under 250 apart by TrackerService.distVincenty.
 */
package com.ray.manager.gps.movibility.objects;

import com.ray.manager.gps.movibility.handlers.JsonHandler;
import com.ray.manager.gps.movibility.services.TrackerService;
import com.tallanex.FileUtils;

import java.io.File;

public class RecentTrip {
    
    /**
     * Each location array is read only at index 0 and 1, which are passed in that order to
     * TrackerService.distVincenty.
     */
    double[] mOriginLocation, mDestinationLocation;
    String mTripName, mOriginName, mDestinationName;
    String mOriginAddress, mDestinationAddress;
    /**
     * Set only by the file constructor, and only when the file text was read; trips built from
     * explicit values keep it null.
     */
    String mFilePath;
    /**
     * Short name of the line of the first transit route in a parsed journey; stays null when the
     * journey has no transit route.
     */
    String mFirstBus;
    /**
     * When set, the place name overrides both the stored name and the address in getTripOriginName
     * and getTripDestinationName.
     */
    Place mOriginPlace;
    Place mDestinationPlace;

    public RecentTrip(String pTripName, String pOriginName, String pOriginAddress, double[] pOriginLocation, 
                      String pDestinationName, String pDestinationAddress, double[] pDestinationLocation, String pFirstBus) {
        mTripName = pTripName;
        mOriginName = pOriginName;
        mDestinationName = pDestinationName;
        mOriginAddress = pOriginAddress;
        mDestinationAddress = pDestinationAddress;
        mOriginLocation = pOriginLocation;
        mDestinationLocation = pDestinationLocation;
        mFirstBus = pFirstBus;
    }
    
    /**
     * A read failure is printed and swallowed, leaving every field null; if parsing yields no
     * Journey, only mFilePath gets set.
     */
    public RecentTrip(File tripFile) {
        String fileContent = null;
        try {
            fileContent = FileUtils.getStringFromFile(tripFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fileContent != null) {
            mFilePath = tripFile.getAbsolutePath();
            parseJourney(fileContent);
        }
    }

    public String getTripName() {
        return mTripName;
    }
    
    public String getOriginName() {
        return mOriginName;
    }
    
    public void setOriginName(String pOriginName) {
        mOriginName = pOriginName;
    }

    public String getDestinationName() {
        return mDestinationName;
    }
    
    public void setDestinationName(String pDestinationName) {
        mDestinationName = pDestinationName;
    }

    public double[] getOriginLocation() {
        return mOriginLocation;
    }
    
    public void setOriginLocation(double[] pOriginLocation) {
        mOriginLocation = pOriginLocation;
    }

    public double[] getDestinationLocation() {
        return mDestinationLocation;
    }
    
    public void setDestinationLocation(double[] pDestinationLocation) {
        mDestinationLocation = pDestinationLocation;
    }

    public String getOriginAddress() {
        return mOriginAddress;
    }

    public void setOriginAddress(String pOriginAddress) {
        mOriginAddress = pOriginAddress;
    }


    public String getDestinationAddress() {
        return mDestinationAddress;
    }

    public void setDestinationAddress(String pDestinationAddress) {
        mDestinationAddress = pDestinationAddress;
    }

    public Place getOriginPlace() {
        return mOriginPlace;
    }

    public void setOriginPlace(Place pOriginPlace) {
        mOriginPlace = pOriginPlace;
    }

    public Place getDestinationPlace() {
        return mDestinationPlace;
    }

    public String getTripOriginName() {
        // Precedence is place name, then stored name, then address; e.g. a null name, address "X"
        // and no place give "X". A Place whose name is null still replaces the fallback with null.
        String name = mOriginName == null ? mOriginAddress : mOriginName;
        
        if(mOriginPlace != null) {
            name = mOriginPlace.getPlaceName();
        }
        
        return name;
    }

    public String getTripDestinationName() {
        String name = mDestinationName == null ? mDestinationAddress : mDestinationName;
        
        if(mDestinationPlace != null) {
            name = mDestinationPlace.getPlaceName();
        }
        
        return name;
    }

    public void setDestinationPlace(Place pDestinationPlace) {
        mDestinationPlace = pDestinationPlace;
    }
    
    public String getFirstBus() {
        return mFirstBus;
    }

    public String getFilePath() {
        return mFilePath;
    }

    /**
     * compares the origins and destinations of the two trips and returns true
     * if both the origins and the destinations are close to each other
     * 
     * @param newTrip - the trip who is compared
     * @return true if both origins and destinations are close
     */
    @Override
    public boolean equals(Object newTrip) {
        if (this == newTrip) {
            return true;
        }
        if (!(newTrip instanceof RecentTrip)) {
            return false;
        }
        RecentTrip otherTrip = (RecentTrip) newTrip;
        // A trip missing either location is equal only to the same reference, because the identity
        // check runs first.
        if (mOriginLocation == null || mDestinationLocation == null
                || otherTrip.getOriginLocation() == null || otherTrip.getDestinationLocation() == null) {
            return false;
        }
        // Both ends must match: origins 100 apart but destinations 300 apart gives false, since
        // each test needs a distance under 250.
        if (TrackerService.distVincenty(mOriginLocation[0], mOriginLocation[1], otherTrip.getOriginLocation()[0],
                otherTrip.getOriginLocation()[1]) < 250) {
            if (TrackerService.distVincenty(mDestinationLocation[0], mDestinationLocation[1],
                    otherTrip.getDestinationLocation()[0], otherTrip.getDestinationLocation()[1]) < 250) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Only the origin is checked; mOriginLocation must be set and pLocation must hold at least two
     * values, or the indexing throws.
     */
    public boolean isNearLocation(double[] pLocation) {
        if (TrackerService.distVincenty(mOriginLocation[0], mOriginLocation[1], pLocation[0],
                pLocation[1]) < 250) {
            return true;
        }
        return false;
    }
    
    /**
     * parse the trip data from the json
     * 
     * @param pRouteData - json
     */
    private void parseJourney(String pRouteData) {
        Journey journey = JsonHandler.parseJourney(pRouteData);

        if(journey != null) {
            mTripName = journey.getName();
            mOriginName = journey.getOrigin().getName();
            mDestinationName = journey.getDestination().getName();
            // Addresses become empty strings, so a parsed trip with no name shows an empty string
            // rather than null in the name fallbacks.
            mOriginAddress = "";
            mDestinationAddress = "";
            mOriginLocation = journey.getOrigin().getLocation();
            mDestinationLocation = journey.getDestination().getLocation();
            
            int routeCount = journey.getRouteCount();
            // Scans routes in order and stops at the first with mode Route.TRANSIT_ROUTE; the cast
            // relies on routes with that mode being TransitRoute instances.
            for(int i=0; i<routeCount; i++) {
                Route r = journey.getRoute(i);
                if(r.getMode() == Route.TRANSIT_ROUTE) {
                    mFirstBus = ((TransitRoute)r).getLine().getShortName();
                    break;
                }
            }
        }

    }
}
