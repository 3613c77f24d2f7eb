/*
 * Models a walking leg that can be composite: a parent step collects inner WalkingSteps as they
 * are recorded. addWalkingStep closes the previous inner step at the new step's start through
 * endInnerWalkingStep, which sets its end location, requests its end address and computes its turn
 * relative to the step before; that step's compass direction becomes the new step's previous
 * direction. For a step with no inner steps, setEndLocation derives the compass direction and
 * distance from its endpoints, while distance and duration of a composite step are sums over its
 * inner steps. toXML copies addresses between neighbouring inner steps and nests their XML inside
 * the parent's.
 */
package com.ray.manager.gps.movibility.objects;

import android.location.Location;

import com.ray.manager.gps.movibility.utils.GeoUtils;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.gps.movibility.utils.TripRecordingUtil;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.List;

public class WalkingStep extends RecordingStep
{
	/**
	 * Null until the first addWalkingStep; once non-empty, distance and duration come from it and
	 * setEndLocation no longer computes bearing or distance.
	 */
	private List<WalkingStep>	mInnerWalkingSetps;

	/**
	 * Compass index from GeoUtils, named 0 to 7 in getTextInstructions; -1 when either endpoint is
	 * missing.
	 */
	private int					mDirection;
	/**
	 * Set by addWalkingStep from the preceding inner step; -1 for the first inner step.
	 */
	private int					mPrevStepDirection;
	/**
	 * One of the RELATIVE_DIRECTION values; it defaults to 0, which is FORWARD, until
	 * endInnerWalkingStep assigns it.
	 */
	private int					mRelativeDirection;

	/**
	 * Forward, right, back and left follow clockwise quarter turns, matching how
	 * calculateRelativeDir maps the clockwise difference.
	 */
	private static final int	RELATIVE_DIRECTION_NONE		= -1;
	private static final int	RELATIVE_DIRECTION_FORWARD	= 0;
	private static final int	RELATIVE_DIRECTION_RIGHT	= 1;
	private static final int	RELATIVE_DIRECTION_BACK		= 2;
	private static final int	RELATIVE_DIRECTION_LEFT		= 3;

	public WalkingStep()
	{
		super( STEP_MODE_WALK );
	}

	@Override
	public void setEndLocation( LocationView endLocation )
	{
		// The superclass is updated first so the getEndLocation calls below see the new value.
		super.setEndLocation( endLocation );

		if (getStartLocation() == null || getEndLocation() == null)
			mDirection = -1;
		else
		{
			Location currentLocation = new Location( "startLocation" );
			currentLocation.setLatitude( getStartLocation().getLatitude() );
			currentLocation.setLongitude( getStartLocation().getLongitude() );

			Location targetLocation = new Location( "endLocation" );
			targetLocation.setLatitude( getEndLocation().getLatitude() );
			targetLocation.setLongitude( getEndLocation().getLongitude() );

			// Only a step without inner steps gets a direction and distance here; a composite step
			// keeps its earlier direction unless an endpoint is null.
			if (mInnerWalkingSetps == null || mInnerWalkingSetps.size() == 0)
			{
				// bearingTo gives degrees east of true north between the two points.
				float bearing = currentLocation.bearingTo( targetLocation );
				mDirection = GeoUtils.calculateDirectionFromBearing( bearing );

				// Stored so that getDistance on a step without inner steps returns it through the
				// superclass.
				setDistance( TripRecordingUtil.calculateDistance( getStartLocation(), getEndLocation() ) );
			}
		}
	}

	/**
	 * Builds the phrase from the relative direction; BACK yields the same WALK text as FORWARD.
	 * Every case ends with the TO_ token and the end address.
	 */
	@Override
	public String getTextInstructions()
	{
		String instructionsText = "";

		switch (getRelativeDirection())
		{
			case RELATIVE_DIRECTION_FORWARD: {
				instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText ( Tokens.WALK) + " ";
				break;
			}

			case RELATIVE_DIRECTION_RIGHT: {
				instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.TURN) + " ";
				instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText(Tokens. RELATIVE_DIRECTION_RIGHT) + " ";
				break;
			}

			case RELATIVE_DIRECTION_BACK: {
				instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.WALK) + " ";
				break;
			}

			case RELATIVE_DIRECTION_LEFT: {
				instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.TURN) + " ";
				instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.RELATIVE_DIRECTION_LEFT) + " ";
				break;
			}

			case RELATIVE_DIRECTION_NONE: {
				instructionsText = SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.WALK) + " ";
				instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.IN_DIRECTION) + " ";

				// compass direction, 0 = north, clockwise in steps of 45 degrees
				switch (getDirection())
				{
					case 0: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.NORTH) + " ";
						break;
					}
					
					case 1: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.NORTH_EAST) + " ";
						break;
					}
					
					case 2: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.EAST) + " ";
						break;
					}
					
					case 3: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.SOUTH_EAST) + " ";
						break;
					}

					case 4: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.SOUTH) + " ";
						break;
					}
					
					case 5: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.SOUTH_WEST) + " ";
						break;
					}

					case 6: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.WEST) + " ";
						break;
					}
					
					case 7: {
						instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.NORTH_WEST) + " ";
						break;
					}
				}
			}

		}

		instructionsText += SoltaLin.getSystem(TripRecordingUtil.getContext()).getText( Tokens.TO_) + " ";
		instructionsText += getEndAddress();

		return instructionsText;
	}

	/**
	 * Steps must be added in travel order, because each call ends the previous inner step at the
	 * new step's start. The last inner step only receives its end location, end address request
	 * and relative direction when endInnerWalkingStep is called for it explicitly.
	 */
	public void addWalkingStep( WalkingStep step )
	{
		int startingDirection = -1;

		if (mInnerWalkingSetps == null)
		{
			mInnerWalkingSetps = new ArrayList<WalkingStep>();

			// 1 = start address request
			if (step.getStartAddress() == null)
				TripRecordingUtil.startGetAddressService( step.getId(), 1, step.getStartLocation() );
		}
		else
			startingDirection = endInnerWalkingStep( step.getStartLocation() );

		// If the previous step headed east (2), the new step gets 2 here, and its own turn is
		// computed against it when it is ended.
		step.setPrevStepDirection( startingDirection );

		mInnerWalkingSetps.add( step );
	}

	/**
	 * Returns the closed step's compass direction, or -1 when there are no inner steps.
	 */
	public int endInnerWalkingStep( LocationView endingLocation )
	{
		if (mInnerWalkingSetps != null && mInnerWalkingSetps.size() > 0)
		{
			int startingDirection = -1;

			WalkingStep currentStep = mInnerWalkingSetps.get( mInnerWalkingSetps.size() - 1 );

			// Must come before calculateRelativeDir, since this call computes the direction that
			// method compares.
			currentStep.setEndLocation( endingLocation );

			// 2 = end address request
			if (endingLocation != null)
				TripRecordingUtil.startGetAddressService( currentStep.getId(), 2, endingLocation );

			// The relative direction is stored on the inner step itself, not on this parent.
			currentStep.setRelativeDirection( currentStep.calculateRelativeDir() );

			// Same element as currentStep, whose direction was just set by setEndLocation.
			startingDirection = mInnerWalkingSetps.get( mInnerWalkingSetps.size() - 1 ).getDirection();

			return startingDirection;
		}

		return -1;
	}

	private void setRelativeDirection( int relativeDirection )
	{
		mRelativeDirection = relativeDirection;
	}

	private int getRelativeDirection()
	{
		return mRelativeDirection;
	}

	public List<WalkingStep> getInnerSteps()
	{
		return mInnerWalkingSetps;
	}

	public int getDirection()
	{
		return mDirection;
	}

	public int getPrevStepDirection()
	{
		return mPrevStepDirection;
	}

	public void setPrevStepDirection( int direction )
	{
		mPrevStepDirection = direction;
	}

	/**
	 * Sums recursively through the inner steps' own getDistance, so inner steps of 120 and 80 give
	 * 200.
	 */
	@Override
	public int getDistance()
	{
		if (mInnerWalkingSetps != null && mInnerWalkingSetps.size() > 0)
		{
			int distance = 0;

			for (int i = 0; i < mInnerWalkingSetps.size(); i++)
			{
				WalkingStep step = mInnerWalkingSetps.get( i );

				distance += step.getDistance();
			}

			return distance;
		}
		else
			return super.getDistance();
	}

	/**
	 * Sums inner durations in the same unit getDuration returns, which toXML divides by 1000.
	 */
	@Override
	public long getDuration()
	{
		if (mInnerWalkingSetps != null && mInnerWalkingSetps.size() > 0)
		{
			long duration = 0;

			for (int i = 0; i < mInnerWalkingSetps.size(); i++)
			{
				WalkingStep step = mInnerWalkingSetps.get( i );

				duration += step.getDuration();
			}

			return duration;
		}
		else
			return super.getDuration();
	}

	@Override
	public String toXML()
	{
		String xmlData = "";

		// Runs before any text is produced, because getTextInstructions reads the end address. For
		// steps A, B, C: B takes A's end address as its start, C takes B's, and the parent takes
		// A's start and C's end.
		if (mInnerWalkingSetps != null)
		{
			for (int i = 0; i < mInnerWalkingSetps.size(); i++)
			{
				WalkingStep step = mInnerWalkingSetps.get( i );

				if (i == 0)
				{
					if (step.getStartAddress() != null)
						setStartAddress( step.getStartAddress() );
				}
				else if (i > 0)
				{
					WalkingStep previousStep = mInnerWalkingSetps.get( i - 1 );

					if (previousStep.getEndAddress() != null)
						step.setStartAddress( previousStep.getEndAddress() );

					// Reached only for indices above 0, so with exactly one inner step the
					// parent's end address is not copied from it.
					if (i == mInnerWalkingSetps.size() - 1)
					{
						if (step.getEndAddress() != null)
							setEndAddress( step.getEndAddress() );
					}
				}
			}
		}

		xmlData += "<step>";

		xmlData += "<id>" + TripRecordingUtil.toXML( getId() ) + "</id>";

		xmlData += "<travel_mode>WALKING</travel_mode>";

		xmlData += "<start_location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML(  getStartLocation() != null ? (getStartLocation().getLatitude() + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML(  getStartLocation() != null ? (getStartLocation().getLongitude() + "") : "" ) + "</lng>";
		xmlData += "</start_location>";

		xmlData += "<end_location>";
		xmlData += "<lat>" + TripRecordingUtil.toXML(  getEndLocation() != null ? (getEndLocation().getLatitude() + "") : "" ) + "</lat>";
		xmlData += "<lng>" + TripRecordingUtil.toXML(  getEndLocation() != null ? (getEndLocation().getLongitude() + "") : "" ) + "</lng>";
		xmlData += "</end_location>";

		xmlData += "<html_instructions>" + TripRecordingUtil.toXML(  getTextInstructions() != null ? getTextInstructions() : "" ) + "</html_instructions>";

		xmlData += "<distance>";
		xmlData += "<value>" + TripRecordingUtil.toXML(  getDistance() + "" ) + "</value>";
		xmlData += "<text>" + TripRecordingUtil.toXML(  getDistanceText() ) + "</text>";
		xmlData += "</distance>";

		xmlData += "<duration>";
		// Duration is divided by 1000 and truncated, so 4200 gives 4.
		xmlData += "<text>" + TripRecordingUtil.toXML(  ((int)( getDuration() / 1000 )) + "" ) + "</text>";
		xmlData += "<value>" + TripRecordingUtil.toXML(  getDurationText() ) + "</value>";
		xmlData += "</duration>";

		RaySpeechToken directionToken = GeoUtils.getDirectionToken( mDirection );

		xmlData += "<direction>" + TripRecordingUtil.toXML( directionToken != null ? directionToken.getText() : "" ) + "</direction>";

		// Written as the raw constant, from -1 for NONE to 3 for LEFT.
		xmlData += "<relative_direction>" + TripRecordingUtil.toXML( getRelativeDirection() + "" ) + "</relative_direction>";
		
		xmlData += "<start_address>" + TripRecordingUtil.toXML( getStartAddress()) + "</start_address>";
		xmlData += "<end_address>" + TripRecordingUtil.toXML( getEndAddress()) + "</end_address>";

		// Each inner step's full step element, including its own inner steps, is nested inside
		// this one.
		if (mInnerWalkingSetps != null)
			for (int i = 0; i < mInnerWalkingSetps.size(); i++)
				xmlData += mInnerWalkingSetps.get( i ).toXML();

		xmlData += "</step>";

		return xmlData;
	}

	/**
	 * If either direction is -1 the difference stays -1 and the result is NONE. Otherwise the
	 * current direction is wrapped by 8 when below the previous one: previous 6 and current 1 give
	 * 9 - 6 = 3, RIGHT; previous 2 and current 2 give 0, FORWARD; a difference of 4 is BACK.
	 */
	private int calculateRelativeDir()
	{
		int startRelativeDir = -1;

		// difference of the two compass directions, taken clockwise (0..7)
		if (mPrevStepDirection != -1 && mDirection != -1)
		{
			int currentDirection = mPrevStepDirection > mDirection ? mDirection + 8 : mDirection;

			startRelativeDir = currentDirection - mPrevStepDirection;
		}

		switch( startRelativeDir )
		{
			case 4: {
				return RELATIVE_DIRECTION_BACK;
			}

			case 5:
			case 6:
			case 7: {
				return RELATIVE_DIRECTION_LEFT;
			}

			case 0: {
				return RELATIVE_DIRECTION_FORWARD;
			}

			case 1:
			case 2:
			case 3: {
				return RELATIVE_DIRECTION_RIGHT;
			}
		}

		return RELATIVE_DIRECTION_NONE;
	}
}
