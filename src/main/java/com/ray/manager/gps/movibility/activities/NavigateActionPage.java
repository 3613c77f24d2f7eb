/*
 * Presents the navigation options as a spoken menu and routes each choice to another page or to
 * destination input. The menu is rebuilt from RayGPS state: continuing a journey appears only
 * while one is active, and favourite routes appear only when favourites exist. Planning mode, new
 * route and bus-stop options always appear. Choosing a new route speaks a prompt, then opens an
 * external keyboard activity. Its text result is stored as the destination and passed to the route
 * summary page.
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
import com.ray.manager.gps.movibility.actions.navigationactions.ChooseFavoriteRouteElement;
import com.ray.manager.gps.movibility.actions.navigationactions.ChooseNewRouteElement;
import com.ray.manager.gps.movibility.actions.navigationactions.ChoosePlanModesElement;
import com.ray.manager.gps.movibility.actions.navigationactions.ContinueCurrentJourneyElement;
import com.ray.manager.gps.movibility.actions.navigationactions.OpenClosestBusStopElement;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * The page for choosing the navigation options
 */
public class NavigateActionPage extends RayStarPage{
	
	private static final RaySpeechToken ACTIVITY_NAME = new RaySpeechToken("navigate");
	private static String sActionHeading = null;

	/**
	 * Assigned in onLoadRayPage; populateActions dereferences it, so it needs that assignment to
	 * have run first.
	 */
	private RayGPS mApp;
	private RayActionElement[] mActionItems;
	
	/**
	 * Intent action of the keyboard activity and the extra key its typed text returns under;
	 * REQUEST_KEYBOARD tags those requests so onActivityResult can recognise the reply.
	 */
	private final static String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private final static String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
	private static final int REQUEST_KEYBOARD = 10;
	
	public NavigateActionPage(){
		super();
	}

	@Override
	public void onLoadRayPage() {
		mApp = RayGPS.getInstance();
		setRayPageSubtitle(sActionHeading, null);
		setRayPageIcon(R.drawable.ic_navigate);
	}

	@Override
	public void populateActions() {
		ArrayList<RayActionElement> list = new ArrayList<RayActionElement>();
		RayActionElement actionElement;
		
		// The list order here is the order the actions are shown, so the optional entries keep
		// their positions relative to the fixed ones.
		if(mApp.getCurrentJourneyStatus()){
			actionElement = new ContinueCurrentJourneyElement(getActivity());
			actionElement.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int position) {
					continueCurrentJourney();
				}
			});
			list.add(actionElement);
		}
		
		actionElement = new ChoosePlanModesElement(getActivity());
		actionElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int position) {
				choosePlanMode();
			}
		});
		list.add(actionElement);
		
		if(mApp.isFavoritesExist()){
			actionElement = new ChooseFavoriteRouteElement(getActivity());
			actionElement.setActionListener(new OnActionSelectedListener() {
				@Override
				public void onActionSelected(int position) {
					chooseFavoriteRoute();
				}
			});
			list.add(actionElement);
		}
		
		actionElement = new ChooseNewRouteElement(getActivity());
		actionElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int position) {
				chooseNewRoute();
			}
		});
		list.add(actionElement);
		
		actionElement = new OpenClosestBusStopElement(getActivity());
		actionElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int position) {
				openClosestBusStopOptions();
			}
		});
		list.add(actionElement);
		
		// Copied to an exactly sized array; with both optional entries absent it holds three
		// actions, with both present five.
		mActionItems = list.toArray(new RayActionElement[list.size()]);
		
        setActions(mActionItems);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return ACTIVITY_NAME;
	}
	
	public void startNewJourney(){
		mApp.log("NavigateActivity: start new journey", 0);
		ChooseNewRouteSummaryListPage summaryPage = new ChooseNewRouteSummaryListPage();
		Bundle b = new Bundle();
		
		// Stamps the journey start with the current time before the summary page opens; the bundle
		// stays empty, so unlike the keyboard path no destination argument is passed.
		mApp.setCurrentJourneyTime(System.currentTimeMillis());

		summaryPage.setArguments(b);
		getDalviRix().pushRayPage(summaryPage);
	}
	
	public void choosePlanMode(){
		mApp.log("NavigateActivity: openning choose plan mode screen", 0);
		getDalviRix().pushRayPage(new ChoosePlanModeListPage());
	}
	
	public void chooseFavoriteRoute(){
		mApp.log("NavigateActivity: choose favorite route", 0);

		getDalviRix().pushRayPage(new ChooseFavoriteRouteListPage());
	}
	
	public void chooseNewRoute(){
		mApp.log("NavigateActivity: choose new route", 0);
		
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				Intent i = new Intent(ACTION_KEYBOARD);
				startActivityForResult(i, REQUEST_KEYBOARD);
			}
		});
		// The keyboard opens once the prompt finishes or is interrupted, so skipping the prompt
		// does not block input.
		props.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(Tokens.CHOOSE_DESTINATION, props);
	}
	
	public void openClosestBusStopOptions(){
		mApp.log("NavigateActivity: open bus stop options", 0);
		
		getDalviRix().pushRayPage(new ClosestBusStopOptionsActionPage());
	}
	
	public void continueCurrentJourney(){
		mApp.log("NavigateActivity: continue current journey", 0);
	}

	@Override
	public void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK with a null text extra nothing happens; with text, the destination is both
		// stored in RayGPS and handed to the summary page under the key "destination".
		if(requestCode == REQUEST_KEYBOARD && resultCode==Activity.RESULT_OK){
			
			String result = data.getStringExtra(EXTRA_KEYBOARD);
			if(result != null){
				mApp.log("the destination is set to: " + result, 0);
				mApp.setDestination(result);
				
				ChooseNewRouteSummaryListPage summaryPage = new ChooseNewRouteSummaryListPage();
				Bundle b = new Bundle();
				b.putString("destination", result);
				summaryPage.setArguments(b);
				getDalviRix().pushRayPage(summaryPage);
			}
		} else if(requestCode == REQUEST_KEYBOARD && resultCode != Activity.RESULT_CANCELED){
			mSoltaLin.speak(Tokens.ERROR_DESTINATION_INPUT);
			Intent i = new Intent(ACTION_KEYBOARD);
			startActivityForResult(i, REQUEST_KEYBOARD);
		}
	}

}
