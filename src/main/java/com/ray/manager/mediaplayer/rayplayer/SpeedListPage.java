/*
 * Lists playback speeds from SPEED_MIN to SPEED_MAX in SPEED_STEP increments and hands the chosen
 * one back to the calling activity. populateElements builds the spoken list, and onSelect turns
 * the current element's text back into a float and stores it as the EXTRAS_SPEED result. It then
 * announces the choice and finishes the activity only once that speech completes.
 */
package com.ray.manager.mediaplayer.rayplayer;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class SpeedListPage extends RayListPage
{
	public static final String EXTRAS_SPEED = "EXTRAS_SPEED";
	public static final String EXTRAS_DEFAULT_SPEED = "EXTRAS_DEFAULT_SPEED";
	
	private static final float SPEED_MIN = 0.5f;
	private static final float SPEED_MAX = 2f;
	private static final float SPEED_STEP = 0.25f;

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Player.SPEED_SELECT;
	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_speed);
		
	}

	@Override
	public void populateElements()
	{
		float defSpeed = getDalviRix().getIntent().getFloatExtra(EXTRAS_DEFAULT_SPEED, 1f);
		// One entry per step from SPEED_MIN up to and including SPEED_MAX
		int maxIndex = (int) ((SPEED_MAX - SPEED_MIN) / SPEED_STEP) + 1;
		
		// With the current constants this is (2 - 0.5) / 0.25 + 1 = 7 slots, holding 0.5, 0.75,
		// 1.0, 1.25, 1.5, 1.75 and 2.0.
		RayElement[] elements = new RayElement[maxIndex];
		for(int i = 0; i < maxIndex; i++)
		{
			elements[i] = new RayElement();
			
			// For i = 2 this gives 0.5 + 0.25 * 2 = 1.0, which String.valueOf shows and speaks as
			// "1.0".
			float speed = SPEED_MIN + SPEED_STEP * i;
			elements[i].setText(String.valueOf(speed));
			elements[i].setSpeechElement(new RaySpeechNumber(String.valueOf(speed)));
		}
		
		setElements(elements);
	}
	
	@Override
	public void onSelect()
	{
		// Parsing the display text back to a float works because that text was produced by
		// String.valueOf(float) in populateElements, so any change to the label format must stay
		// parseable.
		getDalviRix().setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRAS_SPEED, Float.parseFloat(getCurrentElement().getText())));
		
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

				@Override
				public void onSpeechComplete()
				{
					// Finishing waits for the confirmation speech; the result is set beforehand,
					// so it is already in place when the activity closes.
					getDalviRix().finish();
				}
			});
		
		mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Player.SPEED_SELECTED, new RaySpeechNumber(getCurrentElement().getText())}, properties);
	}
}
