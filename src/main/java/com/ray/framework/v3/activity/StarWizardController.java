/*
 * Runs a self-driving touch tutorial on top of the star control. A queue of scripted tasks is
 * consumed one at a time on a Handler. Each task either waits, changes what is drawn (finger
 * bitmap, translucent border band, a growing circle over a welcome page) or injects synthetic
 * MotionEvents into the activity. Control passes between processQueue, which starts a task,
 * toggleState, which advances a movement, circle or finger-scaling step every 16 ms, and the
 * Handler, which calls back into either one; when a step ends the state returns to idle and the
 * next task is polled. The welcome tasks are queued in the constructor and the rest in the first
 * onDraw, once the content center is known; after that random swipes are generated, until a real
 * lift notifies the listener and cancels all pending messages.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ray.manager.R;
import com.dalvirix.RayLog;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 
 * Used to start the welcome tutorial in the start star.
 * 
 * The tutorial is programmatically defined and expressed as a queue of tasks (delays, touches, movements,
 * finger and area display changes) that the control runs one after another.
 * The main loop is a handler with message types based on the current transformation type.
 * The scripted tasks are added to the queue in the {@link #onDraw(Canvas)} method; once the queue is empty,
 * random movements are generated.
 * The queued tasks are interpreted and executed by the {@link #processQueue()} method.
 * 
 * 
 */
public class StarWizardController extends RayStarControl {

    /**
     * Phase of the step loop in toggleState; only STATE_IDLE lets it poll the next task, while the
     * other three keep rescheduling themselves until they reach their end and fall back to idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_MOVING = 1;
    private static final int STATE_ANIMATING = 2;
    private static final int STATE_SCALING = 3;

    /**
     * Finger bitmap visibility; FINGER_LAST draws the finger for one more frame in onDraw and then
     * switches to FINGER_HIDE.
     */
    private static final int FINGER_SHOW = 0;
    private static final int FINGER_LAST = 1;
    private static final int FINGER_HIDE = 2;

    /**
     * Unscaled distance, passed through getScaled, that bounds each axis step of a movement per 16
     * ms tick.
     */
    private static final float MOVEMENT_SPEED = 500;
    /**
     * Unscaled offset added to both coordinates of the content center to place the start of the
     * first demonstrated horizontal swipe.
     */
    private static final float CENTER_OFFSET_TOUCH = 50;
    private static final float CIRCLE_BORDER = 80;
    /**
     * Factor applied to the animated circle radius on every MESSAGE_CIRCLE, about every 16 ms;
     * from a radius of 50 it goes to 52, then 54.08, and so on.
     */
    private static final float CIRCLE_SCALE_SPEED = 1.04f;
    private static final float CIRCLE_SIZE = 100;
    private static final float FINGER_SCALE_SPEED = 10;
    /**
     * Fraction of the drawn finger width placed left of mCurrentPoint, so the point lands 27%
     * across the bitmap rather than at its left edge.
     */
    private static final float FINGER_POSITION_RELATIVE = 0.27f;

    /**
     * Handler message types: queue resumes processQueue, action dispatches the MotionEvent held in
     * obj, circle grows the ring, and scale only ticks the finger scaling; the last three then
     * call toggleState.
     */
    private static final int MESSAGE_QUEUE = 0;
    private static final int MESSAGE_ACTION = 1;
    private static final int MESSAGE_CIRCLE = 2;
    private static final int MESSAGE_SCALE_FINGER = 3;

    /**
     * Task types held in the first element of each queued Pair; the down, up, move and show-finger
     * tasks read the PointF in the second element, and the rest are queued with null.
     */
    private static final int TASK_DELAY = 1;
    private static final int TASK_DELAY_SMALL = 2;
    private static final int TASK_DOWN = 3;
    private static final int TASK_UP = 4;
    private static final int TASK_MOVE = 5;
    private static final int TASK_DRAW_WELCOME = 6;
    private static final int TASK_START_ANIMATION = 7;
    private static final int TASK_TITLE_TOUCH = 8;
    private static final int TASK_TITLE_DRAG = 9;
    private static final int TASK_TITLE_LIFT = 10;
    private static final int TASK_SHOW_FINGER = 11;
    private static final int TASK_HIDE_FINGER = 12;
    private static final int TASK_SMALL_FINGER = 13;
    private static final int TASK_NORMAL_FINGER = 14;
    private static final int TASK_SHOW_AREA = 15;
    private static final int TASK_HIDE_AREA = 16;
    private static final int TASK_TITLE_CLICK = 17;

    /**
     * Meta state stamped on every synthetic MotionEvent by getEvent; onTouchEvent compares against
     * it to tell scripted events from a real touch.
     */
    private static final int RAY_META = 100303;

    /**
     * Paired by index with IMAGE_IDS in the constructor, so both arrays must keep the same length
     * and order.
     */
    private static final int[] RESOURCE_IDS = { R.id.imageView1, R.id.imageView2, R.id.imageView3,
        R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7,
        R.id.imageView8, R.id.imageView9 };

    private static final int[] IMAGE_IDS = { R.drawable.wizard_1, R.drawable.wizard_2,
        R.drawable.wizard_3, R.drawable.wizard_4, R.drawable.wizard_5, R.drawable.wizard_6,
        R.drawable.wizard_7, R.drawable.wizard_8, R.drawable.wizard_9 };

    /**
     * Where the simulated finger is now; onDraw draws the finger here and each injected move event
     * uses this location.
     */
    private PointF mCurrentPoint;
    private PointF mTargetPoint;
    /**
     * Activity that receives the injected MotionEvents and serves as context for the speech
     * system.
     */
    private DalviRix mCurrentActivity;
    private float mStaticCircleSize;
    private float mAnimatedCircleSize;
    private float mMovementSpeed;
    private float mMovementLength;
    private int mState = STATE_IDLE;
    /**
     * Each entry is a task type plus an optional point; poll returns null when empty, which
     * processQueue treats as the signal to generate a random swipe.
     */
    private Queue<Pair<Integer, PointF>> mTaskQueue;
    /**
     * Set on the first real ACTION_DOWN; from then on onRayEvent stops forwarding events to the
     * base control.
     */
    private boolean mIsHumanTouch = false;
    /**
     * Guards the one-time queuing of the scripted steps in onDraw.
     */
    private boolean mIsStarted = false;
    private Paint mPaint;
    /**
     * Whether the welcome page is drawn with the circular hole, ring and filled center disc; false
     * during TASK_DRAW_WELCOME, true from TASK_START_ANIMATION.
     */
    private boolean mStartCircle = false;
    private Path mClipCirclePath;

    private Rect mFingerSource;

    private Rect mFingerDestination;

    /**
     * Null until the first onDraw, which fills it from the content area and uses the null value as
     * a one-time setup flag.
     */
    private PointF mCenterPoint;

    /**
     * Welcome layout inflated without a parent, so setViewLayout measures and lays it out and
     * onDraw draws it by hand.
     */
    private View mStarView = null;

    private TutorialEventListener mTutorialEventListener = null;

    /**
     * While true, onDraw tints a band around the screen edges.
     */
    private boolean mShowAreas;

    private int mShowFinger = FINGER_HIDE;

    /**
     * Red tinted finger image, built lazily on the first onDraw.
     */
    private Bitmap mBmp = null;

    /**
     * Scale applied to the finger bitmap; tasks shrink it to 0.75 and grow it back to 1.
     */
    private float mCurrentScale = 1;

    /**
     * Multiplier applied to mCurrentScale each scaling tick; below 1 shrinks, above 1 grows, and
     * it also decides which end test toggleState uses.
     */
    private float mScaleDirection = 1;

    private float mScaleDestination;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the control; all scripted steps run through it one message at a time.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // queue management, circle management, timing
            switch (msg.what) {
            case MESSAGE_QUEUE: {// get next from queue.
                processQueue();
                break;
            }
            case MESSAGE_ACTION: {
                // The event is recycled right after dispatch because getEvent obtains it from the
                // MotionEvent pool; toggleState then either takes the next movement step or, once
                // idle, pulls the next task.
                if (msg.obj != null) {
                    mCurrentActivity.dispatchTouchEvent((MotionEvent) msg.obj);
                    ((MotionEvent) msg.obj).recycle();
                    toggleState();
                }
                break;
            }

            case MESSAGE_CIRCLE: {
                // Grows the ring radius before toggleState checks it against half the content
                // height.
                mAnimatedCircleSize *= CIRCLE_SCALE_SPEED;
                toggleState();
                break;
            }

            case MESSAGE_SCALE_FINGER: {
                // Only advances the scale; the finger is redrawn by the invalidate below.
                toggleState();
                break;
            }

            }

            // force a redraw.
            invalidate();
        }
    };

    /**
     * Construct Object.
     * 
     * @param context The context.
     * @param attrs the xml attributes.
     */
    public StarWizardController(DalviRix context, AttributeSet attrs) {
        super(context, attrs);

        // Kept as the concrete activity type because it is the target of dispatchTouchEvent and
        // the context for the speech system.
        mCurrentActivity = context;
        mCurrentPoint = new PointF();
        mTargetPoint = new PointF();
        // The welcome page and circle animation run first; the remaining steps depend on
        // mCenterPoint and are appended in the first onDraw.
        mTaskQueue = new LinkedBlockingQueue<Pair<Integer, PointF>>();

        // start the animation messages.
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DRAW_WELCOME, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_START_ANIMATION, null));

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.RED);

        // inflate the xml layout
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mStarView = inflater.inflate(R.layout.star_wizard_layout, null);
        // Fills each image view with its wizard drawable; an id missing from the layout makes
        // findViewById return null and the cast call fail here.
        for (int index = 0; index < RESOURCE_IDS.length; index++) {
            ImageView image = (ImageView) mStarView.findViewById(RESOURCE_IDS[index]);
            image.setImageResource(IMAGE_IDS[index]);
        }
        mClipCirclePath = new Path();
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Converted once with getScaled; toggleState uses it for every movement step.
        mMovementSpeed = getScaled(MOVEMENT_SPEED);

        mFingerDestination = new Rect();
        mFingerSource = new Rect();

        mShowAreas = false;
    }

    /**
     * Set the listener notified when the tutorial ends.
     * 
     * @param listener the listener.
     */
    public void setTutorialEventListener(TutorialEventListener listener)
    {
        this.mTutorialEventListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // draw the element.
        mPaint.setColor(Color.RED);

        // One-time setup on the first frame, when the canvas width and content area are known; a
        // 1080 px wide canvas gives a movement length of 378, while a 400 px one gives only 120,
        // since the wider factor needs more than 400.
        if (mCenterPoint == null) {

            // prepare values.
            if (canvas.getWidth() > 400) {
                mMovementLength = canvas.getWidth() * 0.35f;
            }
            else {
                mMovementLength = canvas.getWidth() * 0.30f;
            }
            float x = getContentCoordinates().x;
            float y = getContentCoordinates().y;
            float width = getContentWidth();
            float height = getContentHeight();
            mCenterPoint = new PointF(x + (width / 2), y + (height / 2));
        }

        if (mBmp == null) {
            mBmp = drawableToBitmapFilter(getResources().getDrawable(R.drawable.ic_finger));
            mFingerSource.set(0, 0, mBmp.getWidth(), getHeight());
            mFingerDestination.set(0, 0, mBmp.getWidth(), getHeight());
        }

        // Example: a 100 px wide bitmap at scale 0.75 is drawn 75 wide, its left edge 20.25 px
        // left of mCurrentPoint and its top edge at the point's y.
        if ((mShowFinger != FINGER_HIDE) && mBmp != null) {
            float fingerWidth = mBmp.getWidth() * mCurrentScale;
            float fingerHeight = mBmp.getHeight() * mCurrentScale;
            float fingerStartingX = mCurrentPoint.x - (FINGER_POSITION_RELATIVE * fingerWidth);
            float fingerStartingY = mCurrentPoint.y;
            mFingerDestination.set((int) fingerStartingX, (int) fingerStartingY,
                    (int) (fingerStartingX + fingerWidth), (int) (fingerStartingY + fingerHeight));
            canvas.drawBitmap(mBmp, null, mFingerDestination, mPaint);
            if (mShowFinger == FINGER_LAST) {
                mShowFinger = FINGER_HIDE;
            }
        }

        // Queues the scripted lesson once: show the border band and touch prompt, place and shrink
        // the finger at the center, press, prompt to drag, move straight up by mMovementLength,
        // prompt to lift, grow the finger, release and hide it.
        if (!mIsStarted) {
            mIsStarted = true;
            // queue the scripted tutorial steps.
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
            float x = mCenterPoint.x;
            float y = mCenterPoint.y;
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_SHOW_AREA, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_TOUCH, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_SHOW_FINGER, new PointF(x, y)));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_SMALL_FINGER, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_HIDE_AREA, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DOWN, new PointF(x, y)));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_DRAG, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_MOVE, new PointF(x, y - mMovementLength)));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_LIFT, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_NORMAL_FINGER, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_UP, new PointF(x, y - mMovementLength)));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_HIDE_FINGER, null));

            // start values of a direction
            float startingX = mCenterPoint.x + getScaled(CENTER_OFFSET_TOUCH);
            float startingY = mCenterPoint.y + getScaled(CENTER_OFFSET_TOUCH);
            addDirectionQueue(startingX, startingY, startingX + mMovementLength, startingY);

            // force to click to end the tutorial.
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_CLICK, null));
            mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
            // Starts the task chain; from here each finished task schedules the next one.
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 1);

        }

        // lets draw the circle when necessary,
        if (mState == STATE_ANIMATING) {

            // Clipping out a circle of the animated radius means the welcome page is painted only
            // outside it, so the growing radius opens a widening hole.
            if (mStartCircle) {
                mClipCirclePath.reset();
                mClipCirclePath.addCircle(mCenterPoint.x, mCenterPoint.y, mAnimatedCircleSize,
                        Path.Direction.CW);
                canvas.clipPath(mClipCirclePath, Region.Op.DIFFERENCE);
            }
            // draw the content background.
            setViewLayout();
            // Fills the content rectangle with the theme background, after the star layout has
            // just been measured and laid out to the current size.
            mPaint.setColor(getRayPage().getTheme().getBackgroundColor());
            canvas.drawRect(getContentCoordinates().x, getContentCoordinates().y,
                    getContentCoordinates().x + getContentWidth(), getContentCoordinates().y
                            + getContentHeight(), mPaint);

            // draw the text and icon.
            mPaint.setColor(getRayPage().getTheme().getSelectedTextColor());
            canvas.save();
            // Shifts the star layout down by half the content top offset; save and restore keep
            // the translation from affecting the circles drawn after it.
            canvas.translate(0, getContentCoordinates().y / 2);
            mStarView.draw(canvas);

            canvas.restore();

            if (mStartCircle) {
                // Both circles use the selected text colour set earlier: a ring of scaled 80 width
                // at the animated radius, and a filled disc of the static size at the center.
                mPaint.setStrokeWidth(getScaled(CIRCLE_BORDER));
                mPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mAnimatedCircleSize, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mStaticCircleSize, mPaint);
            }
        }

        // Clips out a rectangle inset by scaled 200 horizontally and 120 vertically and fills the
        // rest, so only the border band is tinted; the clip lasts for the rest of this draw, so
        // this block must stay last.
        if (mShowAreas) {
            float destX = getScaled(200);
            float destY = getScaled(120);
            mPaint.setColor(Color.parseColor("#44aaaaaa"));
            canvas.clipRect(destX, destY, canvas.getWidth() - destX, canvas.getHeight() - destY,
                    Region.Op.DIFFERENCE);
            canvas
                .drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
                        mPaint);
        }
    }

    /**
     * Starts the next task and arranges for the chain to continue: timed tasks post MESSAGE_QUEUE
     * themselves, while touch, move, circle and scaling tasks continue through MESSAGE_ACTION,
     * MESSAGE_CIRCLE or MESSAGE_SCALE_FINGER and toggleState, which returns here once idle.
     */
    private void processQueue() {

        // process the next item in the queue, if it is empty, queue a random movement.
        Pair<Integer, PointF> pair = mTaskQueue.poll();
        if (pair == null) {
            // generate a random location
            Random rand = new Random();
            // Picks one of eight directions in 45 degree steps; 4, straight left, is bumped to 5,
            // so it is never chosen and 5 comes up twice as often.
            int angle = rand.nextInt(8);
            if (angle == 4) {
                angle++;
            }
            float normalAngle = angle * (float) ((Math.PI) / 4);
            // Start points fall in [s, mControlWidth - 1.2*s) horizontally where s is
            // getScaled(270); with s = 270 and a 1080 wide control, halfXSpace is 486 and x lies
            // between 270 and 756. The vertical range follows the same pattern with 190.
            float halfXSpace = mControlWidth - (getScaled(270) * 2.2f);
            float halfYSpace = mControlHeight - (getScaled(190) * 2.2f);
            float startingX = (rand.nextFloat() * halfXSpace) + getScaled(270);
            float startingY = (rand.nextFloat() * halfYSpace) + getScaled(190);

            // the fixed length is 200, diagonal directions use it multiplied by the square root of 2
            float fixedLength = getScaled(200);
            // sqrt(2*L*L) equals L times the square root of 2, so with L = 200 an odd, diagonal
            // angle gives about 282.8 and each axis component stays 200.
            float length = angle % 2 == 1 ? (float) Math.sqrt((fixedLength * 2) * fixedLength)
                    : fixedLength;
            addDirectionQueue(startingX, startingY,
                    startingX + (float) (length * Math.cos(normalAngle)), startingY
                            + (float) (length * Math.sin(normalAngle)));
            // The queue now holds the sequence added by addDirectionQueue, so this poll returns a
            // task.
            pair = mTaskQueue.poll();
        }

        MotionEvent event = null;

        switch (pair.first) {
        // Delays only repost MESSAGE_QUEUE, one second or a quarter second later.
        case TASK_DELAY: {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 1000);
            break;
        }
        case TASK_DELAY_SMALL: {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 250);
            break;
        }
        case TASK_DOWN: {
            // The position updates now, but the down event is dispatched 10 ms later through
            // MESSAGE_ACTION, which then resumes the chain.
            event = getEvent(MotionEvent.ACTION_DOWN, 10, pair.second);
            mCurrentPoint.set(pair.second);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 10);
            break;
        }
        case TASK_UP: {
            // clear pending messages.
            mHandler.removeCallbacksAndMessages(null);
            mCurrentPoint.set(pair.second);
            event = getEvent(MotionEvent.ACTION_UP, 10, pair.second);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 10);
            break;
        }

        case TASK_MOVE: {
            // toggleState takes the first step right away and then one step per 16 ms via
            // MESSAGE_ACTION.
            mTargetPoint.set(pair.second);
            mState = STATE_MOVING;
            toggleState();
            break;
        }

        case TASK_DRAW_WELCOME: {
            // Shows the welcome page without the circle and waits two seconds before the next
            // task.
            mState = STATE_ANIMATING;
            mStartCircle = false;
            invalidate();
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 2000);
            break;
        }

        case TASK_START_ANIMATION: {
            // Uses the width of the selected image in the page as the center disc size when that
            // view exists, otherwise a scaled default of 100; the ring starts at half that radius.
            View image = this.getRayPage().getContentFrame().findViewById(R.id.imgSelected);
            if (image != null) {
                mStaticCircleSize = image.getWidth();
                image.getHeight();
            }
            else {
                mStaticCircleSize = getScaled(CIRCLE_SIZE);
            }
            mAnimatedCircleSize = mStaticCircleSize / 2;
            mState = STATE_ANIMATING;
            mStartCircle = true;
            // First ring growth after half a second; each MESSAGE_CIRCLE then reschedules through
            // toggleState.
            mHandler.sendEmptyMessageDelayed(MESSAGE_CIRCLE, 500);
            break;
        }

        case TASK_TITLE_TOUCH: {
            // Each title task updates the subtitle, speaks the matching token through the speech
            // system and continues 10 ms later.
            this.getRayPage().setRayPageSubtitle(
                    SoltaLin.getSystem(mCurrentActivity)
                            .getText(RaySpeechToken.RayTutorial.TOUCH), null);
            SoltaLin.getSystem(mCurrentActivity).speak(
                    RaySpeechToken.RayTutorial.TOUCH_ANYWHERE);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
            break;
        }
        case TASK_TITLE_DRAG: {
            this.getRayPage().setRayPageSubtitle(
                    SoltaLin.getSystem(mCurrentActivity)
                            .getText(RaySpeechToken.RayTutorial.DRAG), null);
            SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.DRAG_FINGER);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
            break;
        }

        case TASK_TITLE_LIFT: {
            this.getRayPage().setRayPageSubtitle(
                    SoltaLin.getSystem(mCurrentActivity)
                            .getText(RaySpeechToken.RayTutorial.LIFT), null);
            SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.LIFT_FINGER);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
            break;
        }

        case TASK_TITLE_CLICK: {
            this.getRayPage().setRayPageSubtitle(
                    SoltaLin.getSystem(mCurrentActivity)
                            .getText(RaySpeechToken.RayTutorial.CLICK_TO_STOP), null);
            SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.CLICK_TO_STOP);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
            break;
        }

        case TASK_SHOW_FINGER: {
            mShowFinger = FINGER_SHOW;
            // The finger appears at the given point; the next task follows 10 ms later.
            mCurrentPoint.set(pair.second);
            invalidate();
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
            break;
        }

        case TASK_HIDE_FINGER: {
            mShowFinger = FINGER_HIDE;
            invalidate();
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
            break;
        }

        case TASK_SMALL_FINGER: {
            // Shrinks by 5% per tick toward 0.75: from 1 it reaches about 0.735 after six ticks
            // and is clamped to 0.75.
            mState = STATE_SCALING;
            mScaleDirection = 0.95f;
            mScaleDestination = 0.75f;
            toggleState();
            break;
        }

        case TASK_NORMAL_FINGER: {
            mState = STATE_SCALING;
            // Grows by 1% per tick back to 1; from 0.75 this takes 29 ticks, about half a second
            // at 16 ms each.
            mScaleDirection = 1.01f;
            mScaleDestination = 1;
            toggleState();
            break;
        }

        case TASK_SHOW_AREA: {
            // Only sets the flag and redraws; onDraw paints the band.
            mShowAreas = true;
            invalidate();
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
            break;
        }

        case TASK_HIDE_AREA: {
            mShowAreas = false;
            invalidate();
            mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
            break;
        }
        }

    }

    /**
     * Advances the active state by one tick and reschedules itself through the handler; when a
     * state finishes it sets idle but still posts one more message, whose toggleState call finds
     * idle and pulls the next task.
     */
    private void toggleState() {
        if (mState == STATE_MOVING) {
            float stepX, stepY;
            float slopeX = mTargetPoint.x - mCurrentPoint.x;
            float slopeY = mTargetPoint.y - mCurrentPoint.y;
            double totalSpace = Math.sqrt((slopeX * slopeX) + (slopeY * slopeY));

            float xFactor = slopeX;
            // Factors under 1 in magnitude become plus or minus 1, so dividing the speed never
            // yields a step larger than mMovementSpeed on either axis; a zero factor gives no step
            // on that axis.
            if (xFactor != 0 && Math.abs(xFactor) < 1) {
                xFactor = xFactor / Math.abs(xFactor);
            }
            float yFactor = slopeY;
            if (yFactor != 0 && Math.abs(yFactor) < 1) {
                yFactor = yFactor / Math.abs(yFactor);
            }

            // move the point, if the remaining distance is shorter than the step, snap to the target and set the state to idle.

            if (xFactor == 0) {
                stepX = 0;
            }
            else {
                stepX = mMovementSpeed / xFactor;
            }
            if (yFactor == 0) {
                stepY = 0;
            }
            else {
                stepY = mMovementSpeed / yFactor;
            }
            // When the remaining distance is shorter than this step, the point snaps to the target
            // and the state becomes idle; the move event below is still sent so the final position
            // is dispatched.
            if (totalSpace < Math.sqrt((stepX * stepX) + (stepY * stepY))) {
                mCurrentPoint.set(mTargetPoint);
                // it is finished
                mState = STATE_IDLE;
            }
            else {
                mCurrentPoint.offset(stepX, stepY);
            }

            // Each step emits a move event 16 ms later; its dispatch calls toggleState again for
            // the next step.
            MotionEvent event = getEvent(MotionEvent.ACTION_MOVE, 16, mCurrentPoint);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 16);

        }
        else if (mState == STATE_ANIMATING) {
            // Once the radius exceeds half the content height it is reset to 0 and the state goes
            // idle; the circle message still posted calls toggleState, which then continues the
            // queue.
            if (mAnimatedCircleSize > (getContentHeight() / 2)) {
                // restart
                mAnimatedCircleSize = 0;
                mState = STATE_IDLE;
            }
            mHandler.sendEmptyMessageDelayed(MESSAGE_CIRCLE, 16);
        }
        else if (mState == STATE_SCALING) {
            mCurrentScale *= mScaleDirection;
            // Tests the end that matches the direction: shrinking stops at or below the
            // destination, growing at or above it, and any overshoot is clamped to the
            // destination.
            if (mScaleDirection < 1 && mCurrentScale <= mScaleDestination
                    || mScaleDirection > 1 && mCurrentScale >= mScaleDestination) {
                mCurrentScale = mScaleDestination;
                mState = STATE_IDLE;
            }
            mHandler.sendEmptyMessageDelayed(MESSAGE_SCALE_FINGER, 16);
        }
        else { // STATE_IDLE
            processQueue();
        }

    }

    /**
     * Builds a single pointer event whose down time is now and event time delta ms later, stamped
     * with RAY_META so onTouchEvent passes it to the base control.
     */
    private MotionEvent getEvent(int action, long delta, PointF location) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + delta,
                action, location.x, location.y, RAY_META);
    }

    /**
     * Sizes the star layout exactly to the content width and full control height; it is never
     * attached to a window, so it gets no layout pass of its own.
     */
    private void setViewLayout() {

        int viewWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(getContentWidth(),
                View.MeasureSpec.EXACTLY);
        int viewHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(getControlHeight(),
                View.MeasureSpec.EXACTLY);
        mStarView.measure(viewWidthMeasureSpec, viewHeightMeasureSpec);

        mStarView.layout(0, 0, getContentWidth(), getControlHeight());
    }

    /**
     * Appends one full swipe: show and shrink the finger at the start, press, move to the end,
     * grow the finger back, release and hide it, with pauses between.
     */
    private void addDirectionQueue(float startX, float startY, float endX, float endY) {

        // add start location point, then move to the end location.
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_SHOW_FINGER, new PointF(startX, startY)));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_SMALL_FINGER, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DOWN, new PointF(startX, startY)));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_MOVE, new PointF(endX, endY)));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_NORMAL_FINGER, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_UP, new PointF(endX, endY)));
        mTaskQueue.add(new Pair<Integer, PointF>(TASK_HIDE_FINGER, null));
    }

    @Override
    public void onRayEvent(RayEvent event) {
        RayLog.d("t_tst", "onRayEvent");
        // ignore events once a human touched the screen.
        if (!mIsHumanTouch) {
            super.onRayEvent(event);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RayLog.d("t_tst", "onTouchEvent");
        // Scripted events go to the base control; anything else counts as a real touch and is
        // consumed here by returning true.
        if (event.getMetaState() == RAY_META) { // RAY EVENT.
            return super.onTouchEvent(event);
        }
        else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Real ACTION_MOVE events fall through to the return without any effect.
            mIsHumanTouch = true;
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Lifting a real finger ends the tutorial: the listener is notified, then all pending
            // tasks and steps are cancelled, so the queue stops advancing.
            if (mTutorialEventListener != null) {
                mTutorialEventListener.onTutotialEnd();
            }
            mHandler.removeCallbacksAndMessages(null); // stop all pending messages.
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels pending messages so no tick or injected event runs after the view leaves the
        // window.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Convert drawable to a red tinted bitmap.
     *
     * @param drawable The drawable object.
     * @return Bitmap for this drawable.
     */
    public Bitmap drawableToBitmapFilter(Drawable drawable) {
        // Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // SRC_ATOP keeps the drawable's alpha and paints red over its visible pixels, so the shape
        // stays while its colours become red.
        drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        // Removes the filter so the drawable object is left without it afterwards.
        drawable.clearColorFilter();
        return bitmap;
    }

}
