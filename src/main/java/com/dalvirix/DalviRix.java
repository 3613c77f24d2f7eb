/*
 * Abstract base activity for a screen that is driven by touch gestures and speech rather than
 * visible widgets. onCreate builds a black full-screen layout that holds a gesture overlay fed by
 * a RayUiAggregator; raw events arrive in preProcessEvent, which plays touch feedback, turns
 * swipes into single or double swipes and hands the result to the subclass's processEvent. The
 * lifecycle methods speak the screen title, apply the speech speed and language, record the
 * current activity in shared fields through RayManager, and start or stop tracking. The volume
 * keys set the ring, music and voice-call streams together, and the menu, back and search keys are
 * swallowed. A permissions test service is bound from onCreate and unbound when focus is lost or
 * the activity is destroyed.
 */
package com.dalvirix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.jallatia.Trackers;
import com.soltalin.RayIconBroker;
import com.soltalin.SoltaLin;
import com.soltalin.TestLogger;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public abstract class DalviRix extends Activity implements
		SoltaLin.OnSpeechCompleteListener,
		RayUiAggregator.RayUiAggregatorListenerInterface, RayMenuPainter {

	private static final String TAG = "RAC";

	private static final String EXTRA_SCREEN_NAME = "com.ray.manager.EXTRA_SCREEN_NAME";
	private static final String EXTRA_APP_VERSION = "com.ray.manager.EXTRA_APP_VERSION";
	private static final String EXTRA_APP_NAME = "com.ray.manager.EXTRA_APP_NAME";
	private static final String ACTION_TRACK_START = "com.ray.manager.TRACK_START";
	private static final String ACTION_TRACK_STOP = "com.ray.manager.TRACK_STOP";

	private static final String EXTRAS_TYPE = "EXTRAS_TYPE";
	static final String EXTRAS_PACKAGE_NAME = "EXTRAS_PACKAGE_NAME";

	private static final int TYPE_NO_PERMISSIONS = 99991;
	private static final int TYPE_PERMISSIONS_LIMIT = 99992;

	/**
	 * Time a first swipe waits for a matching second swipe before it is delivered on its own.
	 */
	private static final long DOUBLE_SWIPE_RESET_TIMEOUT = 750;
	/**
	 * Delay between startLonghTouch and onLongTouch, if no cancelling event arrives first.
	 */
	private static final long LONG_TOUCH_TIMEOUT = 5000;

	/**
	 * Starts true and nothing in this class changes it, so onKeyDown and onKeyLongPress consume
	 * menu, back and search by default.
	 */
	private boolean mDisableKeys = true;

	long mLastTitleAnouncement = 0;

	protected boolean mIsCancel = false;

	// Set in onCreate
	protected int mShortVibeId = 0;
	protected int mLongVibeId = 1;
	protected int mSelectVibeId = 1;

	boolean mSwipeOccured = false;

	private boolean mIsBlackScreen = false;
	private boolean mTouchSounds = true;

	protected LinearLayout mFrameLayout;

	protected SoltaLin mSoltaLin;

	RayGestureOverlay mGestureOverlay;

	protected NameDrawer mNameDrawer;

	protected RayUiAggregator mUiAggregator;

	protected int mCurrentDirection;

	int mShortVibe;

	protected PowerManager mPowerManager;

	private RayIconBroker mIconBroker = null;

	/**
	 * Fires 750 ms after a first swipe. If that swipe is still pending, it feeds
	 * EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE back through preProcessEvent, which then delivers the
	 * stored mLastSwipe as a plain swipe.
	 */
	Handler mResetSwipeHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			if (mSwipeOccured) {
				Log.i(TAG, "Resetting swipe");
				preProcessEvent(new RayUIEvent(RayUiAggregator.EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE));
			}
			mSwipeOccured = false;

			super.handleMessage(m);
		}
	};

	/**
	 * Has a single pending message, posted by startLonghTouch and removed by preProcessEvent. The
	 * removeMessages(0) call there affects only this handler's queue, not the swipe handler's
	 * queue.
	 */
	Handler mLongTouchHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			onLongTouch();

			super.handleMessage(m);
		}
	};

	/**
	 * Receives every event that preProcessEvent lets through: plain events, resolved single or
	 * double swipes, and EVENT_CANCEL in place of screen-out events.
	 */
	public abstract void processEvent(RayUIEvent event);

	/**
	 * Must return non-null, or onCreate throws after building the layout. It is also used for the
	 * spoken title, the drawn title, the help text and the help intents.
	 */
	protected abstract RayNameItem getActivityName();

	/**
	 * Default of 30; subclasses can override it.
	 */
	protected int getTimeOutInSeconds() {
		return 30;
	}

	public void onLongTouch() {
	}

	@Override
	public boolean onSearchRequested() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks these keys as handled, so the default back, menu and search
		// behaviour never runs while mDisableKeys is set.
		if ((keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
				&& mDisableKeys) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSpeechComplete() {
		// Do nothing
	}

	void soundBeep() {
		// The feedback beep plays only when nothing is being spoken, so a volume change never cuts
		// into speech.
		if (mSoltaLin.isSpeaking() == false) {
			mSoltaLin.speak(RaySpeechEffect.Beep.VOLUME);
		}
	}

	protected String getHelpInfo() {
		return getActivityName().getText();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// Each teardown step has its own try block, so a failure in tracking still lets the
			// service unbind run.
			Trackers.destroy(this);
		} catch (Error e) {
		}

		try {
			this.stopTestPermissionsService();
		} catch (Throwable t) {
			Log.e("Activity", "Failed to unbind from the service", t);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(TAG, "onWindowFocusChanged: " + hasFocus);
		if (hasFocus) {
			// The title is spoken again on focus gain only when the shared last_activity field
			// holds "screen". Focus loss releases the permissions service binding.
			if ("screen".equals(RayManager.getField(getApplicationContext(),
					"last_activity"))) {
				mSoltaLin.vibratePattern(mShortVibe);
				sayTitle();
			}
		} else {
			try {
				this.stopTestPermissionsService();
			} catch (Throwable t) {
				Log.e("Activity", "Failed to unbind from the service", t);
			}
		}
	}

	protected void sayTitle() {
		mSoltaLin.speak(getActivityName().getSpeechElements());
	}

	void rayVolumeUp() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxMusic = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int maxVoiceCall = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		// New levels come from the music stream's fraction, not from the ring stream's own level.
		// Example: music 4 of 10 gives 0.4, which becomes 0.5; with a ring max of 7 and a
		// voice-call max of 5, the streams are set to (int)(5+0.5)=5, (int)(3.5+0.5)=4 and
		// (int)(2.5+0.5)=3. Adding 0.5 before truncating rounds to the nearest step.
		float oldValue = (float) currentVolume / (float) maxMusic;
		float ringVolume;
		float musicVolume = maxMusic;
		float voiceCallVolume;
		// At full music volume, every stream goes straight to its maximum; musicVolume already
		// holds maxMusic from its declaration.
		if (oldValue == (float) 1.0) {
			ringVolume = maxRing;
			voiceCallVolume = maxVoiceCall;
		} else {
			oldValue = (float) (oldValue + 0.1);
			if (oldValue > (float) 1.0) {
				oldValue = (float) 1.0;
			}
			ringVolume = oldValue * (float) maxRing + 0.5f;
			musicVolume = oldValue * (float) maxMusic + 0.5f;
			voiceCallVolume = oldValue * (float) maxVoiceCall + 0.5f;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_RING, (int) ringVolume,
				0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) musicVolume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				(int) voiceCallVolume, 0);
		soundBeep();
		// Reseting the audio mode in order not to use the upper level settings.
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	void rayVolumeDown() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int maxRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		int currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		int maxMusic = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int maxVoiceCall = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
		// Same scheme as rayVolumeUp in steps of 0.1 down to 0. Example: music 4 of 10 gives 0.3,
		// so music becomes (int)(3+0.5)=3. At 0, every stream, including voice call through its
		// initial value, is set to 0.
		float oldValue = (float) currentVolume / (float) maxMusic;
		float ringVolume;
		float musicVolume;
		float voiceCallVolume = 0;
		if (oldValue == (float) 0.0) {
			ringVolume = 0;
			musicVolume = 0;
		} else {
			oldValue = (float) (oldValue - 0.1);
			if (oldValue < (float) 0.0) {
				oldValue = (float) 0.0;
			}
			ringVolume = oldValue * (float) maxRing + 0.5f;
			musicVolume = oldValue * (float) maxMusic + 0.5f;
			voiceCallVolume = oldValue * (float) maxVoiceCall + 0.5f;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_RING, (int) ringVolume,
				0);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) musicVolume, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
				(int) voiceCallVolume, 0);
		soundBeep();
		// Reseting the audio mode in order not to use the upper level settings.
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// Both volume keys return true on every action, so the system volume panel and its default
		// handling never see them. The stream changes happen only in rayVolumeUp and
		// rayVolumeDown.
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (action == KeyEvent.ACTION_UP) {
				rayVolumeUp();
			}
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (action == KeyEvent.ACTION_DOWN) {
				rayVolumeDown();
			}
			return true;
		default:
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		// Mirrors onKeyDown so that long presses of the same keys are swallowed as well.
		if ((keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH)
				&& mDisableKeys) {
			return true;
		}

		return super.onKeyLongPress(keyCode, event);
	}

	private boolean isCreated = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the package check fails, a store page is opened and the process exits before any
		// field below is set.
		if (!isRayManagerExist()) {
			// Ray Manager is not installed: open its store page
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.ray.manager"));
			this.startActivity(intent);
			System.exit(0);
		}
		isCreated = true;
		this.mSoltaLin = SoltaLin.getSystem(this);

		if (mSoltaLin != null) {
			// The manager package itself skips the permission check. Other apps bind the test
			// service when no check has ever run (-1) or the last one is older than 3,600,000 ms
			// (one hour).
			if (!this.getPackageName().equals("com.ray.manager")) {
				long lastChecked = mSoltaLin.getPermissionsCheckRunTime();
				if (lastChecked == -1) {
					this.startTestPermissionsService();
				} else {
					if (lastChecked + 60 * 60 * 1000 < System
							.currentTimeMillis()) {
						this.startTestPermissionsService();
					}
				}
			}
		}

		// Needs mSoltaLin's resources, so it must come after getSystem; icons registered later are
		// stored here.
		mIconBroker = new RayIconBroker(mSoltaLin.getRayResources(),
				this.getResources(), this.getPackageName());

		try {
			Trackers.initKeys(this, SoltaLin.getRayAccount(this),
					SoltaLin.getVersion(this));
		} catch (Exception e) {
		} catch (Error e) {
		}

		// Vibration patterns are registered with SoltaLin, and the ids it returns are what
		// vibratePattern takes later.
		mShortVibeId = mSoltaLin.insertVibePattern(".");
		mLongVibeId = mSoltaLin.insertVibePattern("-");
		mSelectVibeId = mSoltaLin.insertVibePattern("..");
		// Android only accepts window features before setContentView, so this call must stay ahead
		// of the layout setup below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int screenWidth = SoltaLin.getDisplayWidth(this);
		int screenHeight = SoltaLin.getDisplayHeight(this);

		// The aggregator gets the real screen size and density so that it can scale gestures. The
		// overlay fills the whole layout, which makes the whole screen a touch surface.
		mUiAggregator = new RayUiAggregator(this, screenWidth, screenHeight,
				this.getResources().getDisplayMetrics().density);
		mGestureOverlay = new RayGestureOverlay(this, mUiAggregator, this);
		mGestureOverlay.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mFrameLayout = new LinearLayout(this);
		mFrameLayout.setOrientation(LinearLayout.VERTICAL);
		mFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mFrameLayout.setBackgroundColor(0xFF000000);
		mFrameLayout.addView(mGestureOverlay);
		setContentView(mFrameLayout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// The check runs after the layout is built, so a subclass returning null still fails
		// before the first onResume speaks the title.
		if (getActivityName() == null) {
			throw new NullPointerException(
					"Activity name must be returned by overriding getActivtyName().");
		}
		// Registers "." again, and that id is the one used for the title vibration and for touch
		// feedback.
		mShortVibe = SoltaLin.getSystem(this).insertVibePattern(".");
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}

	protected void startNoPermissionActivity(int type) {
		Intent activityIntent = new Intent();
		activityIntent.setAction("com.ray.permissions.NO_PERMISSION");
		activityIntent.putExtra(EXTRAS_TYPE, type);
		activityIntent.putExtra(EXTRAS_PACKAGE_NAME, this.getPackageName());
		// The type doubles as the request code, so onActivityResult can match TYPE_NO_PERMISSIONS
		// when the permission screen returns.
		this.startActivityForResult(activityIntent, type);
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		try {
			// The navigation bar is hidden only when the device has neither a permanent menu key
			// nor a back key. Any Error thrown here is swallowed so that resume goes on.
			boolean hasMenuKey = ViewConfiguration.get(this)
					.hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap
					.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!hasMenuKey && !hasBackKey) {
				// This device has a navigation bar: hide it
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		} catch (Error e) {
		}

		// Speed defaults to 1.0 when the setting is missing or does not parse as a float.
		String speedString = RaySettings.getSetting(this, "speech_speed");
		float speed = (float) 1.0;
		if (speedString != null) {
			try {
				speed = Float.parseFloat(speedString);
			} catch (Exception e) {

			}
		}

		int currentLanguage = SoltaLin.getCurrentLanguage();
		mSoltaLin.updateLanguage(currentLanguage);
		mSoltaLin.setSpeechSpeed(speed);
		// The title is spoken on the first resume after onCreate, or when the last recorded
		// activity is a different class, such as after returning from another screen. A plain
		// resume of the same screen stays silent.
		if (isCreated || !isThisLastActivity()) {
			mSoltaLin.vibratePattern(mShortVibe);
			sayTitle();
		}
		isCreated = false;
		// Must run after the isThisLastActivity check above, because it overwrites the very field
		// that check reads.
		saveLastActivity();

		mIsPaused = false;
		// A "1" in the shared go_back field is reset to "0" before finishing, so only one activity
		// reacts to it.
		if (isGoBackFlag()) {
			resetGoBackFlag();
			handleKillFromPowerMenu();
		}

		String blackScreenSetting = RaySettings.getSetting(this,
				"ray_black_screen");
		// mIsBlackScreen records the current state, so brightness is changed and the black-screen
		// service is started only when the setting flips.
		if (blackScreenSetting != null && blackScreenSetting.equals("1")) {
			if (!mIsBlackScreen) {
				mIsBlackScreen = true;
				turnOffScreen();
			}
		} else {
			if (mIsBlackScreen) {
				mIsBlackScreen = false;
				turnOnScreen();
			}
		}

		super.onResume();
	}

	private void openManagerDownload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Missing Ray Framework");
		builder.setMessage("Please download \"Ray UI Training\" from Google Play.")
				.setCancelable(false)
				.setPositiveButton("Download",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(
										Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("market://details?id=com.ray.manager"));
								startActivity(intent);
								finish();
							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private boolean isRayManagerExist() {
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageInfo("com.ray.manager",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	private boolean isRayHomeExist() {
		PackageManager pm = this.getPackageManager();
		try {
			pm.getPackageInfo("com.ray.home",
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * True only for the exact string "1"; null or any other value counts as false.
	 */
	private boolean isGoBackFlag() {
		String ret = RayManager.getField(getApplicationContext(), "go_back");
		if (ret != null) {
			return "1".equals(ret);
		} else {
			return false;
		}
	}

	private void resetGoBackFlag() {
		RayManager.setField(getApplicationContext(), "go_back", "0");
	}

	/**
	 * Compares against the fully qualified class name that saveLastActivity stores.
	 */
	private boolean isThisLastActivity() {
		String lastActivity = RayManager.getField(getApplicationContext(),
				"last_activity");
		if (lastActivity != null) {
			return (this.getClass().getName().equals(lastActivity));
		} else {
			return false;
		}
	}

	protected void saveLastActivity() {
		RayManager.setField(getApplicationContext(), "last_activity", this
				.getClass().getName());
	}

	protected String getBatteryStatus() {
		return RayManager.getField(
				getApplicationContext(), "battery_status");
	}

	/**
	 * Only the string "1" counts as charging; a missing field counts as not charging.
	 */
	protected boolean getBatteryIsCharging() {
		boolean result = false;
		String batteryIsCharging = RayManager.getField(
				getApplicationContext(), "battery_is_charge");
		if (batteryIsCharging != null && batteryIsCharging.equals("1")) {
			result = true;
		}
		return result;
	}

	/**
	 * Returns -1 when there is no mobile network info, the mobile network is unavailable, or the
	 * stored field is null or not an integer.
	 */
	protected int getConnectivityStatus() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (ni != null && ni.isAvailable()) {
			String statStr = RayManager.getField(getApplicationContext(),
					"connectivity_status");
			try {
				return Integer.parseInt(statStr);
			} catch (Exception e) {
			}
		}
		return -1;
	}

	/**
	 * Every registerIcon overload keeps the first icon stored for a key and type, and later
	 * registrations for the same pair are ignored. The other overloads use a class name or a
	 * token's text as the key.
	 */
	public void registerIcon(String requesterName, boolean type,
			Drawable drawable) {
		if (mIconBroker.getIconBitmap(requesterName, type) == null) {
			mIconBroker.registerIcon(requesterName, type, drawable);
		}
	}

	public void registerIcon(String requesterName, boolean type,
			String iconPath) {
		if (mIconBroker.getIconBitmap(requesterName, type) == null) {
			mIconBroker.registerIcon(requesterName, type, iconPath);
		}
	}

	public void registerIcon(Class<?> requester, boolean type, String iconPath) {
		if (mIconBroker.getIconBitmap(requester.getName(), type) == null) {
			mIconBroker.registerIcon(requester.getName(), type, iconPath);
		}
	}

	public void registerIcon(RaySpeechToken requester, boolean type,
			String iconPath) {
		if (mIconBroker.getIconBitmap(requester.getText(), type) == null) {
			mIconBroker.registerIcon(requester.getText(), type, iconPath);
		}
	}

	public Bitmap getIcon(String requesterName, boolean type) {
		return mIconBroker.getIconBitmap(requesterName, type);
	}

	/**
	 * Spoken as the battery level token, the number from the battery_status field, the percent
	 * token and, if charging, the charging token. Cancel-previous is turned off for this speech.
	 */
	protected void sayBatteryStatus() {
		ArrayList<RaySpeechItem> speechElements = new ArrayList<RaySpeechItem>();
		speechElements.add(RaySpeechToken.Status.BETTERY_LEVEL);
		String batteryLevel = getBatteryStatus();
		speechElements.add(new RaySpeechNumber(batteryLevel));
		speechElements.add(RaySpeechToken.Key.PERCENT);
		if (getBatteryIsCharging()) {
			speechElements.add(RaySpeechToken.Status.CHARGING);
		}
		RaySpeechProperties props = new RaySpeechProperties();
		props.setCancelPrevious(false);
		mSoltaLin.speak(speechElements, props);
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// The flag is set before the speech queue is cleared, and the base class is called last.
		mIsPaused = true;
		clearSpeech();
		super.onPause();
	}

	public void clearSpeech() {
		mSoltaLin.clearSpeech();
	}

	public TestLogger getTestLogger() {
		return mSoltaLin.getTestLogger();
	}

	@Override
	public void onDrawMenu(Canvas canvas) {
		int language = SoltaLin.getCurrentLanguage();

		// A new drawer is created for each draw call on the given canvas. The title text goes
		// through cleanNikudFromString before it is drawn.
		mNameDrawer = new NameDrawer(getWindowManager().getDefaultDisplay(),
				canvas);

		// HEBREW and ARABIC draw the title RIGHT_TO_LEFT, the other listed ones LEFT_TO_RIGHT; any
		// other language draws no title.
		switch (language) {
		case SoltaLin.ENGLISH_GB:
		case SoltaLin.ENGLISH_US:
		case SoltaLin.FRENCH:
		case SoltaLin.DUTCH:
		case SoltaLin.PORTUGUESE_BR:
		case SoltaLin.TURKISH:
		case SoltaLin.RUSSIAN:
		case SoltaLin.GERMAN:
		case SoltaLin.SPANISH:
		case SoltaLin.CHINESE:
		case SoltaLin.HUNGARIAN:
			mNameDrawer
					.drawScreenTitle(
							SoltaLin.cleanNikudFromString(mSoltaLin
									.getText(this.getActivityName())),
							NameDrawer.LEFT_TO_RIGHT);
			break;

		case SoltaLin.HEBREW:
		case SoltaLin.ARABIC:
			mNameDrawer
					.drawScreenTitle(
							SoltaLin.cleanNikudFromString(mSoltaLin
									.getText(this.getActivityName())),
							NameDrawer.RIGHT_TO_LEFT);
			break;

		default:
			Log.e(TAG, "Unknown language\n");
			break;
		}
	}

	protected void invalidate() {
		mGestureOverlay.postInvalidate();
	}

	/**
	 * Only the four single-swipe directions count here, so these are the only events that enter
	 * the double-swipe logic.
	 */
	private boolean isSwipe(int event) {
		return (event == RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT
				|| event == RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN
				|| event == RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT || event == RayUiAggregator.EVENT_GESTURE_SWIPE_UP);
	}

	/**
	 * All three help intents carry the localized activity name and the item type. This one also
	 * carries an array of action names.
	 */
	protected Intent getHelpIntent(String[] actions, int itemType) {
		String activityName = mSoltaLin.getText(this.getActivityName());

		return SoltaLin.getHelpIntent()
				.putExtra(
						"com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ACTIONS",
						actions)
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME",
						activityName)
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE",
						itemType);
	}

	/**
	 * Carries the number of items in place of an action list.
	 */
	protected Intent getHelpIntent(int itemAmmount, int itemType) {
		String activityName = mSoltaLin.getText(this.getActivityName());

		return SoltaLin.getHelpIntent()
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ITEMS_NUM",
						itemAmmount)
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME",
						activityName)
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE",
						itemType);
	}

	protected Intent getHelpIntent(int itemType) {
		String activityName = mSoltaLin.getText(this.getActivityName());

		return SoltaLin.getHelpIntent()
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME",
						activityName)
				.putExtra("com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE",
						itemType);
	}

	public void startLonghTouch() {
		// Call once per touch to arm onLongTouch. Any later event other than EVENT_NONE removes
		// the pending message.
		mLongTouchHandler.sendEmptyMessageDelayed(0, LONG_TOUCH_TIMEOUT);
	}

	public void setTouchSoundsOn(boolean b) {
		mTouchSounds = b;
	}

	int mLastSwipe = -1;

	@Override
	public void preProcessEvent(RayUIEvent event) {
		// Acquiring and at once releasing a full wake lock with ACQUIRE_CAUSES_WAKEUP turns the
		// screen on for each event, and ON_AFTER_RELEASE keeps it on a little longer.
		PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "tempWakeLock");
		wakeLock.acquire();
		wakeLock.release();
		// Force redraw
		invalidate();

		// Any event other than EVENT_NONE cancels a pending long touch, so onLongTouch runs only if 5000 ms
		// pass after startLonghTouch with nothing but EVENT_NONE in between.
		if (event.getEvent() != RayUiAggregator.EVENT_NONE) {
			mLongTouchHandler.removeMessages(0);
		}

		if (mTouchSounds) {
			// With touch sounds on, a first finger cuts off speech, beeps and vibrates. A second
			// finger does the same but registers this activity as the beep's completion listener.
			if (event.getEvent() == RayUiAggregator.EVENT_FINGER_DOWN) {
				mSoltaLin.clearSpeech();
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH);
				mSoltaLin.vibratePattern(mShortVibe);
			}
			if (event.getEvent() == RayUiAggregator.EVENT_SECOND_FINGER_DOWN) {
				mSoltaLin.clearSpeech();
				RaySpeechProperties speechProperties = new RaySpeechProperties();
				speechProperties.setOnSpeechCompleteListener(this);
				mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH, speechProperties);
				mSoltaLin.vibratePattern(mShortVibe);
			}

			// Going out of the touch area vibrates and plays the screen-out beep, and speech is
			// not cleared.
			if (event.getEvent() == RayUiAggregator.EVENT_OUT_OF_AREA) {
				mSoltaLin.vibratePattern(mShortVibe);
				mSoltaLin.speak(RaySpeechEffect.Beep.SCREEN_OUT);
			}
		}

		Log.i(TAG, "preProcessEvent:"
				+ RayUiAggregator.getStringForEvent(event.getEvent()));

		// Screen-out events reach the subclass only as EVENT_CANCEL; the original event is never
		// passed on.
		if (RayUiAggregator.isScreenOutEvent(event.getEvent())) {
			Log.i(TAG, "Processing cancel event");
			mSoltaLin.speak(RaySpeechEffect.Beep.CANCEL);
			processEvent(new RayUIEvent(RayUiAggregator.EVENT_CANCEL));
			return;
		} else if (event.getEvent() == RayUiAggregator.EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE) {
			Log.i(TAG, "Processing last swipe");
			processEvent(new RayUIEvent(mLastSwipe));
			return;
		} else if (isSwipe(event.getEvent())) {
			// Second swipe within 750 ms: the pending reset is cancelled and the swipe state is
			// cleared.
			if (mSwipeOccured) {
				// Second swipe: a repeat of the same swipe is a double swipe
				mResetSwipeHandler.removeMessages(0);
				mSwipeOccured = false;
				// A repeat of the same direction becomes the matching double swipe. A different
				// direction is dropped, and neither swipe reaches processEvent. Example: left,
				// then right at 400 ms, delivers nothing.
				if (event.getEvent() == mLastSwipe) {
					Log.i(TAG,
							"Double swipe "
									+ RayUiAggregator
											.getStringForEvent(RayUiAggregator
													.getDoubleSwipeFromSwipe(event
															.getEvent())));
					SoltaLin.getSystem(this).clearSpeech();
					processEvent(new RayUIEvent(RayUiAggregator
							.getDoubleSwipeFromSwipe(event.getEvent())));
				}
				return;
			} else {
				Log.i(TAG, "First swipe "
						+ RayUiAggregator.getStringForEvent(event.getEvent()));
				// A first swipe is held back rather than processed. Example: a left swipe at 0 ms
				// with no second swipe reaches processEvent as SWIPE_LEFT at about 750 ms.
				mLastSwipe = event.getEvent();
				mSwipeOccured = true;
				SoltaLin.getSystem(this).clearSpeech();
				mResetSwipeHandler.sendEmptyMessageDelayed(0,
						DOUBLE_SWIPE_RESET_TIMEOUT);
				return;
			}
		} else {
			processEvent(event);
		}
	}

	/**
	 * Starts true, becomes false in onResume and true again in onPause.
	 */
	boolean mIsPaused = true;

	/**
	 * Called when the go_back flag is found in onResume; subclasses can override it in place of
	 * the plain finish.
	 */
	public void handleKillFromPowerMenu() {
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			Trackers.start(this, SoltaLin.getRayAccount(this));
		} catch (Exception e) {
		} catch (Error e) {
		}
		try {
			// The screen class name, the app version and, if present, the app_name string go to
			// the tracking service. Any failure, including a missing package info, is swallowed.
			Intent trackIntent = new Intent(ACTION_TRACK_START);
			trackIntent.putExtra(EXTRA_SCREEN_NAME, this.getClass().getName());
			trackIntent.putExtra(
					EXTRA_APP_VERSION,
					this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			int appNameID = this.getResources().getIdentifier("app_name",
					"string", this.getPackageName());
			// getIdentifier returns 0 when no app_name string exists, and the extra is then left
			// out.
			if (appNameID > 0) {
				trackIntent.putExtra(EXTRA_APP_NAME, this.getResources()
						.getString(appNameID));
			}
			this.startService(trackIntent);
		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	/**
	 * Window brightness 0 dims this activity's window, and the service intent is sent explicitly
	 * to its package.
	 */
	private void turnOffScreen() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.screenBrightness = 0;
		getWindow().setAttributes(layoutParams);
		Intent blackScreenIntent = new Intent();
		blackScreenIntent
				.setAction("com.ray.home.BLACK_SCREEN");
		blackScreenIntent.setPackage("com.ray.home");
		this.startService(blackScreenIntent);
	}

	private void turnOnScreen() {
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// 1 is full brightness in the window's 0 to 1 range, not a return to the system default.
		layoutParams.screenBrightness = 1;
		getWindow().setAttributes(layoutParams);
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			Trackers.stop(this);
		} catch (Exception e) {
		} catch (Error e) {
		}
		try {
			Intent trackIntent = new Intent(ACTION_TRACK_STOP);
			trackIntent.putExtra(EXTRA_SCREEN_NAME, this.getClass().getName());
			trackIntent.putExtra(
					EXTRA_APP_VERSION,
					this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			int appNameID = this.getResources().getIdentifier("app_name",
					"string", this.getPackageName());
			if (appNameID > 0) {
				trackIntent.putExtra(EXTRA_APP_NAME, this.getResources()
						.getString(appNameID));
			}
			this.startService(trackIntent);
		} catch (Exception e) {

		} catch (Error e) {

		}
	}

	boolean mIsBound;

	Messenger mService = null;

	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_RET_PERMISSION_VALUE = 3;

	static final int PERMISSION_ALLOW = 0;
	static final int PERMISSION_ALLOW_LIMIT = 1;
	static final int PERMISSION_NOT_ALLOW = -1;

	/**
	 * Replies sent to mMessenger arrive here and go only to the base Handler's default handling.
	 */
	Handler mIncomingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	final Messenger mMessenger = new Messenger(mIncomingHandler);

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// On connect, the binder is wrapped and a register message is sent with mMessenger as
			// replyTo, so the service can answer on this activity's handler.
			mService = new Messenger(service);

			try {
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				msg.replyTo = mMessenger;
				mService.send(msg);
			} catch (RemoteException e) {
				// There is nothing special we need to do if the service has
				// crashed.
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	/**
	 * mIsBound is set as soon as bindService is called, before any connection arrives, so a later
	 * stop still unbinds even if onServiceConnected never ran.
	 */
	void startTestPermissionsService() {
		Intent activityIntent = new Intent();
		activityIntent.setAction("com.ray.permissions.TEST");
		activityIntent.putExtra(EXTRAS_PACKAGE_NAME, this.getPackageName());
		bindService(activityIntent, mConnection,
				Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	void stopTestPermissionsService() {
		// Unregisters only if the connection came up, then unbinds. Clearing mIsBound makes repeat
		// calls from focus loss and onDestroy do nothing.
		if (mIsBound) {
			if (mService != null) {
				try {
					Message msg = Message.obtain(null, MSG_UNREGISTER_CLIENT);
					msg.replyTo = mMessenger;
					mService.send(msg);
				} catch (RemoteException e) {
					// There is nothing special we need to do if the service has
					// crashed.
				}
			}
			// Detach our existing connection.
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The permission screen's result finishes the activity and ends the process, whatever
		// resultCode it carries. Other request codes are only passed to the base class.
		if (requestCode == TYPE_NO_PERMISSIONS) {
            finish();
            System.exit(0);
		}
	}

	private String getResourceUrl() {
		return this.getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/permissions.json";
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		// Returning true without adding any text means the event carries no content from this
		// window's views.
		return true;
	}
}
