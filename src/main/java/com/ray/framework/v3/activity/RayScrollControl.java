package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;

/**
 * Overlay that turns raw event codes into list navigation. A held up, down or left direction
 * repeats one step SPEECH_DELAY ms after each step's completion callback.
 */
public class RayScrollControl extends RayControlOverlay {
    private SoltaLin mSoltaLin;

    private static final String TAG_SCROLL_CONTROL = "scroll_control";

    public static final int DIRECTION_NONE = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    public static final int DIRECTION_LEFT = 3;

    public interface OnDirectionViewChanged {
        void onDirectionViewChanged(int direction);
    }

    private static final int MESSAGE_STEP = 0;

    private static final int SPEECH_DELAY = 600;

    /**
     * -1 means no direction is active. Otherwise it holds the raw code that scrollStep repeats.
     */
    private int mLastEvent = -1;

    private IList mListEventListener = null;

    /**
     * True while the current item is being announced, so the first direction event waits for that
     * announcement instead of stepping at once.
     */
    private boolean mIsFirstStep;

    private OnDirectionViewChanged mOnDirectionViewChanged = null;

    /**
     * Created on the constructing thread's looper. Message 0 is MESSAGE_STEP, and each delivery
     * performs one step.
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

    public void setmOnDirectionViewChanged(OnDirectionViewChanged onDirectionViewChanged) {
        mOnDirectionViewChanged = onDirectionViewChanged;
    }

    @Override
    public void onPageSet() {
        super.onPageSet();
    }

    @Override
    public void onRayEvent(RayEvent event) {
        super.onRayEvent(event);
        // Without a list listener every event is ignored here, though the superclass still sees
        // it.
        if (mListEventListener == null) {
            return;
        }
        // Raw RayEvent codes
        switch (event.getEvent()) {
            // Stops the pending repeat but keeps mLastEvent, so a later completion callback can
            // restart it.
            case 3:
                mScrollHandler.removeMessages(0);
                break;
            // Full reset: clears the direction, cancels the list and restores the neutral icon.
            case 5:
                setCircleIcon(R.drawable.ic_double_arrow);
                mLastEvent = -1;
                mScrollHandler.removeMessages(0);
                mListEventListener.onCancel();
                updateDirection(DIRECTION_NONE);
                break;
            // After the announcement, a direction set meanwhile starts repeating 600 ms later.
            // Otherwise the flag is cleared so the next direction steps immediately.
            case 21:
                mIsFirstStep = true;
                mListEventListener.current(new OnScrollCompleteListener() {

                    @Override
                    public void onScrollComplete() {
                        if(mLastEvent != -1)
                            mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
                        else
                            mIsFirstStep = false;
                    }
                });
                break;
            case 22:
                setCircleIcon(R.drawable.ic_double_arrow);
                mLastEvent = -1;
                mScrollHandler.removeMessages(0);
                mListEventListener.onRawSelect();
                updateDirection(DIRECTION_NONE);
                break;
            case 23:
                // A released key ends its stepping; a held finger (51/52/54) keeps its direction.
                if (mLastEvent == 101 || mLastEvent == 102) mLastEvent = -1;
                originalList();
                break;
            case 24:
                alternativeList();
                break;
            case 25:
                skip();
                break;
            case 35:
            case 104:
                mListEventListener.onDoubleSwipeRight();
                break;
            case 51:
                down();
                break;
            case 52:
                up();
                break;
            case 54:
                left();
                break;
            case 55:
                right();
                break;
            // With no direction yet, the first key press only announces the current item: keyDown
            // sees mIsFirstStep true and skips the step.
            case 101:
                if(mLastEvent == -1) {
                    mIsFirstStep = true;
                    mListEventListener.current(keyAnnounceListener());
                } else {
                    mIsFirstStep = false;
                }
                keyDown();
                break;
            case 102:
                if(mLastEvent == -1) {
                    mIsFirstStep = true;
                    mListEventListener.current(keyAnnounceListener());
                } else {
                    mIsFirstStep = false;
                }
                keyUp();
                break;
            case 103:
                keyRight();
                break;
            case 105:
                keyLeft();
                break;
            default:
                break;
        }
    }

    /**
     * Pending steps are removed first so at most one is ever queued. Only 52, 51 and 54 pass a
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

        if (mLastEvent == 52) {
            mListEventListener.forward(listener);
        } else if (mLastEvent == 51) {
            mListEventListener.backward(listener);
        } else if (mLastEvent == 54) {
            mListEventListener.onShowBack(listener);
        } else if (mLastEvent == 55) {
            // Swipe right does not scroll
        } else if (mLastEvent == 102) {
            mListEventListener.forward(null);
        } else if (mLastEvent == 101) {
            mListEventListener.backward(null);
        } else if (mLastEvent == 105) {
            mListEventListener.onBackSelect();
        } else if (mLastEvent == 103) {
            mListEventListener.onRawSelect();
        }

    }

    /**
     * During the first announcement the step is left to the case 21 completion callback.
     */
    private void up() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = 52;

        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_UP);
    }

    private void down() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = 51;
        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_DOWN);
    }

    /**
     * Fires only when the direction changes. Repeating the same event does nothing until
     * mLastEvent is reset to -1.
     */
    private void left() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if (mLastEvent != 54) {
            mLastEvent = 54;
            scrollStep();
        }
        updateDirection(DIRECTION_LEFT);
    }

    private void right() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if (mLastEvent != 55) {
            mLastEvent = 55;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    private void keyLeft() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if(mLastEvent != 105) {
            mLastEvent = 105;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    private void keyRight() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        if(mLastEvent != 103) {

            mLastEvent = 103;
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    private void keyDown() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = 101;
        if (!mIsFirstStep) {
            scrollStep();
        }
        updateDirection(DIRECTION_NONE);
    }

    private void keyUp() {
        RayLogger.enter(TAG_SCROLL_CONTROL);
        mLastEvent = 102;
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
                if (mLastEvent == 51 || mLastEvent == 52)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
                else
                    mIsFirstStep = false;
            }
        };
    }

    /**
     * Cuts the current speech and steps once in the active direction. With mLastEvent -1 no branch
     * matches and only the speech is cleared.
     */
    private void skip() {
        mSoltaLin.clearSpeech();
        scrollStep();
    }

    /**
     * Switches lists and announces the new current item, then resumes repeating if a direction is
     * still active.
     */
    private void originalList() {
        mSoltaLin.clearSpeech();
        mListEventListener.originalList();
        mScrollHandler.removeMessages(0);
        mListEventListener.current(new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                if(mLastEvent != -1)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
            }
        });

    }

    private void alternativeList() {
        mSoltaLin.clearSpeech();
        mListEventListener.alternativeList();
        mScrollHandler.removeMessages(0);
        mListEventListener.current(new OnScrollCompleteListener() {

            @Override
            public void onScrollComplete() {
                if(mLastEvent != -1)
                    mScrollHandler.sendEmptyMessageDelayed(0, SPEECH_DELAY);
            }
        });
    }

    /**
     * DIRECTION_LEFT hits the default branch, so the icon stays unchanged, but the listener is
     * still told.
     */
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

        if(mOnDirectionViewChanged != null) {
            mOnDirectionViewChanged.onDirectionViewChanged(direction);
        }
    }

    @Override
    public void setDefaultIcon() {
        setCircleIcon(R.drawable.ic_double_arrow);
    }

}
