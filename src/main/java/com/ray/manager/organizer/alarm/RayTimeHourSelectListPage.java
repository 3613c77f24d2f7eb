/*
 * Shows the 24 hours as a spoken list that starts at the current hour, and returns the chosen hour
 * to the calling activity. populateElements builds the list. onSelect parses the chosen entry's
 * two-digit text into the "hour" extra of a RESULT_OK intent, then closes the hosting activity.
 */
package com.ray.manager.organizer.alarm;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Calendar;

public class RayTimeHourSelectListPage extends RayListPage{
		
	@Override
	public void onLoadRayPage(){
		setRayPageIcon(R.drawable.ic_set_hour);
	}
	
	@Override
	public void populateElements(){
		createHoursList();
	}
	
	@Override
	public void onSelect() {
	    Intent i = new Intent();	    
	    // The text is the zero-padded hour, so "07" parses to 7.
	    i.putExtra("hour", Integer.parseInt(getCurrentElement().getText()));
	    getDalviRix().setResult(Activity.RESULT_OK, i);        
	    getDalviRix().finish();
	};
	
	@Override
	protected RaySpeechItem getPageName(){
		return RaySpeechToken.UI.SELECT_HOUR;
	}

	public void createHoursList() {
		
		// List starts at the current hour
		int offset = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);		
		RayElement[] hours = new RayElement[24];
		
		for (int i=0; i<24; i++){
			ArrayList<RaySpeechItem> speech = new ArrayList<RaySpeechItem>();
			String text = "";
			// Wraps past midnight. At 22:xx, i = 0 gives 22, and i = 2 gives (2 + 22) % 24 = 0,
			// shown as 00.
			int value = (i + offset) % 24;			
			// Hours below 10 get a leading zero both on screen and in speech, where it is spoken
			// as zero followed by the number.
			if (value < 10) {
				speech.add(new RaySpeechNumber(0));
				text = text + "0";
			}
			speech.add(new RaySpeechNumber(value));
			text = text + value;			
			hours[i] = new RayElement();
			hours[i].setText(text);
			hours[i].setSpeechElements(speech);
		}	
		setElements(hours);
	}
}
