/*
 * Weather menu page whose current-weather action first gets a location fix from
 * RayWaitForLocationActivity. It then asks RayWeatherProtocol for conditions at those coordinates
 * and speaks the XML reply. The page serves as both Volley listeners, so onResponse and
 * onErrorResponse stop the loader that onActivityResult started. mGPS is set in onLoadRayPage and
 * must be set before a result arrives, since the request reads the current location from it.
 */
package com.ray.manager.weather;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.settings.RayWeatherPreference;
import com.ray.manager.settings.RayWeatherSettingsPage;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RayWeatherMenuPage extends RayStarPage implements Response.Listener<String>, Response.ErrorListener {

	private RayGPS mGPS;

	@Override
	public void onLoadRayPage() {
		mGPS = RayGPS.getInstance();
		setRayPageIcon(R.drawable.ic_weather);
	}

	@Override
	public void populateActions() {
		// Seven slots are filled, but only indexes 0 and 6 build elements; the other slots stay
		// null when passed to setActions.
		RayActionElement[] elements = new RayActionElement[7];
		for (int i = 0; i < elements.length; i++) {
			elements[i] = getRayActionElementByIndex(i);
		}
		setActions(elements);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.WEATHER;
	}

	protected RayActionElement getRayActionElementByIndex(int index) {

		RayActionElement element = null;
		ActionLauncher launcher = null;
		switch (index) {
		case 0:
			element = new RayActionElement();
			element.setSpeechElement(RaySpeechToken.Weather.CURRENT_WEATHER);
			element.setIcon(R.drawable.ic_weather);
			launcher = new ActionLauncher() {

				@Override
				public void launch(Object caller) {
					// Action code 0 is echoed back by the location activity and selects the
					// weather request in onActivityResult. 50 is the required accuracy sent as an
					// extra.
					getLocation(0, 50);
				}
			};
			break;
		case 6:
			element = new RayActionElement();
			element.setSpeechElement(RaySpeechToken.Settings.SETTINGS);
			element.setIcon(R.drawable.ic_settings);
			launcher = new ActionLauncher() {

				@Override
				public void launch(Object caller) {
					getDalviRix().pushRayPage(new RayWeatherSettingsPage());
				}
			};
			break;
		}
		if (element != null) {
			// Copied into a final local so the listener can capture it. The listener ignores its
			// index and passes the page's activity as the caller.
			final ActionLauncher actionLauncher = launcher;
			element.setActionListener(new OnActionSelectedListener() {

				@Override
				public void onActionSelected(int index) {
					actionLauncher.launch(getActivity());
				}
			});
		}
		return element;
	}

	private void getLocation(int action, int accuracy) {
		setSayTitle(false);
		Intent intent = new Intent(getDalviRix(), RayWaitForLocationActivity.class);
		intent.putExtra("EXTRAS_REQUIRED_ACCURACY", accuracy);
		intent.putExtra("EXTRAS_ACTION", action);
		// Request code 99 links the location result back to onActivityResult.
		startActivityForResult(intent, 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = new Bundle();
				// -1 is the default when the extra is missing. It speaks the location failure and
				// force-pops this page, while unknown codes do nothing.
				int action = data.getIntExtra("EXTRAS_ACTION", -1);
				switch (action) {
				case 0:
					startLoader();
					getWeatherInformationFromUrl();
					break;
				case -1:
					mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
					getDalviRix().forcePopRayPage();
				}
			} else {
				// A non-OK result speaks the failure but leaves the page open.
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION);
			}
		}
	}

	private void getWeatherInformationFromUrl() {
		RayWeatherProtocol weatherProtocol = new RayWeatherProtocol(getDalviRix());
		// Coordinates are passed as {latitude, longitude}, the order the protocol writes into the
		// URL query.
		double[] loc = new double[] { mGPS.getCurrentLocation().getLatitude(), mGPS.getCurrentLocation().getLongitude() };
		weatherProtocol.getWeatherFromURL(loc, this, this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		System.out.println("Result is ERROR");
		error.printStackTrace();
		stopLoader();
		mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
	}

	@Override
	public void onResponse(String response) {
		// items[0] holds the temperature phrase and items[1] the condition; this order is also the
		// spoken order.
		String[] items = new String[2];
		String text = "";

		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();

			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(new StringReader(response));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// getName is null for TEXT events; it is only used on END_TAG.
				String name = parser.getName();

				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					break;

				case XmlPullParser.TEXT:
					// text keeps the last TEXT event, whitespace between tags included, so at an
					// END_TAG it holds the content of the element just closed.
					text = parser.getText();
					break;

				case XmlPullParser.END_TAG:
					// The preference is read on every end tag: 0 takes temp_c and 1 takes temp_f,
					// while any other value leaves the temperature out. Example: temp_c "21"
					// becomes "21", then the degrees word, then the Celsius word, all in the
					// current language.
					if (RayWeatherPreference.getField(getDalviRix(), "DEGREES_TYPE") == 0) {
						if (name.equals("temp_c")) {
							items[0] = text;
							items[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES);
							items[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_CELSIUS);
						}
					}
					if (RayWeatherPreference.getField(getDalviRix(), "DEGREES_TYPE") == 1) {
						if (name.equals("temp_f")) {
							items[0] = text;
							items[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES);
							items[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_FAHRENHEIT);
						}
					}
					if (name.equals("weather")) {
						// The condition text is looked up through mSoltaLin.getText before being
						// spoken.
						items[1] = mSoltaLin.getText(text);
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (XmlPullParserException e) {
			// A parse or read error speaks the generic error and discards any fields already
			// found.
			e.printStackTrace();
			stopLoader();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			stopLoader();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			return;
		}
		stopLoader();
		List<RaySpeechItem> speechItems = new ArrayList<RaySpeechItem>();
		for (int i = 0; i < items.length; i++) {
			// Missing fields are skipped; if neither tag was found, the error is spoken instead.
			if (items[i] != null)
				speechItems.add(new RaySpeechTTS(items[i]));
		}
		if (speechItems.isEmpty()) {
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			return;
		}
		mSoltaLin.speak(speechItems.toArray(new RaySpeechItem[speechItems.size()]));
	}
}
