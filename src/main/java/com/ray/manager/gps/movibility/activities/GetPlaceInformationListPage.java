/*
 * A list page that shows and speaks the current place's name and address, plus a play action when
 * the place has a recorded comment. The PLACE_NAME, PLACE_ADDRESS and PLACE_RECORDING constants
 * serve both as array indices in populateElements and as cases in onSelect, so the two must stay
 * in step. The place is read from RayGPS in onLoadRayPage.
 */
package com.ray.manager.gps.movibility.activities;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

public class GetPlaceInformationListPage extends RayListPage
{
	private Place mPlace;
	private RayGPS mApp;

	private final int PLACE_NAME = 0;
	private final int PLACE_ADDRESS = 1;
	private final int PLACE_RECORDING = 2;

	@Override
	public void populateElements()
	{
		RayElement[] importantPlacesList;
		// With no recording the list has two entries and index 2 never exists; with a recording it
		// has three, the last being playback.
		if (mPlace.getRecordingPath() == null)
		{
			importantPlacesList = new RayElement[2];
		}
		else
		{
			importantPlacesList = new RayElement[3];
			importantPlacesList[PLACE_RECORDING] = new RayElement();
			importantPlacesList[PLACE_RECORDING].setText(mSoltaLin.getText(Tokens.PLAY_RECORDED_COMMENT));
			importantPlacesList[PLACE_RECORDING].setSpeechElement(Tokens.PLAY_RECORDED_COMMENT);
		}
		importantPlacesList[PLACE_NAME] = new RayElement();
		importantPlacesList[PLACE_NAME].setText(mSoltaLin.getText(Tokens.NAME) + ": " + mPlace.getPlaceName());
		importantPlacesList[PLACE_NAME].setSpeechElements(new RaySpeechItem[] { Tokens.NAME, new RaySpeechTTS(mPlace.getPlaceName()) });
		importantPlacesList[PLACE_ADDRESS] = new RayElement();
		importantPlacesList[PLACE_ADDRESS].setText(mSoltaLin.getText(Tokens.ADDRESS) + ": " + mPlace.getAddress());
		importantPlacesList[PLACE_ADDRESS].setSpeechElements(new RaySpeechItem[] { Tokens.ADDRESS, new RaySpeechTTS(mPlace.getAddress()) });

		setElements(importantPlacesList);
	}

	@Override
	public void onSelect()
	{
		switch (getCurrentIndex())
		{
		// Selecting the address reads it again through TTS; selecting the name does nothing.
		case PLACE_ADDRESS:
			mSoltaLin.speak(new RaySpeechTTS(mPlace.getAddress()));
			break;
		case PLACE_RECORDING:
			playRecordedComment();
			break;
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return Tokens.PLACE_INFORMATION;
	}

	@Override
	public void onLoadRayPage()
	{
		mApp = RayGPS.getInstance();
		mPlace = mApp.getCurrentPlace();
		setRayPageIcon(R.drawable.ic_info);
	}
	
	
	private void playRecordedComment()
	{
		// Plays the stored recording file through the speech engine.
		RaySpeechFile file = new RaySpeechFile(mPlace.getRecordingPath());
		mSoltaLin.speak(file);
	}

}
