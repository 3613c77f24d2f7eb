/*
 * Waits up to 30 seconds for a location fix from the RayGPS instance, turns it into a list of
 * address lines, and then either speaks them or saves them as a Place. populateElements starts a
 * polling loop that checks the fix once per second. A fix coarser than 50 m switches updates to
 * the rapid interval and is still used once 30 seconds have passed. Address lines come from the
 * platform Geocoder when one is present; otherwise, or when the Geocoder step throws, they come
 * from the JSON response of RayGPSProtocol. Success (doActionAddress) and failure (playError) both
 * pause the loader, clear speech and pop the page when speech completes, and both rely on mApp and
 * startTime being set in onLoadRayPage.
 */
package com.ray.manager.gps.sendlocation;

import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.gps.RayGPS;
import com.ray.manager.gps.RayGPSProtocol;
import com.ray.manager.gps.movibility.objects.Place;
import com.ray.manager.gps.movibility.utils.MyLocation;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class RayAddressActionPage extends RayListPage {

	private static final String TAG = "GCM SayLocation";

	/**
	 * Lines to speak or join. getAddress creates a new list each time, and in say mode an accuracy
	 * line is appended last.
	 */
	private ArrayList<String> mAddress;

	/** 0 = Say address, 1 = Save address */
	private int mAction = -1;

	private RayGPS mApp;

	/**
	 * Place name used only by the save action; it stays null when the page has no arguments.
	 */
	private String mName;

	/**
	 * Values stored under EXTRAS_ADDRESS_ACTION. A missing key falls back to ADDRESS_ACTION_SAY.
	 */
	public static final int ADDRESS_ACTION_SAY = 0;
	public static final int ADDRESS_ACTION_SAVE = 1;

	public static final String EXTRAS_ADDRESS_ACTION = "EXTRAS_ADDRESS_ACTION";
	public static final String EXTRAS_NAME = "EXTRAS_NAME";

	/**
	 * Set when rapid updates are first requested, so changeLocationUpdateTime is called at most
	 * once per page instance.
	 */
	private boolean isRapidUpdates;

	/**
	 * Wall-clock start in milliseconds. Both 30-second deadlines in waitForLoaction are measured
	 * from it.
	 */
	private long startTime;

	@Override
	public void populateElements() {
		waitForLoaction();
	}

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.UI.PLEASE_WAIT;
	}

	/**
	 * Example: a fix with accuracy 120 m at 10 s requests rapid updates and waits. If it is still
	 * 120 m at 31 s, getAddress runs anyway. A fix of 30 m goes to getAddress at once.
	 */
	private void waitForLoaction() {
		if (mApp.getCurrentLocation() != null) {
			if (mApp.getCurrentLocation().getAccuracy() > 50) {
				if (!isRapidUpdates) {
					isRapidUpdates = true;
					mApp.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
				}
				// The convert call gives 30000 ms, so this tests startTime + 30000.
				if (System.currentTimeMillis() > startTime + TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
					getAddress();
				} else {
					waitAgain();
				}
			} else {
				getAddress();
			}
		} else {
			// No fix at all by the deadline ends the page with a location error instead of an
			// address.
			if (System.currentTimeMillis() > startTime + TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
				playError(Tokens.LOCATION_ERROR);
			} else {
				waitAgain();
			}
		}
	}

	/** Checks the fix again in a second, on this loading thread, unless the page was left. */
	private void waitAgain() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// An interrupt ends polling with no address and no speech.
			return;
		}
		// Each retry recurses, so a full 30-second wait nests about 30 calls deep.
		waitForLoaction();
	}

	@Override
	protected ControlOverlay getController() {
		return null;
	}

	@Override
	public void onLoadRayPage() {
		// mApp must be set here, because waitForLoaction and getAddress dereference it.
		mApp = RayGPS.getInstance();
		startTime = System.currentTimeMillis();
		setRayPageIcon(R.drawable.ic_wait);
		if (getArguments() != null) {
			mAction = getArguments().getInt(RayAddressActionPage.EXTRAS_ADDRESS_ACTION,
					RayAddressActionPage.ADDRESS_ACTION_SAY);
			mName = getArguments().getString(RayAddressActionPage.EXTRAS_NAME);
		} else {
			// default action is say address
			mAction = ADDRESS_ACTION_SAY;
		}
	}

	@Override
	public void onSelect() {
	}

	private void getAddress() {
		double lat = mApp.getCurrentLocation().getLatitude();
		double lon = mApp.getCurrentLocation().getLongitude();

		// A value of exactly -1 in either coordinate is treated as no fix and ends with a location
		// error.
		if (lat == -1 || lon == -1) {
			Log.e(TAG, "No location details");
			playError(Tokens.LOCATION_ERROR);
			return;
		}

		// The list must exist before the network callbacks below add to it.
		mAddress = new ArrayList<String>();

		if (Geocoder.isPresent()) {
			try {
				Geocoder geocoder = new Geocoder(getDalviRix(), SoltaLin.getSystem(getActivity()).getCurrentLocale());
				try {
					// At most one Address is requested for the coordinates.
					List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
					if (addresses != null) {

						int i, k;
						for (i = 0; i < addresses.size(); i++) {

							Address address = addresses.get(i);
							// The upper bound is inclusive, so this uses <=. An address with no
							// lines reports -1, so the loop is skipped.
							for (k = 0; k <= address.getMaxAddressLineIndex(); k++) {
								// A line not in the current language is split into runs of
								// same-language words, each run becoming its own speech item.
								// Example: words w1 w2 in one language then w3 in another give "w1
								// w2 " and "w3 ".
								if (SoltaLin.getCurrentLanguage() != SoltaLin.getLanguageOfString(address.getAddressLine(k))) {
									// split the line into runs of words in the same language
									List<String> languageRuns = new ArrayList<String>();
									String array[] = address.getAddressLine(k).split(" ");
									for (int j = 0; j < array.length; j++) {
										if (languageRuns.size() == 0) {
											languageRuns.add(array[j] + " ");
										} else {
											// The language of the last run, trailing space
											// included, is compared with that of the next word to
											// decide between extending the run and starting a new
											// one.
											int language = SoltaLin.getLanguageOfString(languageRuns.get(languageRuns.size() - 1));
											if (language == SoltaLin.getLanguageOfString(array[j]))
												languageRuns.set(languageRuns.size() - 1, languageRuns.get(languageRuns.size() - 1)
														+ array[j] + " ");
											else
												languageRuns.add(array[j] + " ");
										}
									}

									for (int l = 0; l < languageRuns.size(); l++) {
										String value = languageRuns.get(l);
										mAddress.add(value);
									}
								} else {
									mAddress.add(address.getAddressLine(k));
								}
							}
						}
					}

					// The list cannot be null here. It is empty when the Geocoder returned no
					// results or no lines.
					if (mAddress == null || mAddress.isEmpty()) {
						Log.e(TAG, "No location details");
						playError(Tokens.LOCATION_ERROR);
					} else {

						if (mAction == ADDRESS_ACTION_SAY) {
							// Example: an accuracy of 12.6 is rounded to 13, giving the "accuracy"
							// text, ": 13 " and the "meters" text.
							float accuracy = mApp.getCurrentLocation().getAccuracy();
							if (accuracy != -1) {
								String accuracMeters = mSoltaLin.getText("accuracy") + ": " + Math.round(accuracy) + " " + mSoltaLin.getText("meters");
								mAddress.add(accuracMeters);
							}
						}

						// An IOException or any other exception thrown here is caught below, like
						// any other failure in this try block, and leads to the network lookup.
						doActionAddress();
					}

				} catch (Exception e) {
					// Partial Geocoder lines are discarded before the network lookup fills the
					// list.
					mAddress.clear();
					try {
						RayGPSProtocol protocol = new RayGPSProtocol(getDalviRix());
						protocol.getAddressJsonFromGoogle(lat, lon, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {

								if (response != null) {
									JSONObject jsonData;
									try {
										jsonData = new JSONObject(response);
										JSONArray jsonArray = jsonData.getJSONArray("results");
										// Only the first result's formatted_address is used. An
										// empty or missing results array throws and ends in a
										// location error.
										String address = jsonArray.getJSONObject(0).getString("formatted_address");
										mAddress.add(address);

										if (mAddress == null || mAddress.isEmpty()) {
											Log.e(TAG, "No location details");
											playError(Tokens.LOCATION_ERROR);
										} else {

											if (mAction == ADDRESS_ACTION_SAY) {
												float accuracy = mApp.getCurrentLocation().getAccuracy();
												if (accuracy != -1) {
													String accuracMeters = mSoltaLin.getText("accuracy") + ": " + Math.round(accuracy) + " "
															+ mSoltaLin.getText("meters");
													mAddress.add(accuracMeters);
												}
											}

											doActionAddress();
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
							public void onErrorResponse(VolleyError error) {
								Log.e(TAG, "error: " + error.getMessage());
								playError(Tokens.LOCATION_ERROR);
							}
						});
					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage(), ex);
						playError(Tokens.LOCATION_ERROR);
					}
				}
			} catch (Exception e) {
				// Failure to construct the Geocoder is reported as an internet error, not a
				// location error.
				Log.e(TAG, "Device is not connected to the Internet", e);
				playError(RaySpeechToken.Status.INTERNET_ERROR);
			}
		} else {
			try {
				RayGPSProtocol protocol = new RayGPSProtocol(getActivity());
				protocol.getAddressJsonFromGoogle(lat, lon, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						if (response != null) {
							JSONObject jsonData;
							try {
								jsonData = new JSONObject(response);
								JSONArray jsonArray = jsonData.getJSONArray("results");
								String address = jsonArray.getJSONObject(0).getString("formatted_address");
								mAddress.add(address);

								if (mAddress == null || mAddress.isEmpty()) {
									Log.e(TAG, "No location details");
									playError(Tokens.LOCATION_ERROR);
								} else {

									if (mAction == ADDRESS_ACTION_SAY) {
										float accuracy = mApp.getCurrentLocation().getAccuracy();
										if (accuracy != -1) {
											String accuracMeters = mSoltaLin.getText("accuracy") + ": " + Math.round(accuracy) + " "
													+ mSoltaLin.getText("meters");
											mAddress.add(accuracMeters);
										}
									}
									doActionAddress();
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
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "error: " + error.getMessage());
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
	 * The speech-complete listener pops the page, so each path through here ends by leaving the
	 * page.
	 */
	public void doActionAddress() throws IOException {
		pauseLoader();
		mSoltaLin.clearSpeech();
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				getDalviRix().popRayPage();
			}
		});
		props.setRunSpeechCompleteOnInterrupt(true);
		if (mAction == ADDRESS_ACTION_SAY) {
			RaySpeechItem items[] = new RaySpeechItem[mAddress.size()];
			for (int i = 0; i < mAddress.size(); i++) {
				System.out.println("mAddress.get(" + i + ")=" + mAddress.get(i));
				items[i] = new RaySpeechTTS(mAddress.get(i));
			}

			mSoltaLin.speak(items, props);
		} else if (mAction == ADDRESS_ACTION_SAVE) {
			// Example: lines "A" and "B" are joined as "A, B, ", including the trailing separator.
			String r = "";
			for (int i = 0; i < mAddress.size(); i++) {
				r += mAddress.get(i) + ", ";
			}
			// The saved coordinates are read again from mApp, so they may come from a newer fix
			// than the one that was geocoded.
			Place place = new Place(mName, r, null, mApp.getCurrentLocation().getLatitude(), mApp.getCurrentLocation().getLongitude());
			mApp.setNewPlace(place);
			mSoltaLin.speak(Tokens.PLACE_ADDED_SUCCESS, props);
		}
	}

	/**
	 * Same teardown as doActionAddress, except that the given error item is spoken instead of an
	 * address.
	 */
	public void playError(RaySpeechItem error) {
		mSoltaLin.clearSpeech();
		pauseLoader();
		RaySpeechProperties props = new RaySpeechProperties();
		props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				getDalviRix().popRayPage();
			}
		});
		props.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(error, props);
	}

}
