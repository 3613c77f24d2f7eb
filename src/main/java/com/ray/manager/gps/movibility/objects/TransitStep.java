/*
 * Holds one transit leg of a recorded trip: a Line, the indices of the departure and arrival stops
 * within that line's stop array, and departure and arrival times in epoch milliseconds. Stops are
 * not stored; they are resolved from the line by index each time they are requested, so the line
 * and indices may be set in any order. getClosestStopIndex lets callers pick an index by nearest
 * position, and toXML writes the whole leg, including stop names, line details and formatted
 * times, as one step element with a transit_details section.
 */
package com.ray.manager.gps.movibility.objects;

import android.os.Parcelable;

import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TransitStep extends RecordingStep
{
	/**
	 * Position in mLine.getStops(); it defaults to 0, so once a line is set a step resolves to the
	 * line's first stop until an index is assigned.
	 */
	private int	mDepartureStopIndex;
	private int	mArrivalStopIndex;

	/**
	 * Epoch milliseconds, since toXML passes it to Calendar.setTimeInMillis.
	 */
	private long		mDepatureTime;
	private long		mArrivalTime;

	private Line mLine;

	public TransitStep()
	{
		super(STEP_MODE_TRANSIT);
	}

	public Line getLine() {
		return mLine;
	}

	public void setLine(Line line) {
		mLine = line;
	}

	public Stop getDepartureStop() {
		// Returns null when there is no line, no stop array, or the index lies past the last stop.
		if (mLine != null && mLine.getStops() != null && mDepartureStopIndex <= (mLine.getStops().length - 1))
			return (Stop)mLine.getStops()[mDepartureStopIndex];
		else
			return null;
	}

	public void setDepartureStopIndex( int stopIndex ) {
		mDepartureStopIndex = stopIndex;
	}

	public Stop getArrivalStop() {
		if (mLine != null && mLine.getStops() != null && mArrivalStopIndex <= (mLine.getStops().length - 1))
			return (Stop)mLine.getStops()[mArrivalStopIndex];
		else
			return null;
	}

	public void setArrivalStopIndex( int stopInex ) {
		mArrivalStopIndex = stopInex;
	}

	public long getDepatureTime() {
		return mDepatureTime;
	}

	public void setDepatureTime( long depatureTime ) {
		mDepatureTime = depatureTime;
	}

	public long getArrivalTime() {
		return mArrivalTime;
	}

	public void setArrivalTime( long arrivalTime ) {
		mArrivalTime = arrivalTime;
	}

	/**
	 * Returns the line's own array, or null without a line.
	 */
	public Parcelable[] getStops() {
		if (mLine != null)
			return mLine.getStops();
		else
			return null;
	}
	
	/**
	 * Linear scan over the line's stops; the -1 sentinel makes the first stop always the initial
	 * best. The point uses the same two-element order as Stop.getLocation(), which toXML writes as
	 * lat then lng. Returns -1 with no line, no stops or an empty array. Because the test is
	 * strict, ties keep the earlier stop: distances 300, 120, 120 return 1.
	 */
	public int getClosestStopIndex( double[] locationPoint )
	{
		double smallestDistance = -1;
		int closestStopIndex = -1;
		
		if (mLine != null && mLine.getStops() != null)
		{
			for (int i = 0; i < mLine.getStops().length; i++)
			{
				Stop stop = (Stop)mLine.getStops()[i];
				double[] stopLocation = stop.getLocation();
				double distance = TripRecordingUtil.calculateDistance(new LocationView( locationPoint[0], locationPoint[1] ), new LocationView( stopLocation[0], stopLocation[1]));
				if( smallestDistance < 0 || distance < smallestDistance )
				{
					smallestDistance = distance;
					closestStopIndex = i;
				}
			}
		}
		
		return closestStopIndex;
	}

	/**
	 * Builds the XML by string concatenation, passing every value through TripRecordingUtil.toXML;
	 * a missing location, stop or line yields an empty element rather than an omitted one.
	 */
	@Override
	public String toXML()
	{
		String xmlData = "";

		xmlData += "<step>";

		xmlData += "<id>" + TripRecordingUtil.toXML( getId() ) + "</id>";

		xmlData += "<travel_mode>TRANSIT</travel_mode>";

		xmlData += "<start_location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML( getStartLocation() != null ? (getStartLocation().getLatitude() + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML( getStartLocation() != null ? (getStartLocation().getLongitude() + "") : "" ) + "</lng>";
		xmlData += "</start_location>";

		xmlData += "<end_location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML( getEndLocation() != null ? (getEndLocation().getLatitude() + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML( getEndLocation() != null ? (getEndLocation().getLongitude() + "") : "" ) + "</lng>";
		xmlData += "</end_location>";

		xmlData += "<html_instructions>" + TripRecordingUtil.toXML( getTextInstructions() != null ? getTextInstructions() : "" ) + "</html_instructions>";

		xmlData += "<distance>";
		xmlData += "<value>" + TripRecordingUtil.toXML( getDistance() + "" ) + "</value>";
		xmlData += "<text>" + TripRecordingUtil.toXML( getDistanceText() ) + "</text>";
		xmlData += "</distance>";

		xmlData += "<duration>";
		// Duration is divided by 1000 and truncated, so 95500 gives 95.
		xmlData += "<text>" + TripRecordingUtil.toXML( ((int)( getDuration() / 1000 )) + "" ) + "</text>";
		xmlData += "<value>" + TripRecordingUtil.toXML( getDurationText() ) + "</value>";
		xmlData += "</duration>";

		xmlData += "<transit_details>";

		xmlData += "<departure_stop>";
		xmlData += "<name>" + TripRecordingUtil.toXML( getDepartureStop() != null ? getDepartureStop().getName() : "" ) + "</name>";
		xmlData += "<location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML( getDepartureStop() != null ? (getDepartureStop().getLocation()[0] + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML( getDepartureStop() != null ? (getDepartureStop().getLocation()[1] + "") : "" ) + "</lng>";
		xmlData += "</location>";
		xmlData += "</departure_stop>";

		xmlData += "<arrival_stop>";
		xmlData += "<name>" + TripRecordingUtil.toXML( getArrivalStop() != null ? getArrivalStop().getName() + "" : "" ) + "</name>";
		xmlData += "<location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML( getArrivalStop() != null ? (getArrivalStop().getLocation()[0] + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML( getArrivalStop() != null ? (getArrivalStop().getLocation()[1] + "") : "" ) + "</lng>";
		xmlData += "</location>";
		xmlData += "</arrival_stop>";

		xmlData += "<line>";
		xmlData += "<name>" + TripRecordingUtil.toXML( getLine() != null ? getLine().getDescription() : "" ) + "</name>";
		xmlData += "<short_name>" + TripRecordingUtil.toXML( getLine() != null ? getLine().getShortName() : "" ) + "</short_name>";
		xmlData += "<vehicle>";
		// The vehicle name comes from the BUS token and the type is fixed to BUS, whatever the
		// line is.
		xmlData += "<name>" + TripRecordingUtil.toXML( SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.BUS)) + "</name>";
		xmlData += "<type>BUS</type>";
		xmlData += "</vehicle>";
		xmlData += "<agency>";
		xmlData += "<name>" + TripRecordingUtil.toXML( getLine() != null ? getLine().getAgancyName() : "" ) + "</name>";
		xmlData += "<url>" + TripRecordingUtil.toXML( getLine() != null ? getLine().getAgancyUrl() : "" ) + "/</url>";
		xmlData += "</agency>";
		xmlData += "</line>";

		// The count is the arrival index minus the departure index, so departure 2 and arrival 7
		// give 5.
		xmlData += "<num_stops>" + TripRecordingUtil.toXML( (mArrivalStopIndex - mDepartureStopIndex) + "" ) + "</num_stops>";
		xmlData += "<headsign>" + TripRecordingUtil.toXML( getLine() != null ? getLine().getHeadSign() : "" ) + "</headsign>";

		// HH:mm is rendered in the default time zone of Calendar.getInstance(); the same Calendar
		// is reset at 181 and reused for the arrival time.
		SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm" );
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis( getDepatureTime() );

		xmlData += "<departure_time>";
		xmlData += "<value>" + TripRecordingUtil.toXML( getDepatureTime() + "" ) + "</value>";
		xmlData += "<text>" + TripRecordingUtil.toXML( sdf.format( calendar.getTime() ) ) + "</text>";
		// The time zone display name comes from that Calendar, so both departure and arrival show
		// the same zone name.
		xmlData += "<time_zone>" + TripRecordingUtil.toXML( calendar.getTimeZone().getDisplayName() ) + "</time_zone>";
		xmlData += "</departure_time>";

		calendar.setTimeInMillis( getArrivalTime() );

		xmlData += "<arrival_time>";
		xmlData += "<value>" + TripRecordingUtil.toXML( getArrivalTime() + "" ) + "</value>";
		xmlData += "<text>" + TripRecordingUtil.toXML( sdf.format( calendar.getTime() ) ) + "</text>";
		xmlData += "<time_zone>" + TripRecordingUtil.toXML( calendar.getTimeZone().getDisplayName() ) + "</time_zone>";
		xmlData += "</arrival_time>";

		xmlData += "</transit_details>";

		xmlData += "</step>";

		return xmlData;
	}
	
	/**
	 * Joins the texts for the BUS and IN_DIRECTION tokens with the line's headsign; without a line
	 * the result ends in the trailing space.
	 */
	@Override
	public String getTextInstructions()
	{
		String instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText ( Tokens.BUS) + " ";
		instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.IN_DIRECTION) + " ";
		instructionsText += (getLine() != null ? getLine().getHeadSign() : "");
		
		return instructionsText;		
	}
}
