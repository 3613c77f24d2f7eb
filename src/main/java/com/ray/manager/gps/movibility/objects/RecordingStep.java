/*
 * Base for one leg of a recorded trip, holding its mode, start and end points, distance and times,
 * and building localized text for distance and duration. Times come from the system clock when
 * each location is set, so setStartLocation must run before setEndLocation for a nonzero duration.
 * Subclasses supply the XML form and the instruction text.
 */
package com.ray.manager.gps.movibility.objects;

import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;

public abstract class RecordingStep {
    /**
     * Values for mStepMode; the constructor and setter accept any int without checking it against
     * these.
     */
    public static final int STEP_MODE_NONE = 0;
    public static final int STEP_MODE_WALK = 1;
    public static final int STEP_MODE_TRANSIT = 2;
    private String mId;
    
    private int mStepMode;
    private LocationView mStartLocation;
    private LocationView mEndLocation;
    private double mDistance;
    private long mStartTime, mEndTime;
    private String mStartAddress, mEndAddress;

    public RecordingStep(int pMode) {
        mStepMode = pMode;
        // Each step gets its id once, at construction, from TripRecordingUtil.getNewId.
        mId = TripRecordingUtil.getNewId();
    }
    
    
    public abstract String toXML();

    public String getId() {
        return mId;
    }

    public int getStepMode() {
        return mStepMode;
    }

    public void setStepMode(int pStepMode) {
        this.mStepMode = pStepMode;
    }

    public LocationView getStartLocation() {
        return mStartLocation;
    }

    public void setStartLocation(LocationView pStartLocation) {
        // Stamps the clock at the moment of the call, not from anything in the location; calling
        // again moves the start time.
        mStartTime = System.currentTimeMillis();
        mStartLocation = pStartLocation;
    }

    public LocationView getEndLocation() {
        return mEndLocation;
    }

    public void setEndLocation(LocationView pEndLocation) {
        mEndTime = System.currentTimeMillis();
        mEndLocation = pEndLocation;
    }

    public int getDistance() {
        // The cast truncates the fraction, so 399.9 reads as 399.
        return (int) mDistance;
    }

    public void setDistance(double pDistance) {
        mDistance = pDistance;
    }

    public String getDistanceText() {
        int dist = getDistance();
        // Below 400 shows whole meters; otherwise kilometers rounded up to a half, e.g. 1234 gives
        // 1.234, and roundToHalf gives ceil(2.468)/2 = 1.5.
        String text = dist < 400 ? dist + " "
                + SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.METERS) : roundToHalf((dist / 1000.0)) + 
                " " + SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.KILOMETERS);

        return text;
    }


    public abstract String getTextInstructions();

    public void setEndAddress(String pEndAddress) {
        mEndAddress = pEndAddress;
    }
    
    public String getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(String pStartAddress) {
        mStartAddress = pStartAddress;
    }


    public String getEndAddress() {
        return mEndAddress;
    }
    
    public double roundToHalf(double d) {
        // Doubling before ceil rounds up to the next multiple of 0.5, e.g. 2.1 becomes 2.5 while
        // 2.5 stays 2.5.
        return Math.ceil(d * 2)/2;

    }
    
    public long getDuration() {
        // Returns 0 when either time was never stamped or when the end is not after the start.
        if(mStartTime == 0 || mEndTime == 0 || mEndTime <= mStartTime) {
            return 0;
        }
        
        return (mEndTime - mStartTime);
    }
    
    public String getDurationText() {
        String durationText = "";
        // Seconds below 60, whole minutes below an hour, else hours plus leftover minutes; e.g.
        // 3,723,000 ms is 3723 s, then 62 min, shown as 1 hour and 2 minutes. Remainders are
        // dropped, never rounded.
        long duration = getDuration() / 1000;
        if(duration < 60) {
            durationText = duration + " "+ SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.SECONDS);
        } else {
            duration = duration / 60;
            if(duration < 60) {
                durationText = duration + " " + SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.MINUTES);
            } else {
                long mins = duration % 60;
                duration = duration / 60;
                durationText = duration + " " + SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.HOURS) + " " + 
                                SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.AND) + " " + mins + " "
                                + SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens.MINUTES);
            }
        }
        
        return durationText;
    }
    
}
