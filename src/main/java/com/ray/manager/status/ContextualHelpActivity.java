/*
 * Builds and speaks a help message for another screen, whose name, help type, hot-key names and
 * list size arrive as intent extras. onCreate assembles the help items once, according to the help
 * type, and then installs two launchers, Help and Status, with their icons. Choosing Help replays
 * the stored items through mSoltaLin.speak. Choosing Status builds a fresh device report of date,
 * time, battery, network, signal, user, version and storage. Either path finishes the activity
 * from the speech-complete callback, so the screen closes once its message has been spoken.
 */
package com.ray.manager.status;

import android.os.Bundle;
import android.provider.Settings;
import android.util.SparseIntArray;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class ContextualHelpActivity extends RayActionActivity {
	
	//the tokens and texts used by this screen
	private static final RaySpeechToken HELP_FOR = new RaySpeechToken("help_for");
	private static final RaySpeechToken CURRENT_SCREEN_NAME = new RaySpeechToken("current_scrren_name");
	private static final RaySpeechToken STAR_SCREEN_OPTIONS = new RaySpeechToken("star_screen_options");
	private static final RaySpeechToken STAR_SCREEN_INSTRUCTIONS = new RaySpeechToken("star_screen_instruction");
	private static final RaySpeechToken GO_DIRECTION_DIGIT = new RaySpeechToken("go_direction_digit");
	private static final RaySpeechToken ACTIONS_SCREEN_OPTIONS = new RaySpeechToken("action_screen_options");
	private static final RaySpeechToken ACTION_SCREEN_INSTRUCTIONS = new RaySpeechToken("action_screen_instruction");
	private static final RaySpeechToken LIST_SCREEN_OPTIONS = new RaySpeechToken("list_screen_options");
	private static final RaySpeechToken LIST_SCREEN_INSTRUCTIONS_1 = new RaySpeechToken("list_screen_instruction_1");
	private static final RaySpeechToken LIST_SCREEN_INSTRUCTIONS_2 = new RaySpeechToken("list_screen_instruction_2");
	private static final RaySpeechToken LIST_SCREEN_INSTRUCTIONS_3 = new RaySpeechToken("list_screen_instruction_3");
	private static final RaySpeechToken DIALER_SCREEN_INSTRUCTIONS_1 = new RaySpeechToken("dialer_screen_instruction_1");
	private static final RaySpeechToken DIALER_SCREEN_INSTRUCTIONS_2 = new RaySpeechToken("dialer_screen_instruction_2");
	private static final RaySpeechToken DIALER_SCREEN_INSTRUCTIONS_3 = new RaySpeechToken("dialer_screen_instruction_3");
	private static final RaySpeechToken KEYBOARD_SCREEN_INSTRUCTIONS_1 = new RaySpeechToken("keyboard_screen_instruction_1");
	private static final RaySpeechToken KEYBOARD_SCREEN_INSTRUCTIONS_2 = new RaySpeechToken("keyboard_screen_instruction_2");
	private static final RaySpeechToken KEYBOARD_SCREEN_INSTRUCTIONS_3 = new RaySpeechToken("keyboard_screen_instruction_3");
	
	//local class data
	private String mActivityNameText = null;
	/**
	 * Help items are filled once in onCreate and then spoken as a whole by help().
	 */
	private ArrayList<RaySpeechItem> mActivitySpeechArray;
	
	//maps the index of each hot key to the dial pad digit that is spoken as its direction
	private static final SparseIntArray mDirectionsArray = new SparseIntArray();
	static {
		// Index i of the hot-key array is told to go to digit mDirectionsArray.get(i), so the
		// third entry, index 2, is spoken with digit 8. Indexes past 7 get the SparseIntArray
		// default of 0.
		mDirectionsArray.put(0, 6);
		mDirectionsArray.put(1, 9);
		mDirectionsArray.put(2, 8);
		mDirectionsArray.put(3, 7);
		mDirectionsArray.put(4, 4);
		mDirectionsArray.put(5, 1);
		mDirectionsArray.put(6, 2);
		mDirectionsArray.put(7, 3);
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		//get the intent extra name hotkeys
		String[] actionsNames = getIntent().getStringArrayExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ACTIONS");
		// The number of items on the list screen is used only by help type 3 and defaults to 0
		// when the extra is absent.
		int listItemsNum = getIntent().getIntExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ITEMS_NUM", 0);
		String actionsNamesString = "";
		int actionsCount = 0;
		// Null entries are skipped in both the joined string and the count. For {"Calls", null,
		// "Mail"} the string is "Calls, Mail, " and actionsCount is 2.
		if (actionsNames != null && actionsNames.length > 0) {
			//add comma between hot keys for better readability
			for (String actionName : actionsNames) {
				if(actionName != null) {
					actionsNamesString += actionName + ", ";
					actionsCount++;
				}
			}
		}
		mActivityNameText = getIntent().getStringExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME");
		// Types 1 to 5 select star menu, actions, list, dialer and keyboard help. A missing extra
		// gives -1 and the screen closes below. A type above 5 passes that check but queues only
		// the screen-name sentence.
		int helpType = getIntent().getIntExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE", -1);
		
		if (helpType < 1) {
			//something is wrong, an unknown help type was set
			finish();
			return;
		}
		// If the screen-name resource is missing or not ok, the activity closes at once and
		// nothing is spoken.
		RaySpeechItem.SpeechResource snippet = CURRENT_SCREEN_NAME.getTTSResource(this);
		if (snippet == null || !snippet.ok) {
			finish();
			return;
		}
		
		String screenNamePreSpeak = "";
		
		//join the words of the resource into one pre speak string
		for (String word : snippet.result) {
			screenNamePreSpeak += word + " ";
		}
		// Each word is followed by a space, then every "@" in the joined text is replaced by the
		// screen name from the intent.
		String screenNameBuffer = screenNamePreSpeak.replace("@", mActivityNameText);
		
		// The screen-name sentence is always the first item, so every help type starts by naming
		// the screen.
		mActivitySpeechArray = new ArrayList<RaySpeechItem>();
		mActivitySpeechArray.add(new RaySpeechTTS(screenNameBuffer));
		
		if (helpType == 1) {
			//star menu help
			String helpText = mSoltaLin.getText(STAR_SCREEN_OPTIONS);
			// Here "#" becomes the count of non-null hot keys. The joined names and the star
			// instructions are then queued as separate items.
			String replacedHashOnHint = helpText.replace("#", String.valueOf(actionsCount));
			mActivitySpeechArray.add(new RaySpeechTTS(replacedHashOnHint));
			RaySpeechTTS hotKeysGenerator = new RaySpeechTTS(actionsNamesString);
			mActivitySpeechArray.add(hotKeysGenerator);
			mActivitySpeechArray.add(STAR_SCREEN_INSTRUCTIONS);
			
			//now make the digits need for the hot keys directions - the mapping order
			for (int i = 0; i < actionsNames.length; i++) {
				if (actionsNames[i] != null) {
					String directionHint = mSoltaLin.getText(GO_DIRECTION_DIGIT);
					String DirectionHint1 = directionHint.replace("%", actionsNames[i]);
					String directionHint2 = DirectionHint1.replace("#", String.valueOf(mDirectionsArray.get(i)));
					mActivitySpeechArray.add(new RaySpeechTTS(directionHint2));
				}
			}
			
		} else if (helpType == 2) {
			//actions screen help
			String helpText = mSoltaLin.getText(ACTIONS_SCREEN_OPTIONS);
			// Here "#" takes the count of non-null action names, matching the names listed.
			String replacedHashOnHint = helpText.replace("#", String.valueOf(actionsCount));
			// The count, names and instructions are joined into a single TTS item here, unlike the
			// star case, which queues them separately.
			replacedHashOnHint += " " + actionsNamesString;
			replacedHashOnHint += " " + mSoltaLin.getText(ACTION_SCREEN_INSTRUCTIONS);
			mActivitySpeechArray.add(new RaySpeechTTS(replacedHashOnHint));
			
		} else if (helpType == 3) {
			//list screen help
			String helpText = mSoltaLin.getText(LIST_SCREEN_OPTIONS);
			// Here "#" takes listItemsNum, the item count passed in the intent, not the number of
			// hot keys.
			String replacedHashOnHint = helpText.replace("#", String.valueOf(listItemsNum));
			mActivitySpeechArray.add(new RaySpeechTTS(replacedHashOnHint));
			mActivitySpeechArray.add(LIST_SCREEN_INSTRUCTIONS_1);
			mActivitySpeechArray.add(LIST_SCREEN_INSTRUCTIONS_2);
			mActivitySpeechArray.add(LIST_SCREEN_INSTRUCTIONS_3);
			
		} else if (helpType == 4) {
			//dialer help
			mActivitySpeechArray.add(DIALER_SCREEN_INSTRUCTIONS_1);
			mActivitySpeechArray.add(DIALER_SCREEN_INSTRUCTIONS_2);
			mActivitySpeechArray.add(DIALER_SCREEN_INSTRUCTIONS_3);
			
		} else if (helpType == 5) {
			//keyboard help
			mActivitySpeechArray.add(KEYBOARD_SCREEN_INSTRUCTIONS_1);
			mActivitySpeechArray.add(KEYBOARD_SCREEN_INSTRUCTIONS_2);
			mActivitySpeechArray.add(KEYBOARD_SCREEN_INSTRUCTIONS_3);
			
		}
		
		//create the actions launchers
		createActions();
		//register the status and help icons normal and down states
		registerIcons();
		
	}

	@Override
	public String getActionsHeading() {
		// The heading falls back to an empty string when the name extra was not supplied.
		return (mActivityNameText != null) ? mActivityNameText : "";
	}

	@Override
	protected RayNameItem getActivityName() {
		// The HELP_FOR text holds "@" as the slot for the screen name. Without a name, the text is
		// spoken unchanged.
		String text = mSoltaLin.getText(HELP_FOR);
		String textBuffer = text;
		if (mActivityNameText != null) {
			textBuffer = text.replace("@", mActivityNameText);
		}
		RaySpeechTTS generator = new RaySpeechTTS(textBuffer);
		return new RayNameItem(generator);
	}

	private void registerIcons() {

		registerIcon(Status.class, false, "system_info_reg");
		registerIcon(Status.class, true, "system_info_sel");

		registerIcon(Help.class, false, "assistance_reg");
		registerIcon(Help.class, true, "assistance_sel");
	}

	private void createActions() {
		// Help is placed before Status. Each launcher's launch() casts the activity back to this
		// class and calls help() or status().
		setActionItems(new ListActionLauncher[] { new Help(this),
				new Status(this) });
	}

	/**
	 * Assembles the device report in a fixed spoken order and queues it without cancelling earlier
	 * speech. The activity finishes once the report has been spoken.
	 */
	public void status() {


		ArrayList<RaySpeechItem> messageGenerator = new ArrayList<RaySpeechItem>();
		
		// first  get the time and date tokens 
		ArrayList<RaySpeechItem> dateToken = SoltaLin.getDateToken();
		ArrayList<RaySpeechItem> timeToken = SoltaLin.getTimeToken();
		messageGenerator.addAll(dateToken);
		messageGenerator.addAll(timeToken);

		// second get battery level
		messageGenerator.add(RaySpeechToken.Status.BETTERY_LEVEL);
		String batteryLevel = getBatteryStatus();

		RaySpeechNumber number = new RaySpeechNumber(batteryLevel);
		messageGenerator.add(number);
		messageGenerator.add(RaySpeechToken.Key.PERCENT);

		// third is the battery charging
		if (getBatteryIsCharging()) {
			messageGenerator.add(RaySpeechToken.Status.CHARGING);
		}
		// forth get the internet status
		messageGenerator.add(RaySpeechToken.Status.INTERNET_STATUS);

		// get flight mode
		boolean isFLightMode = false;
		// In flight mode the Wi-Fi, mobile network and signal parts are left out, and only the
		// flight-mode token is spoken.
		int mode = Settings.System.getInt(getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0);
		isFLightMode = (mode == 1); // ON = 1, OFF = 0

		if (isFLightMode) {
			messageGenerator.add(RaySpeechToken.Status.FLIGHT_MODE_ON);
		} else {
			/* check wi-fi connection if available */
			int wifiStatus = mSoltaLin.getWifiStatus();

			// Wi-Fi status 0 is spoken as connected and 1 as connecting. Any other value falls
			// through to the mobile network check, which uses the same two codes and otherwise
			// reports disconnected.
			if (wifiStatus == 0) {
				messageGenerator.add(RaySpeechToken.Wifi.WI_FI);
				messageGenerator.add(RaySpeechToken.Status.CONNECTED);

			} else if (wifiStatus == 1) {
				messageGenerator.add(RaySpeechToken.Wifi.WI_FI);
				messageGenerator.add(RaySpeechToken.Status.CONNECTING);
			} else {
				int mobileStatus = mSoltaLin.getMobileStatus();

				if (mobileStatus == 0) {
					messageGenerator.add(RaySpeechToken.Status.MOBILE_NETWORK);
					messageGenerator.add(RaySpeechToken.Status.CONNECTED);

				} else if (mobileStatus == 1) {
					messageGenerator.add(RaySpeechToken.Status.MOBILE_NETWORK);
					messageGenerator.add(RaySpeechToken.Status.CONNECTING);
				} else {
					messageGenerator.add(RaySpeechToken.Status.DISCONNECTED);
				}
			}

			// get the connectivity status

			int status = getConnectivityStatus();

			// A status of -1 leaves out the whole mobile-service part. Otherwise 0 and 99 give
			// level 0, 12 and above give 5, 8 to 11 give 4, 6 and 7 give 3, 4 and 5 give 2, and
			// anything else below 4 gives 1. For example, 7 is spoken as level 3.
			if (status != -1) {
				messageGenerator.add(RaySpeechToken.Status.MOBILE_SERVICE);

				if (status == 0 || status == 99) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_0);
				} else if (status >= 12) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_5);
				} else if (status >= 8) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_4);
				} else if (status >= 6) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_3);
				} else if (status >= 4) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_2);
				} else if (status < 4) {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_1);
				} else {
					messageGenerator
							.add(RaySpeechToken.Status.SIGNAL_STRENGTH_0);
				}

			}

		}

		// get the user info
		String userName = "";
		String userID = "";
		// Name and ID are read from settings only when an account is returned. Otherwise both stay
		// empty strings, which are non-null, so the user-info, name and ID tokens are still queued
		// below.
		String userEmail = SoltaLin.getRayAccount(getApplicationContext());

		if (userEmail != null) {
			userName = RaySettings.getSetting(this,
					"main_user_name");
			userID = RaySettings.getSetting(this,
					"main_user_id");

		}

		if (userName != null & userID != null) {
			messageGenerator.add(RaySpeechToken.Status.USER_INFO);
		}

		if (userName != null) {
			messageGenerator.add(RaySpeechToken.Various.NAME);
			RaySpeechTTS name = new RaySpeechTTS(userName);
			messageGenerator.add(name);
		}

		if (userID != null) {
			messageGenerator.add(RaySpeechToken.Various.ID);
			RaySpeechDigits id = new RaySpeechDigits(userID);
			messageGenerator.add(id);
		}

		// set the product model
		RaySpeechToken modelToken = null;

		// The device product code is matched to a model token, which is spoken right after the
		// version number.
		if (android.os.Build.PRODUCT.equals("U8815")) {
			modelToken = RaySpeechToken.Status.G300;
		} else if (android.os.Build.PRODUCT.equals("U8687")) {

			modelToken = new RaySpeechToken("U8687");

		} else if (android.os.Build.PRODUCT.equals("Y300-0151")) {

			modelToken = new RaySpeechToken("Y300");

		} else if (android.os.Build.PRODUCT.equals("G510-0251")) {

			modelToken = new RaySpeechToken("G510");
		}

		// get the system version
		String systemVersion = SoltaLin.getVersion(this);

		// add the system version
		messageGenerator.add(RaySpeechToken.Status.VERSION);
		RaySpeechNumber num = new RaySpeechNumber(systemVersion);
		messageGenerator.add(num);
		messageGenerator.add(modelToken);

		// the last step is to calculate the space left on the sd card.

		messageGenerator.add(RaySpeechToken.Status.MEMORY_STATUS);

		double freeSpace = SoltaLin.getSDCardFreeSpace(); // in GB

		// A value of -1 is spoken as the no-SD-card token. Any other value is read out as
		// gigabytes available.
		if (freeSpace != -1) {
			messageGenerator.add(new RaySpeechNumber(freeSpace));

			// add token gygabyte
			messageGenerator.add(RaySpeechToken.UI.GIGABYTE);

			messageGenerator.add(RaySpeechToken.UI.AVAILABLE);
		} else {
			messageGenerator.add(RaySpeechToken.Status.NO_SD_CARD);
		}
		
		// the complete message is added to speak queue
		// set the ray speech properties
		RaySpeechProperties speechProperties = new RaySpeechProperties();

		// dont't cancel any other speech in the speech queue
		speechProperties.setCancelPrevious(false);
		
		//finish the activity once the status was spoken
		speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				ContextualHelpActivity.this.finish();
				
			}
		});
		
		// request system to speak the message
		mSoltaLin.speak(messageGenerator, speechProperties);

	}

	/**
	 * Speaks the help items built in onCreate and closes the activity once they have been spoken.
	 */
	public void help() {
		
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			
			@Override
			public void onSpeechComplete() {
				ContextualHelpActivity.this.finish();
			}
		});
		mSoltaLin.speak(mActivitySpeechArray, properties);
		
	}
	
	@Override
	public void onLongTouch() {
		// do nothing
	}

}
