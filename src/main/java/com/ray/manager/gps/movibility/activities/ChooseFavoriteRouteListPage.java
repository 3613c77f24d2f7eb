/*
 * Lists the names from RayGPS's favourite journey list and, on selection, makes the chosen name
 * the destination and pushes ChooseNewRouteSummaryListPage with it as the DESTINATION argument.
 */
package com.ray.manager.gps.movibility.activities;

import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ChooseFavoriteRouteListPage extends RayListPage
{
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.CHOOSE_DESTINATION;
	
	private RayGPS mApp;
	
	@Override
	public void onLoadRayPage()
	{
		this.mApp = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_favorite);
	}

	@Override
	public void populateElements()
	{
		RayElement[] elements;
		ArrayList<String> favoriteJournyList = mApp.getFavoriteJournyList();
		// A null list gives an empty page; otherwise each name becomes both the label and a speech
		// token built from the same string, in list order.
		if(favoriteJournyList!=null) {
			elements = new RayElement[favoriteJournyList.size()];
			for(int i=0;i<elements.length;i++) 
			{
				elements[i]= new RayElement();
				elements[i].setText(favoriteJournyList.get(i));
				elements[i].setSpeechElement(new RaySpeechToken(favoriteJournyList.get(i)));
			}
		}
		else {
			elements = new RayElement[0];
		}
		setElements(elements);
	}

	@Override
	public void onSelect()
	{
		ChooseNewRouteSummaryListPage nextPage = new ChooseNewRouteSummaryListPage();
		// The journey is planned to the chosen favourite destination (its name).
		mApp.setDestination(getCurrentElement().getText());
		Bundle args = new Bundle();
		// Read back from mApp, so the next page gets whatever setDestination stored rather than
		// the element text itself.
		args.putString(ChooseNewRouteSummaryListPage.DESTINATION, mApp.getDestination());
		nextPage.setArguments(args);
		getDalviRix().pushRayPage(nextPage);
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return ACTIVITY_NAME;
	}

}
