package com.ray.manager.gps.movibility.objects;

/**
 * Transit route. A route which is used when your transportation is is a transit route like bus, train, etc...
 * The object contains information about the start/end points, information about the line used, the numbr of stops, etc..
 */
public class TransitRoute extends Route {

	private PointInfo mOriginStopInfo; //point info of the 'from' stop
	private PointInfo mDestinationStopInfo; //point info of the 'end' stop
	private TransitLine mLine; //line of the route
	private PointInfo mStops[]; //all of the stops in the middle
	/**
	 * Fixed at 1, the value of Route.TRANSIT_ROUTE. RecentTrip relies on this value to cast a
	 * route to TransitRoute.
	 */
	private final int mMode = TRANSIT_ROUTE; //the mode of the route - Route.TRANSIT_ROUTE
	
    public TransitRoute(String pId, String pInstructions, PointInfo originInfo, PointInfo destinationInfo, String pDuration, 
    		int pDistance, PointInfo originStopInfo, PointInfo destinationStopInfo, TransitLine pLine, PointInfo pStops[]) {
    	super(pId, pInstructions, originInfo, destinationInfo, pDuration, pDistance);
    	this.mOriginStopInfo = originStopInfo;
		this.mDestinationStopInfo = destinationStopInfo;
		this.mLine = pLine;
		this.mStops = pStops;
    }
    
    public PointInfo getOriginStopInfo() {
		return mOriginStopInfo;
	}
	
	public void setOriginStopInfo(PointInfo pOriginStopInfo) {
		this.mOriginStopInfo = pOriginStopInfo;
	}
	
	public PointInfo getDestinationStopInfo() {
		return mDestinationStopInfo;
	}
	
	public void setDestinationStopInfo(PointInfo pDestinationStopInfo) {
		this.mDestinationStopInfo = pDestinationStopInfo;
	}
	
	public TransitLine getLine() {
		return mLine;
	}
	
	public void setLine(TransitLine pLine) {
		this.mLine = pLine;
	}
	
	/**
	 * -1 means no stop array was given, which differs from 0 for an empty array.
	 */
	public int getNumOfStops() {
		if (mStops != null) {
			return mStops.length;
		} else {
			return -1;
		}
	}

	/**
     * gets the stop according to the index
     * 
     * @param int index - index
     * @return the stop at index
     */
	public PointInfo getStop(int index) {
		// An index outside the array, or a missing array, gives null instead of throwing.
		if (mStops == null || index >= mStops.length || index < 0) {
			return null;
		} else {
			return mStops[index];
		}
	}
	
	 /**
     * gets the stop index in the list
     * 
     * @param String code of the stop
     * @return int the record of the stop is in the list
     */
	public int getStopNum(String code) {
		
		// Returns the index of the first stop whose code equals code. Gives -1 for a null code, no
		// stops, no match, or any exception raised while scanning the entries.
		if (code == null) {
			return -1;
		}
		
		try {
			if (mStops != null) {
				for (int j = 0; j < mStops.length; j++) {
					if (mStops[j].getStopCode().equals(code)) {
						return j;
					}
				}
			}
		} catch (Exception e) {}
		
		return -1;
	}
	
	@Override
	public int getMode() {
		return mMode;
	}
}
