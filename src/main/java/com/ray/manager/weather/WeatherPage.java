/*
 * Fetches the weather for the device's current location, shows the temperature and condition in
 * two text views and speaks them. onRayCreate reads the stored degree unit and starts
 * RayWaitForLocationActivity for a result. On success, onActivityResult fills in a missing unit by
 * reverse geocoding, then asks RayWeatherProtocol for the weather with this page as listener.
 * onResponse pulls the temperature and condition out of the returned XML; onErrorResponse or a
 * parse failure speaks an error instead. Every spoken message uses mSpeechProperties, whose
 * completion listener pops the page.
 */
package com.ray.manager.weather;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayControlOverlay;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.ray.manager.settings.RayWeatherPreference;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WeatherPage extends RayPage implements Response.Listener<String>, Response.ErrorListener {
	/**
	 * Sent as EXTRAS_ACTION and compared with the extra handed back in onActivityResult; only this
	 * value leads to the weather request.
	 */
	private static final int ACTION_GET_LOCATION = 9;
	private RayGPS mGPS;
	private TextView t1View = null, t2View = null;
	/**
	 * -1 means no unit is known yet; onRayCreate loads it from RayWeatherPreference,
	 * onActivityResult may set it from the country code, and onResponse uses it to choose between
	 * temp_c and temp_f.
	 */
	private int degreesType = -1;// 0-Celsius;1-Fahrenheit
	private RaySpeechProperties mSpeechProperties = null;

	@Override
	public void onLoadRayPage() {
		mGPS = RayGPS.getInstance();
		mSpeechProperties = new RaySpeechProperties();
		// Shared by every speak call on this page, so the page is popped after the weather, the
		// location failure or an error message finishes.
		mSpeechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				getDalviRix().forcePopRayPage();
			}
		});
		mSpeechProperties.setRunSpeechCompleteOnInterrupt(true);
		setRayPageIcon(R.drawable.ic_weather);
	}

	@Override
	public void onRayCreate(LayoutInflater inflater, ViewGroup container) {
		setSayTitle(false);
		container.addView(inflater.inflate(R.layout.weather_layout, null));

		t1View = (TextView) container.findViewById(R.id.txtWeather);
		t2View = (TextView) container.findViewById(R.id.txtWeather2);
		// Read before getLocation so that onActivityResult can tell whether the unit still has to
		// be derived from the location.
		degreesType = RayWeatherPreference.getField(getDalviRix(), "DEGREES_TYPE");
		getLocation();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.WEATHER;
	}

	@Override
	protected ControlOverlay getController() {
		return new RayControlOverlay(getDalviRix(), null, false) {
			@Override
			public void setDefaultIcon() {
			}
		};
	}

	private void getLocation() {
		setSayTitle(false);
		Intent i = new Intent(getDalviRix(), RayWaitForLocationActivity.class);
		i.putExtra("EXTRAS_REQUIRED_ACCURACY", 50);
		i.putExtra("EXTRAS_ACTION", ACTION_GET_LOCATION);
		// Request code 99 must match the check at the top of onActivityResult; other codes are
		// ignored there.
		startActivityForResult(i, 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			if (resultCode == Activity.RESULT_OK) {
				// An absent extra gives -1 and is treated like a failed result: the location error
				// is spoken.
				int action = data.getIntExtra("EXTRAS_ACTION", -1);
				if (action != -1) {
					if (action == ACTION_GET_LOCATION) {
						// The loader is stopped in onErrorResponse and on each exit of onResponse.
						startLoader();
						if (degreesType == -1) {
							// No stored preference: pick the unit from the current country
							Geocoder geo = new Geocoder(getDalviRix(), Locale.getDefault());
							try {
								// Asks for at most one address; only its country code is used.
								List<Address> addresses = geo.getFromLocation(mGPS.getCurrentLocation().getLatitude(),
										mGPS.getCurrentLocation().getLongitude(), 1);
								// If geocoding throws, returns nothing or gives no country code,
								// degreesType stays -1. Then neither temperature tag matches and
								// tArray[0] stays null.
								if (addresses.size() > 0) {
									String countryCode = addresses.get(0).getCountryCode();
									if (countryCode != null) {
										// Exact match only: any other country code selects
										// Celsius.
										if (countryCode.equals("US") || countryCode.equals("USA"))
											degreesType = 1;
										else
											degreesType = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						getWeatherInformationFromUrl();
					}
				} else {
					mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION, mSpeechProperties);
				}
			} else {
				mSoltaLin.speak(Tokens.CANNOT_GET_LOCATION, mSpeechProperties);
			}
		}
	}

	private void getWeatherInformationFromUrl() {
		RayWeatherProtocol weatherProtocol = new RayWeatherProtocol(getDalviRix());
		double location[] = { mGPS.getCurrentLocation().getLatitude(), mGPS.getCurrentLocation().getLongitude() };
		weatherProtocol.getWeatherFromURL(location, this, this);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		System.out.println("Result is ERROR");
		// The catch keeps a failure while printing from skipping stopLoader and the spoken error
		// below.
		try {
			if (error != null)
				error.printStackTrace();
		} catch (Exception e) {
		}
		stopLoader();
		mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION, mSpeechProperties);
	}

	@Override
	public void onResponse(String result) {
		// Index 0 holds the temperature text and index 1 the condition; null means the tag was not
		// found and hides the matching view.
		String tArray[] = new String[2];
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			xpp.setInput(new StringReader(result));
			int eventType = xpp.getEventType();
			String lastText = "";
			// lastText keeps the last text seen, so at an end tag it holds that element's text.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String tagName = xpp.getName();
				switch (eventType) {
				case XmlPullParser.TEXT:
					lastText = xpp.getText();
					break;
				case XmlPullParser.END_TAG:
					// Example: with degreesType 0 and <temp_c>21</temp_c>, tArray[0] becomes "21",
					// a space, the DEGREES text, a space and the Celsius text. A later matching
					// tag overwrites an earlier one, and an element with no text takes the last
					// text seen before it.
					if (degreesType == 0 && tagName.equals("temp_c")) {
						tArray[0] = lastText;
						tArray[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES);
						tArray[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_CELSIUS);
					}
					if (degreesType == 1 && tagName.equals("temp_f")) {
						tArray[0] = lastText;
						tArray[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES);
						tArray[0] += " " + mSoltaLin.getText(RaySpeechToken.Weather.DEGREES_TYPE_FAHRENHEIT);
					}
					// The condition text goes through mSoltaLin.getText before it is shown and
					// spoken.
					if (tagName.equals("weather")) {
						// condition
						tArray[1] = mSoltaLin.getText(lastText);
					}
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			stopLoader();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION, mSpeechProperties);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			stopLoader();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION, mSpeechProperties);
			return;
		}
		if (t1View != null) {
			if (tArray[0] != null) {
				t1View.setText(tArray[0]);
			} else {
				t1View.setVisibility(View.GONE);
			}
		}
		if (t2View != null) {
			if (tArray[1] != null) {
				t2View.setText(tArray[1]);
			} else {
				t2View.setVisibility(View.GONE);
			}
		}
		stopLoader();
		List<RaySpeechItem> items = new ArrayList<RaySpeechItem>();
		// Only values that were found are queued, temperature before condition.
		for (int x = 0; x < tArray.length; x++) {
			if (tArray[x] != null)
				items.add(new RaySpeechTTS(tArray[x]));
		}
		// With neither value found the error token is spoken instead; its completion still pops
		// the page.
		if (items.isEmpty()) {
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION, mSpeechProperties);
			return;
		}
		mSoltaLin.speak(items.toArray(new RaySpeechItem[items.size()]), mSpeechProperties);
	}
}
