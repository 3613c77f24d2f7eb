/*
 * A voice-driven action page for the bus stop closest to the user, with three actions: list the
 * lines that stop there, type a line number, or type a destination. Listing waits for a location
 * fix in RayWaitForLocationActivity and then opens PresentLineListPage. The other two actions swap
 * the menu for follow-up actions and open a keyboard activity. onActivityResult sends the typed
 * text by request code and by mCurrentOption, and stores it in the shared RayGPS instance. Results
 * and spoken feedback are handled only in onActivityResult, never at launch time.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.movibility.actions.closeststopactions.ChooseBusDirectionElement;
import com.ray.manager.gps.movibility.actions.closeststopactions.ChooseDestinationElement;
import com.ray.manager.gps.movibility.actions.closeststopactions.ChooseLineElement;
import com.ray.manager.gps.movibility.actions.closeststopactions.GuideToClosestStopElement;
import com.ray.manager.gps.movibility.actions.closeststopactions.PresentStopLineListElement;
import com.ray.manager.gps.movibility.objects.TransitRoute;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class ClosestBusStopOptionsActionPage extends RayStarPage
{
	/**
	 * Intent actions for the text keyboard and the numeric keyboard; both return their text under
	 * EXTRA_KEYBOARD.
	 */
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private static final String ACTION_KEYBOARD_NUM = "com.ray.KEYBOARD_NUM";
	private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
	/**
	 * One request code serves both keyboards, so which keyboard answered is told apart by
	 * mCurrentOption. It must differ from 99, the code used by getLocation.
	 */
	private static final int REQUEST_KEYBOARD = 10;
	
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.CLOSEST_BUS_STOP_OPTIONS;
	
	
	/**
	 * Set just before a keyboard is launched and read when its result arrives, to decide whether
	 * the text is a destination or a line number.
	 */
	private STOP_OPTIONS mCurrentOption;
	
	/**
	 * Holds the current menu; chooseLine replaces it with two follow-up actions and
	 * chooseDestination with one.
	 */
	private RayActionElement[] mActionItems;
	private RayGPS mApp;
	private static String sActionHeading = null;

	
	/***UI listeners***/

	@Override
	public void populateActions() 
	{
		
		// Array positions set the order in which the three top-level actions are offered.
		mActionItems = new RayActionElement[3];
		
		/*present stop line*/
		RayActionElement stopLineListElement = new PresentStopLineListElement(getActivity());
		stopLineListElement.setActionListener(new OnActionSelectedListener()
		{
			public void onActionSelected(int index) 
			{
				presentLineList();
			}
		});
		mActionItems[0] = stopLineListElement;
		
		
		/*choose line*/
		RayActionElement chooseLineElement = new ChooseLineElement(getActivity());
		chooseLineElement.setActionListener(new OnActionSelectedListener() 
		{
			public void onActionSelected(int index) 
			{
				chooseLine();
			}
		});
		mActionItems[1] = chooseLineElement;
		
		/*destination*/
		RayActionElement chooseDestinationElement = new ChooseDestinationElement(getActivity());
		chooseDestinationElement.setActionListener(new OnActionSelectedListener() 
		{
			public void onActionSelected(int index) 
			{
				chooseDestination();
			}
		});
		mActionItems[2] = chooseDestinationElement;
		
		setActions(mActionItems);
	}

	@Override
	protected RaySpeechItem getPageName() 
	{
		return ACTIVITY_NAME;
	}

	@Override
	public void onLoadRayPage() //ACTIVITY LIFECYCLE METHOD
	{
		// Every control method logs through mApp, so it must be assigned here before any action
		// can run.
		mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_bus_stop);
		setRayPageSubtitle(sActionHeading, null);
	}
	
	/**Control methods**/
	
	/*present stop line*/
	public void presentLineList()
	{
		// The fix arrives in onActivityResult under request code 99; on success it opens the line
		// list, otherwise it speaks CANNOT_GET_LOCATION.
		getLocation(50); //50 is the desired accuracy
	}
	
	/*choose line - lines thats stop at the closest bus stop*/
	public void chooseLine()
	{
		mApp.log("ClosestBusStopOptionActivity: choosing line", 0);
		
		// The menu is swapped and redrawn before the keyboard opens, so the direction and guide
		// actions are already showing when the user comes back.
		mActionItems = new RayActionElement[2];
		RayActionElement busDirectionElement = new ChooseBusDirectionElement(getActivity());
		busDirectionElement.setActionListener(new OnActionSelectedListener()
		{
			
			public void onActionSelected(int index)
			{
				chooseBusDirection();			
			}
		});
		mActionItems[0] = busDirectionElement;
		
		RayActionElement guideElement = new GuideToClosestStopElement(getActivity());
		guideElement.setActionListener(new OnActionSelectedListener() 
		{
			public void onActionSelected(int index) 
			{
				guideToClosestStop();			
			}
		});
		mActionItems[1] = guideElement;
		setActions(mActionItems);
		invalidate();
		
		// Must be set before startActivityForResult so the result handler treats the text as a
		// line number.
		mCurrentOption = STOP_OPTIONS.LINE_NUMBER;
		startActivityForResult(new Intent(ACTION_KEYBOARD_NUM), REQUEST_KEYBOARD);
	}
	
	public void chooseDestination()
	{
		mApp.log("ClosestBusStopOptionActivity: choosing destination", 0);
		
		mActionItems = new RayActionElement[1];
		RayActionElement guideElement = new GuideToClosestStopElement(getActivity());
		guideElement.setActionListener(new OnActionSelectedListener() 
		{
			
			public void onActionSelected(int index) 
			{
				guideToClosestStop();			
			}
		});
		mActionItems[0] = guideElement;
		setActions(mActionItems);
		invalidate();
		
		mCurrentOption = STOP_OPTIONS.DESTINATION;
		// The text keyboard is used here; line numbers use the numeric one.
		startActivityForResult(new Intent(ACTION_KEYBOARD), REQUEST_KEYBOARD);
	}
	
	/*choose bus direction - ask the user for the bus direction*/
	public void chooseBusDirection()
	{
		mApp.log("ClosestBusStopOptionActivity: choose bus direction request", 0);
		ChooseBusDirectionListPage page = new ChooseBusDirectionListPage();
		getDalviRix().pushRayPage(page);
	}
	
	/*guide to closest stop*/
	public void guideToClosestStop()
	{
		mApp.log("ClosestBusStopOptionActivity: guide to closest stop request", 0);
		Bundle arguments = new Bundle();
		// The destination is read from shared RayGPS state, so it is whatever was stored last,
		// whether by this page's keyboard result or by other code.
		arguments.putString("destination", mApp.getDestination());
		PerformStopActionsPage page = mApp.getRouteToSummaryIntent(arguments);
		getDalviRix().pushRayPage(page);
	}
	
	/**Utils**/
	/*get location using the location activity*/
	private void getLocation(int accuracy)
	{
		Intent i = new Intent(getDalviRix(), RayWaitForLocationActivity.class);
		i.putExtra("EXTRAS_REQUIRED_ACCURACY", accuracy);
		// 99 is the location request code that onActivityResult matches.
		startActivityForResult(i, 99);
	}
	/**
	 * called when an activity launched by this activity(location / keyboard) finished and returned a result
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		case 99:
			if (resultCode == Activity.RESULT_OK)
			{
				PresentLineListPage page = new PresentLineListPage();
				Bundle args = new Bundle();
				
				// Opens the line list from its first page, not as a recording action.
				args.putBoolean("EXTRAS_IS_RECORDING_ACTION", false);
				args.putInt("PAGE_NUMBER", 0);
				page.setArguments(args);
				getDalviRix().pushRayPage(page);
			}
			else
			{
				//cannot get location
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
			break;
		case REQUEST_KEYBOARD:
			if (resultCode == Activity.RESULT_OK)
			{
				// Input that is null or empty, or that arrives while mCurrentOption is unset,
				// falls through to the bad-input branch.
				String input = data.getStringExtra(EXTRA_KEYBOARD);
				if ((input != null) && (input.length() > 0) && (mCurrentOption == STOP_OPTIONS.DESTINATION))
				{
					mApp.log("the destination is set to: " + input, 0);
					mApp.setDestination(input);
				}
				else if ((input != null) && (input.length() > 0) && (mCurrentOption == STOP_OPTIONS.LINE_NUMBER))
				{
					mApp.log("the line number is set to: " + input, 0);
					// A line number is stored only if a route at the closest stop has exactly that
					// short name; for example "12" is rejected when the listed names are "12A" and
					// "5".
					if (isLineAtClosestStop(input))
					{
						mApp.setCurrentTransitLine(input);
					}
					else
					{
						mApp.log("bus number " + input + " doesnt stop at the closest bus stop", 0);
						// The spoken reply is built from three parts: the BUS_NUMBER token, the
						// typed number read aloud by TTS, and the NO_STOP token.
						RaySpeechItem[] response = new RaySpeechItem[3];
						response[0] = Tokens.BUS_NUMBER;
						response[1] = new RaySpeechTTS(input);
						response[2] = Tokens.NO_STOP;
						mSoltaLin.speak(response);
					}
				}
				else
				{
					mApp.log("ClosestBusStopOptionActivity: bad input", 2);
					mSoltaLin.speak(Tokens.BAD_INPUT);
				}
			}
			// A cancelled keyboard gives no feedback, and request codes other than 99 and
			// REQUEST_KEYBOARD are ignored.
			break;
		}
	}
	
	private enum STOP_OPTIONS
	{
		DESTINATION, LINE_NUMBER;
	}

	/** True when a line listed for the closest stop (PresentLineListPage) has this number. */
	private boolean isLineAtClosestStop(String number)
	{
		// With no line list loaded, every number is rejected; the match uses String.equals, so it
		// is case-sensitive and counts spaces.
		if (mApp.getCurrentTransitLineList() == null) return false;
		for (TransitRoute route : mApp.getCurrentTransitLineList())
			if (number.equals(route.getLine().getShortName())) return true;
		return false;
	}
}
