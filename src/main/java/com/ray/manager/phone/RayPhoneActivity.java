/*
 * Call screen for the one Call stored in CallProvider. Before answering, it speaks and draws the
 * caller name with reject and answer icons. After answering, it hands drawing and events to the
 * inherited dialer, so selections send DTMF tones. Remote gestures answer, hang up or toggle the
 * speaker, and volume keys step the voice-call volume. mMenuMode picks the drawing and event
 * routing. setCallState keeps mIsInCall in step with a proximity wake lock. mCallEnded makes the
 * end of the call handled once, through finishActivity, which speaks a message and then finishes.
 */
package com.ray.manager.phone;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telecom.Call;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.ray.manager.R;
import com.dalvirix.NameDrawer;
import com.dalvirix.RayUIEvent;
import com.dalvirix.RayUiAggregator;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.List;

/**
 * RayPhoneActivity is used for answering and ending ongoing calls as well as making outgoing calls
 * using the ray remote menu as the phone keypad.
 *
 */

@TargetApi(Build.VERSION_CODES.M)
public class RayPhoneActivity extends RayPhoneDialerActivity {
    /**
     * Share of the screen width that the caller name may fill. With a width of 1000, the name is
     * shrunk to fit 900 px.
     */
    private static final double PHONE_MARGIN_PERCENT = 0.9;
    /**
     * Pixel gap added below the title underline, and again between the cap height and the name
     * baseline.
     */
    private static final double PHONE_NUMBER_LINE_MARGIN_PX = 10;
    private static final String POWER_ACTION = "com.ray.power";
    /**
     * Intent extra key. When its value is ACTION_PHONE_STATE_CHANGED, onCreate treats the call as
     * incoming and looks up the caller to announce.
     */
    public static final String PHONE_ACTION = "com.ray.phone.PHONE_ACTION";
    private static final String TELEPHONY_APPLICATION = "com.ray.communication";
    /**
     * Used when no contact name can be found. It is drawn as is, but spoken as the UI unrecognized
     * token.
     */
    private static final String UNRECOGNIZED = "unrecognized";
    /**
     * MODE_ANSWER draws the caller screen and keeps events from the dialer. MODE_DIALER draws the
     * dialer menu and forwards events to it.
     */
    private static final int MODE_ANSWER = 0;
    private static final int MODE_DIALER = 1;

    /**
     * Created on first use and held only while in a call, so the screen turns off when the
     * proximity sensor is covered.
     */
    private PowerManager.WakeLock mProximityWakeLock;
    private int mMenuMode;
    private float mWidth;
    private float mHeight;
    private Position mCallNamePosition;
    private boolean mSpeakerState;
    private boolean mMuteState;
    private boolean mIsInCall = false;
    /**
     * Set before each call to finishActivity. Later triggers (the disconnect callback, onResume,
     * swipe left) then see it and do not speak or finish again. It also blocks events in
     * preProcessEvent.
     */
    private boolean mCallEnded = false;
    /**
     * Starts empty so that the first real name passes the inequality check in sayCallerName.
     */
    private String mCallerName = "";
    private Call mCall;

    /**
     * Called through CallProvider from RayCallService. A removed call releases the proximity lock,
     * restores normal audio mode and finishes once. A call becoming active while not yet in call,
     * for example answered from elsewhere, switches to the dialer as swipe right would.
     */
    private CallProvider.OnCallStateChanged mPhoneStateReceiver = new CallProvider.OnCallStateChanged() {
        @Override
        public void onCallStateChanged(int callState) {
            if(callState == CallProvider.CALL_STATE_DISCONNECTED) {
                releaseProximity();
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                if(!mCallEnded) {
                    mCallEnded = true;
                    finishActivity(RaySpeechToken.Telephony.CALL_ENDED);
                }
            } else if(callState == CallProvider.CALL_STATE_ACTIVE
                    && !mIsInCall) {
                Log.d("phone_r", "!mIsInCall");
                // Stops the repeating caller-name announcement once the call is live.
                mSoltaLin.clearSpeech();
                mMenuMode = MODE_DIALER;
                setCallState(true);
                invalidate();
            }
        }
    };

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Registered here and cleared in onDestroy, so CallProvider only reports to a live screen.
        CallProvider.getInstance().setOnCallStateChangedListener(mPhoneStateReceiver);
        // The Call must already be stored by RayCallService.onCallAdded, because it is
        // dereferenced at the dialing check below.
        mCall = CallProvider.getInstance().getCall();

        Log.d("ray_phone", "onCreate");

        this.setTouchSoundsOn(false);

        this.mSpeakerState = false;
        this.mMuteState = false;
        // Every screen starts out of call, which also releases any held proximity lock.
        this.setCallState(false);
        this.mMenuMode = MODE_ANSWER;
        Log.d("ray_phone", "intent action: "+getIntent().getStringExtra(PHONE_ACTION));
        Log.d("ray_phone", "intent: "+getIntent().toURI());

        // Incoming path. The background thread only reads the number, and the contact lookup and
        // the speech both run on the UI thread.
        if(TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(getIntent().getStringExtra(PHONE_ACTION))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This key is the string value of TelephonyManager.EXTRA_INCOMING_NUMBER,
                    // which RayCallService fills in.
                    final String number = getIntent().getStringExtra("incoming_number");

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String contactName = null;

                            if(number != null) {
                                // Any Exception or Error from the lookup, a null result, or a
                                // missing number all end up as UNRECOGNIZED.
                                try {
                                    contactName = SoltaLin.getContactDisplayName(RayPhoneActivity.this, number);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                    contactName = UNRECOGNIZED;
                                } catch(Error e) {
                                    e.printStackTrace();
                                    contactName = UNRECOGNIZED;
                                }
                            }

                            if(contactName == null)
                                contactName = UNRECOGNIZED;
                            sayCallerName(contactName);
                        }
                    });
                }
            }).start();
        }

        // Outgoing path. A dialing call skips the answer screen and goes straight to dialer mode,
        // holding the proximity lock.
        if (mCall.getState() == Call.STATE_DIALING) {
            Log.d("ray_phone", "outgoing call");
            this.mMenuMode = MODE_DIALER;
            this.setCallState(true);
            // The caller display name is passed to the contact lookup. A null name or a failed
            // lookup gives UNRECOGNIZED.
            String extra = mCall.getDetails().getCallerDisplayName();

            // attempt to retrieve a display name if not already provided.
            if(extra != null) {
                try {
                    this.mCallerName = SoltaLin.getContactDisplayName(this, extra);
                } catch(Exception e) {
                    e.printStackTrace();
                    this.mCallerName = UNRECOGNIZED;
                } catch(Error e) {
                    e.printStackTrace();
                    this.mCallerName = UNRECOGNIZED;
                }
            }  else {
                this.mCallerName = UNRECOGNIZED;
            }
        }
        // Screen size is read once and then used for layout in drawPhoneMenu.
        this.mWidth = SoltaLin.getDisplayWidth(this);
        this.mHeight = SoltaLin.getDisplayHeight(this);

        // Paired with screenSoundOn in onDestroy.
        SoltaLin.screenSoundOff(this, this.getPackageName());

        NameDrawer nameDrawer = new NameDrawer(this.getWindowManager().getDefaultDisplay(), null);
        // y is the title underline height plus 10 px. drawPhoneMenu adds the cap height to it to
        // place the name baseline.
        this.mCallNamePosition = new Position((this.mWidth*(1.0-PHONE_MARGIN_PERCENT))/2.0, nameDrawer.getTitleUnderlineHeight()+PHONE_NUMBER_LINE_MARGIN_PX);
        // May end the screen at once when there is no operator or no call in progress.
        this.checkNetwork();

        initDialer();

        this.invalidate();
    }

    /**
     * The isHeld check keeps repeated setCallState(true) calls to a single acquire. Wake locks are
     * reference counted by default, so each extra acquire would need its own release.
     */
    private void lockProximity() {
        if(this.mProximityWakeLock == null) {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            mProximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "com.ray.phone:q");
        }

        if(!this.mProximityWakeLock.isHeld())
            this.mProximityWakeLock.acquire();
    }

    /**
     * The null check covers a release before any lock was created. The isHeld check avoids
     * releasing a lock that is not held, which throws.
     */
    private void releaseProximity() {
        if(this.mProximityWakeLock != null && this.mProximityWakeLock.isHeld())
            this.mProximityWakeLock.release();
    }

    /**
     * Announces nothing. The screen's speech comes from sayCallerName, toggleSpeaker and
     * finishActivity.
     */
    @Override
    protected void sayTitle() {
        return;
    }

    @Override
    protected void saveLastActivity() {
        AudioManager am = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

        // don't save if ray is in silent or vibrate mode
        if(am.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
            return;
        super.saveLastActivity();
    }

    /**
     * An empty or null operator ends the screen with the no-service message. Otherwise, an idle
     * telephony call state means no call is in progress, and the screen ends as call ended. Both
     * paths set mCallEnded first.
     */
    private void checkNetwork() {
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
        if(telephonyManager.getNetworkOperator() == null
                    || telephonyManager.getNetworkOperator().equals("")) {
            this.mCallEnded = true;
            this.finishActivity(RaySpeechToken.Status.NO_SERVICE);
        } else {
            if(telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                this.mCallEnded = true;
                this.finishActivity(RaySpeechToken.Telephony.CALL_ENDED);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        Log.d("ray_phone", "onNewIntent: "+newIntent.getAction());
        Log.d("ray_phone", "onNewIntent: "+newIntent.toURI());
        super.onNewIntent(newIntent);
    }

    @Override
    protected void onResume() {
        Log.d("ray_phone", "onResume");
        // A screen that returns to the front after its call has ended closes again.
        if(this.mCallEnded)
            this.finishActivity(RaySpeechToken.Telephony.CALL_ENDED);
        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d("ray_phone", "onRestart");
        super.onRestart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d("ray_phone", "onWindowFocusChanged: "+hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStop() {
        Log.d("ray_phone", "onStop");
        super.onStop();
    }

    @Override
    protected void onPause() {
        Log.d("ray_phone", "onPause");
        super.onPause();
        // While the call goes on, pausing leaves the proximity lock and audio mode as they are.
        // Once it has ended, both are released here.
        if(!this.mCallEnded) {
            Handler closeHandler = new Handler();
            closeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 1500);
        } else {
            this.releaseProximity();
            this.mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("ray_phone", "onDestroy");
        super.onDestroy();
        // Restores the screen sounds turned off in onCreate and drops the wake lock and the
        // listener.
        SoltaLin.screenSoundOn(this, this.getPackageName());
        this.releaseProximity();
        CallProvider.getInstance().setOnCallStateChangedListener(null);
    }

    @Override
    protected RayNameItem getActivityName() {
        return new RayNameItem(RaySpeechToken.Telephony.CALLING);
    }

    /**
     * After the call has ended, events are dropped before any processing.
     */
    @Override
    public void preProcessEvent(RayUIEvent event) {
        if(!this.mCallEnded)
            super.preProcessEvent(event);
    }

    /**
     * The first character of secondaryName is the DTMF digit, so the string must not be empty. The
     * tone is stopped after 1000 ms by a handler on the main thread.
     */
    @Override
    public void onSelected(String secondaryName) {
        this.mCall.playDtmfTone(secondaryName.charAt(0));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCall.stopDtmfTone();
            }
        }, 1000);
    }

    @Override
    public void processEvent(RayUIEvent event) {
        // Events whose state is not STATE_NEW are ignored completely, including by the dialer below.
        if(event.getState() != RayUIEvent.STATE_NEW)
            return;

        // Only new events get here, and gestures outside this switch fall through to the dialer
        // check.
        switch(event.getEvent()) {
            case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
                // answer the phone
                if(!this.mIsInCall) {
                    this.mMenuMode = MODE_DIALER;
                    // The mIsInCall guard keeps a second press from answering again.
                    this.mCall.answer(VideoProfile.STATE_AUDIO_ONLY);
                    this.setCallState(true);
                    invalidate();
                }
                break;
            case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:  // finish call
                Log.d("ray_phone", "finish call, ended: "+mCallEnded);
                // mCallEnded is set before disconnect, so the DISCONNECTED callback that follows
                // only releases the lock and resets audio, and does not call finishActivity again.
                if(!this.mCallEnded) {
                    this.mCallEnded = true;
                    this.mCall.disconnect();
                    this.mIsInCall = false;
                    this.finishActivity(RaySpeechToken.Telephony.CALL_ENDED);
                }
                break;
            // Swipe up has no action here, but in dialer mode it still reaches the dialer.
            case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
                break;
            case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_DOWN:
                toggleSpeaker();
                break;
        }

        // In answer mode nothing reaches the dialer, so the keypad cannot send tones before the
        // call is answered.
        if(mMenuMode == MODE_DIALER)
            super.processEvent(event);
    }

    /**
     * Does nothing until the call is answered. The spoken on or off message plays on the music
     * stream at full volume in normal mode. When the speech ends, the in-call mode and the saved
     * music volume come back.
     */
    private void toggleSpeaker() {
        if(!this.mIsInCall)   // can't toggle the speaker if phone isn't connected yet
            return;

        this.mSpeakerState = !this.mSpeakerState;
        RaySpeechToken speaker = mSpeakerState ? RaySpeechToken.Telephony.SPEAKER_ON : RaySpeechToken.Telephony.SPEAKER_OFF;
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                mAudioManager.setMode(AudioManager.MODE_IN_CALL);
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentMediaVolume, 0);
            }
        });

        this.mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // The current volume is saved before it is raised to the maximum, so that the completion
        // listener can restore it.
        this.mCurrentMediaVolume = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        final int maxVolume = this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0);
        this.mSoltaLin.speak(speaker, properties);
        AudioManager myAudioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Speakerphone routing changes right away and does not wait for the announcement to
        // finish.
        myAudioManager.setSpeakerphoneOn(this.mSpeakerState);
    }

    /**
     * Super draws first, then the overlay for the current mode is drawn on top.
     */
    @Override
    public void onDrawMenu(Canvas canvas) {
        Log.d("ray_phone", "mode: "+mMenuMode);
        super.onDrawMenu(canvas);
        if(mMenuMode == MODE_DIALER) {
            this.drawMenu(canvas);
        } else {
            this.drawPhoneMenu(canvas);
        }
    }

    /**
     * A kill request from the power menu is ignored by this screen.
     */
    @Override
    public void handleKillFromPowerMenu() {
    }

    /**
     * Announce the finish message, then call finish
     *
     */
    private void finishActivity(final RaySpeechItem message) {
        // Audio mode goes back to normal at once. After 500 ms, silent or vibrate mode finishes
        // without speech. Otherwise the message is spoken with a 500 delay property, and finish
        // runs when the speech completes.
        Log.d("ray_phone", "finish "+message);
        final AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        Handler closeHandler = new Handler();
        closeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RaySpeechProperties props = new RaySpeechProperties();
                props.setDelay(500);
                props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                    @Override
                    public void onSpeechComplete() {
                        RayPhoneActivity.this.finish();
                    }
                });

                if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                        || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                    RayPhoneActivity.this.finish();
                else {
                    RayPhoneActivity.this.mSoltaLin.speak(message, props);
                }
            }
        }, 500);
    }

    /**
     * Does nothing when the name is unchanged, so a repeat call with the same name does not
     * restart the announcement. The ring stream is set to maximum, and with cancelPrevious false
     * the speech is queued instead of cutting off current speech.
     */
    private void sayCallerName(final String callerName) {
        Log.d("ray_phone", "sayCallerName");
        if(this.mCallerName != null
                    && callerName != null
                    && !this.mCallerName.equals(callerName)) {
            AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
            RaySpeechProperties props = new RaySpeechProperties();
            props.setCancelPrevious(false);
            props.setAudioStream(AudioManager.STREAM_RING);
            // The name is stored and drawn before the ringer check, so in silent or vibrate mode
            // it still shows but is not spoken.
            this.mCallerName = callerName;
            invalidate();
            List<RaySpeechItem> speech = new ArrayList<>();
            speech.add(RaySpeechToken.Telephony.CALLING);
            // Only names made of digits alone are spoken digit by digit. For example, "5551234" is
            // read as digits, while "+1555" fails the pattern and is read as a label.
            boolean isNumber = callerName.matches("[0-9]+");
            if(isNumber)
                speech.add(new RaySpeechDigits(callerName));
            else if(!this.mCallerName.equals(UNRECOGNIZED)) {
                speech.add(new RaySpeechLabel(TELEPHONY_APPLICATION, this.mCallerName));
            } else
                speech.add(RaySpeechToken.UI.UNRECOGNIZED);


            // repeat the announcement multiple times
            speech.addAll(speech);
            // Together with the doubling above, the two items grow to 16, which is eight rounds of
            // calling plus the name.
            speech.addAll(speech);
            speech.addAll(speech);

            if(audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                    || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
                return;
            this.mSoltaLin.speak(speech, props);
        }
    }

    /**
     * equals(Position) is an overload and does not override Object.equals, so collections and
     * Objects.equals do not call it.
     */
    public class Position {
        public double x;
        public double y;

        Position(double x, double y) {
            this.x = x;
            this.y = y;
        }

        boolean equals(Position p) {
            return (p.x == this.x && p.y == this.y);
        }
    }

    /**
     * The name is drawn white at 80 px, or smaller if it is too wide. Its baseline is
     * mCallNamePosition.y plus the cap height of "J" plus 10 px.
     */
    private void drawPhoneMenu(Canvas canvas) {
        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(80);
        Rect bounds = new Rect();
        textPaint.getTextBounds(this.mCallerName, 0, this.mCallerName.length(), bounds);
        float textSize = bounds.right - bounds.left;

        // For example, with a width of 1000 and a name measuring 1200 px, the factor is 900/1200 =
        // 0.75 and the size becomes 60. textSize holds the measured width before this point and
        // the font size after it.
        if(textSize > this.mWidth*PHONE_MARGIN_PERCENT) {
            float scalingFactor = (float)(this.mWidth*PHONE_MARGIN_PERCENT / textSize);
            textSize = 80*scalingFactor;
            textPaint.setTextSize(textSize);
        }

        // measure caps height
        textPaint.getTextBounds("J", 0, 1, bounds);
        float heightUp = bounds.bottom - bounds.top;
        textPaint.getTextBounds(this.mCallerName, 0, this.mCallerName.length(), bounds);
        float callerWidth = bounds.right - bounds.left;

        // The name is centred using its width measured again at the final size.
        float x = this.mWidth/2 - callerWidth/2;
        float y = (float)(this.mCallNamePosition.y + heightUp);

        canvas.drawText(this.mCallerName, x, (float)(y+PHONE_NUMBER_LINE_MARGIN_PX), textPaint);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // draw reject and answer buttons
        float iconMargin = 10;
        // Each icon is drawn at 80% of its bitmap size, 10 px from its edge, and centred in the
        // space below y. For example, with a height of 600, y of 100 and an icon 160 px tall:
        // frame 500, top = 100 + 250 − 80 = 270.
        Bitmap rejectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.reject);

        if(rejectBitmap != null) {
            float bitmapWidth = rejectBitmap.getWidth()*0.8f;
            float bitmapHeight = rejectBitmap.getHeight()*0.8f;
            float frameHeight = this.mHeight - y;
            float top = y + (frameHeight/2) - (bitmapHeight/2);
            canvas.drawBitmap(rejectBitmap, null, new RectF(iconMargin, top, iconMargin+bitmapWidth, top+bitmapHeight), paint);
        }

        Bitmap answerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.answer);

        if(answerBitmap != null) {
            float bitmapWidth = answerBitmap.getWidth()*0.8f;
            float bitmapHeight = answerBitmap.getHeight()*0.8f;
            float frameHeight = this.mHeight - y;
            float top = y + (frameHeight/2) - (bitmapHeight/2);
            canvas.drawBitmap(answerBitmap, null, new RectF(this.mWidth-iconMargin-bitmapWidth, top, this.mWidth-iconMargin, top+bitmapHeight), paint);
        }
    }

    /**
     * Volume keys adjust the in-call volume and toggle the speaker.
     *
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Volume down acts on key press and volume up on key release, but both keys return true
        // for every action, so the system volume handling never sees them. At full voice volume
        // with the speaker off, volume up turns the speaker on and still calls phoneVolumeUp.
        boolean handled = true;
        int eventCode = event.getAction();

        switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if(eventCode == KeyEvent.ACTION_DOWN) {
                    if(this.mSpeakerState) {    // when speaker is on, turn it off instead of lowering the volume
                        this.toggleSpeaker();
                    } else
                        phoneVolumeDown();
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if(eventCode == KeyEvent.ACTION_UP) {
                    if(!this.mSpeakerState
                            && this.mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
                                == this.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)) {
                        this.toggleSpeaker();
                    }
                    phoneVolumeUp();
                }
                break;
            default:
                return super.dispatchKeyEvent(event);
        }

        // Before answering, any volume key stops the caller announcement.
        if(handled) {
            if(!this.mIsInCall)
                this.mSoltaLin.clearSpeech();
        }

        return handled;
    }

    /**
     * Steps up by 10% of the maximum, rounded to the nearest step. For example, with max 5 and
     * current 2: 0.4 + 0.1 = 0.5, then 2.5 + 0.5 gives 3. Without the +0.5 the result would
     * truncate to 2 and the volume would not move.
     */
    private void phoneVolumeUp() {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        double currentPercent = (double)currentVolume/maxVolume;

        if(currentPercent != 1.0) {
            currentPercent += 0.1;
            if(currentPercent > 1.0f)
                currentPercent = 1.0f;
            int newVolume = (int)(0.5 + (currentPercent*maxVolume));
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolume, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, (int)maxVolume, 0);
        }
    }

    /**
     * Steps down by 10% and truncates. For example, with max 5 and current 3: 0.6 − 0.1 = 0.5,
     * then 2.5 gives 2. With current 1: 0.1 × 5 = 0.5 gives 0.
     */
    private void phoneVolumeDown() {
        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        float currentPercent = (float)currentVolume/maxVolume;

        if(currentPercent != 0) {
            currentPercent -= 0.1;
            if(currentPercent < 0.0f)
                currentPercent = 0.0f;
            int newVolume = (int)(currentPercent*maxVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, newVolume, 0);
        } else {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 0, 0);
        }
    }

    /**
     * The proximity lock is held exactly when the screen counts itself in a call.
     */
    private void setCallState(boolean isInCall) {
        this.mIsInCall = isInCall;

        if(this.mIsInCall)
            this.lockProximity();
        else
            this.releaseProximity();
    }
}
