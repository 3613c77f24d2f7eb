/*
 * Provides an abstract full-screen portrait activity that turns touch gestures, volume and arrow
 * keys, BLE wheel turns and NFC tags into RayEvent values for a single RayEventListener, and shows
 * a stack of RayPage fragments in one black frame. onCreate sets up the window and shared objects
 * and then calls the subclass hook onRayCreate, unless the permission or package check ends it
 * first. Touch handling is a state machine: dispatchTouchEvent records points and starts delayed
 * messages on mEventHandler, which turn a touch into a hold and close the swipe and double-swipe
 * windows. Arrow-key long presses work the same way through mLongPressHandler. Every event passes
 * through sendEvent, which also clears the shared NFC flag that handleNFCIntent sets.
 */
package com.ray.framework.v3.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.AudioManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import com.ixreno.BleManager;
import com.ray.manager.permissions.PermissionActivity;
import com.ray.manager.permissions.PermissionsUtil;
import com.dalvirix.RayErrorReport;
import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;
import com.tallanex.nfc.RayNFC;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.EmptyStackException;
import java.util.Stack;

public abstract class DalviRix extends Activity
{
  /**
   * Gesture-area inset in pixels at a density of 3; getScaled converts it, so on a density-2
   * screen 70 becomes about 46.7 px.
   */
  public final static int UI_CANCEL_DISTANCE = 70;
  /**
   * Distance from the pull anchor, before scaling, that a horizontal move must exceed to fire
   * EVENT_PULL_LEFT or EVENT_PULL_RIGHT.
   */
  public final static int UI_HORIZONTAL_DIRECTION_DISTANCE = 200;
  /**
   * Used twice: as the vertical pull distance and as the minimum distance from the touch-down
   * point before a direction event is sent.
   */
  public final static int UI_VERTICAL_DIRECTION_DISTANCE = 120;

  private final static String LOG_TAG = "ray_activity";
  private final static String LOG_TAG_EVENT = "ray_event";

  /**
   * View id of the root FrameLayout; every page transaction replaces the fragment inside this
   * container.
   */
  private static final int MAIN_FRAME_ID = 301;

  /**
   * Message codes for mEventHandler; the code removes each timer when the gesture it was timing is
   * settled early.
   */
  private static final int MESSAGE_TOUCH_DELAY = 1;
  private static final int MESSAGE_SWIPE_DELAY = 2;
  private static final int MESSAGE_DOUBLE_SWIPE_DELAY = 3;
  private static final int MESSAGE_SECOND_TOUCH_DELAY = 5;

  /**
   * Shared by mUIState (first finger) and mSecondTouchState: NONE is idle, WAITING_DELAY lies
   * between touch and timer, READY means the hold event was sent.
   */
  private static final int UI_STATE_NONE = 0;
  private static final int UI_STATE_WAITING_DELAY = 1;
  private static final int UI_STATE_READY = 2;

  /**
   * 18 degrees: a direction event fires only within this angle of a multiple of 45 degrees, so a
   * move at 25 degrees sends nothing.
   */
  private static final double UI_DIRECTION_ANGLE_THRESHOLD = Math.PI / 10;

  private static final int SWIPE_STATE_NONE = 0;
  private static final int SWIPE_STATE_WAITING = 1;

  private static final int UI_TOUCH_THRESHOLD = 50;
  /**
   * Milliseconds before a first-finger touch becomes a hold (EVENT_FIRST_FINGER_DOWN); the second
   * finger waits this plus 300.
   */
  private static final int UI_TOUCH_DELAY = 300;
  private static final int UI_SWIPE_DISTANCE = 200;
  /**
   * A swipe must end within this many ms of touch down; afterwards MESSAGE_SWIPE_DELAY sets the
   * swipe state to NONE, and the release counts as a hold or tap.
   */
  private static final int UI_SWIPE_DELAY = 400;
  private static final int UI_SWIPE_DIRECTION_THRESHOLD = 250;
  /**
   * Window in ms opened at the touch down of the first swipe; a second swipe inside it gives a
   * double swipe, and otherwise the counter returns to zero.
   */
  private static final int UI_DOUBLE_SWIPE_DELAY = 750;

  /**
   * A held arrow key becomes a second-finger hold after this many ms, then repeats its event at
   * most once every UI_DPAD_SCROLL ms.
   */
  private static final int UI_DPAD_LONGPRESS = 2000;
  private static final int UI_DPAD_SCROLL = 1000;

  /**
   * Code of the first of eight direction events; direction i (0 to 7, in 45-degree steps) is sent
   * as this value plus i.
   */
  private static final int UI_DIRECTION_START = 41;

  protected SoltaLin mSoltaLin = null;

  /**
   * Static, so every instance shares it; set when a tag maps to an action and cleared by the next
   * sendEvent.
   */
  private static boolean mIsNFCEvent = false;
  protected NfcAdapter mNfcAdapter;

  private int mUIState = UI_STATE_NONE;
  private int mSwipeState = SWIPE_STATE_NONE;
  /**
   * Swipes counted inside the double-swipe window; reaching 2 sends a double swipe and resets the
   * counter.
   */
  private int mSwipeCounter = 0;
  /**
   * The last direction and pull events sent, so each one is sent only once until it changes, the
   * gesture restarts or the finger leaves the gesture area.
   */
  private int mLastDirectionEvent = RayEvent.EVENT_NONE;
  private int mLastVerticalPullEvent = RayEvent.EVENT_NONE;
  private int mLastHorizontalPullEvent = RayEvent.EVENT_NONE;
  private int mSecondTouchState = 0;

  /**
   * Sign of the current movement on each axis: +1 up or left, -1 down or right, 0 before the first
   * move.
   */
  private float mPullVerticalDirection;
  private float mPullHorizontalDirection;

  /**
   * True while the first finger is outside the gesture area, so CANCEL_ENTER and CANCEL_EXIT fire
   * once per crossing.
   */
  private boolean mLastEventCancel;

  /**
   * Equals density / 3, so the pixel constants are tuned for density 3 and scaled for other
   * screens.
   */
  private float mScreenScale;

  private int mEventType;

  /**
   * Mirrors the pages shown, with the top one visible. The fragment manager's back stack is not
   * used, so this is the only page history. Only pushRayPage adds to it, which is why entries can
   * be cast to RayPage.
   */
  Stack<Fragment> mFragmentStack;

  private RayEventListener mEventListener;

  /**
   * Touch-down point; swipe distance and direction angles are measured from it.
   */
  private PointF mFirstPoint;
  /**
   * Anchor for pull distance; it moves on an axis when the finger reverses along that axis or
   * returns to the gesture area.
   */
  private PointF mPullPoint;
  /**
   * Previous move sample, used to find the current direction of movement.
   */
  private PointF mLastPoint;

  /**
   * Full physical display size from getRealSize, used for the default start and gesture insets.
   */
  private Point mDisplaySize;

  /**
   * Key code of the arrow key now held down, or -1 when none; a repeat of the same code does not
   * send its event again.
   */
  private int mLastDPAD = -1;
  /**
   * Set once the long-press timer fires; cleared when the key is released.
   */
  private boolean mIsLongPress = false;
  /**
   * True while a scroll repeat (message 1) is pending, so key repeats cannot stack more of them.
   */
  private boolean mIsWaitForMove = false;

  private PermissionsManager mPermissionsManager;

  private int mLongVibeId;

  /**
   * When true, onPause leaves the current speech playing.
   */
  private boolean mIsKeepPlaying = false;

  @SuppressLint("NewApi")
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mSoltaLin = SoltaLin.getSystem(this);

    // Without every permission the activity hands over to PermissionActivity and ends before any
    // other set-up, so onRayCreate never runs.
    if (!PermissionsUtil.checkAllPermissionsSettings(getApplicationContext())) {
      startActivity(new Intent(this, PermissionActivity.class));
      finish();
      return;
    }

    // Log Event
    RayErrorReport.logEvent(getClass().getName(), "activity_create");

    RayLogger.enter(LOG_TAG);

    // requestWindowFeature has to come before setContentView; the platform throws if a feature is
    // requested after content is added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    // The single black container that page fragments replace; its fixed id MAIN_FRAME_ID lets
    // transactions target it.
    FrameLayout layoutView = new FrameLayout(this.getApplicationContext());
    layoutView.setBackgroundColor(Color.BLACK);
    layoutView.setId(MAIN_FRAME_ID);
    setContentView(layoutView);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    // When the com.ray.manager package is absent, a dialog that finishes the activity is shown and
    // the rest of set-up, onRayCreate included, is skipped.
    if (!isRayManagerExist()) {
      openManagerDownload();
      return;
    }

    mFirstPoint = new PointF();
    mPullPoint = new PointF();
    mLastPoint = new PointF();

    mDisplaySize = new Point();
    getWindowManager().getDefaultDisplay().getRealSize(mDisplaySize);

    mEventType = getDefaultEventType();

    // For example, density 2.0 gives a scale of 0.667, so UI_SWIPE_DISTANCE 200 becomes about 133
    // px.
    mScreenScale = getResources().getDisplayMetrics().density / 3.0f;

    mFragmentStack = new Stack<Fragment>();

    // Check ray permissions
    mPermissionsManager = new PermissionsManager();
    mPermissionsManager.checkRayPernmissions(this, mSoltaLin);

    // Registered once here; its id is replayed on each touch down accepted in the start area.
    mLongVibeId = mSoltaLin.insertVibePattern("-");

    // Runs last, so every field above is ready when the subclass starts.
    onRayCreate();
    RayLogger.exit(LOG_TAG);
  }

  /**
   * Called at the end of a complete onCreate; since onCreate is final, this is the only creation
   * hook subclasses get.
   */
  public abstract void onRayCreate();

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Log Event
    RayErrorReport.logEvent(getClass().getName(), "activity_resume");

    // A stored go_back value of "1" makes a resumed activity pop one page, or finish if only one
    // is left; the flag is reset first, so it acts only once.
    if (isGoBackFlag()) {
      resetGoBackFlag();
      back();
    }
    setImmersiveUIMode();
    refreshUISettings();

    // nfc start
    mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
    if (null != mNfcAdapter) {
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
            new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
      mNfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
    }

    // Set on every resume and cleared in onPause, so only the foreground activity gets wheel
    // events.
    BleManager.getInstance().setWheelListener(new BleManager.BleWheelListener() {

      @Override
      public void onNewValue(int value) {
        // Wheel values other than the four WHEEL_ directions are ignored.
        switch (value) {
          case BleManager.WHEEL_LEFT:
            sendEvent(RayEvent.EVENT_KEY_LEFT, null);
            break;
          case BleManager.WHEEL_UP:
            sendEvent(RayEvent.EVENT_KEY_UP, null);
            break;
          case BleManager.WHEEL_RIGHT:
            sendEvent(RayEvent.EVENT_KEY_RIGHT, null);
            break;
          case BleManager.WHEEL_DOWN:
            sendEvent(RayEvent.EVENT_KEY_DOWN, null);
            break;
        }
      }
    });
  }

  public void setIsKeepPlaying(boolean isKeepPlaying) {
    mIsKeepPlaying = isKeepPlaying;
  }

  public boolean getIsKeepPlaying() {
    return mIsKeepPlaying;
  }

  @Override
  public void onNewIntent(Intent intent) {
    // NFC intents mark the top page as an NFC event before handling; any other new intent clears
    // that mark. The cast holds because only pushRayPage adds to the stack.
    if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())
        || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())
        || NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
      if (mFragmentStack != null) {
      	if (!mFragmentStack.isEmpty() && mFragmentStack.peek() != null) {
          RayPage page = (RayPage)mFragmentStack.peek();
          page.setNFCEvent(true);
        }
      }
      handleNFCIntent(intent);
    } else {
      if (mFragmentStack != null) {
        if (!mFragmentStack.isEmpty() && mFragmentStack.peek() != null) {
          RayPage page = (RayPage)mFragmentStack.peek();
          page.setNFCEvent(false);
        }
      }
    }
  }

  private void handleNFCIntent(Intent intent) {
    Tag nfcData = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    if (nfcData == null) {
      return;
    }
    // The tag id, written as "0x" plus lowercase hex, is the key for both the action lookup and
    // the recording lookup.
    String nfcId = nfcBytesToHexString(nfcData.getId());

    String ret = RayNFC.getNFCRayAction(this, nfcId);
    // A null or empty lookup result falls to the else branch, which opens the com.ray.manager.NFC
    // screen with the tag extras and no application id.
    if ((ret != null) && (ret.equals("") == false)) {
      boolean isAction = false;
      mIsNFCEvent = true;
      // replace removes every occurrence; for example "action:abc" becomes "abc" with isAction
      // true.
      if (ret.indexOf("action:") != -1) {
        ret = ret.replace("action:", "");
        isAction = true;
      }

      // Values that contain nfc_event become navigation events and take priority over the action
      // flag.
      if (ret.indexOf("nfc_event") != -1) {
        handleRayNFCEvent(ret);
        return;
      }

      if (isAction) {
        // Skipped inside RayNFCActivity itself, so that screen does not relaunch on its own tags.
        if (!getClass().getName().equals("com.ray.manager.nfc.RayNFCActivity")) {
          if (mFragmentStack != null) {
            if (!mFragmentStack.isEmpty() && mFragmentStack.peek() != null) {
              RayPage page = (RayPage)mFragmentStack.peek();
              page.setNFCEvent(false);
            }
          }
          Intent in = new Intent("com.ray.manager.NFC");
          in.putExtras(intent.getExtras());
          in.putExtra("EXTRAS_APPLICATION_ID", ret);
          startActivity(in);
        }
      } else {
        // Plain text: a stored recording for the tag plays when one exists; otherwise the text
        // itself is spoken by TTS.
        RaySpeechItem nfcMsg;
        String audioPath = RayNFC.getNFCRayRecording(this, nfcId);
        if (audioPath != null && audioPath.length() > 0) {
          audioPath = RayNFC.getRecordingsPath(this.getApplicationContext(), audioPath);
          nfcMsg = new RaySpeechFile(audioPath);
        } else {
          nfcMsg = new RaySpeechTTS(ret);
        }
        mSoltaLin.speak(nfcMsg);
      }
    } else {
      if (!getClass().getName().equals("com.ray.manager.nfc.RayNFCActivity")) {
        if (mFragmentStack != null) {
          if (!mFragmentStack.isEmpty() && mFragmentStack.peek() != null) {
            RayPage page = (RayPage)mFragmentStack.peek();
            page.setNFCEvent(false);
          }
        }
        Intent in = new Intent("com.ray.manager.NFC");
        in.putExtras(intent.getExtras());
        startActivity(in);
      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    BleManager.getInstance().setWheelListener(null);

    // nfc clear
    if (null != mNfcAdapter) {
      try {
        // The adapter is fetched again, and any failure while disabling dispatch is ignored.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        mNfcAdapter.disableForegroundDispatch(this);
      } catch (Exception e) {
      }
    }

    // Speech stops on pause unless setIsKeepPlaying(true) was called.
    if (mIsKeepPlaying == false) {
      mSoltaLin.clearSpeech();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // Null when onCreate ended early on the permission or package path.
    if (mPermissionsManager != null) {
      mPermissionsManager.stopPermissionService(this);
    }
  }

  /**
   * Reads go_back through RayManager; a missing value, or anything other than "1", counts as not
   * set.
   */
  private boolean isGoBackFlag() {
    String goBackFlag = RayManager.getField(getApplicationContext(), "go_back");
    if (goBackFlag != null) {
      return "1".equals(goBackFlag);
    }

    return false;
  }

  private void resetGoBackFlag() {
    RayManager.setField(getApplicationContext(), "go_back", "0");
  }

  private void setImmersiveUIMode() {
    try {
      boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();

      boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

      // Hidden navigation is applied only on devices with neither a permanent menu key nor a back
      // key; any Error thrown by these calls is swallowed.
      if (!hasMenuKey && !hasBackKey) {
        // immersive sticky fullscreen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(7430);
      }
    } catch (Error ex) {
    }
  }

  /**
   * A missing or unparsable speech_speed setting leaves the default speed of 1.0.
   */
  private void setSpeedSettings() {
    String speedValue = RaySettings.getSetting(this, "speech_speed");
    float speechSpeed = 1.0f;
    if (speedValue != null) {
      try {
        speechSpeed = Float.parseFloat(speedValue);
      } catch (Exception e) {
      }
    }

    mSoltaLin.setSpeechSpeed(speechSpeed);
  }

  private void setLanguageSettings() {
    int langID = SoltaLin.getCurrentLanguage();

    mSoltaLin.updateLanguage(langID);
  }

  /**
   * Prefers the theme from mSoltaLin and falls back to the RayTheme default; in both cases the
   * current menu style is applied.
   */
  public final RayTheme getRayTheme() {
    RayTheme theme = mSoltaLin.getTheme();
    if (theme != null) {
      theme.setMenutStyle(mSoltaLin.getMenuStyle());
      return theme;
    } else {
      return getDefaultTheme();
    }
  }

  public RayTheme getDefaultTheme() {
    RayTheme theme = RayTheme.getDefaultTheme();
    if (theme != null) {
      theme.setMenutStyle(mSoltaLin.getMenuStyle());
      return theme;
    }

    return theme;
  }

  /**
   * Called on every resume, so language and speed changes made elsewhere take effect on return.
   */
  public void refreshUISettings() {
    setLanguageSettings();
    setSpeedSettings();
  }

  /**
   * Replaces the container and pushes the page in the same call, which keeps the stack and the
   * screen in step. commitAllowingStateLoss lets this run after state is saved, but the change is
   * lost if state is later restored.
   */
  public void pushRayPage(RayPage fragment) {
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
    fragmentTransaction.replace(MAIN_FRAME_ID, fragment);
    fragmentTransaction.commitAllowingStateLoss();
    mFragmentStack.push(fragment);
  }

  /**
   * Keeps the last page: with fewer than two pages it returns false, and back() finishes the
   * activity instead. For example, stack [A,B] becomes [A] and A is shown again.
   */
  public boolean popRayPage() {
    if (mFragmentStack.size() < 2) {
      return false;
    }

    mFragmentStack.pop();
    
    Fragment fragment = mFragmentStack.peek();
    
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    
    fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
    fragmentTransaction.replace(MAIN_FRAME_ID, fragment);
    fragmentTransaction.commitAllowingStateLoss();
    return true;
  }

  /**
   * Unlike popRayPage, this may remove the last page. When the stack is then empty, peek throws,
   * nothing replaces the container, and true is still returned.
   */
  public boolean forcePopRayPage() {
    if (mFragmentStack.size() < 1) {
      return false;
    }

    mFragmentStack.pop();
    
    try {
      Fragment fragment = mFragmentStack.peek();

      FragmentManager fragmentManager = getFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

      fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out);
      fragmentTransaction.replace(MAIN_FRAME_ID, fragment);
      fragmentTransaction.commitAllowingStateLoss();
    } catch (EmptyStackException e) {
    }
    return true;
  }

  /**
   * Only one listener is held; with null, events are dropped and the default start and gesture
   * areas apply.
   */
  public void setEventListener(RayEventListener listener) {
    mEventListener = listener;
  }

  public void back() {
    if (!popRayPage()) {
      finish();
    }
  }

  /**
   * Consumes every key event and never calls super, so no key reaches views or default handling.
   * Outside arrow mode BACK only reaches onBackPressed, which does nothing.
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {

    int keyCode = event.getKeyCode();
    int action = event.getAction();

    // Volume keys are always consumed, so the system never changes volume on its own. With event
    // type EVENT_TYPE_VOLUME they become navigation events instead.
    if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        && action == KeyEvent.ACTION_DOWN) {
      if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
        if (!RayEvent.contains(mEventType, RayEvent.EVENT_TYPE_VOLUME)) {
          rayVolumeUp();
        } else {
          sendEvent(RayEvent.EVENT_KEY_UP, null);
        }
      } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
        if (!RayEvent.contains(mEventType, RayEvent.EVENT_TYPE_VOLUME)) {
          rayVolumeDown();
        } else {
          sendEvent(RayEvent.EVENT_KEY_DOWN, null);
        }
      }
      return true;
    } else if (RayEvent.contains(mEventType, RayEvent.EVENT_TYPE_KEYS_ARROWS) && action == KeyEvent.ACTION_DOWN) {
      // After a long press, each system key repeat schedules one scroll message unless one is
      // already pending, which limits the repeat to once every UI_DPAD_SCROLL ms.
      if (mIsLongPress && !mIsWaitForMove) {
        mLongPressHandler.sendEmptyMessageDelayed(1, UI_DPAD_SCROLL);
        mIsWaitForMove = true;
      } else if (mLastDPAD != keyCode) {
        mLongPressHandler.sendEmptyMessageDelayed(0, UI_DPAD_LONGPRESS);
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
          sendEvent(RayEvent.EVENT_KEY_UP, null);
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          sendEvent(RayEvent.EVENT_KEY_DOWN, null);
          break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          // The Build.MODEL check picks EVENT_KEY_RIGHT_2 on one device model.
          if (Build.MODEL.equals("LG-H410")) {
            sendEvent(RayEvent.EVENT_KEY_RIGHT_2, null);
          } else {
            sendEvent(RayEvent.EVENT_KEY_RIGHT, null);
          }
          break;
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_DEL:
          sendEvent(RayEvent.EVENT_KEY_RIGHT, null);
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_MENU:
          sendEvent(RayEvent.EVENT_KEY_LEFT, null);
          break;
        }
      }
      mLastDPAD = keyCode;
    } else if (RayEvent.contains(mEventType, RayEvent.EVENT_TYPE_KEYS_ARROWS) && action == KeyEvent.ACTION_UP) {
      // Release always cancels a pending long press; EVENT_SECOND_FINGER_UP is sent only if the long press had already
      // fired.
      mLastDPAD = -1;
      mLongPressHandler.removeMessages(0);
      if (mIsLongPress) {
        sendEvent(RayEvent.EVENT_SECOND_FINGER_UP, null);
        mIsLongPress = false;
        mIsWaitForMove = false;
      }
    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
    }
    return true;
  }

  /**
   * Empty, so the system back action never finishes the activity; page changes go through back()
   * and the pop methods.
   */
  @Override
  public void onBackPressed() {

  }

  /**
   * Long-press timer for arrow keys. Message 0 fires after UI_DPAD_LONGPRESS and reports a
   * second-finger hold, so a held key acts like a held second finger. Message 1 repeats the held
   * key's event and clears mIsWaitForMove, so the next key repeat can schedule another.
   */
  private Handler mLongPressHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0) {
        mSecondTouchState = UI_STATE_READY;
        sendEvent(RayEvent.EVENT_SECOND_FINGER_DOWN, null);
        mIsLongPress = true;
      } else if (msg.what == 1) {
        switch (mLastDPAD) {
        case KeyEvent.KEYCODE_DPAD_UP:
          sendEvent(RayEvent.EVENT_KEY_UP, null);
          break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
          sendEvent(RayEvent.EVENT_KEY_DOWN, null);
          break;
        case KeyEvent.KEYCODE_BACK:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_DEL:
          sendEvent(RayEvent.EVENT_KEY_RIGHT, null);
          break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_ENTER:
        case KeyEvent.KEYCODE_MENU:
          sendEvent(RayEvent.EVENT_KEY_LEFT, null);
          break;
        }

        mIsWaitForMove = false;
      }
    }
  };

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {

    if (!RayEvent.contains(mEventType, 1)) {
      // when activity is not in touch event mode, just return the
      // default behaviour.
      return super.dispatchTouchEvent(event);
    }
    if (SoltaLin.isBlockingScreenSupported() && RaySettings.getBooleanSetting(getApplicationContext(), "screen_touch_off")) {
      // when blocking screen touch is enabled, just return the
      // default behaviour.
      return super.dispatchTouchEvent(event);
    }

    int action = event.getActionMasked();

    RayLogger.d(LOG_TAG_EVENT, "p: " + event.getActionIndex());

    // getX and getY without an index read pointer 0, so second-finger events also carry the first
    // finger's position.
    PointF pt = new PointF(event.getX(), event.getY());

    // The second finger is handled apart from the first. Lifting it before the 600 ms delay
    // (UI_TOUCH_DELAY + 300) cancels the timer and sends EVENT_SECOND_FINGER_SHORT_TOUCH; lifting it after the timer fired
    // sends EVENT_SECOND_FINGER_UP.
    if (event.getActionIndex() > 0) {
      switch (action) {
      case MotionEvent.ACTION_POINTER_DOWN:
        // Second finger: the hold timer starts, and release before it fires counts as a short
        // touch.
        mEventHandler.sendMessageDelayed(mEventHandler.obtainMessage(MESSAGE_SECOND_TOUCH_DELAY, pt),
            UI_TOUCH_DELAY + 300);
        mSecondTouchState = UI_STATE_WAITING_DELAY;
        break;
      case MotionEvent.ACTION_POINTER_UP:
        if (mSecondTouchState == UI_STATE_READY) {
          sendEvent(RayEvent.EVENT_SECOND_FINGER_UP, pt);
        } else if (mSecondTouchState == UI_STATE_WAITING_DELAY) {
          mEventHandler.removeMessages(MESSAGE_SECOND_TOUCH_DELAY);
          sendEvent(RayEvent.EVENT_SECOND_FINGER_SHORT_TOUCH, pt);
        }
        break;
      default:
        break;
      }
    }

    if (event.getActionIndex() == 0) {

      switch (action) {
      case MotionEvent.ACTION_DOWN:
        if (event.getPointerCount() > 1) {
          break;
        }

        // A touch that starts outside the start area only plays SCREEN_OUT and leaves the gesture
        // states at NONE, so no hold, tap or swipe follows.
        if (isActiveStartArea(event.getX(), event.getY())) {
          mSoltaLin.speak(RaySpeechEffect.Beep.TOUCH);
          mSoltaLin.vibratePattern(mLongVibeId);

          mFirstPoint.set(event.getX(), event.getY());
          mPullPoint.set(event.getX(), event.getY());
          mLastPoint.set(event.getX(), event.getY());
          mLastDirectionEvent = RayEvent.EVENT_NONE;
          mPullVerticalDirection = 0.0f;
          mPullHorizontalDirection = 0.0f;
          mLastVerticalPullEvent = RayEvent.EVENT_NONE;
          mLastHorizontalPullEvent = RayEvent.EVENT_NONE;
          mUIState = UI_STATE_WAITING_DELAY;
          mSwipeState = SWIPE_STATE_WAITING;
          // Three timers start: the hold fires at 300 ms and the swipe window closes at 400 ms.
          // The 750 ms double-swipe window opens only on the first swipe of a pair, while the
          // counter is 0.
          mEventHandler.sendMessageDelayed(mEventHandler.obtainMessage(MESSAGE_SWIPE_DELAY, null), UI_SWIPE_DELAY);
          mEventHandler.sendMessageDelayed(mEventHandler.obtainMessage(MESSAGE_TOUCH_DELAY, pt), UI_TOUCH_DELAY);

          if (mSwipeCounter == 0) {
            mEventHandler.sendMessageDelayed(mEventHandler.obtainMessage(MESSAGE_DOUBLE_SWIPE_DELAY, null),
                UI_DOUBLE_SWIPE_DELAY);
          }
        } else {
          mSoltaLin.speak(RaySpeechEffect.Beep.SCREEN_OUT);
        }
        break;
      case MotionEvent.ACTION_UP:

        if (event.getPointerCount() > 1) {
          break;
        }

        if (isActiveGestureArea(event.getX(), event.getY())) {
          // A swipe is released inside the swipe window and lies farther than scaled 200 from the
          // start. At scale 1, (600,800) to (300,850) is about 304 px with 50 px of vertical
          // drift, under 250, so it is a left swipe; a steeper move fits neither direction and
          // sends nothing.
          if (mSwipeState == SWIPE_STATE_WAITING
              && getDistance(mFirstPoint, event.getX(), event.getY()) > getScaled(UI_SWIPE_DISTANCE)) {
            mEventHandler.removeMessages(MESSAGE_TOUCH_DELAY);
            mEventHandler.removeMessages(MESSAGE_SWIPE_DELAY);

            if (mFirstPoint.x > event.getX() && Math.abs(mFirstPoint.y - event.getY()) < getScaled(UI_SWIPE_DIRECTION_THRESHOLD)) {
              // The counter is shared by both directions, so a second swipe inside the window
              // makes a double swipe in the current direction, even after a swipe the other way.
              mSwipeCounter++;
              if (mSwipeCounter == 2) {
                resetDoubleSwipe();
                sendEvent(RayEvent.EVENT_DOUBLE_SWIPE_LEFT, null);
              } else {
                sendEvent(RayEvent.EVENT_SWIPE_LEFT, null);
              }
            }
            if (event.getX() > mFirstPoint.x && Math.abs(event.getY() - mFirstPoint.y) < getScaled(UI_SWIPE_DIRECTION_THRESHOLD)) {
              mSwipeCounter++;
              if (mSwipeCounter == 2) {
                resetDoubleSwipe();
                sendEvent(RayEvent.EVENT_DOUBLE_SWIPE_RIGHT, null);

              } else {
                sendEvent(RayEvent.EVENT_SWIPE_RIGHT, null);
              }
            }
          } else {
            // READY means the hold event EVENT_FIRST_FINGER_DOWN was already sent, so release sends EVENT_FIRST_FINGER_UP. Otherwise it is
            // a short tap: the pending hold timer is cancelled so EVENT_FIRST_FINGER_DOWN never follows EVENT_SHORT_TOUCH.
            if (mUIState == UI_STATE_READY) {
              sendEvent(RayEvent.EVENT_FIRST_FINGER_UP, pt);
            } else if (mUIState == UI_STATE_WAITING_DELAY) {
              resetDoubleSwipe();
              mEventHandler.removeMessages(MESSAGE_TOUCH_DELAY);
              sendEvent(RayEvent.EVENT_SHORT_TOUCH, pt);
            }
          }
        } else {
          // Release outside the gesture area cancels the hold timer and reports CANCEL_SELECT; the
          // swipe timer is left to expire on its own.
          mEventHandler.removeMessages(MESSAGE_TOUCH_DELAY);
          sendEvent(RayEvent.EVENT_CANCEL_SELECT, pt);
        }

        // Every release returns both states to NONE, ready for the next touch down.
        mSwipeState = SWIPE_STATE_NONE;
        mUIState = UI_STATE_NONE;
        break;
      case MotionEvent.ACTION_MOVE:
        if (isActiveGestureArea(event.getX(), event.getY())) {
          // Leaving the gesture area sends EVENT_CANCEL_ENTER once and forgets the last direction and pull events;
          // coming back sends EVENT_CANCEL_EXIT once and restarts pull measurement from the re-entry point.
          if (mLastEventCancel) {
            mLastEventCancel = false;
            mPullPoint.set(event.getX(), event.getY());
            sendEvent(RayEvent.EVENT_CANCEL_EXIT, pt);
          }

          // Compares the previous sample with this one: moving up gives +1, down -1, and no
          // movement 0, which keeps the old direction. A reversal moves the pull anchor on that
          // axis only, so pull distance is measured from the turning point.
          float curVerticalDirection = Math.signum(mLastPoint.y - event.getY());
          if (curVerticalDirection != mPullVerticalDirection && curVerticalDirection != 0) {
            RayLogger.d(LOG_TAG_EVENT, "direction change: " + curVerticalDirection);
            mPullPoint.set(mPullPoint.x, event.getY());
            mPullVerticalDirection = Math.signum(curVerticalDirection);
          }

          float curHorizontalDirection = Math.signum(mLastPoint.x - event.getX());
          if (curHorizontalDirection != mPullHorizontalDirection && curHorizontalDirection != 0) {
            RayLogger.d(LOG_TAG_EVENT, "direction change: " + curHorizontalDirection);
            mPullPoint.set(event.getX(), mPullPoint.y);
            mPullHorizontalDirection = Math.signum(curHorizontalDirection);
          }

          if (mUIState == UI_STATE_READY) {

            // Direction events need READY and a distance over scaled 120 from the touch-down
            // point. getAngle points from the finger back to the start: moving left gives 0 and
            // event 41, moving up gives π/2 and event 43. The i = 8 case catches angles near 2π
            // and maps them to the same event as 0.
            if (getDistance(mFirstPoint, event.getX(), event.getY()) > getScaled(UI_VERTICAL_DIRECTION_DISTANCE)) {
              double x = getAngle(mFirstPoint, event.getX(), event.getY());
              for (int i = 0; i < 9; i++) {
                if (Math.abs(i * Math.PI / 4 - x) < UI_DIRECTION_ANGLE_THRESHOLD) {
                  int eventType = UI_DIRECTION_START + i % 8;
                  if (eventType != mLastDirectionEvent) {
                    mLastDirectionEvent = eventType;
                    sendEvent(mLastDirectionEvent, pt);
                  }
                }
              }
            }

            // Pull events only start once the hold delay has passed (READY). A direction of -1
            // (moving down) maps to EVENT_PULL_DOWN, otherwise EVENT_PULL_UP; each value is sent once until the direction
            // changes or the gesture restarts.
            if (Math.abs(mPullPoint.y - event.getY()) > getScaled(UI_VERTICAL_DIRECTION_DISTANCE)) {
              int eventType = (mPullVerticalDirection < 0.0f) ? RayEvent.EVENT_PULL_DOWN : RayEvent.EVENT_PULL_UP;
              if (mLastVerticalPullEvent != eventType) {
                mLastVerticalPullEvent = eventType;
                sendEvent(mLastVerticalPullEvent, pt);
              }
            }

            if (Math.abs(mPullPoint.x - event.getX()) > getScaled(UI_HORIZONTAL_DIRECTION_DISTANCE)) {
              // A horizontal sign of -1 means moving right; for example, at scale 1 a move of more
              // than 200 px right of the anchor sends EVENT_PULL_RIGHT once.
              int eventType = (mPullHorizontalDirection < 0.0f) ? RayEvent.EVENT_PULL_RIGHT : RayEvent.EVENT_PULL_LEFT;
              if (mLastHorizontalPullEvent != eventType) {
                mLastHorizontalPullEvent = eventType;
                sendEvent(mLastHorizontalPullEvent, pt);
              }
            }
          }

          // Updated only inside the gesture area, so the first sample after re-entry is compared
          // with the last point before the finger left.
          mLastPoint.set(event.getX(), event.getY());
        } else {
          if (!mLastEventCancel) {
            mLastDirectionEvent = RayEvent.EVENT_NONE;
            mLastVerticalPullEvent = RayEvent.EVENT_NONE;
            mLastHorizontalPullEvent = RayEvent.EVENT_NONE;
            mLastEventCancel = true;
            sendEvent(RayEvent.EVENT_CANCEL_ENTER, pt);
          }
        }
        break;
      default:
        break;
      }
    }

    // After gesture handling the touch still goes through the normal dispatch, so views receive it
    // too.
    return super.dispatchTouchEvent(event);
  }

  /**
   * The listener decides when set; otherwise the area is the display inset by scaled 190 px, e.g.
   * x 190 to 890 and y 190 to 1730 on a 1080x1920 screen at scale 1.
   */
  private boolean isActiveStartArea(float x, float y) {
    if (mEventListener != null) {
      return mEventListener.isActiveStartArea(x, y);
    } else {
      float distance = getScaled(190.0f);
      return (x >= distance && x <= (mDisplaySize.x - distance) && y >= distance && y <= (mDisplaySize.y - distance));
    }
  }

  /**
   * Same scheme with the smaller UI_CANCEL_DISTANCE inset, so by default the gesture area contains
   * the start area.
   */
  private boolean isActiveGestureArea(float x, float y) {
    if (mEventListener != null) {
      return mEventListener.isActiveGestureArea(x, y);
    } else {
      float distance = getScaled(UI_CANCEL_DISTANCE);
      return (x >= distance && x <= (mDisplaySize.x - distance) && y >= distance && y <= (mDisplaySize.y - distance));
    }
  }

  /**
   * Ends any pending double swipe, both the count and its timeout.
   */
  private void resetDoubleSwipe() {
    mSwipeCounter = 0;
    mEventHandler.removeMessages(MESSAGE_DOUBLE_SWIPE_DELAY);
  }

  /**
   * Each call clears the static NFC flag, so getNFCEvent reports true only until the next event is
   * sent, even when no listener is set.
   */
  private void sendEvent(int event, PointF firstPoint) {
    RayLogger.d(LOG_TAG_EVENT, RayEvent.getEventName(event));
    if (mEventListener != null) {
      mEventListener.onRayEvent(new RayEvent(event, firstPoint));
    }
    mIsNFCEvent = false;
  }

  /**
   * A no-argument Handler binds to the looper of the thread that creates the activity; its
   * messages are the timers started in dispatchTouchEvent.
   */
  private Handler mEventHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case MESSAGE_TOUCH_DELAY:
        // Hold: from here a release sends FIRST_FINGER_UP, and moves can send direction and pull
        // events.
        mUIState = UI_STATE_READY;
        PointF first = (PointF) msg.obj;
        sendEvent(RayEvent.EVENT_FIRST_FINGER_DOWN, first);
        break;
      case MESSAGE_DOUBLE_SWIPE_DELAY:
        mSwipeCounter = 0;
        break;
      case MESSAGE_SWIPE_DELAY:
        mSwipeState = SWIPE_STATE_NONE;
        break;
      case MESSAGE_SECOND_TOUCH_DELAY:
        mSecondTouchState = UI_STATE_READY;
        first = (PointF) msg.obj;
        sendEvent(RayEvent.EVENT_SECOND_FINGER_DOWN, first);
        break;
      }
    }
  };

  /**
   * Returns an angle in (0, 2π] for the vector from (x, y) to start, in screen coordinates where y
   * grows downward; atan2's range (-π, π] is shifted up, and exactly 0 becomes 2π.
   */
  private double getAngle(PointF start, float x, float y) {
    double deltaX = start.x - x;
    double deltaY = start.y - y;
    double angle = Math.atan2(deltaY, deltaX);
    return (angle > 0) ? angle : (2 * Math.PI + angle);
  }

  private float getDistance(PointF point, float x, float y) {
    return (float) (Math.sqrt(Math.pow(point.x - x, 2) + Math.pow(point.y - y, 2)));
  }

  private float getScaled(float value) {
    return value * mScreenScale;
  }

  /**
   * Returning true without calling super means the views are never asked to add their text to
   * accessibility events from this window.
   */
  @Override
  public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
    return true;
  }

  /**
   * Package-private default for mEventType, read once in onCreate; RayEvent.contains tests it for
   * the touch, volume and arrow-key modes.
   */
  int getDefaultEventType() {
    return 3;
  }

  public boolean getNFCEvent() {
    return mIsNFCEvent;
  }

  @SuppressWarnings("deprecation")
  void rayVolumeUp() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int maxRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    int curMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int maxVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

    // At full music volume all three streams go to their maximum.
    float ringVolume = (float)maxRing + 0.5f;
    float musicVolume = (float)maxMusic + 0.5f;
    float voiceCallVolume = (float)maxVoiceCall + 0.5f;

    double currentMusic = (float) curMusic / (float) maxMusic;
    if (currentMusic != 1.0) {
      float levelFactor = (float) (currentMusic + 0.1);

      if (levelFactor > 1) {
        levelFactor = 1;
      }

      ringVolume = ((float)maxRing * levelFactor) + 0.5f;
      musicVolume = ((float)maxMusic * levelFactor) + 0.5f;
      voiceCallVolume = ((float)maxVoiceCall * levelFactor) + 0.5f;
    }

    // Flags of 0 change the level without showing the volume panel or playing the system sound.
    audioManager.setStreamVolume(AudioManager.STREAM_RING, (int)ringVolume, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)musicVolume, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)voiceCallVolume, 0);
    soundBeep();
    audioManager.setMode(AudioManager.MODE_NORMAL);
  }

  @SuppressWarnings("deprecation")
  void rayVolumeDown() {
    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    int maxRing = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
    int curMusic = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int maxMusic = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    int maxVoiceCall = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    float ringVolume = 0.0f;
    float musicVolume = 0.0f;
    float voiceCallVolume = 0.0f;

    float ratio = (float) curMusic / (float)maxMusic;
    if (ratio != 0.0f) {
      float levelFactor = (float) (ratio - 0.1);

      if (levelFactor < 0) {
        levelFactor = 0;
      }

      ringVolume = ((float)maxRing * levelFactor) + 0.5f;
      musicVolume = ((float)maxMusic * levelFactor) + 0.5f;
      voiceCallVolume = ((float)maxVoiceCall * levelFactor) + 0.5f;
    }

    audioManager.setStreamVolume(AudioManager.STREAM_RING, (int)ringVolume, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)musicVolume, 0);
    audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)voiceCallVolume, 0);
    soundBeep();
    audioManager.setMode(AudioManager.MODE_NORMAL);
  }

  /**
   * Skips the beep while speech is playing, so the beep does not interrupt it.
   */
  void soundBeep() {
    if (!mSoltaLin.isSpeaking()) {
      mSoltaLin.speak(RaySpeechEffect.Beep.VOLUME);
    }
  }

  private void openManagerDownload() {
    // The dialog cannot be cancelled by touching outside it; both buttons finish the activity, and
    // Download first opens the store page of com.ray.manager.
    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Missing Ray Framework");
    builder.setMessage("Please download \"Ray UI Training\" from Google Play.")
      .setCancelable(false)
            .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.ray.manager"));
        startActivity(intent);
        finish();
      }
    })
    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
      finish();
      }
    });

    AlertDialog rayManagerMissingDialog = builder.create();
    rayManagerMissingDialog.show();
  }

  /**
   * Installed means getPackageInfo finds com.ray.manager; NameNotFoundException means it is
   * absent.
   */
  private boolean isRayManagerExist() {
    PackageManager pm = getPackageManager();

    try {
      pm.getPackageInfo("com.ray.manager", PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }

    return true;
  }

  /**
   * Returns true when any NDEF message in the bundle holds a well-known TEXT record whose payload
   * contains ray_vision_nfc; a null bundle or no messages gives false.
   */
  protected boolean nfcCheckIsDimple(Bundle bundle) {
    if(bundle != null) {
      Parcelable [] rawMsgs = bundle.getParcelableArray(NfcAdapter.EXTRA_NDEF_MESSAGES);
      if (rawMsgs != null) {
        for (int i=0; i<rawMsgs.length; i++) {
          Parcelable rawMsg = rawMsgs[i];
          if (rawMsg != null) {
            if (rawMsg instanceof NdefMessage) {
              NdefMessage message = (NdefMessage)rawMsg;
              if (message.getRecords() != null) {
                NdefRecord[] records = message.getRecords();
                NdefRecord record;

                for(int j=0; j<records.length; j++) {
                  record = records[j];
                  // Payload bytes are decoded with the platform default charset and searched at
                  // any position, so the text record's status byte and language code cannot block
                  // a match.
                  if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && new String(record.getType()).equals(new String(NdefRecord.RTD_TEXT))) {
                    String payload = new String(record.getPayload());
                    if (payload.indexOf("ray_vision_nfc") != -1) {
                      return true;
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Returns "0x" plus two lowercase hex digits per byte, e.g. {0x0A, (byte)0xF3} gives "0x0af3";
   * null or empty input returns null.
   */
  protected String nfcBytesToHexString(byte[] src){
    StringBuilder string = new StringBuilder("0x");
    if (src == null || src.length <= 0) {
      return null;
    }

    char[] buffer = new char[2];
    for (int i = 0; i < src.length; i++){
      // The mask after the unsigned shift drops the sign-extension bits; (byte)0xF3, for example,
      // still gives the digits f and 3.
      buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
      buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
      string.append(buffer);
    }

    return string.toString();
  }

  /**
   * Maps the four NFC tokens to the same events the keys send: up, down, select as right and back
   * as left; other values and null are ignored.
   */
  protected void handleRayNFCEvent(String val) {
    Fragment curFragment = mFragmentStack.isEmpty() ? null : mFragmentStack.peek();

    if (val != null) {
      if (val.equals(RaySpeechToken.Nfc.NFC_EVENT_UP.getToken())) {
        sendEvent(RayEvent.EVENT_KEY_UP, null);
      } else if (val.equals(RaySpeechToken.Nfc.NFC_EVENT_DOWN.getToken())) {
        sendEvent(RayEvent.EVENT_KEY_DOWN, null);
      } else if (val.equals(RaySpeechToken.Nfc.NFC_EVENT_SELECT.getToken())) {
        sendEvent(RayEvent.EVENT_KEY_RIGHT, null);
      } else if (val.equals(RaySpeechToken.Nfc.NFC_EVENT_BACK.getToken())) {
        sendEvent(RayEvent.EVENT_KEY_LEFT, null);
      }
    }
  }
}
