/*
 * Runs a spoken, gesture-driven action menu. Holding a finger down for START_BROWSING_DELAY starts
 * a gesture and speaks the focused action. Sliding sets mCurrentDirection to 1 (left) or 7
 * (right), and mUpdateTimeTask on mDirectionCheckHandler moves the focus one step per check,
 * pausing until onSpeechComplete clears mWaitingForSpeech and reposts the check. A touch or select
 * launches the focused ListActionLauncher once any pending speech ends; swipes, cancel and pause
 * end the gesture without launching. onDrawMenu paints the heading, up to four icons around the
 * focus, and a control whose arrows show the direction.
 */
package com.dalvirix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvirix.menuactions.ListActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.notification.HistoryUtils;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

/**
 * Subclasses supply getActionsHeading and must call setActionItems before the menu is drawn or a
 * gesture starts, because both paths read mActionItems without a null check.
 */
public abstract class RayActionActivity extends DalviRix implements RayMenuPainter{
    /** Begin constants for long touch start **/
    public static final String PHRASE_ACTION = "action";
    /** Maximum number of actions to show on the screen **/
    private static final int MAX_ACTIONS_IN_SCREEN = 4;
    /** Actions icon should take this part of the display **/
    private static final int MAGIC_ARROW_ICONS_RATIO = 8;
    /** Actions icon should take this part of the display **/
    private static final int MAGIC_ICONS_RATIO = 5;
    /** Interval of direction check **/
    private static final long DIRECTION_CHECK_INTERVAL = 800;

    /** Description is being spoken after this time **/
    private static final long DEFAULT_SPEECH_DELAY = 400;

    /**
     * Used for the speech on each focus step; it is half the DEFAULT_SPEECH_DELAY that applies
     * when a gesture starts.
     */
    private static final long ACTION_SPEECH_DELAY = 200;

    /** Distance from icon to icon **/
    private static final int ACTION_DISTANCE = 16;
    /** Max string length to draw for focused option **/
    private static final int MAX_FOCUSED_ACTION_STRING_LENGTH = 9;
    /** Max string length to draw for non-focused option. That's to prevent touching **/
    private static final int MAX_UNFOCUSED_ACTION_STRING_LENGTH = 5;
    /** Color of non-selected action **/
    private static final int COLOR_GRAY = Color.rgb(71, 71, 71);
    /** Wait-for-first-gesture **/
    private static final int START_BROWSING_DELAY = 300;
    /**
     * Pause after any speech completes before the next direction check runs.
     */
    private static final long WAIT_AFTER_SPEECH = 1500;
    /** Array of actions launchers that are seen on the screen **/
    private ListActionLauncher[] mActionItems;
    /** List actions are counted from **/
    private int mCurrentAction;
    /** Gesture is active **/
    boolean mInGesture;
    /**
     * Created in onCreate. Every post of mUpdateTimeTask goes through this handler, so
     * removeCallbacks on it cancels all pending direction checks.
     */
    private Handler mDirectionCheckHandler;
    /** Size of of arrow icons **/
    private int mArrowIconSize;
    /** Height of an action icon **/
    int mIconHeight;
    /** Width of an action icon **/
    int mIconWidth;
    /** How close the icons would be on the screen **/
    int mIconDistance;
    /** Wait for spoken menu text after animation step and trigger** OR show long touch menu **/
    boolean mWaitingForSpeech = false;
    /** Gesture direction. Negative 1 is none, 0 is CANCEL, 1 is PREVIOUS, 7 is NEXT **/
    private int mCurrentDirection = -1;

    /**
     * Lets onSpeechComplete run a deferred gestureFinishAction as a separate message rather than
     * inside the speech callback.
     */
    Handler mGestureFinishHandler = new Handler() {
        public void handleMessage(Message msg) {
            gestureFinishAction();
            super.handleMessage(msg);
        };
    };

    /**
     * Fires START_BROWSING_DELAY after finger down, unless a swipe, cancel, touch, select or
     * onPause removes the message first; only then does browsing begin.
     */
    Handler mGestureStartHandler = new Handler() {
        public void handleMessage(Message msg) {
            Log.d(TAG + "A", "-mGestureStartHandler");
            mWaitForFirstGesture = false;
            onGestureStart();
            super.handleMessage(msg);
        };
    };


    // SPEECH PROPERTIES CONSTANTS AND MEMBER VARIABLES //
    private boolean mWaitForFirstGesture = false;
    private RaySpeechProperties DEFAULT_SPEECH_PROPERTIES = new RaySpeechProperties(this, -1, true, DEFAULT_SPEECH_DELAY, 3, -1, false);
    private RaySpeechProperties ACTION_SPEECH_PROPERTIES = new RaySpeechProperties(this, -1, true, ACTION_SPEECH_DELAY, 3, -1, false);

    private String TAG = "RLA";
    /** Long touch started **/
    protected boolean mIsLongTouchActive = false;
    /**
     * Set by onGestureStart and cleared by pause, by any event other than EVENT_NONE, and by
     * onSpeechComplete. If it is still set when the first speech ends, the long touch starts.
     */
    private boolean mLongTouchEnabled = false;
    // END OF SPEECH PROPERTIES CONSTANTS AND MEMBER VARIABLES //


    @Override
    public void processEvent(RayUIEvent event) {
        Log.i(TAG+"A", "Event:" + RayUiAggregator.getStringForEvent(event.getEvent()));

        // Paused
        if (mIsPaused) {
            // We need to make sure long touch is disabled
            mLongTouchEnabled = false;
            return;
        }

        // Any event other than EVENT_NONE between gesture start and the end of its speech prevents the long
        // touch.
        if (event.getEvent() != RayUiAggregator.EVENT_NONE) {
            mLongTouchEnabled = false;
        }

        switch (event.getEvent()) {
            case RayUiAggregator.EVENT_FINGER_DOWN:
                // A short press does not browse: the gesture starts only if nothing removes this
                // message within 300 ms.
                mWaitForFirstGesture = true;
                mGestureStartHandler.sendEmptyMessageDelayed(0, START_BROWSING_DELAY);
                break;
            case RayUiAggregator.EVENT_CANCEL:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
                mGestureStartHandler.removeMessages(0);
                // False means nothing is launched; the direction just becomes 0.
                onGestureFinish(false);
                break;

            case RayUiAggregator.EVENT_TOUCH:
            case RayUiAggregator.EVENT_SELECT:
                Log.d(TAG + "A", "-touch");
                mGestureStartHandler.removeMessages(0);
                if (mInGesture) {
                    Log.d(TAG + "A", "-if (mInGesture)");
                    // Same as !mIsLongTouchActive: lifting the finger launches the focused action
                    // unless the long-touch help was opened during this gesture.
                    onGestureFinish(true ^ mIsLongTouchActive);
                    // -1 draws the control and both arrows unselected.
                    mCurrentDirection = -1;
                }
                break;

            // Second finger up
            case RayUiAggregator.EVENT_SECOND_FINGER_UP:
                Log.i(TAG, "RayUiAggregator.EVENT_SECOND_FINGER_UP");
                if (mInGesture) {
                    // Dropping the wait and posting the check now takes the next step at once,
                    // instead of after the speech completes.
                    mWaitingForSpeech = false;
                    mDirectionCheckHandler.post(mUpdateTimeTask);
                }
                break;
            // Any other event is handled as a gesture change
            default:
                // Leaving the area cancels. mIsCancel makes CANCEL_DO speak only once per exit,
                // and direction 0 makes handleActionModeUpdate stop stepping.
                if (mUiAggregator.isCurrentOutSideOfArea()) {
                    if (!mIsCancel) {
                        mIsCancel = true;
                        mCurrentDirection = 0;
                        mSoltaLin.speak(RaySpeechToken.Actions.CANCEL_DO);
                    }
                    return;
                }
                // Back inside the area, the flag resets so that a later exit speaks again.
                mIsCancel = false;
                onGestureChange(event.getEvent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Arrow icons are an eighth of the display height, for example 100 px on an 800 px screen.
        mArrowIconSize = SoltaLin.getDisplayHeight(this)/MAGIC_ARROW_ICONS_RATIO;

        mDirectionCheckHandler = new Handler();

        // Each key gets a regular and a selected icon; getIcon later picks one by the active flag.
        registerIcon("control", false, "control_reg");
        registerIcon("control", true, "control_sel");
        registerIcon("left", false, "arrow_left_reg");
        registerIcon("left", true, "arrow_left_sel");
        registerIcon("right", false, "arrow_right_reg");
        registerIcon("right", true, "arrow_right_sel");
        registerIcon(Back.class, false, "back_reg");
        registerIcon(Back.class, true, "back_sel");

        mUpdateTimeTask = new Runnable() {
            public void run() {
                // It drops its own queued copies first, so the many posts from drawing and from
                // checks collapse into one run.
                mDirectionCheckHandler.removeCallbacks(this);
                handleActionModeUpdate();
            }
        };

        // Icons are square, a fifth of the display width, and spaced 16 px per 320 px of width: a
        // 720 px display gives 144 px icons 36 px apart.
        mIconWidth = mIconHeight = SoltaLin.getDisplayWidth(this) / MAGIC_ICONS_RATIO;
        mIconDistance = (int) (16 * (SoltaLin.getDisplayWidth(this) / 320f));

    }

    protected void saveLastAction(String[] actionNamesTTS, String keyActivityName){
        HistoryUtils.registerLastAction(this, actionNamesTTS, keyActivityName, getIntent());
    }

    /**
     * draw the places heading.
     *
     * @param canvas
     */
    private void drawActionsHeading(Canvas canvas) {

        Paint textPaint = new Paint();
        textPaint.setColor(Color.rgb(192, 192, 192));
        // Light gray heading at 95% of the title size.
        textPaint.setTextSize(mNameDrawer.titleSize * 0.95f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();

        // The baseline sits one ascent (|top|) below the title so the text hangs just under it;
        // the optional second heading goes one more ascent lower.
        mNameDrawer.drawText(SoltaLin.cleanNikudFromString(getActionsHeading()), 4, mNameDrawer.getTitleUnderlineHeight() + Math.abs(fm.top), textPaint);
        if (getActionsSecondHeading() != null) {
            mNameDrawer.drawText(SoltaLin.cleanNikudFromString(getActionsSecondHeading()), 4, mNameDrawer.getTitleUnderlineHeight() + Math.abs(fm.top) * 2, textPaint);
        }

    }

    @Override
    public void onDrawMenu(Canvas canvas) {
        super.onDrawMenu(canvas);

        final int SCREEN_WIDTH = SoltaLin.getDisplayWidth(this);
        final int SCREEN_HEIGHT = SoltaLin.getDisplayHeight(this);
        Paint titleRect = new Paint();

        titleRect.setColor(Color.rgb(34, 34, 34));
        titleRect.setStyle(Paint.Style.FILL);
        // Dark panel from the title bottom to mid-screen, with a lighter line at each edge; the
        // lower half holds the control.
        canvas.drawRect(0, mNameDrawer.getTitleUnderlineHeight(), SCREEN_WIDTH, SCREEN_HEIGHT/2, titleRect);

        titleRect.setColor(Color.rgb(85, 85, 85));
        canvas.drawLine(0, mNameDrawer.getTitleUnderlineHeight(), SCREEN_WIDTH, mNameDrawer.getTitleUnderlineHeight(), titleRect);
        canvas.drawLine(0, SCREEN_HEIGHT/2, SCREEN_WIDTH, SCREEN_HEIGHT/2, titleRect);


        drawActionsHeading(canvas);
        drawActionsMenu(canvas);
        drawGesture(canvas);
    }

    private void drawGesture(Canvas canvas) {

        Log.d("ray_dir", "drawGesture: " + mCurrentDirection);
        // Paint
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Draw control
        Bitmap controllerImage = mCurrentDirection == -1 ? getIcon("control", false) : getIcon("control", true);
        // Left edge that centers the control horizontally. The arrows sit 1.25 icon sizes to
        // either side, on a row centered at 3/4 height. With a 480 px width and 100 px icons, the
        // control starts at 190, the left arrow at 65 and the right arrow at 315.
        final int centerX = (canvas.getWidth()*1/2) - (mArrowIconSize)/2;
        drawBitmapWithSize(controllerImage, canvas, centerX, ( (canvas.getHeight()*3/4) - (mArrowIconSize)/2 ), mArrowIconSize);

        // Draw left arrow
        Bitmap leftArrow = getIcon("left", mCurrentDirection == 1);
        // The left arrow lights up for direction 1 and the right arrow for 7.
        Bitmap rightArrow = getIcon("right", mCurrentDirection == 7);
        if(leftArrow != null){
            final int centerY = (canvas.getHeight()*3/4) - (mArrowIconSize)/2;
            drawBitmapWithSize(leftArrow, canvas, centerX - mArrowIconSize - mArrowIconSize/4, centerY, mArrowIconSize);
        }
        if(rightArrow != null){
            final int centerY = (canvas.getHeight()*3/4) - (mArrowIconSize)/2;
            drawBitmapWithSize(rightArrow, canvas, centerX + mArrowIconSize + mArrowIconSize/4, centerY, mArrowIconSize);
        }
    }

    /**
     * Scales the whole bitmap into a size-by-size square whose top-left corner is x, y.
     */
    private void drawBitmapWithSize(Bitmap image, Canvas canvas, int x, int y, int size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        Rect dst = new Rect();
        dst.set(x, y, x + size, y + size);
        canvas.drawBitmap(image, null, dst, paint);
    }

    private void drawActionsMenu(Canvas canvas) {
        int x = mIconWidth / 8;
        int y = SoltaLin.getDisplayHeight(this) / 5;

        drawActionsHeading(canvas);

        // At most MAX_ACTIONS_IN_SCREEN slots, and fewer when the list is shorter.
        int actionToDraw = (MAX_ACTIONS_IN_SCREEN > mActionItems.length) ? mActionItems.length : MAX_ACTIONS_IN_SCREEN;

        Paint textPaint = new Paint();
        textPaint.setTextSize(mNameDrawer.titleSize * 0.85f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Start drawing from the action before the focused one
        int c = (mCurrentAction - 1 < 0) ? mActionItems.length - 1 : mCurrentAction - 1;
        textPaint.setColor(COLOR_GRAY);
        for (int currentAction = 0; currentAction < actionToDraw; currentAction++) {
            // c grows by only one per slot and at most four slots are drawn, so a single
            // subtraction of the length brings it back into range.
            int i = c;
            if (i < 0) {
                i = mActionItems.length + i;
            } else if (i > mActionItems.length - 1) {
                i = i - mActionItems.length;
            }

            mActionItems[i].getActionToken();
            // Each drawn slot queues a direction check; the runnable removes the other copies when
            // it runs, so they collapse into one.
            mDirectionCheckHandler.postDelayed(mUpdateTimeTask, DIRECTION_CHECK_INTERVAL);
            boolean active = false;
            String token = null;
            String name = null;
            if (i == mCurrentAction) {
                token = mActionItems[i].getActionToken();
                active = true;
                textPaint.setColor(Color.rgb(255, 255, 255));
                name = mSoltaLin.getText(token);
                // The focused label keeps up to 9 characters plus ".."; unfocused labels longer
                // than 5 keep 4 plus "..". So "Settings" shows in full when focused and as
                // "Sett.." otherwise.
                if (name.length() > MAX_FOCUSED_ACTION_STRING_LENGTH)
                    name = name.substring(0, MAX_FOCUSED_ACTION_STRING_LENGTH) + "..";
            } else {
                // This is the same row as the starting y, since MAGIC_ICONS_RATIO is 5.
                y = SoltaLin.getDisplayHeight(this) / MAGIC_ICONS_RATIO;

                token = mActionItems[i].getActionToken();
                active = false;
                textPaint.setColor(Color.rgb(71, 71, 71));
                name = mSoltaLin.getText(token);
                if (name.length() > MAX_UNFOCUSED_ACTION_STRING_LENGTH)
                    name = name.substring(0, MAX_UNFOCUSED_ACTION_STRING_LENGTH - 1) + "..";
            }

            // Slot k starts k icon-plus-gap widths to the right of the margin; the label is
            // centered under its icon, one ascent below it.
            drawIcon(canvas, token, active, x + (mIconWidth + mIconDistance) * currentAction, y);
            name = mNameDrawer.capitalize(name);
            mNameDrawer.drawText(name, x + (mIconWidth + mIconDistance) * currentAction + mIconWidth / 2, y + mIconHeight + Math.abs(fm.top), textPaint);
            c++;
        }
    }

    protected void setActionItems(ListActionLauncher[] places) {
        // Back is always added and the focus is reset to 0. Up to two places end with Back, as in
        // [a, b, Back]. Longer lists put Back before the last place, so [a, b, c] becomes [a, b,
        // Back, c]. An empty array gives [Back].
        mCurrentAction = 0;
        mActionItems = new ListActionLauncher[places.length + 1];
        if (places.length <= 2) {
            System.arraycopy(places, 0, mActionItems, 0, places.length);
            mActionItems[mActionItems.length - 1] = new Back(this);
        } else {
            System.arraycopy(places, 0, mActionItems, 0, places.length - 1);
            mActionItems[mActionItems.length - 2] = new Back(this);
            mActionItems[mActionItems.length - 1] = places[places.length - 1];
        }
        invalidate();
    }

    void back() {
        finish();
    }

    protected void setActionItems(ArrayList<ListActionLauncher> places) {
        ListActionLauncher[] toAdd = new ListActionLauncher[places.size()];
        places.toArray(toAdd);
        setActionItems(toAdd);
    }

    /**
     * Returns null instead of throwing when the index is out of range or no items are set.
     */
    protected ListActionLauncher getActionItem(int i) {
        ListActionLauncher res = null;
        try {
            res = mActionItems[i];
        } catch (Exception e) {
        }
        return res;
    }

    public void goToDefault() {
        // A negative index from the focused launcher leaves the focus where it is.
        int defIndex = mActionItems[mCurrentAction].getDefaultActionIndex();
        if (defIndex >= 0) {
            mCurrentAction = defIndex;
            invalidate();
        }
    }

    /**
     * Returns false and draws nothing when no icon is registered for the token; the caller still
     * draws the label.
     */
    protected boolean drawIcon(Canvas canvas, String tokenName, boolean active, int x, int y) {
        Bitmap b = getIcon(tokenName, active);
        if (b != null) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            Rect dst = new Rect();
            dst.set(x, y, x + mIconWidth, y + mIconHeight);
            canvas.drawBitmap(b, null, dst, paint);
            return true;
        }
        return false;
    }

    synchronized void handleActionModeUpdate() {
        // Outside a gesture, the check keeps polling every DIRECTION_CHECK_INTERVAL.
        if(!mInGesture)	{
            mDirectionCheckHandler.postDelayed(mUpdateTimeTask, DIRECTION_CHECK_INTERVAL);
            return;
        }
        int nextAction = mCurrentAction;
        // While speech is pending, no step is taken and no check is reposted; onSpeechComplete
        // reposts it.
        if (mWaitingForSpeech) {
            return;
        }
        switch (mCurrentDirection) {
            case 7: // Right
                nextAction++;
                // Right wraps from the last item to 0 and left wraps from 0 to the last, so with
                // four items, focus 3 moving right goes to 0.
                if (nextAction >= mActionItems.length)	{
                    nextAction = 0;
                }
                break;
            case 1: // left
                if (nextAction == 0) {
                    nextAction = mActionItems.length - 1;
                } else {
                    nextAction--;
                }
                break;
            // Direction 0 (cancel or finish) stops polling until something posts the check again.
            case 0: // Action
                return;
            default: // Unknown, not valid
                mDirectionCheckHandler.postDelayed(mUpdateTimeTask, DIRECTION_CHECK_INTERVAL);
                return;

        }
        Log.v(TAG, "Action After switch:" + nextAction);
        // Vibration and redraw happen on every step, but speech and the wait happen only when the
        // focus actually moved; a one-item list never moves.
        mSoltaLin.vibratePattern(mShortVibeId);
        mGestureOverlay.invalidate();
        if (mCurrentAction != nextAction) {
            mCurrentAction = nextAction;
            mWaitingForSpeech = true;
            Log.i(TAG, "Speaking:" + mActionItems[mCurrentAction].getActionName().getText());
            Log.d(TAG + "A", "handleActionModeUpdate");
            mSoltaLin.speak(mActionItems[mCurrentAction].getActionName(), ACTION_SPEECH_PROPERTIES);
        }


    }

    @Override
    public void onSpeechComplete() {
        // The long touch starts only if no event interrupted the gesture during its first speech;
        // the flag is cleared either way, so it fires at most once.
        if (mLongTouchEnabled) {
            startLonghTouch();
        }
        mLongTouchEnabled = false;
        mWaitingForSpeech = false;
        // A finish that was forced while this speech was pending is launched now, through the
        // handler.
        if (mPendingGestureFinish) {
            mGestureFinishHandler.sendEmptyMessage(0);
        }
        mPendingGestureFinish = false;
        mDirectionCheckHandler.removeCallbacks(mUpdateTimeTask);
        // Checks resume WAIT_AFTER_SPEECH after the speech ends, replacing any check queued
        // earlier.
        mDirectionCheckHandler.postDelayed(mUpdateTimeTask, WAIT_AFTER_SPEECH);
    }

    public void onGestureStart() {
        Log.d(TAG + "A", "-onGestureStart");
        mInGesture = true;
        mIsLongTouchActive = false;
        mLongTouchEnabled = true;
        mGestureOverlay.invalidate();
        Log.i(TAG,"We have an action - post direction check");
        // This makes the first step wait until the focused action's name has been spoken.
        mWaitingForSpeech = true;
        Log.i(TAG,"Speaking:" + mActionItems[mCurrentAction].getActionName().getText());
        mSoltaLin.speak(mActionItems[mCurrentAction].getActionName(), DEFAULT_SPEECH_PROPERTIES);
    }

    public void onGestureChange(int event) {
        int lastDirection = mCurrentDirection;
        switch (event) {
            // Only left and right events change the direction; 7 and 1 are the codes that
            // handleActionModeUpdate and drawGesture test.
            case RayUiAggregator.EVENT_DIRECTION_RIGHT: mCurrentDirection = 7; Log.d("ray_dir","onGestureChange right: " + mCurrentDirection); break;
            case RayUiAggregator.EVENT_DIRECTION_LEFT: mCurrentDirection = 1; Log.d("ray_dir","onGestureChange left: " + mCurrentDirection); break;
            case RayUiAggregator.EVENT_CANCEL: onGestureFinish(false); break;
            case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT: finish(); break;
        }
        // The overlay is redrawn only when the direction actually changed.
        if(mCurrentDirection != lastDirection)
            mGestureOverlay.invalidate();
        int directionAfter = mCurrentDirection;
    }

    void gestureFinishAction(){
        Log.i(TAG, "gestureFinishAction");
        doAction(mCurrentAction);
        // Direction 0 after the launch keeps the control drawn as selected.
        mCurrentDirection = 0;
        mGestureOverlay.invalidate();
    }

    /**
     * Set when a forced finish arrives while speech is pending; onSpeechComplete consumes and
     * clears it.
     */
    boolean mPendingGestureFinish = false;

    public void onGestureFinish(boolean force) {
        // Ending the gesture first means later checks only poll, and the queued check is dropped.
        mInGesture = false;
        mDirectionCheckHandler.removeCallbacks(mUpdateTimeTask);
        mSoltaLin.vibratePattern(mLongVibeId);
        // force true launches now, or after the speech if the focus has just moved; false only
        // sets the direction to 0.
        if (force) {
            if (mWaitingForSpeech) {	// We stopped in a different action
                mPendingGestureFinish = true;
            } else {						// Gesture valid
                gestureFinishAction();
            }
        } else {
            mCurrentDirection = 0;
        }
    }

    /**
     * The parameter shadows the field. The launcher receives this activity as its parent, which
     * Back casts in order to call back().
     */
    private void doAction(int mCurrentAction) {
        Log.i(TAG,"doAction:"+mCurrentAction);
        mActionItems[mCurrentAction].launch(this);
    }

    protected void onPause() {
        super.onPause();
        // Pending checks and a gesture that has not yet started are dropped, and an active gesture
        // ends without launching.
        mDirectionCheckHandler.removeCallbacks(mUpdateTimeTask);
        mGestureStartHandler.removeMessages(0);
        if(mInGesture){
            this.onGestureFinish(false);
        }
        mCurrentDirection = 0;

        invalidate();
    }

    private Runnable mUpdateTimeTask;

    @Override
    public void onLongTouch() {
        // Marks the long touch so that the finger lift which follows does not also launch the
        // focused action.
        mIsLongTouchActive = true;
        String[] helpStrings = new String[mActionItems.length];
        for (int i = 0; i < mActionItems.length; i++) {
            // Each help string joins the item's TTS parts, each followed by a space, or stays
            // empty when the resource is missing or not ok.
            RaySpeechItem.SpeechResource result = mActionItems[i].getActionName().getTTSResource(getApplicationContext());
            String s = "";
            if (result != null && result.ok) {
                for (String temp : result.result)
                    s += temp + " ";
            }
            helpStrings[i] = s;
        }
        Intent helpIntent = getHelpIntent(helpStrings, SoltaLin.ACTIVITY_TYPE_ACTION);
        // No help screen is started when getHelpIntent returns null.
        if (helpIntent != null) {
            startActivity(helpIntent);
        }
    }

     @Override
    protected void sayTitle() {
        // A beep first, then the activity name, which is spoken with cancel-previous turned off.
        mSoltaLin.speak(RaySpeechEffect.Beep.BEEP);
        sayActivityName();
    }

    protected void sayActivityName(){
        RaySpeechProperties p = new RaySpeechProperties();
        p.setCancelPrevious(false);
        mSoltaLin.speak(getActivityName().getSpeechElements(), p);
    }

    /**
     * Null by default, which skips the second heading line; subclasses override this to add one.
     */
    public String getActionsSecondHeading() {
        return null;
    }

    /**
     * Text of the first heading line, drawn under the title.
     */
    public abstract String getActionsHeading();
}
