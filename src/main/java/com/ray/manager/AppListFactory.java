/*
 * Builds and holds, as a single shared instance, the table of launchable entries, keyed by integer
 * id. Each entry pairs an icon, a spoken title token, a launch action and a visibility type. The
 * constructor fills the fixed ids by hand, then setAndroidApps appends the device's launcher
 * activities at ids counted up from NUM_OF_RAY_APPS. Built-in entries are addressed by their
 * decimal id and installed ones by their component string; getId turns an id into that string and
 * getElement(String) turns it back. Some lookups hide entries typed APP_TYPE_CANCELED
 * (getElementByIndex, one-argument getElement); getElementForced and getRayAppsMap do not.
 */
package com.ray.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.util.SparseArray;

import com.ray.manager.assistance.CloudSightPage;
import com.ray.manager.assistance.ContactsStaticPage;
import com.ray.manager.color.RayColorsActivity;
import com.ray.manager.communication.contacts.RayContactsListActivity;
import com.ray.manager.communication.contacts.RayContactsMenuActivity;
import com.ray.manager.communication.email.RayEmailActivity;
import com.ray.manager.communication.emergency.EmergencyCallService;
import com.ray.manager.communication.sms.RaySmsActivity;
import com.ray.manager.communication.telephony.RayCallerPage;
import com.ray.manager.communication.telephony.RayTelephonyActivity;
import com.ray.manager.communication.telephony.speeddial.RaySpeedDialActivity;
import com.ray.manager.games.simon.SimonScreenPage;
import com.ray.manager.gps.RayGPSMenuActivity;
import com.ray.manager.gps.movibility.activities.ChoosePlaceListPage;
import com.ray.manager.inapppurchase.RayInAppPurchasesAccessActivity;
import com.ray.manager.information.InformationPage;
import com.ray.manager.information.RayStatus;
import com.ray.manager.mediaplayer.internetradio.RayRadioChannelsListActivity;
import com.ray.manager.mediaplayer.podcast.RayPodcastChannelsListPage;
import com.ray.manager.mediaplayer.rssreader.RayRSSReaderListPage;
import com.ray.manager.messenger.RayWhatsappActivity;
import com.ray.manager.money.RayMoneyActivity;
import com.ray.manager.musicplayer.RayMusicAlbumListActivity;
import com.ray.manager.nfc.RayNFCActivity;
import com.ray.manager.notifications.NotificationList;
import com.ray.manager.notifications.NotificationListV3;
import com.ray.manager.ocr.RayOCRActivity;
import com.ray.manager.organizer.RayOrganizerActivity;
import com.ray.manager.organizer.alarm.ClockPage;
import com.ray.manager.organizer.alarm.RayAddAlarmActivity;
import com.ray.manager.organizer.recordings.addrecord.RayAddRecordActivity;
import com.ray.manager.voicerecognition.RayVoiceRecognitionService;
import com.ray.manager.weather.WeatherPage;
import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppListFactory {


	/**
	 * Intent action sent to {@link EmergencyCallService} to start an
	 * emergency call
	 */
	private static final String ACTION_CALL = "com.ray.manager.communication.emergency.CALL";

	/**
	 * Singleton
	 */
	private static AppListFactory mInstance = null;

	/**
	 * Assigned from the first getInstance call's context. It is read both by the constructor's
	 * explicit-class intents and by setAndroidApps for the PackageManager.
	 */
	private static Context mContext = null;

	/**
	 * Every entry, keyed by app id: the fixed constants below, Empty at -2, and installed launcher
	 * activities from 74 upward. Ids with no put, and GpsMenu, which is stored as null, read back
	 * as null.
	 */
	private SparseArray<AppElement> mAppMap = new SparseArray<AppElement>();

	/**
	 * Filled only for installed-app ids, mapping the id to its ComponentName string; getId falls
	 * back to the decimal id when a key is absent here.
	 */
	private SparseArray<String> mComponentMap = new SparseArray<String>();

	/**
	 * Exact inverse of mComponentMap, so getElement(String) can turn a component string back into
	 * its id.
	 */
	private Map<String, Integer> mReverseComponent = new HashMap<String, Integer>();

	/**
	 * Visibility values stored in AppElement.type. Only APP_TYPE_CANCELED is filtered by the
	 * lookups in this class; the other values pass through unchanged.
	 */
	public static final int APP_TYPE_RAY = 0;
	public static final int APP_TYPE_ANDROID = 1;
	public static final int APP_TYPE_ALL = 11;
	public static final int APP_TYPE_NONE = -1;
	public static final int APP_TYPE_CANCELED = -2;

	/**
	 * One launchable entry. Built-in entries set icon and iconId and leave iconDrawable null.
	 * Installed apps set iconDrawable, use iconId -1 and leave icon null.
	 */
	public static class AppElement {
		public String icon;
		public int iconId;
		public RaySpeechToken title;
		public ActionLauncher launch;
		public Drawable iconDrawable;
		// types: -2 = hidden, -1 = none, 0 = ray, 1 = android, 11 = all
		public int type;
	}

	// application ids
	public static final int Empty = -2;
	/**
	 * Fixed ids used as keys into mAppMap and as the decimal strings getId returns. No constant
	 * uses 45.
	 */
	public static final int Information = 0;
	public static final int ExitRay = 1;
	public static final int Clock = 2;
	public static final int Calendar = 3;
	public static final int Bus = 4;
	public static final int Email = 5;
	public static final int Camera = 6;
	public static final int Library = 7;
	public static final int Notifications = 8;
	public static final int Dialer = 9;
	public static final int Location = 10;
	public static final int Favorites = 11;
	public static final int SMS = 12;
	public static final int Telephony = 13;
	public static final int RayApplicationsStore = 14;
	public static final int Recorder = 15;
	public static final int Panic = 16;
	public static final int Wizard = 17;
	public static final int Banknotes = 18;
	public static final int AndroidApps = 19;
	public static final int Browser = 20;
	public static final int Radio = 21;
	public static final int Music = 22;
	public static final int Gallery = 23;
	public static final int MoreApps2 = 24;
	public static final int AppsListLauncher = 25;
	public static final int Colors = 26;
	public static final int Assistance = 27;

	public static final int InternetRadio = 28;
	public static final int MusicPlayer = 29;
	public static final int SpeedDial = 30;
	public static final int BanknotesNIS = 31;
	public static final int BanknotesUSD = 32;
	public static final int BanknotesEURO = 33;
	public static final int AudibleReader = 34;
	public static final int IdealGroupReader = 35;
	public static final int RayEmail = 36;
	public static final int AndroidAppList = 37;
	public static final int Blackjack = 38;
	public static final int Podcast = 39;
	public static final int ContactsMenu = 40;
	public static final int Reboot = 41;
	public static final int Calculator = 42;
	public static final int RayBus = 43;
	public static final int ExitRayNoConfirm = 44;
	public static final int Contacts_List = 46;
	public static final int Alarm_Clock = 47;
	public static final int VoiceRecogniser = 48;
	public static final int VoiceRecogniserCall = 49;
	public static final int RayPlaces = 50;
	public static final int RayNfc = 51;
	public static final int GpsMenu = 52;
	public static final int MoreAppsNew = 53;
	public static final int InformationNew = 54;
	public static final int GpsMenuNew = 55;
	public static final int MediaPlayer = 56;
	public static final int Organizer = 57;
	public static final int NotificationsV3 = 58;
	public static final int WhatsAppRay = 59;
	public static final int AdditionalMoreApps = 60;
	public static final int Facebook = 61;
	public static final int PowerMenu = 62;
	public static final int VoiceStartApplication = 63;
	public static final int OCR = 64;
	public static final int SimonGame = 65;
	public static final int WhatsApp = 66;
	public static final int Weather = 67;
	public static final int ImageRecognizer = 68;
	public static final int VisualAssist = 69;
	public static final int RSS = 70;
	public static final int Payment = 71;
	public static final int TeamViewer = 72;
	public static final int BardLibrary = 73;

	/**
	 * One past the highest fixed id (BardLibrary = 73), so installed apps get ids that cannot
	 * collide with a fixed entry.
	 */
	private static final int NUM_OF_RAY_APPS = 74;

	/**
	 * Next free id. setAndroidApps advances it once per installed app it adds, so after
	 * construction it is one past the last used id.
	 */
	public static int mNumOfApps = NUM_OF_RAY_APPS;

	/**
	 * Upper bound, exclusive, for iterating ids. A loop from 0 must expect nulls, e.g. at 45 and
	 * 52, and may also hit hidden entries.
	 */
	public static int getNumOfApps() {
		return mNumOfApps;
	}

	/**
	 * Only the first call builds the table; the context passed on any later call is ignored.
	 */
	public static AppListFactory getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AppListFactory(context);
		}
		return mInstance;
	}

	/**
	 * mContext must be set before any intent is built, since the explicit-class intents and
	 * setAndroidApps read it. setAndroidApps runs last so installed apps are numbered after the
	 * fixed table.
	 */
	private AppListFactory(Context context) {

		// Static Application Map
		mContext = context;

		// The launch argument must be a Context, since it is cast to one to reach the speech
		// system.
		ActionLauncher emptyLaunch = new ActionLauncher() {
			@Override
			public void launch(Object extra) {
				// announces that the feature is not implemented
				SoltaLin.getSystem((Context) extra).speak(
						RaySpeechToken.System.NOT_IMPLEMENTED);
			}
		};
		// Stored under Empty (-2) with type NONE, so getElementByIndex(-2) returns it.
		// getElement("-2") cannot reach it, because negative numbers skip the slot branch and no
		// component string equals "-2".
		AppElement app = new AppElement();
		app.launch = emptyLaunch;
		app.type = APP_TYPE_NONE;
		mAppMap.put(Empty, app);

        app = new AppElement();
        app.icon = "power_menu";
        app.iconId = R.drawable.ic_power;
        app.title = RaySpeechToken.Status.POWER_MENU;
        Intent POWERMENU = new Intent(mContext, RayPowerActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed when an activity is started from a Context that is not
        // an Activity; most intents below add it for the same reason.
        POWERMENU.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(POWERMENU);
        app.type = APP_TYPE_RAY;
        mAppMap.put(PowerMenu, app);

        app = new AppElement();
        app.icon = "system_info";
        app.iconId = R.drawable.ic_system_info;
        app.title = RaySpeechToken.Apps.INFORMATION_AND_SETTINGS;
        Intent INFORMATION = new Intent(mContext, RayStatus.class);
        INFORMATION.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(INFORMATION);
        // Typed CANCELED, so the default lookups return null for id 0. InformationNew (54) has the
        // same title and icon but opens InformationPage instead.
        app.type = APP_TYPE_CANCELED;
        mAppMap.put(Information, app);

        app = new AppElement();
		app.icon = "android";
		app.iconId = R.drawable.ic_android;
		app.title = RaySpeechToken.Apps.EXIT_RAY;
		// An implicit action intent; which component opens depends on what is installed that
		// declares this action.
		Intent EXIT = new Intent("com.ray.EXIT");
		EXIT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EXIT);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(ExitRay, app);

		app = new AppElement();
		app.icon = "clock";
		app.iconId = R.drawable.ic_clock;
		app.title = RaySpeechToken.Apps.CLOCK;
		app.type = APP_TYPE_RAY;
		app.launch = new PageLauncher(ClockPage.class);
		mAppMap.put(Clock, app);

		app = new AppElement();
		app.icon = "calendar";
		app.iconId = R.drawable.ic_calendar;
		app.title = RaySpeechToken.Apps.CALENDAR;
		Intent CALENDAR = new Intent("com.ray.calendar.CALENDAR");
		CALENDAR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(CALENDAR);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Calendar, app);

		app = new AppElement();
		app.icon = "transport";
		app.iconId = R.drawable.ic_bus;
		app.title = RaySpeechToken.Apps.BUSES;
		Intent BUS = new Intent();
		// In "package/.Class" form the leading dot makes the class name relative to the package.
		// This entry therefore targets an activity in another application.
		BUS.setComponent(ComponentName
				.unflattenFromString("il.co.mitug.WhereBus/.CMainMenuActivity"));
		BUS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(BUS);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Bus, app);

		app = new AppElement();
		app.icon = "email";
		app.iconId = R.drawable.ic_email;
		app.title = RaySpeechToken.Apps.EMAIL;
		Intent EMAIL = new Intent(AppListFactory.mContext,RayEmailActivity.class);
		EMAIL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EMAIL);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Email, app);

		app = new AppElement();
		app.icon = "camera";
		app.iconId = R.drawable.ic_camera;
		app.title = RaySpeechToken.Apps.CAMERA;
		// ACTION_IMAGE_CAPTURE is resolved by whichever camera app the system picks; no component
		// is fixed.
		Intent CAMERA = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		app.launch = new IntentLauncher(CAMERA);
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(Camera, app);

		app = new AppElement();
		app.icon = "library";
		app.iconId = R.drawable.ic_library;
		app.title = RaySpeechToken.Apps.LIBRARY;
		Intent LIBRARY = new Intent("com.ray.manager.LIBRARY");
		LIBRARY.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(LIBRARY);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Library, app);

		app = new AppElement();
		app.icon = "notifications";
		app.iconId = R.drawable.ic_notifications;
		app.title = RaySpeechToken.Apps.EVENTS;
		Intent EVENT = new Intent(mContext, NotificationList.class);
		EVENT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EVENT);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Notifications, app);

        app = new AppElement();
		app.icon = "phone";
		app.iconId = R.drawable.ic_dialpad;
		app.title = RaySpeechToken.Apps.DIALER;
        Intent DIALER = new Intent(AppListFactory.mContext, RayCallerPage.class);
		DIALER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(DIALER);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Dialer, app);

		app = new AppElement();
		app.icon = "location";
		app.iconId = R.drawable.ic_location;
		app.title = RaySpeechToken.Apps.MY_LOCATION;
		Intent LOCATION = new Intent("com.ray.SAYADDRESS");
		LOCATION.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(LOCATION);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Location, app);

		app = new AppElement();
		app.icon = "favorites";
		app.iconId = R.drawable.ic_favorites;
		app.title = RaySpeechToken.Apps.FAVORITES;
        Intent FAV = new Intent(AppListFactory.mContext, RayContactsListActivity.class);
		FAV.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Favorites and Contacts_List both open RayContactsListActivity. They differ only in this
		// boolean extra: true here, false for Contacts_List.
		FAV.putExtra("com.ray.EXTRA_FAVORITES", true);
		app.launch = new IntentLauncher(FAV);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Favorites, app);

		app = new AppElement();
		app.icon = "messages";
		app.iconId = R.drawable.ic_messages;
		app.title = RaySpeechToken.Apps.MESSAGES;
        Intent TEXT = new Intent(AppListFactory.mContext, RaySmsActivity.class);
		TEXT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(TEXT);
		app.type = APP_TYPE_RAY;
		mAppMap.put(SMS, app);

		app = new AppElement();
		app.icon = "phone";
		app.iconId = R.drawable.ic_phone;
		app.title = RaySpeechToken.Apps.TELEPHONE;
        Intent TELEPHONY = new Intent(AppListFactory.mContext, RayTelephonyActivity.class);
		TELEPHONY.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(TELEPHONY);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Telephony, app);

		app = new AppElement();
		app.icon = "records";
		app.iconId = R.drawable.ic_records;
		app.title = RaySpeechToken.Apps.RECORDINGS;
        Intent RECORDER = new Intent(AppListFactory.mContext, RayAddRecordActivity.class);
		RECORDER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(RECORDER);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Recorder, app);

		app = new AppElement();
		app.icon = "wizard";
		app.iconId = R.drawable.ic_wizard;
		app.title = RaySpeechToken.Apps.WIZARD;
		// Wizard is given the same RECORDER intent object as Recorder, so both open
		// RayAddRecordActivity. The flag added here is already set.
		RECORDER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(RECORDER);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Wizard, app);

		app = new AppElement();
		app.icon = "banknotes";
		app.iconId = R.drawable.ic_banknotes;
		app.title = RaySpeechToken.Apps.BANKNOTES;
		Intent BANKNOTES = new Intent(AppListFactory.mContext, RayMoneyActivity.class);
		app.launch = new IntentLauncher(BANKNOTES);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Banknotes, app);

		app = new AppElement();
		app.icon = "android";
		app.iconId = R.drawable.ic_android;
		app.title = RaySpeechToken.Apps.ANDROID_APPLICATIONS;
		Intent ANDROIDLAUNCHER = new Intent();
		ANDROIDLAUNCHER.setComponent(ComponentName
				.unflattenFromString("com.ray.home/.RayAndroidLauncher"));
		ANDROIDLAUNCHER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(ANDROIDLAUNCHER);
		app.type = APP_TYPE_NONE;
		mAppMap.put(AndroidApps, app);

		app = new AppElement();
		app.icon = "internet";
		app.iconId = R.drawable.ic_browser;
		app.title = RaySpeechToken.Apps.INTERNET;
		Intent BROWSER = new Intent();
		BROWSER.setComponent(ComponentName
				.unflattenFromString("org.mozilla.firefox/.App"));
		BROWSER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// StoreIntentLauncher receives the target package name alongside the intent; here it
		// matches the component's package.
		app.launch = new StoreIntentLauncher(BROWSER, "org.mozilla.firefox");
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(Browser, app);

		app = new AppElement();
		app.icon = "radio";
		app.iconId = R.drawable.ic_radio;
		app.title = RaySpeechToken.Apps.RADIO;
		Intent RADIO = new Intent();
		RADIO.setComponent(ComponentName
				.unflattenFromString("com.huawei.android.FMRadio/.FMRadioMainActivity"));
		RADIO.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(RADIO);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Radio, app);

		app = new AppElement();
		app.icon = "gallery";
		app.iconId = R.drawable.ic_gallery;
		app.title = RaySpeechToken.Apps.GALLERY;
		// OPEN GALLERY
		 Intent GALLERY = new Intent(Intent.ACTION_VIEW,
		 Uri.parse("content://media/internal/images/media"));
		GALLERY.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(GALLERY);
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(Gallery, app);

		app = new AppElement();
		app.icon = "music";
		app.iconId = R.drawable.ic_music;
		app.title = RaySpeechToken.Apps.MUSIC;
		Intent MUSIC = new Intent();
		MUSIC.setComponent(ComponentName
				.unflattenFromString("com.android.mediacenter/.ListBrowserActivity"));
		MUSIC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(MUSIC);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Music, app);

		app = new AppElement();
		app.icon = "apps";
		app.iconId = R.drawable.ic_more;
		app.title = RaySpeechToken.Apps.MORE;
		// MoreApps2 reuses the MUSIC intent object, so it targets the same component as Music.
		MUSIC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(MUSIC);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(MoreApps2, app);

		app = new AppElement();
		app.icon = "colors";
		app.iconId = R.drawable.ic_colors;
		app.title = RaySpeechToken.Apps.COLORS;
        Intent COLORS = new Intent(AppListFactory.mContext, RayColorsActivity.class);
		COLORS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(COLORS);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Colors, app);

	    app = new AppElement();
        app.icon = "facebook";
        app.iconId = R.drawable.ic_facebook;
        app.title = RaySpeechToken.Apps.FACEBOOK;
        app.type = APP_TYPE_ANDROID;
        Intent FACEBOOK_LAUNCHER = new Intent();
        FACEBOOK_LAUNCHER.setComponent(ComponentName.unflattenFromString
        		("com.facebook.katana/com.facebook.katana.LoginActivity"));
        FACEBOOK_LAUNCHER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new StoreIntentLauncher(FACEBOOK_LAUNCHER, "com.facebook.katana");
        mAppMap.put(Facebook, app);

        // the same element is also registered as the assistance entry
		app.launch = new IntentLauncher(FACEBOOK_LAUNCHER);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Assistance, app);

		app = new AppElement();
		app.icon = "radio";
		app.iconId = R.drawable.ic_radio;
		app.title = RaySpeechToken.Apps.INTERNET_RADIO;
        Intent INTERNET_RADIO = new Intent(AppListFactory.mContext, RayRadioChannelsListActivity.class);
		INTERNET_RADIO.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(INTERNET_RADIO);
		app.type = APP_TYPE_RAY;
		mAppMap.put(InternetRadio, app);

		app = new AppElement();
		app.icon = "music";
		app.iconId = R.drawable.ic_music;
		app.title = RaySpeechToken.Apps.MUSIC;
        Intent MUSIC_PLAYER = new Intent(AppListFactory.mContext, RayMusicAlbumListActivity.class);
		MUSIC_PLAYER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(MUSIC_PLAYER);
		app.type = APP_TYPE_RAY;
		mAppMap.put(MusicPlayer, app);

		app = new AppElement();
		app.icon = "speed_dial";
		app.iconId = R.drawable.ic_quick_dial;
		app.title = RaySpeechToken.Apps.SPEED_DIAL;
        Intent SPEED_DIAL = new Intent(AppListFactory.mContext, RaySpeedDialActivity.class);
		SPEED_DIAL.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(SPEED_DIAL);
		app.type = APP_TYPE_RAY;
		mAppMap.put(SpeedDial, app);

		app = new AppElement();
		app.icon = "banknotes";
		app.iconId = R.drawable.ic_nis;
		app.title = RaySpeechToken.Apps.SHEKEL;
		// The NIS, USD and EURO entries each open RayMoneyActivity with no extras. They differ
		// only in title and icon, and all three are hidden.
		Intent NIS = new Intent(AppListFactory.mContext, RayMoneyActivity.class);
		NIS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(NIS);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(BanknotesNIS, app);

		app = new AppElement();
		app.icon = "banknotes";
		app.iconId = R.drawable.ic_usd;
		app.title = RaySpeechToken.Apps.DOLLAR;
		Intent USD = new Intent(AppListFactory.mContext, RayMoneyActivity.class);
		USD.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(USD);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(BanknotesUSD, app);

		app = new AppElement();
		app.icon = "banknotes";
		app.iconId = R.drawable.ic_euro;
		app.title = RaySpeechToken.Apps.EURO;
		Intent EURO = new Intent(AppListFactory.mContext, RayMoneyActivity.class);
		EURO.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EURO);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(BanknotesEURO, app);

		app = new AppElement();
		app.icon = "audible";
		app.iconId = R.drawable.ic_audible;
		app.title = RaySpeechToken.Apps.AUDIBLE_READER;
		Intent AUDIBLE = new Intent();
		AUDIBLE.setComponent(ComponentName
				.unflattenFromString("com.audible.application/.SplashScreen"));
		AUDIBLE.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new StoreIntentLauncher(AUDIBLE, "com.audible.application");
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(AudibleReader, app);

		app = new AppElement();
		app.icon = "idealgroup";
		app.iconId = R.drawable.ic_idealgroup;
		app.title = RaySpeechToken.Apps.IDEALGROUP_READER;
		Intent IDEALGROUP = new Intent();
		IDEALGROUP.setComponent(ComponentName
				.unflattenFromString("org.easyaccess.epubreader/.Splash"));
		IDEALGROUP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new StoreIntentLauncher(IDEALGROUP, "org.easyaccess.epubreader");
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(IdealGroupReader, app);

		app = new AppElement();
		app.icon = "email";
		app.iconId = R.drawable.ic_email;
		app.title = RaySpeechToken.Apps.EMAIL;
        Intent EMAIL1 = new Intent(AppListFactory.mContext, RayEmailActivity.class);
		EMAIL1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EMAIL1);
		app.type = APP_TYPE_RAY;
		mAppMap.put(RayEmail, app);

		app = new AppElement();
		app.icon = "apps";
		app.iconId = R.drawable.ic_more;
		app.title = RaySpeechToken.Apps.MORE;
		// AndroidAppList reuses EMAIL1, so it opens RayEmailActivity like RayEmail does.
		EMAIL1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EMAIL1);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(AndroidAppList, app);

		app = new AppElement();
		app.icon = "blackjack";
		app.iconId = R.drawable.ic_cards;
		app.title = RaySpeechToken.Games.BLACKJACK;
		Intent BLACKJACK = new Intent("com.ray.games.BLACKJACK");
		BLACKJACK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(BLACKJACK);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Blackjack, app);

	    app = new AppElement();
        app.icon = "podcast";
        app.iconId = R.drawable.ic_podcast;
        app.title = RaySpeechToken.Apps.PODCAST;
        app.launch = new PageLauncher(RayPodcastChannelsListPage.class);
        app.type = APP_TYPE_RAY;
        mAppMap.put(Podcast, app);

        app = new AppElement();
        app.icon = "contacts";
        app.iconId = R.drawable.ic_contacts;
        app.title = RaySpeechToken.Apps.CONTACTS_MENU;
        Intent CONTACTS_MENU = new Intent(AppListFactory.mContext,
        		RayContactsMenuActivity.class);
        CONTACTS_MENU.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(CONTACTS_MENU);
        app.type = APP_TYPE_RAY;
        mAppMap.put(ContactsMenu, app);
        
        app = new AppElement();
        app.icon = "reboot";
        app.iconId = R.drawable.ic_reboot;
        app.title = RaySpeechToken.Apps.REBOOT;
        app.type = APP_TYPE_CANCELED;
        // The launch argument must be a Context; it is used to fetch the PowerManager. Passing
        // null to reboot requests a plain reboot with no reason string.
        app.launch = new ActionLauncher() {
			
			@Override
			public void launch(Object extra) {
		    	PowerManager pm = (PowerManager) ((Context) extra).getSystemService(Context.POWER_SERVICE);
		    	pm.reboot(null);
			}
		};
		mAppMap.put(Reboot, app);

        app = new AppElement();
		app.icon = "weather";
		app.iconId = R.drawable.ic_weather;
		app.title = RaySpeechToken.Apps.WEATHER;
		app.type = APP_TYPE_RAY;
		app.launch = new PageLauncher(WeatherPage.class);
		mAppMap.put(Weather, app);

		app = new AppElement();
		app.icon = "calculator";
		app.iconId = R.drawable.ic_calculator;
		app.title = RaySpeechToken.Apps.CALCULATOR;
		Intent CALCULATOR = new Intent("com.ray.CALCULATOR");
		CALCULATOR.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(CALCULATOR);
		app.type = APP_TYPE_CANCELED;
		mAppMap.put(Calculator, app);

        app = new AppElement();
        app.icon = "raybus";
        app.iconId = R.drawable.ic_bus;
        app.title = RaySpeechToken.Apps.MOVIBILITY;
        Intent RAYBUS = new Intent("com.ray.MOVIBILITY");
        RAYBUS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(RAYBUS);
        app.type = APP_TYPE_CANCELED;
        mAppMap.put(RayBus, app);

        app = new AppElement();
		app.icon = "android";
		app.iconId = R.drawable.ic_android;
		app.title = RaySpeechToken.Apps.EXIT_RAY;
		Intent EXIT2 = new Intent(AppListFactory.mContext, ExitRayVisionNoConfirmActivity.class);
		EXIT2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EXIT2, 999);
		app.type = APP_TYPE_ALL;
		mAppMap.put(ExitRayNoConfirm, app);

	    app = new AppElement();
	    app.icon = "shop";
	    app.iconId = R.drawable.ic_shop;
	    app.title = RaySpeechToken.Apps.APPLICATION_STORE;
	    Intent SHOP = new Intent("com.ray.APPLICATION_STORE");
	    SHOP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    app.launch = new StoreIntentLauncher(SHOP, "com.ray.applicationstore");
	    app.type = APP_TYPE_CANCELED;
	    mAppMap.put(RayApplicationsStore, app);

        app = new AppElement();
        app.icon = "contacts";
        app.iconId = R.drawable.ic_contacts;
        app.title = RaySpeechToken.Apps.CONTACTS_LIST;
        Intent CONTACTS_LIST = new Intent(AppListFactory.mContext, RayContactsListActivity.class);
        CONTACTS_LIST.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        CONTACTS_LIST.putExtra("com.ray.EXTRA_FAVORITES", false);
        app.launch = new IntentLauncher(CONTACTS_LIST);
        app.type = APP_TYPE_RAY;
        mAppMap.put(Contacts_List, app);
        
        app = new AppElement();
        app.icon = "alarm";
        app.iconId = R.drawable.ic_alarm;
        app.title = RaySpeechToken.Apps.ALARM_CLOCK;
        Intent ALARM_CLOCK = new Intent(AppListFactory.mContext, RayAddAlarmActivity.class);
        ALARM_CLOCK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(ALARM_CLOCK);
        app.type = APP_TYPE_RAY;
        mAppMap.put(Alarm_Clock, app);
        
        app = new AppElement();
        app.icon = "voice_reco";
        app.iconId = R.drawable.ic_voice_reco;
        app.title = RaySpeechToken.UI.VOICE_TYPING;
        app.type = APP_TYPE_CANCELED;
        Intent VOICE_RECO_SERVICE = new Intent(AppListFactory.mContext, RayVoiceRecognitionService.class);
        // The target is a Service class, so it goes to IntentServiceLauncher rather than
        // IntentLauncher. The three voice entries share this target and differ in title and in the
        // EXTRAS_SELECTED_ACTION extra: absent here, 0 and 2 below.
        app.launch = new IntentServiceLauncher(VOICE_RECO_SERVICE);
        mAppMap.put(VoiceRecogniser, app);

        app = new AppElement();
        app.icon = "voice_reco";
        app.iconId = R.drawable.ic_voice_reco;
        app.title = RaySpeechToken.UI.VOICE_DIALING;
        app.type = APP_TYPE_RAY;
        Intent VOICE_RECO_SERVICE_CALL = new Intent(AppListFactory.mContext, RayVoiceRecognitionService.class);
        VOICE_RECO_SERVICE_CALL.putExtra("EXTRAS_SELECTED_ACTION", 0);
        app.launch = new IntentServiceLauncher(VOICE_RECO_SERVICE_CALL);
        mAppMap.put(VoiceRecogniserCall, app);

        app = new AppElement();
        app.icon = "records";
        app.iconId = R.drawable.ic_voice_reco;
        app.title = RaySpeechToken.UI.VOICE_START_APPLICATION;
        app.type = APP_TYPE_RAY;
        Intent VOICE_RECO_SERVICE_START_APP = new Intent(AppListFactory.mContext, RayVoiceRecognitionService.class);
        VOICE_RECO_SERVICE_START_APP.putExtra("EXTRAS_SELECTED_ACTION", 2);
        app.launch = new IntentServiceLauncher(VOICE_RECO_SERVICE_START_APP);
        mAppMap.put(VoiceStartApplication, app);

        app = new AppElement();
        app.icon = "places";
        app.iconId = R.drawable.ic_places;
        app.title = RaySpeechToken.Apps.PLACES;
        app.type = APP_TYPE_CANCELED;
        app.launch = new PageLauncher(ChoosePlaceListPage.class);
        mAppMap.put(RayPlaces, app);
        
        app = new AppElement();
        app.icon = "nfc";
        app.iconId = R.drawable.ic_tags;
        app.title = RaySpeechToken.Apps.TAG_READER;
        app.type = APP_TYPE_RAY;
        Intent NFC = new Intent(AppListFactory.mContext, RayNFCActivity.class);
        NFC.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(NFC);
        mAppMap.put(RayNfc, app);

        // Every getter returns null for id 52, and getNumOfApps-based loops will see the gap. The
        // location menu is reachable through GpsMenuNew (55).
        app = new AppElement();
        app.icon = "gps_menu";
        app.iconId = R.drawable.ic_gps;
        app.title = RaySpeechToken.Apps.LOCATION;
        app.type = APP_TYPE_CANCELED;
        // no element is registered for this slot
        mAppMap.put(GpsMenu, null);
        
        app = new AppElement();
        app.icon = "apps";
        app.iconId = R.drawable.ic_apps;
        app.title = RaySpeechToken.Apps.APPLICATION_LIST;
        // Opens AppListPage with EXTRA_TYPE set to APP_TYPE_ALL and EXTRA_LAUNCHER set to true.
        Bundle extra = new Bundle();
        extra.putInt("EXTRA_TYPE", APP_TYPE_ALL);
        extra.putBoolean("EXTRA_LAUNCHER", true);
        app.launch = new PageLauncher(AppListPage.class, extra);
        app.type = APP_TYPE_CANCELED;
        mAppMap.put(AppsListLauncher, app);

        app = new AppElement();
        app.icon = "emergency";
        app.iconId = R.drawable.ic_siren;
        app.title = RaySpeechToken.Apps.EMERGENCY;
        Intent EMERGENCY = new Intent(AppListFactory.mContext, EmergencyCallService.class);
        // The service is started with ACTION_CALL as its action, which is the value documented on
        // that constant.
        EMERGENCY.setAction(ACTION_CALL);
        app.launch = new IntentServiceLauncher(EMERGENCY);
        app.type = APP_TYPE_RAY;
        mAppMap.put(Panic, app);

		app = new AppElement();
		app.icon = "apps";
		app.iconId = R.drawable.ic_more;
		app.title = RaySpeechToken.Apps.MORE;
		app.launch = new PageLauncher(MoreAppsPage.class);
		app.type = APP_TYPE_NONE;
        mAppMap.put(MoreAppsNew, app);

        app = new AppElement();
        app.icon = "simon";
        app.iconId = R.drawable.ic_simon;
        app.title = RaySpeechToken.Games.SIMON;
        app.launch = new PageLauncher(SimonScreenPage.class);
        app.type = APP_TYPE_RAY;
        mAppMap.put(SimonGame, app);


		app = new AppElement();
		app.icon = "apps";
		app.iconId = R.drawable.ic_more;
		app.title = RaySpeechToken.Apps.MORE;
		app.launch = new PageLauncher(AdditionalMoreAppsPage.class);
		app.type = APP_TYPE_NONE;
        mAppMap.put(AdditionalMoreApps, app);


        app = new AppElement();
        app.icon = "gps_menu";
        app.iconId = R.drawable.ic_gps;
        app.title = RaySpeechToken.Apps.LOCATION;
        app.type = APP_TYPE_RAY;
        Intent GpsIntent = new Intent(AppListFactory.mContext, RayGPSMenuActivity.class);
        GpsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(GpsIntent);
        mAppMap.put(GpsMenuNew, app);

		app = new AppElement();
        app.icon = "system_info";
        app.iconId = R.drawable.ic_system_info;
        app.title = RaySpeechToken.Apps.INFORMATION_AND_SETTINGS;
         app.launch = new PageLauncher(InformationPage.class);
        app.type = APP_TYPE_RAY;
        mAppMap.put(InformationNew, app);

		app = new AppElement();
		app.icon = "calendar";
		app.iconId = R.drawable.ic_organizer;
		app.title = RaySpeechToken.Apps.CALENDAR;
		Intent ORGANIZER = new Intent(AppListFactory.mContext, RayOrganizerActivity.class);
		ORGANIZER.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(ORGANIZER);
		app.type = APP_TYPE_RAY;
		mAppMap.put(Organizer, app);
		
		app = new AppElement();
		app.icon = "notifications";
		app.iconId = R.drawable.ic_notifications;
		app.title = RaySpeechToken.Apps.EVENTS;
		Intent EVENT_V3 = new Intent(mContext, NotificationListV3.class);
		EVENT_V3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new IntentLauncher(EVENT_V3);
		app.type = APP_TYPE_RAY;
		mAppMap.put(NotificationsV3, app);

		app = new AppElement();
		app.icon = "whatsapp";
		app.iconId = R.drawable.ic_whatsapp;
		app.title = RaySpeechToken.Apps.WHATSAPP_RAY;
		Intent WHATSAPPRAY = new Intent(mContext, RayWhatsappActivity.class);
		WHATSAPPRAY.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package name passed here names an external application, while the intent itself
		// targets the in-app RayWhatsappActivity.
		app.launch = new StoreIntentLauncher(WHATSAPPRAY, "com.whatsapp");
		app.type = APP_TYPE_RAY;
		mAppMap.put(WhatsAppRay, app);

		app = new AppElement();
		app.icon = "whatsapp";
		app.iconId = R.drawable.ic_whatsapp;
		app.title = RaySpeechToken.Apps.WHATSAPP;
		Intent WHATSAPP = new Intent();
		WHATSAPP.setComponent(ComponentName
				.unflattenFromString("com.whatsapp/.Main"));
		WHATSAPP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.launch = new StoreIntentLauncher(WHATSAPP, "com.whatsapp");
		app.type = APP_TYPE_ANDROID;
		mAppMap.put(WhatsApp, app);

		app = new AppElement();
		app.icon = "ocr";
		app.iconId = R.drawable.ic_ocr;
        app.title = RaySpeechToken.Apps.OCR;
        Intent OCR_INTENT = new Intent(mContext, RayOCRActivity.class);
        OCR_INTENT.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.launch = new IntentLauncher(OCR_INTENT);
        app.type = APP_TYPE_RAY;
        mAppMap.put(OCR, app);

        app = new AppElement();
        app.icon = "camera";
        app.iconId = R.drawable.ic_image_reco;
        app.title = RaySpeechToken.Apps.IMAGE_RECOGNITION;
        app.type = APP_TYPE_RAY;
        app.launch = new PageLauncher(CloudSightPage.class);
        mAppMap.put(ImageRecognizer, app);

        app = new AppElement();
        app.icon = "camera";
        app.iconId = R.drawable.ic_image_reco;
        app.title = RaySpeechToken.Apps.VISUAL_ASSIST;
        app.type = APP_TYPE_RAY;
        app.launch = new PageLauncher(ContactsStaticPage.class);
        mAppMap.put(VisualAssist, app);

        app = new AppElement();
        app.icon = "rss";
        app.iconId = R.drawable.ic_rss;
        app.title = RaySpeechToken.Apps.RSS_READER;
        app.type = APP_TYPE_RAY;
        app.launch = new PageLauncher(RayRSSReaderListPage.class);
        mAppMap.put(RSS, app);

        app = new AppElement();
        app.icon = "payment";
        app.iconId = R.drawable.ic_shop;
        app.title = RaySpeechToken.Apps.PAYMENT;
        app.type = APP_TYPE_RAY;
        Intent Payment_Intent = new Intent(mContext, RayInAppPurchasesAccessActivity.class);
      Payment_Intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      app.launch = new IntentLauncher(Payment_Intent);

      mAppMap.put(Payment, app);

      app = new AppElement();
      app.icon = "tmqs";
      app.iconId = R.drawable.ic_twqs;
      app.title = RaySpeechToken.Apps.TEAM_VIEWER_QS;
      app.type = APP_TYPE_ANDROID;
      Intent quickSupportIntent = new Intent();
      // A fully qualified class name follows the slash here, so no leading-dot expansion applies.
      quickSupportIntent.setComponent(ComponentName
    		  .unflattenFromString("com.teamviewer.quicksupport.market/" +
      		"com.teamviewer.quicksupport.ui.QSActivity"));
      quickSupportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      app.launch = new StoreIntentLauncher(quickSupportIntent, "com.teamviewer.quicksupport.market");
      mAppMap.put(TeamViewer, app);


      app = new AppElement();
      app.icon = "bard";
      app.iconId = R.drawable.ic_bard;
      app.title = RaySpeechToken.Apps.BARD;
      app.type = APP_TYPE_ANDROID;
      Intent bard = new Intent();
      bard.setComponent(ComponentName
    		  .unflattenFromString("gov.loc.nls.dtb/.activity.SplashActivity"));
      bard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      app.launch = new StoreIntentLauncher(bard, "gov.loc.nls.dtb");
      mAppMap.put(BardLibrary, app);

        // Appends installed launcher activities starting at mNumOfApps (74).
        setAndroidApps();
    }


	/**
	 * Queries every activity matching MAIN plus LAUNCHER and turns each into an APP_TYPE_ANDROID
	 * entry. Ids follow the query's result order. For example, with three results and the second
	 * failing the icon lookup, the two others get ids 74 and 75 and mNumOfApps ends at 76. The
	 * list it returns is not read by the constructor.
	 */
	private ArrayList<AppElement> setAndroidApps() {
        ArrayList<AppElement> androidApps = new ArrayList<AppElement>();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packageManager = mContext.getPackageManager();
        List<ResolveInfo> pkgAppsList = packageManager.queryIntentActivities(
        		mainIntent, PackageManager.GET_META_DATA);
        for (int i = 0; i < pkgAppsList.size(); i++) {
            ResolveInfo resInfo = pkgAppsList.get(i);
            // Null results are skipped without using an id.
            if (resInfo != null) {
                AppElement app = new AppElement();
                String packageName = resInfo.activityInfo.applicationInfo.packageName;
                try {
                    // Throws NameNotFoundException if the package cannot be found. The catch then
                    // drops the entry before an id is taken, because the increment happens only at
                    // the final put.
                    app.iconDrawable = packageManager.getApplicationIcon(packageName);
                    // -1 marks the absence of a resource id; consumers must draw iconDrawable for
                    // these entries.
                    app.iconId = -1;
                    // The title is built from the activity's label, not from a predefined speech
                    // token.
                    app.title = new RaySpeechToken((resInfo.loadLabel(packageManager)).toString());
                    Intent newapp = new Intent(Intent.ACTION_MAIN);
                    newapp.addCategory(Intent.CATEGORY_LAUNCHER);
                    // Uses the resolved activity's own class name, so an application with several
                    // launcher activities yields one entry for each.
                    ComponentName cn = new ComponentName(packageName, resInfo.activityInfo.name);
                    newapp.setComponent(cn);
                    // setFlags replaces any flags. RESET_TASK_IF_NEEDED lets an existing task of
                    // that app be reset when it is brought to the front from here.
                    newapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    app.launch = new IntentLauncher(newapp);
                    app.type = APP_TYPE_ANDROID;
                    // All three maps are written with the same id before it is incremented, which
                    // keeps getId and getElement(String) inverse to each other.
                    mComponentMap.put(mNumOfApps, cn.toString());
                    mReverseComponent.put(cn.toString(), mNumOfApps);
                    mAppMap.put(mNumOfApps++, app);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            
        }
        return androidApps;
    }
    
    /**
     * Returns null for absent ids and for CANCELED entries, and any other entry as stored. For
     * example, 1 (ExitRay, CANCELED) gives null, 52 gives null, 13 gives the Telephony entry, and
     * -2 gives the Empty entry.
     */
    public AppElement getElementByIndex(int index) {
        AppElement appelement=mAppMap.get(index);
        return (appelement!=null && appelement.type != APP_TYPE_CANCELED) ? appelement : null;
    }

	/**
	 * Defaults to hiding CANCELED entries.
	 */
	public AppElement getElement(String value) {
		return getElement(value, true);
	}
    
    /**
     * Accepts either form produced by getId. A value that parses as an int of 0 or more is looked
     * up as an id; any other value, including text, negatives and numbers too large for an int, is
     * tried as a component string. For example, "13" returns Telephony. "1" returns null unless
     * cancelHidden is false.
     */
    public AppElement getElement(String value, boolean cancelHidden) {
    	AppElement app = null;
    	if (value == null) {
    		return null;
    	}
    	int slot = -1;
    	try {
			slot = Integer.parseInt(value);
		} catch (NumberFormatException e) {}
    	// Once a value parses as a non-negative number, the component map is never consulted, even
    	// if the slot is empty.
    	if (slot >= 0) {
            if (mAppMap.get(slot) != null &&
            		(!cancelHidden || mAppMap.get(slot).type != APP_TYPE_CANCELED)) {
            	// return available application
            	return mAppMap.get(slot);
            }
	    	// nothing for missing or hidden entries
	    	return app;
    	}
    	// No CANCELED check is made on this path. Every entry reachable here was added by
    	// setAndroidApps, and all of those are typed APP_TYPE_ANDROID.
    	Integer index = mReverseComponent.get(value);
        if (index != null) {
        	return mAppMap.get(index);
        }
    	return app;
    }

	/**
	 * Returns whatever is stored, CANCELED entries included. Absent ids and GpsMenu give null.
	 */
	public AppElement getElementForced(int index) {
		return mAppMap.get(index) != null ? mAppMap.get(index) : null;
	}
    
    /**
     * Returns the live field itself, so any change a caller makes alters what every lookup in this
     * class sees.
     */
    public SparseArray<AppElement> getRayAppsMap(){
    	return mAppMap;
    }
    
    /**
     * Produces the key that getElement(String) accepts. For example, getId(13) gives "13", which
     * resolves back to Telephony, while an installed-app id such as 74 gives its component string,
     * which resolves back through mReverseComponent.
     */
    public String getId(int index) {
        String value = mComponentMap.get(index);
        if (value == null) {
        	value = String.valueOf(index);
        }
        return value;
    }
}
