/*
 * Turns touch gestures and key events into navigation calls on an IList listener, and keeps
 * stepping while a pull gesture is held. Events enter through onRayEvent; mLastEvent holds the
 * active direction, and scrollStep maps it to forward, backward, back or select calls. For pull
 * gestures each step passes a completion listener that posts the next step on mScrollHandler after
 * SPEECH_DELAY ms, so stepping repeats until an event resets mLastEvent or clears the queued
 * message. mIsFirstStep holds off the first step until the current item has been announced, and
 * updateDirection keeps the circle icon and an optional observer in step with the gesture.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;

public class RayScrollControl extends RayControlOverlay {
    /**
     * Used only to clear speech before skip and before the list switches.
     */
    private SoltaLin mSoltaLin;

    private static final String TAG_SCROLL_CONTROL = "scroll_control";

    /**
     * Values passed to updateDirection and the observer; only NONE, UP and DOWN change the icon,
     * while LEFT leaves it as it is.
     */
    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    public static final int DIRECTION_LEFT = 3;

    public interface OnDirectionViewChanged {
        void onDirectionViewChanged(int direction);
    }

    private static final int MESSAGE_STEP = 0;

    /**
     * Milliseconds between one step's completion and the next step; every rescheduled message uses
     * this delay.
     */
    private static final int SPEECH_DELAY = 600;

    /**
     * EVENT_NONE means no direction is active. Otherwise it holds the raw code that scrollStep repeats.
     */
    private int mLastEvent = RayEvent.EVENT_NONE;

    /**
     * Receives all navigation; while it is null, onRayEvent handles nothing beyond the superclass,
     * so no step can be queued.
     */
    private IList mListEventListener = null;

    /**
     * True while the current item is being announced after a finger or key goes down; up, down,
     * keyUp and keyDown then leave their step to that announcement's completion callback.
     */
    private boolean mIsFirstStep;

    private OnDirectionViewChanged mOnDirectionViewChanged = null;

    /**
     * Every message uses code 0 and runs one step, after which the first-step phase ends. The
     * handler is bound to the looper of the thread that builds this view.
     */
    private Handler mScrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            scrollStep();
            mIsFirstStep = false;
        };

    };

    public RayScrollControl(Context context, AttributeSet attrs) {
        super(context, attrs, false);
        mSoltaLin = SoltaLin.getSystem(context);
    }

    public void setListEventListener(IList listEventListener) {
        mListEventListener = listEventListener;
    }

    public void setOnDirectionViewChanged(OnDirectionViewChanged onDirectionViewChanged) {
        mOnDirectionViewChanged = onDirectionViewChanged;
    }

    @Override
    public void onPageSet() {
        super.onPageSet();
    }

    @Override
    public void onRayEvent(RayEvent event) {
        super.onRayEvent(event);
        if (mListEventListener == null) {
            return;
        }
        switch (event.getEvent()) {
            // Drops only the queued step; mLastEvent and the icon are left unchanged.
            case RayEvent.EVENT_CANCEL_ENTER:
                mScrollHandler.removeMessages(0);
                break;
            // Full reset: neutral icon, no direction, nothing queued, and the listener is told to
            // cancel rather than select.
            case RayEvent.EVENT_CANCEL_SELECT:
                setCircleIcon(R.drawable.ic_double_arrow);
                mLastEvent = RayEvent.EVENT_NONE;
                mScrollHandler.removeMessages(0);
                mListEventListener.onCancel();
                updateDirection(DIRECTION_NONE);
                break;
            // Announces the current item first. If a pull arrives meanwhile, up or down only
            // records it, and this completion queues the first step. For example: finger down,
            // pull up, the announcement ends, then 600 ms later forward runs and the loop
            // continues. With no direction set, this only ends the first-step phase.
            case RayEvent.EVENT_FIRST_FINGER_DOWN:
                mIsFirstStep = true;
                mListEventListener.current(new OnScrollCompleteListener() {

                    @Override
                    public void onScrollComplete() {
                        if(mLastEvent != RayEvent.EVENT_NONE)
                            mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
                        else
                            mIsFirstStep = false;
                    }
                });
                break;
            // Same reset as cancel, but it ends with onRawSelect, so lifting the first finger
            // selects the current item.
            case RayEvent.EVENT_FIRST_FINGER_UP:
                setCircleIcon(R.drawable.ic_double_arrow);
                mLastEvent = RayEvent.EVENT_NONE;
                mScrollHandler.removeMessages(0);
                mListEventListener.onRawSelect();
                updateDirection(DIRECTION_NONE);
                break;
            case RayEvent.EVENT_SECOND_FINGER_UP:
                // A released key ends its stepping; a held finger (EVENT_PULL_DOWN/EVENT_PULL_UP/EVENT_PULL_LEFT) keeps its direction.
                if (mLastEvent == RayEvent.EVENT_KEY_DOWN || mLastEvent == RayEvent.EVENT_KEY_UP) mLastEvent = RayEvent.EVENT_NONE;
                originalList();
                break;
            // A second finger down switches to the alternative list, and lifting it goes back to
            // the original list.
            case RayEvent.EVENT_SECOND_FINGER_DOWN:
                alternativeList();
                break;
            case RayEvent.EVENT_SECOND_FINGER_SHORT_TOUCH:
                skip();
                break;
            case RayEvent.EVENT_DOUBLE_SWIPE_RIGHT:
            case RayEvent.EVENT_KEY_RIGHT_2:
                mListEventListener.onDoubleSwipeRight();
                break;
            case RayEvent.EVENT_PULL_DOWN:
                down();
                break;
            case RayEvent.EVENT_PULL_UP:
                up();
                break;
            case RayEvent.EVENT_PULL_LEFT:
                left();
                break;
            case RayEvent.EVENT_PULL_RIGHT:
                right();
                break;
            // From idle, the current item is announced and keyDown records the direction without
            // stepping; on later presses mIsFirstStep is cleared and the key steps at once. Keys
            // step once per event because scrollStep gives them no listener.
            case RayEvent.EVENT_KEY_DOWN:
                if(mLastEvent == RayEvent.EVENT_NONE) {
                    mIsFirstStep = true;
                    mListEventListener.current(keyAnnounceListener());
                } else {
                    mIsFirstStep = false;
                }
                keyDown();
                break;
            case RayEvent.EVENT_KEY_UP:
                if(mLastEvent == RayEvent.EVENT_NONE) {
                    mIsFirstStep = true;
                    mListEventListener.current(keyAnnounceListener());
                } else {
                    mIsFirstStep = false;
                }
                keyUp();
                break;
            case RayEvent.EVENT_KEY_RIGHT:
                keyRight();
                break;
            case RayEvent.EVENT_KEY_LEFT:
                keyLeft();
                break;
            default:
                break;
        }
    }

    /**
     * Pending steps are removed first so at most one is ever queued. Only EVENT_PULL_UP, EVENT_PULL_DOWN and EVENT_PULL_LEFT pass a
     * listener that reschedules; key codes step once.
     */
    private void scrollStep() {
        System.out.println("scrollStep " + RayEvent.getEventName(mLastEvent));
        RayLogger.d(TAG_SCROLL_CONTROL, "scrollStep " + RayEvent.getEventName(mLastEvent));
        mScrollHandler.removeMessages(0);
        OnScrollCompleteListener listener = new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
            }
        };

        // PULL_UP goes forward and PULL_DOWN goes backward. EVENT_NONE, or any code not listed,
        // matches no branch and does nothing.
        if (mLastEvent == RayEvent.EVENT_PULL_UP) {
            mListEventListener.forward(listener);
        } else if (mLastEvent == RayEvent.EVENT_PULL_DOWN) {
            mListEventListener.backward(listener);
        } else if (mLastEvent == RayEvent.EVENT_PULL_LEFT) {
            mListEventListener.onShowBack(listener);
        } else if (mLastEvent == RayEvent.EVENT_PULL_RIGHT) {
            // Swipe right does not scroll
        } else if (mLastEvent == RayEvent.EVENT_KEY_UP) {
            mListEventListener.forward(null);
        } else if (mLastEvent == RayEvent.EVENT_KEY_DOWN) {
            mListEventListener.backward(null);
        } else if (mLastEvent == RayEvent.EVENT_KEY_LEFT) {
            mListEventListener.onBackSelect();
        } else if (mLastEvent == RayEvent.EVENT_KEY_RIGHT) {
            mListEventListener.onRawSelect();
        }

    }

    /**
     * During the first announcement the step is left to the EVENT_FIRST_FINGER_DOWN completion callback.
     */
    private void up() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = RayEvent.EVENT_PULL_UP;

        if (!mIsFirstStep) {
            scrollStep();
        }
        // The icon and the observer update even when the step is deferred.
        updateDirection(DIRECTION_UP);
    }

    private void down() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = RayEvent.EVENT_PULL_DOWN;
        // Same deferral as up: during the first announcement only the direction is recorded.
        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_DOWN);
    }

    /**
     * Fires only when the direction changes. Repeating the same event does nothing until
     * mLastEvent is reset to EVENT_NONE.
     */
    private void left() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if (mLastEvent != RayEvent.EVENT_PULL_LEFT) {
            mLastEvent = RayEvent.EVENT_PULL_LEFT;
            scrollStep();
        }
        // The observer is told on every call, repeats included; DIRECTION_LEFT leaves the icon
        // unchanged.
        updateDirection(DIRECTION_LEFT);
    }

    /**
     * Same change-only rule as left; scrollStep does nothing for PULL_RIGHT, so this only sets
     * mLastEvent and shows the neutral icon.
     */
    private void right() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if (mLastEvent != RayEvent.EVENT_PULL_RIGHT) {
            mLastEvent = RayEvent.EVENT_PULL_RIGHT;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    /**
     * Calls onBackSelect once when the previous event was not KEY_LEFT; a second KEY_LEFT in a row
     * does nothing until mLastEvent changes.
     */
    private void keyLeft() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if(mLastEvent != RayEvent.EVENT_KEY_LEFT) {
            mLastEvent = RayEvent.EVENT_KEY_LEFT;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    /**
     * Calls onRawSelect once per change of event, with the same change-only rule as keyLeft.
     */
    private void keyRight() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if(mLastEvent != RayEvent.EVENT_KEY_RIGHT) {

            mLastEvent = RayEvent.EVENT_KEY_RIGHT;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    /**
     * Unlike keyLeft and keyRight, repeated presses are not filtered. From idle the first KEY_DOWN
     * only announces, and a second KEY_DOWN steps backward once.
     */
    private void keyDown() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = RayEvent.EVENT_KEY_DOWN;
        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    private void keyUp() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = RayEvent.EVENT_KEY_UP;
        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    /**
     * After the first key announcement, an up or down swipe set meanwhile starts repeating;
     * otherwise the flag is cleared.
     */
    private OnScrollCompleteListener keyAnnounceListener() {
        return new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                if (mLastEvent == RayEvent.EVENT_PULL_DOWN || mLastEvent == RayEvent.EVENT_PULL_UP)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
                else
                    mIsFirstStep = false;
            }
        };
    }

    /**
     * Cuts the current speech and steps once in the active direction. With mLastEvent EVENT_NONE no branch
     * matches and only the speech is cleared.
     */
    private void skip() {
        mSoltaLin.clearSpeech();
        scrollStep();
    }

    /**
     * Clears speech, switches the list, drops any queued step and announces the current item; if a
     * direction is still active, stepping resumes after the announcement. mIsFirstStep is left as
     * it is.
     */
    private void originalList() {
        mSoltaLin.clearSpeech();
        mListEventListener.originalList();
        mScrollHandler.removeMessages(0);
        mListEventListener.current(new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                if(mLastEvent != RayEvent.EVENT_NONE)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
            }
        });

    }

    /**
     * Same sequence as originalList, but for the alternative list.
     */
    private void alternativeList() {
        mSoltaLin.clearSpeech();
        mListEventListener.alternativeList();
        mScrollHandler.removeMessages(0);
        mListEventListener.current(new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                if(mLastEvent != RayEvent.EVENT_NONE)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
            }
        });
    }

    private void updateDirection(int direction) {
        switch (direction) {
            case DIRECTION_NONE:
                setCircleIcon(R.drawable.ic_double_arrow);
                break;
            case DIRECTION_UP:
                setCircleIcon(R.drawable.ic_arrow_up);
                break;
            case DIRECTION_DOWN:
                setCircleIcon(R.drawable.ic_arrow_down);
                break;
            default:
                break;
        }

        // The observer hears about every call, even when the direction has not changed.
        if(mOnDirectionViewChanged != null) {
            mOnDirectionViewChanged.onDirectionViewChanged(direction);
        }
    }

    /**
     * The neutral double arrow, the same icon shown for DIRECTION_NONE.
     */
    @Override
    public void setDefaultIcon() {
        setCircleIcon(R.drawable.ic_double_arrow);
    }

}
