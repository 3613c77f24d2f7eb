/*
 * Collects a place's name and address through an external keyboard activity and a voice comment
 * through RayRecorderV3Activity, then saves the place. mOption records which field a keyboard
 * launch is for, because name and address share REQUEST_KEYBOARD, and onActivityResult uses it to
 * store the returned text. When opened with the MODIFY argument the fields start from RayGPS's
 * current place, and saving updates that place directly unless the address was re-entered.
 * Otherwise the collected values go as arguments to GetPlaceCoordinatesWaitPage.
 */
package com.ray.manager.gps.movibility.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.UUID;

/**
 * Add new place page.
 * Asks for place name, address and a voice comment.
 * User can edit each parameter.
 * User can pass a bundle;
 * the bundle contains a flag field if we need to modify a current place.
 */
public class AddNewPlaceListPage extends RayListPage
{
	/**
	 * Intent extra key under which startRecord hands the recorder activity the file path to record
	 * into.
	 */
	public static final String EXTRA_TARGET_PATH = "TARGET_PATH";
	
	/**
	 * Argument key read in populateElements to start from the current place, and passed on to
	 * GetPlaceCoordinatesWaitPage by doAddNewPlace.
	 */
	public static final String MODIFY = "modify";
	
	/**
	 * Request codes let onActivityResult tell recorder results from keyboard results; both
	 * keyboard fields share REQUEST_KEYBOARD.
	 */
	public static final int REQUEST_RECORD = 1;
	private static final int REQUEST_KEYBOARD = 10;
	private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
	private static final String EXTRA_KEYBOARD = "com.ray.dialer.EXTRA_TEXT";
	
	/**
	 * Tags double as Bundle keys for the arguments built in doAddNewPlace; NAME and ADDRESS also
	 * mark which field a keyboard result belongs to.
	 */
	public enum PlaceOptionEnum
	{
		NAME("name"),
		ADDRESS("address"),
		RECORDING("recording"),
		ADD_CHANGED("add_changed"),;
		String tag;
		PlaceOptionEnum(String tag)
		{
			this.tag = tag;
		}
		public String getTag()
		{
			return this.tag;
		}
	}
	
	private static final RaySpeechToken ACTIVITY_NAME = Tokens.ENTER_PLACE_DETAILS;	
	private RayGPS mApp;
	
	/**
	 * Set just before the keyboard is launched and read when its result arrives; only NAME or
	 * ADDRESS is ever stored here.
	 */
	private PlaceOptionEnum mOption;
	
	/**
	 * Null until entered or loaded from the current place; saving a new place needs mName and
	 * mAddress, while a null mRecording is still put into the arguments.
	 */
	private String mName,mAddress,mRecording;
	/**
	 * Set by any keyboard result for the address, even unchanged text, and it sends a save in
	 * modify mode through doAddNewPlace.
	 */
	private boolean mAddressChanged;
	private boolean mModify;
	/**
	 * Path held before the latest recording attempt, put back if that attempt does not return
	 * RESULT_OK.
	 */
	private String mPrevRecording;

	@Override
	public void onLoadRayPage()
	{
		this.mApp = RayGPS.getInstance();
		// Both flags start false on each load; populateElements may then set mModify from the
		// arguments.
		this.mModify = false;
		this.mAddressChanged = false;
		setRayPageIcon(R.drawable.ic_places);
	}

	@Override
	public void populateElements()
	{
		// onSelect dispatches on these indexes, so their order 0 to 3 must stay in step with its
		// cases.
		RayElement[] elements = new RayElement[4];
		
		elements[0] = new RayElement();
		elements[0].setText(mSoltaLin.getText(Tokens.PLACE_NAME));
		elements[0].setSpeechElement(Tokens.PLACE_NAME);
		
		elements[1] = new RayElement();
		elements[1].setText(mSoltaLin.getText(Tokens.PLACE_ADDRESS));
		elements[1].setSpeechElement(Tokens.PLACE_ADDRESS);
		
		elements[2] = new RayElement();
		elements[2].setText(mSoltaLin.getText(Tokens.VOICE_COMMENT));
		elements[2].setSpeechElement(Tokens.VOICE_COMMENT);
		
		elements[3] = new RayElement();
		elements[3].setText(mSoltaLin.getText(Tokens.SAVE_PLACE));
		elements[3].setSpeechElement(Tokens.SAVE_PLACE);
		
		setElements(elements);
		// modify flag
		Bundle args = getArguments();
		// With the default false, a missing Bundle or a missing key both mean add mode; the
		// place's values are only copied here and written back in modifyPlace.
		if(args!=null && args.getBoolean(MODIFY,false))
		{
			this.mModify = true;
			Place place = this.mApp.getCurrentPlace();
			this.mName = place.getName();
			this.mAddress = place.getAddress();
			this.mRecording = place.getRecordingPath();
		}
		
	}

	@Override
	public void onSelect()
	{
		switch(getCurrentIndex())
		{
		case 0:
			// Name
			this.mOption = PlaceOptionEnum.NAME;
			Intent i = new Intent(ACTION_KEYBOARD);
			if(this.mName!=null)
				i.putExtra("com.ray.dialer.EXTRAS_OLD_TEXT", this.mName);
			startActivityForResult(i,REQUEST_KEYBOARD);
			break;
		case 1:
			// Address
			this.mOption = PlaceOptionEnum.ADDRESS;
			Intent i2 = new Intent(ACTION_KEYBOARD);
			if(this.mAddress!=null)
				i2.putExtra("com.ray.dialer.EXTRAS_OLD_TEXT", this.mAddress);
			startActivityForResult(i2,REQUEST_KEYBOARD);
			break;
		case 2:
			startRecord();
			break;
		case 3:
			// check if if we only modify
			if(this.mModify && !this.mAddressChanged)
			{
				// modify only place name and recording
				modifyPlace();
			}
			else
			{
				// Reached for a new place and for a modified one whose address was re-entered,
				// e.g. mModify true and mAddressChanged true, so the new address goes through
				// GetPlaceCoordinatesWaitPage.
				doAddNewPlace();
			}
			break;
		default:break;
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return ACTIVITY_NAME;
	}
	
	private void startRecord()
	{
		// Each recording attempt gets a new random file name; if the recording is cancelled,
		// onActivityResult restores the previous path.
		this.mPrevRecording = this.mRecording;
		this.mRecording = SoltaLin.getAppDirectory()+"/movibility/"+UUID.randomUUID();
		// start record page
		Intent i = new Intent(this.getDalviRix(),RayRecorderV3Activity.class);
		i.putExtra(EXTRA_TARGET_PATH,this.mRecording);
		startActivityForResult(i, REQUEST_RECORD);
	}
	
	private void doAddNewPlace()
	{
		if(this.mName!=null && this.mAddress != null)
		{
			this.mApp.log("creating new place name: "+this.mName+" address is: "+this.mAddress,0);
			
			// pass info to next page
			GetPlaceCoordinatesWaitPage nextPage = new GetPlaceCoordinatesWaitPage();
			Bundle args = new Bundle();
			args.putString(PlaceOptionEnum.NAME.getTag(), this.mName);
			args.putString(PlaceOptionEnum.ADDRESS.getTag(), this.mAddress);
			args.putString(PlaceOptionEnum.RECORDING.getTag(), this.mRecording);
			args.putBoolean(PlaceOptionEnum.ADD_CHANGED.getTag(), this.mAddressChanged);
			args.putBoolean(MODIFY, this.mModify);
			nextPage.setArguments(args);
			// show next page
			getDalviRix().pushRayPage(nextPage);
		}
		else
		{
			// report error
			mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.ERROR_PLACE_MISSING_NAME_ADDRESS)));
		}
	}
	
	private void modifyPlace()
	{
		this.mApp.log("modifying place name: "+this.mName+" address is: "+this.mAddress,0);
		// update place
		Place current = this.mApp.getCurrentPlace();
		current.setName(this.mName);
		current.setRecordingPath(this.mRecording);
		// commit to model
		this.mApp.modifyPlace(current);
		// notify and poppage
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				getDalviRix().forcePopRayPage();
			}
		});
		// The listener pops the page once the confirmation finishes, and is also set to run when
		// that speech is interrupted.
		props.setRunSpeechCompleteOnInterrupt(true);
		this.mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.PLACE_HAS_BEEN_MODIFY)),props);
	}

	@Override
	public void onActivityResult(int request_code, int result_code, Intent data)
	{
		super.onActivityResult(request_code, result_code, data);
		// check which page goes back to us:
		if(request_code == REQUEST_KEYBOARD && result_code == Activity.RESULT_OK)
		{
			// user has inputed data
			String ret = data.getStringExtra(EXTRA_KEYBOARD);
			// A null text is ignored, leaving the field as it was.
			if(ret!=null)
			{
				// act by option
				switch(this.mOption)
				{
				case NAME:
					this.mName = ret;
					mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.NAME_SAVED)));
					this.mApp.log("place name is: "+ret,0);
					break;
				case ADDRESS:
					this.mAddress = ret;
					mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.ADDRESS_SAVED)));
					this.mAddressChanged = true;
					this.mApp.log("address name is: "+ret,0);
					break;
				default:break;
				}
			}
		}
		else if(request_code == REQUEST_RECORD)
		{
			if(result_code == Activity.RESULT_OK)
			{
				this.mApp.log("place recording was saved",0);
				mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.RECORDING_SAVED)));
				// recording path was already set in startRecord
			}
			else
			{
				// Cancelled or failed recording: restore the path held before startRecord so an
				// unfinished recording is not attached to the place.
				this.mRecording = this.mPrevRecording;
			}
		}
		else
		{
			// report wrong
			this.mApp.log("bad input, request_code: " + request_code,0);
			mSoltaLin.speak(new RaySpeechTTS(mSoltaLin.getText(Tokens.ERROR_DESTINATION_INPUT)));
		}
	}

}
