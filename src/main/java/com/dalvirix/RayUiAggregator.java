/*
 * Turns raw finger callbacks into higher-level UI events (swipes, held directions, selects,
 * out-of-area and screen-edge exits) and hands each one to a single listener. The finger callbacks
 * record positions on the caller's thread and post messages to an internal Handler, so most
 * decisions run later on the handler's thread in queue order. While a finger is down, a
 * self-rescheduling 500 ms timeout reports the current direction; once any report finds one, the
 * press is treated as a directional hold instead of a swipe. At lift, the state chooses between
 * classifying the whole stroke as a swipe and checking whether the last position is near a screen
 * edge. Directions come from the angle between the down point and the latest move point, with
 * distance thresholds scaled by screen density.
 */
package com.dalvirix;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Receives finger callbacks through RayUiAggregatorFingerMoveInterface and gesture-overlay
 * callbacks, and emits RayUIEvent objects to mActivity; onFingerDown must come before moves, since
 * move handling returns early until a down point exists.
 */
public class RayUiAggregator implements
		RayUiAggregatorFingerMoveInterface,
		GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Single sink for every event this class produces: swipes, directions, selects, out-of-area
	 * and edge-exit events all arrive through preProcessEvent.
	 */
	public interface RayUiAggregatorListenerInterface {
		void preProcessEvent(RayUIEvent event);
	}

	protected static final String TAG = "RayUiAggregator";

	/**
	 * Event codes carried by RayUIEvent; the EVENT_DIRECTION_* values differ from the Direction
	 * constants, so directionToEvent translates, e.g. Direction.LEFT (1) becomes
	 * EVENT_DIRECTION_LEFT (5). Several codes also serve as Handler message what values.
	 */
	public static final int EVENT_NONE = 0;
	public static final int EVENT_DIRECTION_NONE = 0;
	public static final int EVENT_DIRECTION_RIGHT = 1;
	public static final int EVENT_DIRECTION_DOWN_RIGHT = 2;
	public static final int EVENT_DIRECTION_DOWN = 3;
	public static final int EVENT_DIRECTION_DOWN_LEFT = 4;
	public static final int EVENT_DIRECTION_LEFT = 5;
	public static final int EVENT_DIRECTION_UP_LEFT = 6;
	public static final int EVENT_DIRECTION_UP = 7;
	public static final int EVENT_DIRECTION_UP_RIGHT = 8;
	public static final int EVENT_GESTURE_HOME = 9;
	public static final int EVENT_FINGER_DOWN = 12;
	public static final int EVENT_FINGER_UP = 13;
	public static final int EVENT_FLIP = 14;
	public static final int EVENT_SHAKE = 15;
	public static final int EVENT_PROXIMITY_ON = 16;
	public static final int EVENT_PROXIMITY_OFF = 17;
	public static final int EVENT_TOUCH = 18;
	public static final int EVENT_SELECT = 19;
	public static final int EVENT_GESTURE_DOUBLE_SWIPE_LEFT = 20;
	public static final int EVENT_GESTURE_DOUBLE_SWIPE_RIGHT = 21;
	public static final int EVENT_GESTURE_DOUBLE_SWIPE_DOWN = 22;
	public static final int EVENT_GESTURE_DOUBLE_SWIPE_UP = 23;
	protected static final int EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE = 24;
	public static final int EVENT_CANCEL = 25;
	public static final int EVENT_OUT_OF_AREA = 30;
	public static final int EVENT_SECOND_FINGER_DOWN = 32;
	public static final int EVENT_SECOND_FINGER_UP = 33;
	public static final int EVENT_GESTURE_SWIPE_LEFT = 110;
	public static final int EVENT_GESTURE_SWIPE_RIGHT = 111;
	public static final int EVENT_GESTURE_SWIPE_DOWN = 112;
	public static final int EVENT_GESTURE_SWIPE_UP = 113;
	public static final int EVENT_GESTURE_SCREEN_OUT_LEFT = 120;
	public static final int EVENT_GESTURE_SCREEN_OUT_RIGHT = 121;
	public static final int EVENT_GESTURE_SCREEN_OUT_DOWN = 122;
	public static final int EVENT_GESTURE_SCREEN_OUT_UP = 123;

	/**
	 * Edge margin in raw pixels, not scaled by density; a point with x below 30 or above width
	 * minus 30, or likewise for y, counts as leaving the screen, both at finger-up and in
	 * isCurrentOutSideOfArea.
	 */
	public static final int MARGIN_FOR_CANCEL = 30;

	/**
	 * Internal codes returned by getCurrentDirection; their order differs from the
	 * EVENT_DIRECTION_* codes.
	 */
	public class Direction {
		public static final int NONE = 0;
		public static final int LEFT = 1;
		public static final int UP_LEFT = 2;
		public static final int DOWN_LEFT = 3;
		public static final int UP = 4;
		public static final int DOWN = 5;
		public static final int DOWN_RIGHT = 6;
		public static final int RIGHT = 7;
		public static final int UP_RIGHT = 8;
	}

	public class Gestures {
		public static final int HOME_GESTURE = 1;
	}

	protected static class Constants {
		/**
		 * Half the width of each 45-degree sector (pi/8), so the eight sector centres below split
		 * the full circle; an angle exactly on a boundary matches no sector and yields
		 * Direction.NONE.
		 */
		public static final float ANGLE_THRESHOLD = 0.125f * (float) Math.PI;
		/**
		 * Distances in dp, multiplied by density before use: 60 for timeout reports, 40 for
		 * finger-up swipes and for reports in dialer mode, 45 for dialer re-anchoring.
		 */
		public static final float RADIUS_THRESHOLD = 60;
		private static final float DIRECTION_CHANGE_TRESHOLD = 45;
		public static final float SWIPE_RADIUS_THRESHOLD = 40;
		public static final float DIALER_RADIUS_THRESHOLD = 40;
		
		
		/**
		 * Sector centres in the atan2 space of (down point minus current point); because the
		 * vector is reversed and screen y grows downward, a finger moving left gives angle 0 and
		 * one moving up gives pi/2.
		 */
		public static final double LEFT_ANGLE = 0.0;
		public static final double DOWN_LEFT_ANGLE = -0.25d * Math.PI;
		public static final double DOWN_ANGLE = -0.5d * Math.PI;
		public static final double DOWN_RIGHT_ANGLE = -0.75d * Math.PI;
		/**
		 * Right sits at both -pi and pi because atan2 wraps there, so getCurrentDirection tests it
		 * with two one-sided comparisons.
		 */
		public static final double RIGHT_WRAP_ANGLE = -1.0d * Math.PI;
		public static final double RIGHT_ANGLE = 1.0d * Math.PI;
		public static final double UP_RIGHT_ANGLE = 0.75d * Math.PI;
		public static final double UP_ANGLE = 0.5d * Math.PI;
		public static final double UP_LEFT_ANGLE = 0.25d * Math.PI;
	}

	/**
	 * Period of the direction report in milliseconds; the first report comes this long after
	 * finger down and each report schedules the next.
	 */
	private static final long DIRECTION_DETECTION_TIMEOUT = 500;

	/**
	 * Private message codes kept outside the public event range so they can share the Handler's
	 * what values with codes such as EVENT_FINGER_UP.
	 */
	private static final int EVENT_DIRECTION_DETECTION_TIMEOUT = 1001;
	private static final int EVENT_GESTURE_DETECTED = 1002;

    private static final double TOUCH_PADDING_TOP = 0.15;
    private static final double TOUCH_PADDING_LEFT = 0.15;
    private static final double TOUCH_PADDING_RIGHT = 0.15;
    private static final double TOUCH_PADDING_BOTTOM = 0.15;

	RayUiAggregatorListenerInterface mActivity;

    private Rect mTouchableArea;

	/**
	 * Dialer-mode checkpoint: the previous position at which travel exceeded
	 * mDirectyionChangeThreshold; null until the first such jump and reset by onFingerUp.
	 */
	PointF mNewStartPoint;

	/**
	 * Origin for direction measurement; set on finger down, moved to mNewStartPoint in dialer
	 * mode, and nulled when finger-up handling runs.
	 */
	PointF mFingerDownPoint;
	/**
	 * Latest move position, or the down position before any move; finger-up does not clear it, so
	 * isCurrentOutSideOfArea keeps reporting the last position.
	 */
	PointF mCurrentPoint;

	private static final int STATE_INITIALIZED = 0;
	private static final int STATE_FINGER_DOWN = 1;
	private static final int STATE_DIRECTION_ESTABLISHED = 2;

	/**
	 * Goes from STATE_INITIALIZED to STATE_FINGER_DOWN on press, to STATE_DIRECTION_ESTABLISHED
	 * when a timeout report finds a direction, and back to STATE_INITIALIZED on finger-up handling
	 * or a detected gesture.
	 */
	private int mCurrentState = STATE_INITIALIZED;

	private int mLastDirection = Direction.NONE;
	private float mDialerRadiusTreshold;

	private boolean mIsDialerMode = false;

	/**
	 * Whether the first finger's press began inside mTouchableArea; it gates finger-down,
	 * second-finger, direction and select events, but not swipes or edge exits.
	 */
	private boolean mTouchedInArea = false;

	private int mDirectyionChangeThreshold;

	/**
	 * True until the first direction report after a press or, in dialer mode, after each
	 * re-anchoring; chooses mode 2 versus 1.
	 */
	private boolean newEvent = true;

	private boolean mIsMovingInTouchArea = true;

    private float mDensity;
    private int mScreenWidth;
    private int mScreenHeight;

	public RayUiAggregator
            (RayUiAggregatorListenerInterface activityToSendEventsTo,
             int screenWidth,
             int screenHeight,
             float density) {
		mActivity = activityToSendEventsTo;

        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mDensity = density;

        // About 15% is trimmed from each side; on a 1000 by 2000 screen the area spans roughly x
        // 150 to 850 and y 300 to 1700, edges truncated to int and inclusive in isInTouchArea.
        mTouchableArea = new Rect();
        mTouchableArea.left = (int) (mScreenWidth * TOUCH_PADDING_LEFT);
        mTouchableArea.right = (int) (mScreenWidth * (1 - TOUCH_PADDING_RIGHT));
        mTouchableArea.top = (int) (mScreenHeight * TOUCH_PADDING_TOP);
        mTouchableArea.bottom = (int) (mScreenHeight * (1 - TOUCH_PADDING_BOTTOM));

        // Thresholds are converted to pixels once here; at density 2 the dialer radius becomes 80
        // and the re-anchor distance 90.
        mDialerRadiusTreshold = Constants.DIALER_RADIUS_THRESHOLD * mDensity;
        mDirectyionChangeThreshold = (int) (Constants.DIRECTION_CHANGE_TRESHOLD * mDensity);
	}

    private boolean isInTouchArea(float x, float y) {
        boolean isInsideX = x >= mTouchableArea.left && x <= mTouchableArea.right;
        boolean isInsideY = y >= mTouchableArea.top && y <= mTouchableArea.bottom;

        return isInsideX && isInsideY;
    }

	/**
	 * True only between a press that began inside the touch area and the handling of its
	 * finger-up.
	 */
	public boolean isTouched() {
		return mFingerDownPoint != null && mTouchedInArea;
	}

	/**
	 * Returns the field itself, so callers see it change when dialer re-anchoring edits it in
	 * place, and get null once finger-up handling has run.
	 */
	public PointF getFingerPosition() {
		return mFingerDownPoint;
	}
	
	/**
	 * Dialer mode lowers the hold threshold, enables re-anchoring in onFingerMove, and stops
	 * onGesturePerformed from queuing a finger-up.
	 */
	public void setDialerMode(boolean isDialerMode) {
		mIsDialerMode = isDialerMode;
	}

	/**
	 * Runs on the handler thread from an EVENT_FINGER_UP message, and stops the repeating timeout
	 * first so no report follows the lift. If no report found a direction, the stroke is
	 * classified as a swipe with the smaller swipe threshold; if one did, only an edge exit or a
	 * select is possible; in STATE_INITIALIZED nothing is sent.
	 */
	protected void handleFingerUpEvent(PointF endPoint) {
		RayLog.i(TAG, "handleFingerUpEvent:" + mCurrentState);

		RayLog.i(TAG, "Removing EVENT_DIRECTION_DETECTION_TIMEOUT messages");
		mHandler.removeMessages(EVENT_DIRECTION_DETECTION_TIMEOUT);

		if (mCurrentState == STATE_FINGER_DOWN) {
			int dir = getCurrentDirection(true);
			switch (dir) {
			// Diagonals fold into horizontal swipes: down-left counts as left and down-right as
			// right, while up-left and up-right fall to the default branch.
			case Direction.LEFT:
			case Direction.DOWN_LEFT:
				RayLog.i(TAG, "handleFingerUpEvent:swipeLeft");
				mActivity.preProcessEvent(new RayUIEvent(
						EVENT_GESTURE_SWIPE_LEFT));
				break;

			case Direction.UP:
				RayLog.i(TAG, "handleFingerUpEvent:swipeUp");
				mActivity.preProcessEvent(new RayUIEvent(
						EVENT_GESTURE_SWIPE_UP));
				break;

			case Direction.DOWN:
				RayLog.i(TAG, "handleFingerUpEvent:swipeDown");
				mActivity.preProcessEvent(new RayUIEvent(
						EVENT_GESTURE_SWIPE_DOWN));
				break;

			case Direction.DOWN_RIGHT:
			case Direction.RIGHT:
				RayLog.i(TAG, "handleFingerUpEvent:swipeRight");
				mActivity
						.preProcessEvent(new RayUIEvent(
								EVENT_GESTURE_SWIPE_RIGHT));
				break;

			// Reached for NONE, UP_LEFT and UP_RIGHT; e.g. moving 60 left and 30 up gives
			// atan2(30, 60) ≈ 0.46 rad, within pi/8 of pi/4, so UP_LEFT, which counts as a select
			// rather than a swipe.
			default:
				RayLog.i(TAG, "handleFingerUpEvent:select");
                if (mTouchedInArea) {
				    mActivity.preProcessEvent(new RayUIEvent(EVENT_SELECT));
                }
				break;
			}
			mCurrentState = STATE_INITIALIZED;
		} else if (mCurrentState == STATE_DIRECTION_ESTABLISHED) {

            // Edges are tested left, right, up, down, so a point near a corner reports the first
            // matching edge.
            if (mCurrentPoint.x < MARGIN_FOR_CANCEL) {
                RayLog.i(TAG, "handleFingerUpEvent:outLeft- due to off screen left");
                mActivity.preProcessEvent(new RayUIEvent(EVENT_GESTURE_SCREEN_OUT_LEFT));
            }
            else if (mCurrentPoint.x > mScreenWidth - MARGIN_FOR_CANCEL) {
                RayLog.i(TAG, "handleFingerUpEvent:outLeft- due to off screen right");
			    mActivity.preProcessEvent(new RayUIEvent(EVENT_GESTURE_SCREEN_OUT_RIGHT));
            }
            else if (mCurrentPoint.y < MARGIN_FOR_CANCEL) {
                RayLog.i(TAG, "handleFingerUpEvent:outUp- due to off screen up");
                mActivity.preProcessEvent(new RayUIEvent(EVENT_GESTURE_SCREEN_OUT_UP));
            }
            else if (mCurrentPoint.y > mScreenHeight - MARGIN_FOR_CANCEL) {
                RayLog.i(TAG, "handleFingerUpEvent:outDown- due to off screen Down");
                mActivity.preProcessEvent(new RayUIEvent(EVENT_GESTURE_SCREEN_OUT_DOWN));
            }
            else {
                RayLog.i(TAG, "handleFingerUpEvent:select");
                if (mTouchedInArea) {
                    mActivity.preProcessEvent(new RayUIEvent(EVENT_SELECT));
                }
            }
			mCurrentState = STATE_INITIALIZED;
		}

		// Cleared in every state, so isTouched turns false and onFingerMove returns early until
		// the next press.
		mFingerDownPoint = null;
	}

	/**
	 * Reports, then reschedules itself, looping every DIRECTION_DETECTION_TIMEOUT ms until
	 * finger-up handling, a gesture or onGesturePerformed removes the pending message.
	 */
	private void handleDirectionDetectTimeoutEvent() {
		reportDirectionToClients();
		RayLog.i(TAG, "Sending EVENT_DIRECTION_DETECTION_TIMEOUT");
		mHandler.sendEmptyMessageDelayed(EVENT_DIRECTION_DETECTION_TIMEOUT,
				DIRECTION_DETECTION_TIMEOUT);
	}

	/**
	 * Delivers the gesture code as an event and resets the state, so a later finger-up message
	 * sends no swipe or select.
	 */
	private void handleGestureDetected(int gestureId) {
		mActivity.preProcessEvent(new RayUIEvent(gestureId));
		mCurrentState = STATE_INITIALIZED;
		RayLog.i(TAG, "Removing EVENT_DIRECTION_DETECTION_TIMEOUT messages");
		mHandler.removeMessages(EVENT_DIRECTION_DETECTION_TIMEOUT);
	}

	/**
	 * Uses the hold threshold rather than the swipe threshold. Once a report finds a direction the
	 * state stays DIRECTION_ESTABLISHED for the rest of the press unless a gesture resets it, even
	 * if later reports find none.
	 */
	private void reportDirectionToClients() {
		int direction = getCurrentDirection(false);
		RayLog.i(TAG, "reportDirectionToClients:" + direction + ", new event:"
				+ newEvent);
		if (direction != Direction.NONE) {
			RayLog.i(TAG, "Changing current state");
			mCurrentState = STATE_DIRECTION_ESTABLISHED;
		}

		// 2 marks a new event, 1 an event that continues
		int mode = newEvent ? 2 : 1;
        // When no direction is found, directionToEvent logs an error and returns EVENT_NONE, and
        // that event is still delivered.
        if (mTouchedInArea) {
            mActivity.preProcessEvent(new RayUIEvent(directionToEvent(direction), mode));
        }

		newEvent = false;
	}

	private int directionToEvent(int direction) {
		int toReturn = EVENT_NONE;

		switch (direction) {
		case Direction.DOWN:
			toReturn = EVENT_DIRECTION_DOWN;
			break;
		case Direction.DOWN_LEFT:
			toReturn = EVENT_DIRECTION_DOWN_LEFT;
			break;
		case Direction.DOWN_RIGHT:
			toReturn = EVENT_DIRECTION_DOWN_RIGHT;
			break;
		case Direction.LEFT:
			toReturn = EVENT_DIRECTION_LEFT;
			break;
		case Direction.RIGHT:
			toReturn = EVENT_DIRECTION_RIGHT;
			break;
		case Direction.UP:
			toReturn = EVENT_DIRECTION_UP;
			break;
		case Direction.UP_LEFT:
			toReturn = EVENT_DIRECTION_UP_LEFT;
			break;
		case Direction.UP_RIGHT:
			toReturn = EVENT_DIRECTION_UP_RIGHT;
			break;
		default:
			RayLog.e(TAG, "Invalid direction");
		}

		return toReturn;
	}

	/**
	 * Example at density 1: down (100,100), current (40,100) gives deltaX 60, deltaY 0, radius 60;
	 * it passes the swipe threshold 40 and the hold threshold 60 (not below it), and angle 0 gives
	 * LEFT. At density 2 the swipe threshold is 80 and the result is NONE.
	 */
	private int getCurrentDirection(boolean isFromFingerUp) {
		
		Log.d("RAAA", "forswipe:" + isFromFingerUp);
		
		float radThresh = isFromFingerUp ? Constants.SWIPE_RADIUS_THRESHOLD * mDensity
                                         : mIsDialerMode ? mDialerRadiusTreshold
                                         : Constants.RADIUS_THRESHOLD * mDensity;

		if (mCurrentPoint == null || mFingerDownPoint == null) {
			return Direction.NONE;
		}

		// Start minus current, so with screen y growing downward the Constants angles match the
		// direction the finger travelled.
		float deltaX = mFingerDownPoint.x - mCurrentPoint.x;
		float deltaY = mFingerDownPoint.y - mCurrentPoint.y;

		RayLog.i(TAG, "getCurrentDirection finger down X=" + mFingerDownPoint.x
				+ " finger down Y=" + mFingerDownPoint.y);
		RayLog.i(TAG, "getCurrentDirection current point X=" + mCurrentPoint.x
				+ " current point Y=" + mCurrentPoint.y);

		RayLog.i(TAG, "getCurrentDirection deltaX=" + deltaX + " deltaY=" + deltaY);

		double radius = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

		if (radius < radThresh) {
			RayLog.i(TAG, "Below tolerance");
			return Direction.NONE;
		}

		double angle = Math.atan2(deltaY, deltaX);

		// Each sector spans strictly less than pi/8 either side of its centre, so the sectors do
		// not overlap and at most one test matches.
		if (Math.abs(angle - Constants.LEFT_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction left");
			return Direction.LEFT;
		}

		if (Math.abs(angle - Constants.UP_LEFT_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction UpLeft");
			return Direction.UP_LEFT;
		}

		if (Math.abs(angle - Constants.UP_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Up");
			return Direction.UP;
		}

		if (Math.abs(angle - Constants.UP_RIGHT_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Up Right");
			return Direction.UP_RIGHT;
		}
		if (Math.abs(angle - Constants.DOWN_RIGHT_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Down Right");
			return Direction.DOWN_RIGHT;
		}
		
		if (Math.abs(angle - Constants.DOWN_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Down");
			return Direction.DOWN;
		}

		if (Math.abs(angle - Constants.DOWN_LEFT_ANGLE) < Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Down Left");
			return Direction.DOWN_LEFT;
		}

		// Covers angles above 7pi/8 or below -7pi/8, the two halves of the sector split by the
		// atan2 wrap.
		if (angle > Constants.RIGHT_ANGLE - Constants.ANGLE_THRESHOLD
				|| angle < Constants.RIGHT_WRAP_ANGLE + Constants.ANGLE_THRESHOLD) {
			RayLog.i(TAG, "Direction Right");
			return Direction.RIGHT;
		}

		RayLog.i(TAG, "Direction None");

		return Direction.NONE;
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs this object and all message-driven handling runs there in queue order.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVENT_DIRECTION_DETECTION_TIMEOUT:
				RayLog.i(TAG, "handleMessage:EVENT_DIRECTION_DETECTION_TIMEOUT");
				handleDirectionDetectTimeoutEvent();
				break;
			case EVENT_GESTURE_HOME:
				RayLog.i(TAG, "handleMessage:EVENT_GESTURE_HOME");
				handleGestureDetected(EVENT_GESTURE_HOME);
				break;
			case EVENT_FINGER_UP:
				RayLog.i(TAG, "handleMessage:EVENT_FINGER_UP");
				handleFingerUpEvent((PointF) msg.obj);
				break;
			case EVENT_FINGER_DOWN:
                // Forwarded only when the press began inside the area; otherwise onFingerDown has
                // already sent EVENT_OUT_OF_AREA directly.
                if (mTouchedInArea) {
				    mActivity.preProcessEvent(new RayUIEvent(EVENT_FINGER_DOWN));
                }
				break;
			case EVENT_SECOND_FINGER_DOWN:
                if (mTouchedInArea) {
				    mActivity.preProcessEvent(new RayUIEvent(EVENT_SECOND_FINGER_DOWN));
                }
				break;
			case EVENT_SECOND_FINGER_UP:
                if (mTouchedInArea) {
				    mActivity.preProcessEvent(new RayUIEvent(EVENT_SECOND_FINGER_UP));
                }
				break;
			default:
				RayLog.i(TAG, "handleMessage:Unrecognized event");
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Runs on the caller's thread: records the area check and positions at once, then queues the
	 * finger-down notification and arms the first direction report 500 ms later; the handler
	 * thread reads these fields afterwards.
	 */
	@Override
	public void onFingerDown(float x, float y) {
		
		mTouchedInArea = isInTouchArea(x, y);
		mIsMovingInTouchArea = isInTouchArea(x, y);
		
		// Sent directly rather than through the handler, so it reaches the listener before the
		// queued finger-down processing.
		if (!mTouchedInArea){
			mActivity
					.preProcessEvent(new RayUIEvent(
							EVENT_OUT_OF_AREA));
		}
		
		RayLog.i(TAG, "onFingerDown: (" + x + "," + y + ")" + "+ CurentState:"
				+ mCurrentState);
		mFingerDownPoint = new PointF(x, y);
		mCurrentPoint = new PointF(x, y);

		mCurrentState = STATE_FINGER_DOWN;
		newEvent = true;

		RayLog.i(TAG, "Sending EVENT_DIRECTION_DETECTION_TIMEOUT");
		mHandler.sendEmptyMessage(EVENT_FINGER_DOWN);
		mHandler.sendEmptyMessageDelayed(EVENT_DIRECTION_DETECTION_TIMEOUT,
				DIRECTION_DETECTION_TIMEOUT);
	}

	/**
	 * Changes no position or state. The out-of-area check uses this finger's coordinates, but
	 * forwarding of EVENT_SECOND_FINGER_DOWN depends on the first finger's mTouchedInArea.
	 */
	@Override
	public void onSecondFingerDown(float x, float y) {
		if (!isInTouchArea(x, y)){
			mActivity
					.preProcessEvent(new RayUIEvent(
							EVENT_OUT_OF_AREA));
		}
		RayLog.i(TAG, "onSecondFingerDown: (" + x + "," + y + ")" + "+ CurentState:" + mCurrentState);
		RayLog.i(TAG, "Sending EVENT_DIRECTION_DETECTION_TIMEOUT");
		mHandler.sendEmptyMessage(EVENT_SECOND_FINGER_DOWN);
	}

	/**
	 * The lift is only queued here and classified later in handleFingerUpEvent, after messages
	 * already queued; mNewStartPoint is cleared at once so the next press starts with no dialer
	 * checkpoint.
	 */
	@Override
	public void onFingerUp(float x, float y) {

		RayLog.i(TAG, "onFingerUp: (" + x + "," + y + ")" + "+ CurentState:"
				+ mCurrentState);
		Message msg = mHandler.obtainMessage(EVENT_FINGER_UP, new PointF(x, y));
		mHandler.sendMessage(msg);

		mNewStartPoint = null;
	}

	@Override
	public void onSecondFingerUp(float x, float y) {
		RayLog.i(TAG, "onSecondFingerUp: (" + x + "," + y + ")" + "+ CurentState:" + mCurrentState);
		Message msg = mHandler.obtainMessage(EVENT_SECOND_FINGER_UP, new PointF(x, y));
		mHandler.sendMessage(msg);
	}
															
	/**
	 * Updates mCurrentPoint for direction checks; in dialer mode it also re-anchors the direction
	 * origin so changes of direction mid-stroke are measured from a recent point.
	 */
	@Override
	public void onFingerMove(float x, float y) {

		// clamp y to the screen height
		if (y > mScreenHeight) {
			y = mScreenHeight;
		}
		
		boolean isInAreaNow = isInTouchArea(x, y);
		if (isInAreaNow != mIsMovingInTouchArea) {
			boolean wasInArea = mIsMovingInTouchArea;
		}
		mIsMovingInTouchArea = isInAreaNow;
		
		RayLog.i(TAG, "onFingerMove: (" + x + "," + y + ")" + "+ CurentState:" + mCurrentState);
		if (mFingerDownPoint == null) {
			return;
		}

		// Measured from the previous position, before mCurrentPoint is replaced below; a null
		// checkpoint counts as (0,0).
		double distance = distance(mCurrentPoint, mNewStartPoint);

		// Example at density 1 (threshold 45), press at (200,300): on the first move the distance
		// from (0,0) is about 361, so the origin stays and the checkpoint becomes (200,300). When
		// the previous point is (260,300) the distance is 60: origin becomes (200,300), checkpoint
		// (260,300); at (260,250) the origin becomes (260,300).
		if (distance > mDirectyionChangeThreshold && mIsDialerMode) {
			if (mNewStartPoint != null) {
				// Copies into the existing object instead of replacing it, so a PointF obtained
				// from getFingerPosition changes too.
				mFingerDownPoint.x = mNewStartPoint.x;
				mFingerDownPoint.y = mNewStartPoint.y;
			}
			// The next direction report after re-anchoring goes out as a new event (mode 2).
			newEvent = true;

			mNewStartPoint = new PointF();
			mNewStartPoint.x = mCurrentPoint.x;
			mNewStartPoint.y = mCurrentPoint.y;
		}

		mCurrentPoint = new PointF(x, y);
	}

	/**
	 * Euclidean distance in which a null point stands for (0,0).
	 */
	private double distance(PointF p1, PointF p2) {
		double toReturn;

		double x1 = 0;
		double y1 = 0;
		double x2 = 0;
		double y2 = 0;

		if (p1 != null) {
			x1 = p1.x;
			y1 = p1.y;
		}

		if (p2 != null) {
			x2 = p2.x;
			y2 = p2.y;
		}

		toReturn = Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));

		return toReturn;
	}

	/**
	 * Cancels the repeating report; outside dialer mode it queues an EVENT_FINGER_UP with no
	 * point, running the normal finger-up classification. If finger-up handling already ran, the
	 * state is STATE_INITIALIZED and nothing more is sent.
	 */
	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		RayLog.i(TAG, "onGesturePerformed");
		mHandler.removeMessages(EVENT_DIRECTION_DETECTION_TIMEOUT);
		if (!mIsDialerMode) {
			mHandler.sendEmptyMessage(EVENT_FINGER_UP);
		}
	}

	/**
	 * Debug name for an event code; codes not listed give "Unknown event" followed by the number.
	 */
	public static String getStringForEvent(int event) {
		String toReturn = "Unknown event " + event;
		switch (event) {
		case EVENT_DIRECTION_DOWN:
			toReturn = "EVENT_DIRECTION_DOWN";
			break;
		case EVENT_DIRECTION_DOWN_LEFT:
			toReturn = "EVENT_DIRECTION_DOWN_LEFT";
			break;
		case EVENT_DIRECTION_DOWN_RIGHT:
			toReturn = "EVENT_DIRECTION_DOWN_RIGHT";
			break;
		case EVENT_DIRECTION_LEFT:
			toReturn = "EVENT_DIRECTION_LEFT";
			break;
		case EVENT_DIRECTION_RIGHT:
			toReturn = "EVENT_DIRECTION_RIGHT";
			break;
		case EVENT_DIRECTION_UP:
			toReturn = "EVENT_DIRECTION_UP";
			break;
		case EVENT_DIRECTION_UP_LEFT:
			toReturn = "EVENT_DIRECTION_UP_LEFT";
			break;
		case EVENT_DIRECTION_UP_RIGHT:
			toReturn = "EVENT_DIRECTION_UP_RIGHT";
			break;
		case EVENT_FLIP:
			toReturn = "EVENT_FLIP";
			break;
		case EVENT_GESTURE_HOME:
			toReturn = "EVNET_GESTURE_HOME";
			break;
		case EVENT_NONE:
			toReturn = "EVENT_NONE";
			break;
		case EVENT_PROXIMITY_OFF:
			toReturn = "EVENT_PROXIMITY_OFF";
			break;
		case EVENT_PROXIMITY_ON:
			toReturn = "EVENT_PROXIMITY_ON";
			break;
		case EVENT_SHAKE:
			toReturn = "EVENT_SHAKE";
			break;
		case EVENT_TOUCH:
			toReturn = "EVNET_TOUCH";
			break;
		case EVENT_SELECT:
			toReturn = "EVENT_SELECT";
			break;
		case EVENT_GESTURE_DOUBLE_SWIPE_LEFT:
			toReturn = "EVENT_GESTURE_DOUBLE_SWIPE_LEFT";
			break;
		case EVENT_GESTURE_DOUBLE_SWIPE_RIGHT:
			toReturn = "EVENT_GESTURE_DOUBLE_SWIPE_RIGHT";
			break;
		case EVENT_GESTURE_DOUBLE_SWIPE_DOWN:
			toReturn = "EVENT_GESTURE_DOUBLE_SWIPE_DOWN";
			break;
		case EVENT_GESTURE_DOUBLE_SWIPE_UP:
			toReturn = "EVENT_GESTURE_DOUBLE_SWIPE_UP";
			break;
		case EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE:
			toReturn = "EVENT_GESTURE_NO_LEFT_DOUBLE_SWIPE";
			break;
		case EVENT_CANCEL:
			toReturn = "EVENT_CANCEL";
			break;
		case EVENT_OUT_OF_AREA:
			toReturn = "EVENT_OUT_OF_AREA";
			break;
		case EVENT_FINGER_UP:
			toReturn = "EVENT_FINGER_UP";
			break;
		case EVENT_FINGER_DOWN:
			toReturn = "EVENT_FINGER_DOWN";
			break;

		case EVENT_GESTURE_SWIPE_DOWN:
			toReturn = "EVENT_GESTURE_SWIPE_DOWN";
			break;

		case EVENT_GESTURE_SWIPE_UP:
			toReturn = "EVENT_GESTURE_SWIPE_UP";
			break;

		case EVENT_GESTURE_SWIPE_LEFT:
			toReturn = "EVENT_GESTURE_SWIPE_LEFT";
			break;
		case EVENT_GESTURE_SWIPE_RIGHT:
			toReturn = "EVENT_GESTURE_SWIPE_RIGHT";
			break;

		case EVENT_SECOND_FINGER_DOWN:
			toReturn = "EVENT_SECOND_FINGER_DOWN";
			break;

		case EVENT_SECOND_FINGER_UP:
			toReturn = "EVENT_SECOND_FINGER_UP";
			break;

		case EVENT_GESTURE_SCREEN_OUT_LEFT:
            toReturn = "EVENT_GESTURE_SCREEN_OUT_LEFT";
            break;
		case EVENT_GESTURE_SCREEN_OUT_RIGHT:
            toReturn = "EVENT_GESTURE_SCREEN_OUT_RIGHT";
            break;
		case EVENT_GESTURE_SCREEN_OUT_DOWN:
            toReturn = "EVENT_GESTURE_SCREEN_OUT_DOWN";
            break;
		case EVENT_GESTURE_SCREEN_OUT_UP:
            toReturn = "EVENT_GESTURE_SCREEN_OUT_UP";
            break;

		}
		return toReturn;

	}

	public boolean getIsTouchedInArea() {
		return mTouchedInArea;
	}

    /**
     * Same edge test and order as the DIRECTION_ESTABLISHED branch of handleFingerUpEvent, on the
     * last recorded position; false before any press.
     */
    public boolean isCurrentOutSideOfArea() {

        if (mCurrentPoint == null) {
            return false;
        }

        if (mCurrentPoint.x < MARGIN_FOR_CANCEL) {
            RayLog.i(TAG, "isOutSideOfArea True- due to off screen left");
            return true;
        }
        else if (mCurrentPoint.x > mScreenWidth - MARGIN_FOR_CANCEL) {
            RayLog.i(TAG, "isOutSideOfArea True- due to off screen right");
            return true;
        }
        else if (mCurrentPoint.y < MARGIN_FOR_CANCEL) {
            RayLog.i(TAG, "isOutSideOfArea True- due to off screen up");
            return true;
        }
        else if (mCurrentPoint.y > mScreenHeight - MARGIN_FOR_CANCEL) {
            RayLog.i(TAG, "isOutSideOfArea True- due to off screen down");
            return true;
        }

        return false;
    }

	/**
	 * Maps a single-swipe code to its double-swipe code; any other input returns -1.
	 */
	public static int getDoubleSwipeFromSwipe(int swipeEvent) {
		int doubleSwipe = -1;
		switch (swipeEvent) {
		case EVENT_GESTURE_SWIPE_DOWN:
			doubleSwipe = EVENT_GESTURE_DOUBLE_SWIPE_DOWN;
			break;
		case EVENT_GESTURE_SWIPE_UP:
			doubleSwipe = EVENT_GESTURE_DOUBLE_SWIPE_UP;
			break;
		case EVENT_GESTURE_SWIPE_RIGHT:
			doubleSwipe = EVENT_GESTURE_DOUBLE_SWIPE_RIGHT;
			break;
		case EVENT_GESTURE_SWIPE_LEFT:
			doubleSwipe = EVENT_GESTURE_DOUBLE_SWIPE_LEFT;
			break;
		}
		return doubleSwipe;
	}

	/**
	 * True only for the four EVENT_GESTURE_SCREEN_OUT_* codes emitted at finger-up near an edge.
	 */
	public static boolean isScreenOutEvent(int event) {
		return event == EVENT_GESTURE_SCREEN_OUT_DOWN
				|| event == EVENT_GESTURE_SCREEN_OUT_UP
				|| event == EVENT_GESTURE_SCREEN_OUT_RIGHT
				|| event == EVENT_GESTURE_SCREEN_OUT_LEFT;
	}
}
