package com.ray.manager.gps.sendlocation;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayGPSProtocol;
import com.ray.manager.gps.movibility.utils.MyLocation;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wait page that speaks the current address. It tries the device Geocoder first and falls back to
 * a JSON web lookup, then appends the fix accuracy.
 */
public class RaySayAddressPage_ extends RayWaitPage {

	private static final String TAG = "GCM SayLocation";
	private boolean isRapidUpdates;
	private RayGPS mApp;
	private ArrayList<RaySpeechItem> addressTXT;
	private long startTime;

	@Override
	public void doWaitAction() {
		// Reset on each wait so that faster location updates are requested at most once per
		// attempt.
		isRapidUpdates = false;

		// Start point for both 30 second limits in waitForLoaction.
		startTime = System.currentTimeMillis();
		waitForLoaction();

	}

	/**
	 * Accuracy is in meters, and a fix above 50 counts as too coarse. Both limits are 30000 ms
	 * after startTime. After that, a coarse fix is spoken anyway and a missing fix ends in
	 * LOCATION_ERROR. Before it, the fix is checked again every second.
	 */
	private void waitForLoaction() {
		if (mApp.getCurrentLocation() != null) {

			if (mApp.getCurrentLocation().getAccuracy() > 50) {
				// The flag keeps changeLocationUpdateTime from being called again on every check.
				if (!isRapidUpdates) {
					isRapidUpdates = true;
					mApp.changeLocationUpdateTime(
							MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
				}
				// Give up waiting for better accuracy after 30 seconds
				if (System.currentTimeMillis() > startTime
						+ TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
					doSayAddress();
				} else {
					waitAgain();
				}
			} else {
				doSayAddress();
			}
		} else {
			if (System.currentTimeMillis() > startTime
					+ TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
				playError(Tokens.LOCATION_ERROR);
			} else {
				waitAgain();
			}
		}
	}

	/** Checks the fix again in a second, on this waiting thread, unless the wait was cut off. */
	private void waitAgain() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			return;
		}
		waitForLoaction();
	}

	@Override
	public void onLoadRayPage() {
		// mApp is assigned only here, and waitForLoaction and doSayAddress dereference it without
		// a check.
		mApp = RayGPS.getInstance();

		setRayPageIcon(R.drawable.ic_wait);

	}

	/**
	 * Every path ends in sayAddress or playError. If the Geocoder throws, or no Geocoder exists,
	 * RayGPSProtocol is asked instead and the first result's formatted_address is spoken.
	 */
	private void doSayAddress() {

		final double latitude = mApp.getCurrentLocation().getLatitude();
		final double longitude = mApp.getCurrentLocation().getLongitude();
		if (latitude == -1 || longitude == -1) {
			Log.e(TAG, "No location details");
			playError(Tokens.LOCATION_ERROR);
			return;
		}

		// The web callbacks add to this same list later, so it must not be replaced before they
		// run.
		addressTXT = new ArrayList<RaySpeechItem>();
		if (Geocoder.isPresent()) {
			try {
				Geocoder geocoder = new Geocoder(getActivity(),
						SoltaLin.getSystem(getActivity()).getCurrentLocale());
				try {
					List<Address> addresses;
					// Only one result is requested, so the outer loop runs at most once.
					addresses = geocoder.getFromLocation(latitude, longitude, 1);
					if (addresses != null) {
						for (int address_index = 0; address_index < addresses
								.size(); address_index++) {
							Address address_line = addresses
									.get(address_index);
							// The upper bound is inclusive, hence <=. When there are no lines it
							// is -1 and the loop is skipped.
							for (int line_index = 0; line_index <= address_line
									.getMaxAddressLineIndex(); line_index++) {
								// A line wholly in the current language becomes a single TTS item.
								if (SoltaLin.getCurrentLanguage() == SoltaLin
										.getLanguageOfString(address_line
												.getAddressLine(line_index))) {
									addressTXT
											.add(new RaySpeechTTS(address_line
													.getAddressLine(line_index)));
								} else {
									// Group consecutive words of the same language
									List<String> addressForSpeech = new ArrayList<String>();

									String address = address_line
											.getAddressLine(line_index);
									// Words are split on single spaces. Neighbouring words of the
									// same language share one speech item, so "A B c", with A and
									// B in one language, gives two items.
									String words[] = address.split(" ");
									for (int counter = 0; counter < words.length; counter++) {
										String currentWord = words[counter];
										if (addressForSpeech.size() != 0
												&& SoltaLin
														.getLanguageOfString(addressForSpeech
																.get(addressForSpeech
																		.size() - 1)) == SoltaLin
														.getLanguageOfString(currentWord)) {
											String str = addressForSpeech
													.get(addressForSpeech
															.size() - 1);
											str += currentWord + " ";
											addressForSpeech
													.set(addressForSpeech
															.size() - 1, str);
										} else {
											addressForSpeech.add(currentWord
													+ " ");
										}
									}
									for (int index = 0; index < addressForSpeech
											.size(); index++) {
										addressTXT
												.add(new RaySpeechTTS(
														addressForSpeech
																.get(index)));
									}
								}
							}

							// The country name follows each result's address lines.
							addressTXT.add(new RaySpeechTTS(address_line
									.getCountryName()));
						}
					}

					if (addressTXT == null || addressTXT.isEmpty()) {
						Log.e(TAG, "No location details");
						playError(Tokens.LOCATION_ERROR);
					} else {
						float accuracy = mApp.getCurrentLocation()
								.getAccuracy();
						// -1 means no accuracy is known. Otherwise the value is rounded, so 12.6
						// is spoken as 13 between the texts for "accuracy" and "meters".
						if (accuracy != -1) {
							String accuracyTXT = mSoltaLin.getText("accuracy")
									+ ": " + Math.round(accuracy) + " "
									+ mSoltaLin.getText("meters");
							addressTXT.add(new RaySpeechTTS(accuracyTXT));
						}
						sayAddress();
					}
					// Returning here skips the web fallback whether or not the Geocoder gave any
					// text.
					return;

				} catch (Exception e) {
					// Geocoder failed, fall back to the web geocoding service
					addressTXT.clear();
					try {
						RayGPSProtocol protocol = new RayGPSProtocol(
								getDalviRix());
						protocol.getAddressJsonFromGoogle(latitude,
								longitude, new Response.Listener<String>() {
									@Override
									public void onResponse(String response) {
										if (response != null) {
											try {
												JSONObject jResponse = new JSONObject(
														response);
												JSONArray jResults = jResponse
														.getJSONArray("results");
												// Only the first entry of "results" is used. An
												// empty array throws, and the catch plays
												// LOCATION_ERROR.
												String formatted_address = jResults
														.getJSONObject(0)
														.getString(
																"formatted_address");

												addressTXT
														.add(new RaySpeechTTS(
																formatted_address));

												if (addressTXT == null
														|| addressTXT.isEmpty()) {
													Log.e(TAG,
															"No location details");
													playError(Tokens.LOCATION_ERROR);
												} else {
													float accuracy = mApp
															.getCurrentLocation()
															.getAccuracy();
													if (accuracy != -1) {
														String accuracyTXT = mSoltaLin
																.getText("accuracy")
																+ ": "
																+ Math.round(accuracy)
																+ " "
																+ mSoltaLin
																		.getText("meters");
														addressTXT
																.add(new RaySpeechTTS(
																		accuracyTXT));
													}
													sayAddress();
												}

											} catch (Exception e) {
												Log.e(TAG, "error: " + response);
												playError(Tokens.LOCATION_ERROR);
											}
										} else {
											Log.e(TAG, "error: " + response);
											playError(Tokens.LOCATION_ERROR);

										}
									}
								}, new Response.ErrorListener() {
									@Override
									public void onErrorResponse(
											VolleyError volleyError) {
										Log.e(TAG,
												"error: "
														+ volleyError
																.getMessage());
										playError(Tokens.LOCATION_ERROR);
									}
								});
					} catch (Exception e1) {
						try {
							Log.e(TAG, e1.getMessage(), e1);
							playError(Tokens.LOCATION_ERROR);
						} catch (Exception e2) {
							Log.e(TAG, "Device is not connected to the Internet", e2);
							playError(RaySpeechToken.Status.INTERNET_ERROR);
						}
					}
				}
			} catch (Exception e) {
				// Reached when building the Geocoder or reading the locale throws; it is reported
				// as an Internet error.
				Log.e(TAG, "Device is not connected to the Internet", e);
				playError(RaySpeechToken.Status.INTERNET_ERROR);
			}
		} else {
			// Without a Geocoder backend, the web lookup is the only source of address text.
			try {
				RayGPSProtocol protocol = new RayGPSProtocol(
						getActivity());
				protocol.getAddressJsonFromGoogle(latitude, longitude,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								if (response != null) {
									try {
										JSONObject jResponse = new JSONObject(
												response);
										JSONArray jResults = jResponse
												.getJSONArray("results");
										String formatted_address = jResults
												.getJSONObject(0).getString(
														"formatted_address");

										addressTXT.add(new RaySpeechTTS(
												formatted_address));

										if (addressTXT == null
												|| addressTXT.isEmpty()) {
											Log.e(TAG, "No location details");
											playError(Tokens.LOCATION_ERROR);
										} else {
											float accuracy = mApp
													.getCurrentLocation()
													.getAccuracy();
											if (accuracy != -1) {
												String accuracyTXT = mSoltaLin
														.getText("accuracy")
														+ ": "
														+ Math.round(accuracy)
														+ " "
														+ mSoltaLin
																.getText("meters");
												addressTXT
														.add(new RaySpeechTTS(
																accuracyTXT));
											}
											sayAddress();
										}

									} catch (Exception e) {
										Log.e(TAG, "error: " + response);
										playError(Tokens.LOCATION_ERROR);
									}
								} else {
									Log.e(TAG, "error: " + response);
									playError(Tokens.LOCATION_ERROR);

								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								Log.e(TAG, "error: " + volleyError.getMessage());
								playError(Tokens.LOCATION_ERROR);
							}
						});
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				playError(Tokens.LOCATION_ERROR);
			}
		}

	}

	/**
	 * Clears pending speech and stops the loader, then hands the whole list over to be spoken in
	 * order.
	 */
	public void sayAddress() throws IOException {
		mSoltaLin.clearSpeech();
		pauseLoader();
		for (int i = 0; i < addressTXT.size(); i++) {
			System.out.println(i + ". addressTXT="
					+ String.valueOf(addressTXT.get(i)));
		}
		setSpeechForFinish(addressTXT);
		finishWait();
	}

	/**
	 * Same order as sayAddress, with a single error item replacing any pending speech.
	 */
	public void playError(RaySpeechItem error) {
		pauseLoader();
		mSoltaLin.clearSpeech();
		setSpeechForFinish(error);
		finishWait();
	}

	@Override
	protected ControlOverlay getController() {
		return null;
	}
}
