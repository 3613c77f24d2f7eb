/*
 * Builds a seven-slot power menu: battery level spoken aloud, a power entry and a lock-screen
 * entry taken from AppListFactory, the current location, a ringer toggle, and slots 1 and 6, whose
 * app indices come from settings and can be reassigned through AppListPage. Call setMode before
 * the actions are built; if no mode is set, the ringer slot shows vibrate mode. A battery receiver
 * lives from onResume to onPause, and its update time competes with a stored manager update time
 * to decide which reading is spoken. The location slot starts a wait-for-location activity and,
 * when it succeeds, pushes an address page.
 */
package com.ray.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.gps.RayWaitForLocationActivity;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.ray.manager.gps.sendlocation.RayAddressActionPage;
import com.ray.manager.information.BatteryStatusReceiver;
import com.dalvirix.RayLog;
import com.dalvirix.menuactions.ActionLauncher;
import com.tallanex.BatteryUtils;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayPowerPage extends RayStarPage {
	public enum mModes {
		mNormalMode, mVibrationMode
	}

	/**
	 * Field read from RayManager that holds the manager's last battery update time as a numeric
	 * string.
	 */
	private static final String BATTERY_UPDATE_TIME = "battery_update_time";

	private AppListFactory mAppFactory;
	private Context mContext;
	private int mWaitingAction = -1;
	private AppListPage.OnAppSelectedListener mOnAppSelectedListener;

	private RayPowerPage.mModes mCurrentMode;
	
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Status.POWER_MENU;
	}

	BatteryStatusReceiver mBatInfoReceiver = null;

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_power);

		mContext = getDalviRix().getApplicationContext();
		mAppFactory = AppListFactory.getInstance(mContext);

		// Seeds slots 1 and 6 with fixed factory indices when the stored index resolves to no
		// element. getAppElementByDirection parses the setting, so the setting must already hold
		// an integer.
		if (getAppElementByDirection(1) == null) {
			RaySettings.setSetting(mContext, getFieldForAction(1), String.valueOf(2), false);
		}
		
		if (getAppElementByDirection(6) == null) {
			RaySettings.setSetting(mContext, getFieldForAction(6), String.valueOf(67), false);
		}
	}

	@Override
	public void populateActions() {

		// Seven slots; slots 1 and 6 stay null when their stored index finds no app.
		RayActionElement[] elements = new RayActionElement[7];

		for (int i = 0; i < elements.length; i++) {
			elements[i] = getRayActionElementByIndex(i);
		}
		setActions(elements);
		setCustomizedElements();
	}

	private void registerReceivers() {
		if (mBatInfoReceiver == null) {
			mBatInfoReceiver = new BatteryStatusReceiver();
			getDalviRix().registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}

	/**
	 * Unregister errors are ignored and the field is cleared anyway, so batteryStatus reads
	 * through BatteryUtils until onResume registers the receiver again.
	 */
	private void unregisterReceivers() {
		if (mBatInfoReceiver != null) {
			try {
				getDalviRix().unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
				;
			}
			mBatInfoReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		registerReceivers();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceivers();
	}

	/**
	 * Each rebuild creates a new pick listener and attaches the same select-application
	 * alternative to slots 1 and 6.
	 */
	private void setCustomizedElements() {
		RayElement chooseApp = new RayElement("", RaySpeechToken.Apps.SELECT_APPLICATION, 0);
		mOnAppSelectedListener = new AppListPage.OnAppSelectedListener() {

			@Override
			public void onAppSelected(String component) {
				AppListFactory.AppElement appElement = mAppFactory.getElement(component);

				// The chosen component string becomes the slot's setting only if the factory
				// resolves it and a slot is waiting; the menu is not rebuilt here.
				if (appElement != null && mWaitingAction != -1) {
					String saveSettingField = getFieldForAction(mWaitingAction);
					RaySettings.setSetting(mContext, saveSettingField, String.valueOf(component), false);
					mWaitingAction = -1;
				}
			}

		};
		OnActionSelectedListener chooseAppListener = new OnActionSelectedListener() {

			@Override
			public void onActionSelected(int index) {
				AppListPage appList = new AppListPage();
				appList.setAppsType(0);
				appList.setOnAppSelectedListener(mOnAppSelectedListener);
				// Remembers which slot asked, so the pick is saved under that slot's key.
				mWaitingAction = index;
				getDalviRix().pushRayPage(appList);
			}
		};
		setAlternativeAction(1, chooseApp, chooseAppListener);
		setAlternativeAction(6, chooseApp, chooseAppListener);
	}

	public void setMode(mModes Mode) {
		mCurrentMode = Mode;
	}

	/**
	 * Builds the element and launcher for one slot. Each element that gets built has a listener
	 * that calls its launcher with the host DalviRix as the parameter.
	 */
	protected RayActionElement getRayActionElementByIndex(int actionIndex) {
		RayActionElement element = null;
		ActionLauncher actionLauncher = null;
		AppListFactory.AppElement daeDownLeft;
		AppListFactory.AppElement daeDown;

		switch (actionIndex) {
		case 0:
			element = new RayActionElement();
			element.setSpeechElement(RaySpeechToken.Status.BETTERY_LEVEL);
			element.setIcon(R.drawable.ic_battery);
			actionLauncher = new ActionLauncher() {
				public void launch(Object param) {
					batteryStatus();
				}
			};
			break;
		case 2:
			AppListFactory appsFactory  = AppListFactory.getInstance(getDalviRix());
			// Slot 2 uses the factory element at this fixed index as it is, including its
			// launcher.
			AppListFactory.AppElement power = appsFactory.getElementByIndex(16);
			element = new RayActionElement();
			element.setSpeechElement(power.title);
			if (power.iconId > 0) {
				element.setIcon(power.iconId);
			} else {
				element.setIcon(power.iconDrawable);
			}
			actionLauncher = power.launch;
			break;
		case 4:
			element = new RayActionElement();
			AppListFactory factory = AppListFactory.getInstance(getDalviRix());
			AppListFactory.AppElement lockScreen = factory.getElementByIndex(54);
			element.setSpeechElement(lockScreen.title);
			if (lockScreen.iconId > 0) {
				element.setIcon(lockScreen.iconId);
			} else {
				element.setIcon(lockScreen.iconDrawable);
			}
			actionLauncher = lockScreen.launch;
			break;
		case 3:
			element = new RayActionElement();
			element.setSpeechElement(SpeechTokens.MY_LOCATION);
			element.setIcon(R.drawable.ic_location);
			actionLauncher = new ActionLauncher() {
				public void launch(Object param) {
					// Sends action 0 with a required accuracy of 50 to the location activity.
					getLocation(0, 50);
				}
			};
			break;
		case 1:
			daeDown = getAppElementByDirection(actionIndex);
			if (daeDown != null) {
				element = new RayActionElement();
				element.setSpeechElement(daeDown.title);
				element.setIcon(daeDown.iconId);
				actionLauncher = new ActionLauncher() {
					public void launch(Object param) {
						if (daeDown != null)
							daeDown.launch.launch(param);
					}
				};
			} else {
				actionLauncher = null;
			}
			break;
		case 6:
			daeDownLeft = getAppElementByDirection(actionIndex);
			if (daeDownLeft != null) {
				element = new RayActionElement();
				element.setSpeechElement(daeDownLeft.title);
				element.setIcon(daeDownLeft.iconId);
				actionLauncher = new ActionLauncher() {
					public void launch(Object param) {
						if (daeDownLeft != null)
							daeDownLeft.launch.launch(param);
					}
				};
			} else {
				actionLauncher = null;
			}
			break;
		case 5:
			element = new RayActionElement();
			if (mCurrentMode == mModes.mNormalMode) {

				element.setSpeechElement(RaySpeechToken.Status.NORMAL_MODE);
				element.setIcon(R.drawable.ic_normal_mode);
			} else {
				element.setSpeechElement(RaySpeechToken.Status.VIBRATE_MODE);
				element.setIcon(R.drawable.ic_vibration_mode);
			}

			actionLauncher = new ActionLauncher() {
				public void launch(Object param) {
					// Flips the ringer, stores the mode the slot will now offer, then rebuilds and
					// redraws. With the ringer on vibrate, the slot shows normal mode; a press
					// switches the ringer to normal, and the slot then shows vibrate mode.
					if (mCurrentMode == mModes.mNormalMode) {
						((RayPowerActivity) getDalviRix()).setRingerMode(mModes.mVibrationMode);
						setMode(mModes.mVibrationMode);
					} else {
						((RayPowerActivity) getDalviRix()).setRingerMode(mModes.mNormalMode);
						setMode(mModes.mNormalMode);
					}

					populateActions();
					invalidate();

				}
			};
			break;
		}

		// Slots whose app is missing return null and get no listener.
		if (element != null) {
			final ActionLauncher launcher = actionLauncher;
			element.setActionListener(new OnActionSelectedListener() {
				public void onActionSelected(int index) {
					launcher.launch(getDalviRix());
				}
			});
		}
		return element;
	}

	@SuppressLint("NewApi")
	private AppListFactory.AppElement getAppElementByDirection(int direction) {
		String settings = RaySettings.getSetting(mContext, getFieldForAction(direction));
		AppListFactory factory = AppListFactory.getInstance(getDalviRix());
		// The setting must be a numeric string; a null or non-numeric value makes parseInt throw
		// NumberFormatException.
		int index = Integer.parseInt(settings);
		return factory.getElementByIndex(index);
	}

	private void getLocation(int action, int accuracy) {
		setSayTitle(false);
		final Intent intent = new Intent(getDalviRix(), RayWaitForLocationActivity.class);

		intent.putExtra("EXTRAS_REQUIRED_ACCURACY", accuracy);
		intent.putExtra("EXTRAS_ACTION", action);

		// Request code 99 is the one matched in onActivityResult.
		startActivityForResult(intent, 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The action sent with the request comes back in the result: 0 says the address.
		if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
			RayAddressActionPage addressPage = new RayAddressActionPage();
			Bundle extras = new Bundle();
			extras.putInt(RayAddressActionPage.EXTRAS_ADDRESS_ACTION, data.getIntExtra("EXTRAS_ACTION", 0));
			addressPage.setArguments(extras);
			getDalviRix().pushRayPage(addressPage);
		}
	}

	private void batteryStatus() {

		String lastManagerUpdateStr = RayManager.getField(getDalviRix(), BATTERY_UPDATE_TIME);

		// Chooses the source. With no receiver, as on a paused page, BatteryUtils is used; with no
		// manager time, the receiver is used; otherwise the newer time wins. A manager time of
		// 1000 against a local time of 900 speaks the BatteryUtils reading, and a tie goes to the
		// receiver.
		if (mBatInfoReceiver == null) {
			RayLog.d("MANAGER BATTERY Receiver");
			sayBatteryStatus();
		} else if (lastManagerUpdateStr == null) {
			RayLog.d("LOCAL BATTERY Receiver");
			sayLocalBatteryStatus();
		} else {
			// An unparsable manager time stays at -1, so the receiver wins unless its own time is
			// below -1.
			long lastManagerUpdate = -1;
			try {
				lastManagerUpdate = Long.parseLong(lastManagerUpdateStr);
			} catch (Exception e) {

			}
			long lastLocalUpdate = mBatInfoReceiver.getUpdateTime();

			RayLog.d("lastManagerUpdate=" + lastManagerUpdate);
			RayLog.d("lastLocalUpdate=" + lastLocalUpdate);

			if (lastManagerUpdate > lastLocalUpdate) {
				RayLog.d("MANAGER BATTERY Receiver");
				sayBatteryStatus();
			} else {
				RayLog.d("LOCAL BATTERY Receiver");
				sayLocalBatteryStatus();
			}
		}
	}

	/**
	 * Reads the level and charging state through BatteryUtils from the activity, independent of
	 * the page's receiver.
	 */
	protected void sayBatteryStatus() {
		ArrayList<RaySpeechItem> tokenList = new ArrayList<RaySpeechItem>();
		tokenList.add(RaySpeechToken.Status.BETTERY_LEVEL);
		String level = BatteryUtils.getBatteryStatus(getActivity());
		tokenList.add(new RaySpeechNumber(level));
		tokenList.add(RaySpeechToken.Key.PERCENT);
		if (BatteryUtils.getBatteryIsCharging(getActivity()))
			tokenList.add(RaySpeechToken.Status.CHARGING);

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setCancelPrevious(false);
		mSoltaLin.speak(tokenList, prop);

	}

	private void sayLocalBatteryStatus() {
		// Needs mBatInfoReceiver to be set; batteryStatus only calls this when it is.
		int level = mBatInfoReceiver.getBatteryLevel();
		ArrayList<RaySpeechItem> tokenList = new ArrayList<RaySpeechItem>();
		tokenList.add(RaySpeechToken.Status.BETTERY_LEVEL);
		tokenList.add(new RaySpeechNumber(Integer.valueOf(level)));
		tokenList.add(RaySpeechToken.Key.PERCENT);

		if (mBatInfoReceiver.getIsCharging())
			tokenList.add(RaySpeechToken.Status.CHARGING);

		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setCancelPrevious(false);

		mSoltaLin.speak(tokenList, prop);

	}

	/**
	 * Only slots 1 and 6 have setting keys; any other slot yields null.
	 */
	private String getFieldForAction(int action) {
		String returnField = null;
		switch (action) {
		case 1:
			returnField = "app_power_down";
			break;
		case 6:
			returnField = "app_power_down_left";
			break;

		}
		return returnField;
	}
}
