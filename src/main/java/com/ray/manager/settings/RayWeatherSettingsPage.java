/*
 * Settings page that lists Celsius and Fahrenheit, stores the chosen entry's list index as the
 * degrees type, and then pops itself.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RayWeatherSettingsPage extends RayListPage{
	
	
	@Override
	public void populateElements() {
		// The array order is the stored value: onSelect saves the current index, so slot 0 must
		// stay Celsius and slot 1 Fahrenheit to match DEGREES_TYPE_CELSIUS (0) and
		// DEGREES_TYPE_FAHRENHEIT (1).
		RayElement[] elements = new RayElement[2];
		
		
		RayElement celsius = new RayElement();
		celsius.setText(mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_CELSIUS));
		celsius.setSpeechElement(RaySpeechToken.Weather.DEGREES_TYPE_CELSIUS);
		elements[0] = celsius;
		
		RayElement fahrenheit = new RayElement();
		fahrenheit.setText(mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_FAHRENHEIT));
		fahrenheit.setSpeechElement(RaySpeechToken.Weather.DEGREES_TYPE_FAHRENHEIT);
		elements[1] = fahrenheit;
		
		setElements(elements);
	}
	
	@Override
	public void onSelect() {
		// For example, picking the second entry stores 1, which getField later returns as
		// DEGREES_TYPE_FAHRENHEIT.
		RayWeatherPreference.setField(getDalviRix(), RayWeatherPreference.FIELD_DEGREES_TYPE, 
				getCurrentIndex());
		getDalviRix().popRayPage();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Weather.DEGREES;
	}
	
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_settings);
	}
}
