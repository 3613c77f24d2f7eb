/*
 * Plays a scripted swipe tutorial over a scroll control by feeding synthetic touch events back
 * through the activity and drawing a red finger at the simulated touch point. A task queue built
 * on the first draw drives everything. processQueue pops one task, and each task either posts the
 * next MESSAGE_QUEUE after a fixed delay or starts a 16 ms loop through mHandler and toggleState.
 * That loop returns to processQueue once mState is idle again. Synthetic events carry RAY_META as
 * their meta state, so onTouchEvent can pass them to the scroll control while a real finger lift
 * ends the tutorial. When the queue runs dry, random up or down swipes are queued, so the
 * demonstration repeats until stopped.
 */
package com.ray.framework.v3.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.Queue;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class ListWizardController extends RayScrollControl {
	private DalviRix mCurrentActivity;

	private int mState = STATE_IDLE;
	private static final int STATE_IDLE = 0;
	private static final int STATE_MOVING = 1;
	private static final int STATE_SCALING = 2;
	/**
	 * Base step speed before scaling; the constructor passes it through getScaled once into
	 * mMovementSpeed, which toggleState divides by the remaining difference on each axis.
	 */
	private static final float MOVEMENT_SPEED = 500;

	private boolean mIsHumanTouch = false;
	private boolean mIsStarted = false;

	/**
	 * Length of each demonstrated swipe, getScaled(120) × 1.2, set on the first draw; the random
	 * swipes in processQueue recompute the same length themselves.
	 */
	private float mMovementLength;
	private float mMovementSpeed;
	private PointF mCurrentPoint;
	private PointF mTargetPoint;

	private PointF mCenterPoint;
	/**
	 * Ordered script of (task id, point) pairs; the point is null for delay, subtitle,
	 * finger-scale and hide tasks. It is filled by onDraw and addDirectionQueue and drained one
	 * task at a time by processQueue.
	 */
	private Queue<Pair<Integer, PointF>> mTaskQueue;

	private static final int TASK_DELAY = 1;
	private static final int TASK_DELAY_SMALL = 2;
	private static final int TASK_DOWN = 3;
	private static final int TASK_UP = 4;
	private static final int TASK_MOVE = 5;
	private static final int TASK_TITLE_TOUCH = 8;
	private static final int TASK_TITLE_DRAG = 9;
	private static final int TASK_TITLE_LIFT = 10;
	private static final int TASK_SHOW_FINGER = 11;
	private static final int TASK_HIDE_FINGER = 12;
	private static final int TASK_SMALL_FINGER = 13;
	private static final int TASK_NORMAL_FINGER = 14;
	private static final int TASK_TITLE_CLICK = 17;

	private static final int FINGER_SHOW = 0;
	private static final int FINGER_LAST = 1;
	private static final int FINGER_HIDE = 2;
	/**
	 * Meta state stamped on every synthetic event by getEvent; onTouchEvent compares against it to
	 * tell scripted events from a real finger.
	 */
	private static final int RAY_META = 100303;
	/**
	 * Fraction of the finger bitmap's width that lies left of the touch point when drawn, so the
	 * point sits 27% in from the left edge, at the bitmap's top.
	 */
	private static final float FINGER_POSITION_RELATIVE = 0.27f;
	private static final float FINGER_SCALE_SPEED = 10f;
	private static final float CENTER_OFFSET_TOUCH = 50f;

	private static final int MESSAGE_QUEUE = 0;
	private static final int MESSAGE_ACTION = 1;
	private static final int MESSAGE_SCALE_FINGER = 2;

	/**
	 * FINGER_HIDE until a TASK_SHOW_FINGER runs; onDraw draws the finger only while this is not
	 * FINGER_HIDE, and turns FINGER_LAST into FINGER_HIDE after one frame.
	 */
	private int mShowFinger = FINGER_HIDE;

	private Rect mFingerSource;
	private Rect mFingerDestination;

	/**
	 * Current finger scale; mScaleDirection is the factor applied on each 16 ms step and
	 * mScaleDestination the value it is clamped to once reached.
	 */
	private float mCurrentScale = 1.0f;
	private float mScaleDestination;
	private float mScaleDirection = 1.0f;

	private Bitmap mBmp = null;

	private Paint mPaint;

	private TutorialEventListener mTutorialEventListener = null;

	/**
	 * Every step of the tutorial runs on this handler. MESSAGE_QUEUE pops the next task,
	 * MESSAGE_ACTION delivers a prepared MotionEvent and continues the current move or chain, and
	 * MESSAGE_SCALE_FINGER continues a scale. Each message ends with invalidate so the finger is
	 * redrawn at its new point and scale.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_QUEUE: {
				processQueue();
				break;
			}

			case MESSAGE_ACTION: {
				if (msg.obj != null) {
					// The event goes to the activity's dispatch and is then recycled, since
					// getEvent obtained it from the pool; it must not be used afterwards.
					// toggleState then either steps the move again or, when idle, pulls the next
					// task.
					mCurrentActivity.dispatchTouchEvent((MotionEvent) msg.obj);
					((MotionEvent) msg.obj).recycle();
					toggleState();
				}
			}
				break;
			case MESSAGE_SCALE_FINGER: {
				toggleState();
			}
				break;
			}
			invalidate();
		}
	};

	public ListWizardController(DalviRix context, AttributeSet attrs) {
		super(context, attrs);

		mCurrentActivity = context;

		mCurrentPoint = new PointF();
		mTargetPoint = new PointF();

		mTaskQueue = new LinkedBlockingQueue<Pair<Integer, PointF>>();

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.RED);
		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Scaled once here; every TASK_MOVE step uses this value.
		mMovementSpeed = getScaled(MOVEMENT_SPEED);

		mFingerSource = new Rect();
		mFingerDestination = new Rect();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setColor(Color.RED);

		// Computed once, on the first draw, and reused for the opening script; later size changes
		// do not move this point.
		if (mCenterPoint == null) {
			mMovementLength = getScaled(120f) * 1.2f;
			float left = getContentCoordinates().x;
			float top = getContentCoordinates().y;

			float width = getContentWidth();
			float height = getContentHeight();

			mCenterPoint = new PointF(left + (width / 2f), top + (height / 2f));
		}

		// DRAW ANY ADDITIONALS AIDS HER (like finger)
		if (mBmp == null) {
			// The finger bitmap is built once and tinted red by drawableToBitmapFilter.
			mBmp = drawableToBitmapFilter(getResources().getDrawable(R.drawable.ic_finger));
			mFingerSource.set(0, 0, mBmp.getWidth(), getHeight());
			mFingerDestination.set(0, 0, mBmp.getWidth(), getHeight());
		}

		if (mShowFinger != FINGER_HIDE && mBmp != null) {
			// The finger is drawn at its natural size times mCurrentScale. For example, a 100 ×
			// 150 bitmap at scale 0.75 with the point at (400, 600) gets left 379.75 → 379, top
			// 600, right 454.75 → 454 and bottom 712.5 → 712.
			float width = mBmp.getWidth() * mCurrentScale;
			float height = mBmp.getHeight() * mCurrentScale;

			float left = mCurrentPoint.x - (width * FINGER_POSITION_RELATIVE);
			float top = mCurrentPoint.y;

			mFingerDestination.left = (int) left;
			mFingerDestination.top = (int) top;
			mFingerDestination.right = (int) (left + width);
			mFingerDestination.bottom = (int) (top + height);
			canvas.drawBitmap(mBmp, null, mFingerDestination, mPaint);

			if (mShowFinger == FINGER_LAST) {
				mShowFinger = FINGER_HIDE;
			}

		}

		// On the first draw only, the opening script is queued. It starts with about six seconds
		// of delays, then shows the touch subtitle and shows and shrinks the finger at the center.
		// A press at the center is dragged down by mMovementLength, held and lifted, followed by
		// the lift subtitle and the finger restored. Last come one upward swipe from an offset
		// point and the stop subtitle.
		if (mIsStarted == false) {
			mIsStarted = true;

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			float x = mCenterPoint.x;
			float y = mCenterPoint.y;

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_TOUCH, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_SHOW_FINGER, new PointF(x, y)));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_SMALL_FINGER, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			// Press and drag keep the center's x, so the motion is purely vertical; the up event
			// uses the move's end point so the lift happens where the finger stopped.
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DOWN, new PointF(x, y)));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_MOVE, new PointF(x, y + mMovementLength)));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_UP, new PointF(x, y + mMovementLength)));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_LIFT, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_NORMAL_FINGER, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_HIDE_FINGER, null));

			float tmpTouchPointX = mCenterPoint.x + getScaled(CENTER_OFFSET_TOUCH);
			float tmpTouchPointY = mCenterPoint.y + getScaled(CENTER_OFFSET_TOUCH);
			// The second demonstration goes the other way: upward by mMovementLength from a point
			// getScaled(50) right of and below the center.
			addDirectionQueue(tmpTouchPointX, tmpTouchPointY, tmpTouchPointX, tmpTouchPointY - mMovementLength);

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_TITLE_CLICK, null));

			mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

			// Starts the chain; from here each task schedules its own successor.
			mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, TASK_DELAY);
		}
	}

	/**
	 * The listener is told when a real finger is lifted; when it is null, the lift only stops the
	 * script.
	 */
	public void setTutorialEventListener(final TutorialEventListener listener) {
		mTutorialEventListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops every pending queue, event and scale message, so no synthetic event is dispatched
		// to the activity after this view leaves the window.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	private void processQueue() {
		// Every branch below either posts a delayed MESSAGE_QUEUE or hands control to toggleState,
		// which comes back here when its move or scale ends.
		Pair<Integer, PointF> actionPair = mTaskQueue.poll();
		MotionEvent event = null;
		if (actionPair == null) {
			// Queue exhausted: demonstrate another swipe, randomly up or down
			Random gen = new Random();
			// nextInt(2) gives 0 or 1, mapped to -1 (upward) or +1 (downward).
			int direction = gen.nextInt(2);
			if (direction == 0) {
				direction = -1;
			}
			// The start point is random inside a margin box: x runs from getScaled(270) across the
			// width less 2.6 of those units, and y likewise with 190 and 3. With a 1080 × 1920
			// control and getScaled returning its input, x falls in [270, 648) and y in [190,
			// 1540). The end point is then 144 above or below.
			float xPosition = mControlWidth - (getScaled(270f) * 2.6f);
			float yPosition = mControlHeight - (getScaled(190f) * 3f);
			xPosition = gen.nextFloat() * xPosition + (getScaled(270f));
			yPosition = gen.nextFloat() * yPosition + (getScaled(190f));

			addDirectionQueue(xPosition, yPosition, xPosition, yPosition + ((getScaled(120f) * 1.2f) * direction));
			// addDirectionQueue always adds tasks, so this poll always returns one.
			actionPair = mTaskQueue.poll();
		}

		switch (actionPair.first) {

		case TASK_SHOW_FINGER:
			mShowFinger = FINGER_SHOW;
			mCurrentPoint.set(actionPair.second);
			invalidate();
			mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
			break;

		case TASK_HIDE_FINGER:
			mShowFinger = FINGER_HIDE;
			invalidate();
			mHandler.sendEmptyMessageDelayed(MESSAGE_QUEUE, 10);
			break;

		case TASK_SMALL_FINGER:

			// Shrinks by 5% per 16 ms step until at or below 0.75: from 1.0 that takes six steps
			// (0.95^5 ≈ 0.774, 0.95^6 ≈ 0.735) before clamping to 0.75.
			mState = STATE_SCALING;
			mScaleDirection = 0.95f;
			mScaleDestination = 0.75f;
			toggleState();
			break;

		case TASK_NORMAL_FINGER:

			// Grows by 1% per step back to 1.0: from 0.75 that takes 29 steps (0.75 × 1.01^29 ≈
			// 1.001) before clamping.
			mState = STATE_SCALING;
			mScaleDirection = 1.01f;
			mScaleDestination = 1.0f;

			toggleState();
			break;

		case TASK_DOWN:
			// MESSAGE_ACTION delivers the down event 10 ms later; mState is idle then, so
			// toggleState goes straight on to the next task. The finger jumps to the press point
			// so a following TASK_MOVE starts from there.
			event = getEvent(MotionEvent.ACTION_DOWN, 10, actionPair.second);
			mCurrentPoint.set(actionPair.second);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 10);
			break;

		case TASK_UP:

			// Clears all pending handler messages before posting the up event, so only the up
			// event and the chain after it remain scheduled.
			mHandler.removeCallbacksAndMessages(null);

			mCurrentPoint.set(actionPair.second);
			event = getEvent(MotionEvent.ACTION_UP, 10, actionPair.second);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 10);
			break;

		case TASK_MOVE:
			// Only the target is stored; toggleState steps mCurrentPoint toward it and sends an
			// ACTION_MOVE every 16 ms until it snaps onto the target.
			mTargetPoint.set(actionPair.second);

			mState = STATE_MOVING;
			toggleState();

			break;

		case TASK_DELAY:
			// TASK_DELAY pauses 1000 ms and TASK_DELAY_SMALL 250 ms; consecutive delays add up in
			// queue order.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 1000);
			break;

		case TASK_DELAY_SMALL:
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 250);
			break;

		case TASK_TITLE_TOUCH:

			// Subtitle tasks show a tutorial text on the page, speak a matching prompt, then
			// schedule the next task after 10 ms.
			getRayPage().setRayPageSubtitle(SoltaLin.getSystem(mCurrentActivity).getText(RaySpeechToken.RayTutorial.TOUCH), null);
			SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.LIST_TOUCH_ANYWHERE);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
			break;

		case TASK_TITLE_LIFT:
			getRayPage().setRayPageSubtitle(SoltaLin.getSystem(mCurrentActivity).getText(RaySpeechToken.RayTutorial.LIFT), null);
			SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.LIFT_FINGER);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
			break;

		case TASK_TITLE_CLICK:
			getRayPage().setRayPageSubtitle(SoltaLin.getSystem(mCurrentActivity).getText(RaySpeechToken.RayTutorial.CLICK_TO_STOP), null);
			SoltaLin.getSystem(mCurrentActivity).speak(RaySpeechToken.RayTutorial.CLICK_TO_STOP);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_QUEUE, null), 10);
			break;

		}

	}

	/**
	 * Advances whichever animation mState names by one step and schedules the next step. When idle
	 * it goes straight to processQueue, which is how moves, scales and dispatched events hand
	 * control back to the queue.
	 */
	private void toggleState() {

		if (mState == STATE_MOVING) {
			// MOVE
			float xDif = mTargetPoint.x - mCurrentPoint.x;
			float yDif = mTargetPoint.y - mCurrentPoint.y;
			double totalDistance = Math.sqrt(xDif * xDif + yDif * yDif);

			// Differences under one pixel in size become exactly ±1 before the division below; a
			// zero difference gives no step on that axis.
			if (xDif != 0 && Math.abs(xDif) < 1) {
				xDif = xDif / Math.abs(xDif);
			}

			if (yDif != 0 && Math.abs(yDif) < 1) {
				yDif = yDif / Math.abs(yDif);
			}

			float nextMovementX = xDif == 0 ? 0 : mMovementSpeed / xDif;
			float nextMovementY = yDif == 0 ? 0 : mMovementSpeed / yDif;

			double nextMovementTotal = Math.sqrt(nextMovementX * nextMovementX + nextMovementY * nextMovementY);

			// When the remaining straight-line distance is shorter than this step, the point snaps
			// to the target and the state turns idle. An ACTION_MOVE is still sent for that final
			// point, and its handling calls back here and, now idle, continues the queue.
			if (totalDistance < nextMovementTotal) {
				mCurrentPoint.set(mTargetPoint);
				mState = STATE_IDLE;
			} else {
				mCurrentPoint.offset(nextMovementX, nextMovementY);

			}

			MotionEvent event = getEvent(MotionEvent.ACTION_MOVE, 16, mCurrentPoint);

			mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ACTION, event), 16);

		} else if (mState == STATE_SCALING) {
			// SCALE
			mCurrentScale = mCurrentScale * mScaleDirection;

			if ((mScaleDirection < 1f && (mCurrentScale <= mScaleDestination)) || (mScaleDirection > 1f && (mCurrentScale >= mScaleDestination))) {
				mCurrentScale = mScaleDestination;
				mState = STATE_IDLE;
			}
			// A message is posted even for the final clamped step; its handling calls back here in
			// the idle state and continues the queue.
			mHandler.sendEmptyMessageDelayed(MESSAGE_SCALE_FINGER, 16);

		} else {
			processQueue();
		}
	}

	/**
	 * Queues one complete demonstration swipe. The finger is shown at the source, shrunk, pressed
	 * and dragged to the destination, then held about three seconds. Its size is restored while
	 * still pressed, and then it lifts at the destination and is hidden.
	 */
	private void addDirectionQueue(float source_x, float source_y, float dest_x, float dest_y) {

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_SHOW_FINGER, new PointF(source_x, source_y)));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_SMALL_FINGER, null));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DOWN, new PointF(source_x, source_y)));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_MOVE, new PointF(dest_x, dest_y)));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_NORMAL_FINGER, null));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));
		mTaskQueue.add(new Pair<Integer, PointF>(TASK_DELAY_SMALL, null));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_UP, new PointF(dest_x, dest_y)));

		mTaskQueue.add(new Pair<Integer, PointF>(TASK_HIDE_FINGER, null));

	}

	/**
	 * Returns true for every real event, so real touches never reach the scroll control. A real
	 * lift reports the tutorial's end and drops all pending messages, which halts the script.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// Synthetic events from the tutorial are handled by the scroll control
		if (event.getMetaState() == RAY_META) {
			return super.onTouchEvent(event);
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsHumanTouch = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mTutorialEventListener != null) {
				mTutorialEventListener.onTutotialEnd();
			}
			mHandler.removeCallbacksAndMessages(null);
		}

		return true;

	}

	/**
	 * Builds a single-pointer event whose down time is now and whose event time is delay ms later,
	 * matching when the handler delivers it; the handler recycles it after dispatch.
	 */
	private MotionEvent getEvent(int actionId, long delay, PointF pointF) {
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + delay, actionId, pointF.x, pointF.y, RAY_META);
	}

	/**
	 * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. SRC_ATOP with red
	 * recolours every drawn pixel red while keeping its alpha, so only the colour changes; the
	 * filter is cleared afterwards, leaving the drawable unfiltered.
	 */
	public Bitmap drawableToBitmapFilter(Drawable drawable) {
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		drawable.setColorFilter(Color.RED, PorterDuff.Mode.SRC_ATOP);

		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		drawable.clearColorFilter();
		return bitmap;
	}
}
