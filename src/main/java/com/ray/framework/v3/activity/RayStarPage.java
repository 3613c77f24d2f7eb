/*
 * Runs an eight-slot directional action page: slots 0 to 7 hold actions that are shown as icons on
 * a StarView (or on eight ImageViews in the menu layout), spoken on hover and fired on selection.
 * onRayCreate builds the view, shows a WaitView, starts populateActions on a new thread and arms a
 * timeout timer. The subclass hands in actions through setActions, which posts adapterRun to the
 * UI thread to cancel the timer, drop the wait view, mark the page loaded and speak the title. If
 * the timer fires first, it interrupts loading, calls onTimeOut and pops the page, optionally
 * after speaking an error. Hover, hold and select events arrive through the IStar callbacks and
 * share mLastAction, mTmpLastAction, mActiveAction and mAlternativeAction.
 */
package com.ray.framework.v3.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses implement populateActions and may override getTimeOutErrorToken and onTimeOut;
 * onRayCreate is final, so they cannot change the order of setup.
 */
public abstract class RayStarPage extends RayPage implements IStar {

    /**
     * Eight icon views indexed by slot, bound only in the menu layout; the star branch leaves it
     * null, so fillActions and fillAction rely on isMenu being true.
     */
    private ImageView[] mImageViewsArray;
    /**
     * Shared by all instances: maps each slot id to the ImageView id it uses in menu_ray_layout,
     * e.g. slot 0 (up) to imageView6.
     */
    private static final SparseIntArray mDirectionViewMap;

    /**
     * Per-slot state keyed by slot 0 to 7; the three maps are cleared together by clearActions and
     * filled together by setActions and setBackAction.
     */
    private final SparseArray<RayActionElement> mActionsMap = new SparseArray<RayActionElement>();
    private final SparseArray<Drawable> mDirectionDrawableMap = new SparseArray<Drawable>();
    private final SparseBooleanArray mDirectionNeedFillingMap = new SparseBooleanArray();

    /**
     * Slot last hovered; also the start point for key stepping, and reset to ACTION_NONE after
     * each selection.
     */
    private int mLastAction = ACTION_NONE;
    /**
     * Slot where a key step began when empty slots were skipped, so the next hover redraws that
     * slot instead of the last skipped one; ACTION_NONE when unused.
     */
    private int mTmpLastAction = ACTION_NONE;
    /**
     * Highlighted slot, or ACTION_NONE; drives the button-colored background of menu icons and the
     * active slot on the StarView.
     */
    private int mActiveAction = ACTION_NONE;

    public static final int ACTION_ID_UP = 0;
    public static final int ACTION_ID_DOWN = 1;
    public static final int ACTION_ID_RIGHT = 2;
    public static final int ACTION_ID_UP_LEFT = 3;
    public static final int ACTION_ID_UP_RIGHT = 4;
    public static final int ACTION_ID_DOWN_RIGHT = 5;
    public static final int ACTION_ID_DOWN_LEFT = 6;
    public static final int ACTION_ID_LEFT = 7;

    /**
     * Key events share the direction id space and are told apart in onActionHover by their values
     * above the eight slots.
     */
    public static final int ACTION_ID_KEY_UP = 8;
    public static final int ACTION_ID_KEY_DOWN = 9;
    public static final int ACTION_ID_KEY_LEFT = 10;
    public static final int ACTION_ID_KEY_RIGHT = 11;

    /**
     * Number of direction slots; also the wrap bound for key stepping.
     */
    public static final int NUM_OF_ACTIONS = 8;
    public static final int NUM_OF_ACTIVE_ACTIONS = 7;

    /**
     * Back occupies the same slot as ACTION_ID_LEFT.
     */
    private static final int ACTION_BACK = 7;
    public static final int ACTION_NONE = -1;
    private StarView mStarView = null;
    private int mShortVibeId;
    private int mSelectVibeId;
    private String mFooterText = null;
    private boolean mAutoBackEnabled = true;
    /**
     * Set by onActionHold and cleared by the next hover or by a selection; while set, a selection
     * runs the alternative listener.
     */
    private boolean mAlternativeAction = false;

    /**
     * Daemon timer that pops the page if actions do not arrive in time; cancelled by adapterRun or
     * onDestroy.
     */
    private Timer mTimer = null;

    /**
     * Written on the timer thread and read through isTimeout.
     */
    private boolean mIsTimeout = false;
    private boolean mIsLoaded;
    private Thread mLoadingThread = null;
    private WaitView mWaitView;
    private ViewGroup mContentFrame;

    static
    {
        mDirectionViewMap = new SparseIntArray();
        mDirectionViewMap.put(ACTION_ID_DOWN_RIGHT, R.id.imageView1);
        mDirectionViewMap.put(ACTION_ID_RIGHT, R.id.imageView0);
        mDirectionViewMap.put(ACTION_ID_DOWN, R.id.imageView2);
        mDirectionViewMap.put(ACTION_ID_UP, R.id.imageView6);
        mDirectionViewMap.put(ACTION_ID_UP_RIGHT, R.id.imageView7);
        mDirectionViewMap.put(ACTION_ID_LEFT, R.id.imageView4);
        mDirectionViewMap.put(ACTION_ID_DOWN_LEFT, R.id.imageView3);
        mDirectionViewMap.put(ACTION_ID_UP_LEFT, R.id.imageView5);
    }

    /**
     * Order matters: the view and wait spinner are added before the loading thread starts, because
     * setActions from that thread may post adapterRun, which removes mWaitView from mContentFrame.
     */
    @Override
    public final void onRayCreate(android.view.LayoutInflater inflater, android.view.ViewGroup layout)
    {
        // isMenu returns false in this class, so the StarView branch is taken; the menu branch
        // binds the eight icon views through mDirectionViewMap.
        if (isMenu())
        {
            layout.addView(inflater.inflate(R.layout.menu_ray_layout, null));
            mImageViewsArray = new ImageView[NUM_OF_ACTIONS];
            for (int i = 0; i < NUM_OF_ACTIONS; i++)
            {
                mImageViewsArray[i] = (ImageView) layout.findViewById(mDirectionViewMap.get(i));
            }
        } else
        {
            mStarView = new StarView(getDalviRix(), null);
            // The footer must be set before onRayCreate; later setFooter calls are not forwarded
            // to the view.
            if (mFooterText != null)
                mStarView.setFooter(mFooterText);
            layout.addView(mStarView);
        }
        mContentFrame = layout;

        mWaitView = new WaitView(getDalviRix());
        layout.addView(mWaitView);
        mWaitView.startAnimation();

        // populateActions runs off the UI thread; view changes must be posted, which setActions
        // does through adapterRun.
        mLoadingThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                populateActions();
            }
        });

        mLoadingThread.start();

        final TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the timer thread: the flag lets populateActions notice the timeout
                // through isTimeout, and the interrupt stops a loader that checks for interruption
                // or is blocked.
                mIsTimeout = true;
                stopLoadingThread();
                onTimeOut();
                if (getTimeOutErrorToken() != null)
                {
                    RaySpeechProperties props = new RaySpeechProperties();
                    props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
                        @Override
                        public void onSpeechComplete()
                        {
                            getDalviRix().forcePopRayPage();
                        }
                    });
                    // Pop also when the speech is interrupted, so the page is left in either case.
                    props.setRunSpeechCompleteOnInterrupt(true);
                    mSoltaLin.speak(getTimeOutErrorToken(), props);
                } else
                {
                    getDalviRix().forcePopRayPage();
                }
            }
        };
        mTimer = new Timer(true);
        // Timeout in milliseconds, e.g. 10 seconds gives 10000; the int product overflows only
        // past about 2.1 million seconds.
        mTimer.schedule(task, getTimeOutInSeconds() * 1000);

        // Draws the still-empty maps, so the StarView starts with no icons.
        invalidate();
        // The short pattern is played on hover and the double pattern on selection.
        mShortVibeId = mSoltaLin.insertVibePattern(".");
        mSelectVibeId = mSoltaLin.insertVibePattern("..");
    }

    protected void setIsLoaded(boolean res)
    {
        // Set true by adapterRun once actions are shown.
        mIsLoaded = res;
    }

    protected boolean isLoaded()
    {
        return mIsLoaded;
    }

    protected boolean isTimeout()
    {
        return mIsTimeout;
    }

    private void stopLoadingThread()
    {
        // Only a live thread is interrupted; a finished loader needs nothing.
        if (mLoadingThread != null && mLoadingThread.isAlive())
            mLoadingThread.interrupt();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // mWaitView is null once adapterRun has removed it.
        if (mWaitView != null)
            mWaitView.stopAnimation();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // A page left before its actions arrive must not pop the page shown later.
        if (mTimer != null)
            mTimer.cancel();
    }

    public void setFooter(String footer)
    {
        mFooterText = footer;
    }

    public void setActions(RayActionElement[] actions)
    {
        // Slot i of the array becomes slot i of the page, and null entries leave their slot empty.
        // The back action is added after the loop, so with auto back on it always takes slot 7,
        // replacing anything placed there.
        clearActions();
        for (int i = 0; i < actions.length; i++)
        {
            // No action in actions array for this direction
            if (actions[i] == null)
                continue;

            setAction(i, actions[i], actions[i].getActionListener());
            mDirectionDrawableMap.put(i, actions[i].getIconDrawable(getDalviRix()));
            mDirectionNeedFillingMap.put(i, actions[i].getDoesNeedFilling());
        }

        // Back action
        if (mAutoBackEnabled)
            setBackAction();

        // Called from the loading thread, so the redraw and timer cancel are posted to the UI
        // thread; with no host, the StarView is redrawn directly and the timer keeps running.
        if (getDalviRix() != null)
        {
            getDalviRix().runOnUiThread(adapterRun);
        }

        if (mStarView != null && getDalviRix() == null)
            invalidate();
    }

    public void setActions(ArrayList<RayActionElement> actions)
    {
        // Same steps as the array overload, for a list.
        clearActions();
        for (int i = 0; i < actions.size(); i++)
        {
            // No action in actions array for this direction
            if (actions.get(i) == null)
                continue;

            setAction(i, actions.get(i), actions.get(i).getActionListener());
            mDirectionDrawableMap.put(i, actions.get(i).getIconDrawable(getDalviRix()));
            mDirectionNeedFillingMap.put(i, actions.get(i).getDoesNeedFilling());
        }

        // Back action
        if (mAutoBackEnabled)
            setBackAction();

        if (getDalviRix() != null)
        {
            getDalviRix().runOnUiThread(adapterRun);
        }

        if (mStarView != null && getDalviRix() == null)
            invalidate();
    }

    /**
     * Runs on the UI thread once actions are in: cancels the timeout so a loaded page is not
     * popped, removes the wait view once (the field is then nulled), marks the page loaded and
     * speaks the title.
     */
    final Runnable adapterRun = new Runnable() {

        @Override
        public void run()
        {
            if (mStarView != null)
                invalidate();
            if (mTimer != null)
                mTimer.cancel();
            if (mWaitView != null)
            {
                mWaitView.stopAnimation();
                mContentFrame.removeView(mWaitView);
                mWaitView = null;
            }
            setSayTitle(true);
            setIsLoaded(true);
            sayTitle();
        }
    };

    public void clearActions()
    {
        // Leaves mLastAction and mActiveAction as they are.
        mActionsMap.clear();
        mDirectionDrawableMap.clear();
        mDirectionNeedFillingMap.clear();
    }

    /**
     * @param index id of the direction (according to ACTION_*)
     * @param element {@link RayElement}
     * @param actionListener {@link OnActionSelectedListener}
     */
    public void setAction(int index, RayElement element, OnActionSelectedListener actionListener)
    {
        // Accepts 0 to 8; with auto back on, indices of 7 or more are shifted up one and wrapped
        // by 8 so slot 7 stays free for back: 7 becomes 0 and 8 becomes 1.
        if (index < 0 || index > 8)
        {
            throw new NullPointerException("Actions index error: should be between 0 and 8");
        }

        if (mAutoBackEnabled && index >= ACTION_BACK)
        {
            index++;
            index %= 8;
        }

        // An existing slot keeps its element and only gets the new listener.
        RayActionElement rayActionElement = mActionsMap.get(index);
        if (rayActionElement == null)
        {
            rayActionElement = new RayActionElement(element, actionListener);
            mActionsMap.put(index, rayActionElement);
        } else
            rayActionElement.setActionListener(actionListener);
    }

    /**
     * @param index id of the direction (according to ACTION_*)
     * @param element {@link RayElement}
     * @param actionListener {@link OnActionSelectedListener}
     */
    public void setAlternativeAction(int index, RayElement element, OnActionSelectedListener actionListener)
    {
        // Same index range and remap as setAction.
        if (index < 0 || index > 8)
        {
            throw new NullPointerException("Actions index error: should be between 0 and 8");
        }

        if (mAutoBackEnabled && index >= ACTION_BACK)
        {
            index++;
            index %= 8;
        }

        RayActionElement rayActionElement = mActionsMap.get(index);
        if (rayActionElement == null)
        {
            // A new slot gets no main listener; the element's speech is stored as the alternative
            // speech that onActionHold plays.
            rayActionElement = new RayActionElement(element, null);
            rayActionElement.setAlternativeActionListener(actionListener);
            rayActionElement.setAlternativeSpeechElements(element.getSpeechElements());
            mActionsMap.put(index, rayActionElement);
        } else
        {
            rayActionElement.setAlternativeSpeechElements(element.getSpeechElements());
            rayActionElement.setAlternativeActionListener(actionListener);
        }
    }

    public void setAutoBackEnabled(boolean enabled)
    {
        // Affects only calls made afterwards, so set it before setActions or setAction.
        mAutoBackEnabled = enabled;
    }

    public void setBackAction()
    {
        // Builds a back entry whose listener calls back() on the host and writes it straight to
        // slot 7, bypassing the remap in setAction.
        RayElement rayElement = new RayElement();
        rayElement.setSpeechElement(RaySpeechToken.Actions.PREV_SCREEN);
        rayElement.setIcon(R.drawable.ic_back);
        RayActionElement element = new RayActionElement(rayElement, new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int index)
            {
                getDalviRix().back();
            }
        });

        mActionsMap.put(ACTION_BACK, element);
        mDirectionDrawableMap.put(ACTION_BACK, rayElement.getIconDrawable(getDalviRix()));
        mDirectionNeedFillingMap.put(ACTION_BACK, rayElement.getDoesNeedFilling());
    }

    public void invalidate()
    {
        // Menu pages redraw their icon views; star pages hand the shared maps to the StarView,
        // which redraws from them.
        if (isMenu())
        {
            fillActions();
        } else
        {
            mStarView.setDrawablesMap(mDirectionDrawableMap);
            mStarView.setIsNeedFillingMap(mDirectionNeedFillingMap);
            mStarView.fillImages();
            mStarView.setActionBarHeight(getActionBarHeight());
        }
    }

    private void fillActions()
    {
        // Walks every icon view: the background is set on the calling thread while the icon is
        // posted to the UI thread, and with no host the icon is not updated.
        for (int i = 0; i < mImageViewsArray.length; i++)
        {
            final RayActionElement element = mActionsMap.get(i);

            // Both branches use the text color; only the background differs for the active slot.
            int ic_colored;
            if (i == mActiveAction)
            {
                ic_colored = getTheme().getTextColor();
                mImageViewsArray[i].setBackgroundColor(getTheme().getButtonColor());
            } else
            {
                ic_colored = getTheme().getTextColor();
                mImageViewsArray[i].setBackgroundColor(Color.TRANSPARENT);
            }

            Drawable res;
            boolean isNeedToFill = true;
            // A missing element or icon shows the empty-box drawable, always tinted.
            if ((element == null) || (element.getIconDrawable(getDalviRix()) == null))
            {
                res = getResources().getDrawable(R.drawable.ic_empty_box);
            } else
            {
                res = element.getIconDrawable(getDalviRix());
                isNeedToFill = element.getDoesNeedFilling();
            }

            final ImageView imgView = mImageViewsArray[i];

            if (isNeedToFill)
            {
                final Drawable drawable = res;
                final int color = ic_colored;
                if (getDalviRix() != null)
                {
                    getDalviRix().runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            if (imgView != null)
                                imgView.setImageDrawable(getFilteredDrawable(drawable, color));
                        }
                    });
                }
            } else
            {
                final Drawable drawable = res;
                if (getDalviRix() != null)
                {
                    getDalviRix().runOnUiThread(new Runnable() {

                        @Override
                        public void run()
                        {
                            imgView.setImageDrawable(drawable);
                        }
                    });
                }
            }
        }
    }

    private void fillAction(int index)
    {
        // ACTION_NONE (-1) is skipped, so redrawing a previous slot before any hover does nothing.
        if (index < 0)
            return;

        final RayActionElement element = mActionsMap.get(index);
        int ic_colored;

        if (index == mActiveAction)
        {
            ic_colored = getTheme().getTextColor();
            mImageViewsArray[index].setBackgroundColor(getTheme().getButtonColor());
        } else
        {
            ic_colored = getTheme().getTextColor();
            mImageViewsArray[index].setBackgroundColor(Color.TRANSPARENT);
        }

        Drawable res;
        boolean isNeedToFill = true;
        // Unlike fillActions, this checks for a missing host before asking for the icon and sets
        // the image synchronously, so it has to run on the UI thread.
        if ((element == null) || (getDalviRix() == null) || (element.getIconDrawable(getDalviRix()) == null))
        {
            res = getResources().getDrawable(R.drawable.ic_empty_box);
        } else
        {
            res = element.getIconDrawable(getDalviRix());
            isNeedToFill = element.getDoesNeedFilling();
        }

        if (isNeedToFill)
            mImageViewsArray[index].setImageDrawable(getFilteredDrawable(res, ic_colored));
        else
            mImageViewsArray[index].setImageDrawable(res);
    }

    private void setActiveAction(int direction)
    {
        mActiveAction = direction;

        // The StarView is told only for star pages.
        if (!isMenu() && mStarView != null)
            mStarView.setActiveAction(mActiveAction);
    }

    @Override
    public final void onActionHover(int direction)
    {
        // Handle key actions
        // Key_up
        if (direction == ACTION_ID_KEY_UP)
        {
            // Key up steps to a lower slot and key down to a higher one; both skip empty slots and
            // return ACTION_NONE when no slot has an action.
            direction = getNextActionId();
        }
        // Key_down
        else if (direction == ACTION_ID_KEY_DOWN)
        {
            direction = getPreviousActionId();
        }
        // Key_left
        else if (direction == ACTION_ID_KEY_LEFT)
        {
            // Key left goes back only with auto back on, and never changes the hover state.
            if (mAutoBackEnabled)
                getDalviRix().back();

            return;
        }
        // Key_right
        else if (direction == ACTION_ID_KEY_RIGHT)
        {
            // Key right selects the last hovered slot; right after a selection that is
            // ACTION_NONE, which selects nothing.
            onActionSelected(mLastAction);
            return;
        }

        mAlternativeAction = false;

        setActiveAction(direction);

        if (isMenu())
        {
            // Redraw the slot that lost the highlight: the slot the key step started from if empty
            // slots were skipped, else the last hovered slot.
            if (mTmpLastAction != ACTION_NONE)
            {
                fillAction(mTmpLastAction);
                mTmpLastAction = ACTION_NONE;
            } else
            {
                fillAction(mLastAction);
            }
            fillAction(mActiveAction);
        } else
        {
            if (mTmpLastAction != ACTION_NONE)
            {
                mStarView.fillImage(mTmpLastAction);
                mTmpLastAction = ACTION_NONE;
            } else
            {
                mStarView.fillImage(mLastAction);
            }
            mStarView.fillImage(mActiveAction);
        }

        // direction is ACTION_NONE when stepping found no action; then nothing is spoken and
        // mLastAction is kept.
        if (direction != -1)
        {
            mLastAction = direction;

            mSoltaLin.vibratePattern(mShortVibeId);

            final RayActionElement element = mActionsMap.get(direction);
            if (element != null)
            {
                mSoltaLin.speak(element.getSpeechElements());
            } else
            {
                // Hovering an empty slot still vibrates and speaks the empty token.
                mSoltaLin.speak(RaySpeechToken.System.EMPTY);
            }
        }
    }

    @Override
    public final void onActionSelected(int direction)
    {
        // With auto back on, listeners get slots at or above 7 one lower, e.g. slot 7 is reported
        // as 6.
        int shift = 0;
        if (mAutoBackEnabled && direction >= ACTION_BACK)
        {
            shift = -1;
        }

        if (!isMenu() && mStarView != null)
        {
            // The finger position is reset to 0,0, as onFingerUp does.
            mStarView.setFingerX(Float.valueOf(0));
            mStarView.setFingerY(Float.valueOf(0));
        }

        setActiveAction(ACTION_NONE);
        invalidate();

        // An empty slot gives no vibration and no callback.
        final RayActionElement element = mActionsMap.get(direction);
        if (element != null)
        {
            mSoltaLin.vibratePattern(mSelectVibeId);

            if (mAlternativeAction)
            {
                mAlternativeAction = false;
                if (element.getAlternativeActionListener() != null)
                {
                    element.getAlternativeActionListener().onActionSelected(direction + shift);
                }
            } else
            {
                if (element.getActionListener() != null)
                {
                    element.getActionListener().onActionSelected(direction + shift);
                }
            }
        }

        // Reset so that a following key right does not select again.
        mLastAction = ACTION_NONE;
    }

    public final RayActionElement getStarAction(int direction)
    {
        return mActionsMap.get(direction);
    }

    private int getPreviousActionId()
    {
        if (!hasStarAction())
            return ACTION_NONE;
        // Steps up and wraps 7 to 0; from ACTION_NONE it starts at 0.
        int rval = mLastAction + 1;
        if (rval >= NUM_OF_ACTIONS)
        {
            rval = 0;
        }

        // For an empty slot, the start slot is remembered once, mLastAction advances and the next
        // slot is tried. hasStarAction makes sure some slot 0 to 7 is filled, so this ends within
        // eight steps. E.g. last 2, slot 3 empty, slot 4 filled: mTmpLastAction becomes 2 and 4 is
        // returned.
        if (getStarAction(rval) == null)
        {
            if (mTmpLastAction == ACTION_NONE)
                mTmpLastAction = mLastAction;

            mLastAction = rval;
            return getPreviousActionId();
        }

        return rval;
    }

    private int getNextActionId()
    {
        if (!hasStarAction())
            return ACTION_NONE;
        // Steps down and wraps below 0 to 7; from ACTION_NONE, -2 wraps to 7.
        int rval = mLastAction - 1;
        if (rval < 0)
        {
            rval = NUM_OF_ACTIONS - 1;
        }

        if (getStarAction(rval) == null)
        {
            if (mTmpLastAction == ACTION_NONE)
                mTmpLastAction = mLastAction;

            mLastAction = rval;
            return getNextActionId();
        }

        return rval;
    }

    private boolean hasStarAction()
    {
        // Checks slots 0 to 7 only.
        for (int i = 0; i < NUM_OF_ACTIONS; i++)
        {
            if (getStarAction(i) != null)
                return true;
        }
        return false;
    }

    @Override
    public void onActionHold()
    {
        // Holding a slot with no alternative speech does nothing and leaves the flag off.
        final RayActionElement element = mActionsMap.get(mActiveAction);
        if (element == null || element.getAlternativeSpeechElements() == null)
            return;

        // Unless a hover comes first, the next selection runs the alternative listener.
        mAlternativeAction = true;
        mSoltaLin.speak(element.getAlternativeSpeechElements());
    }

    @Override
    protected ControlOverlay getController()
    {
        // The page registers itself as the event listener, so overlay events come back to
        // onActionHover, onActionSelected, onActionHold and the finger callbacks.
        if (isMenu())
        {
            MenuControlOverlay menuControl = new MenuControlOverlay(getDalviRix(), null);
            menuControl.setStarEventListener(this);
            return menuControl;
        }

        RayStarControl starControl = new RayStarControl(getDalviRix(), null);
        starControl.setStarEventListener(this);
        return starControl;
    }

    @Override
    public void onFingerDown(Float x, Float y)
    {
        // With blocking screen support and the screen_touch_off setting on, finger-down is
        // ignored; onFingerUp has no such check.
        if (SoltaLin.isBlockingScreenSupported() && RaySettings.getBooleanSetting(getDalviRix(), "screen_touch_off"))
            return;

        if (!isMenu())
        {
            mStarView.setFingerX(x);
            mStarView.setFingerY(y);
            mStarView.setSelectedViewImage(R.drawable.ic_multi_arrow);
        }
        invalidate();
    }

    @Override
    public void onFingerUp()
    {
        if (!isMenu())
        {
            mStarView.setFingerX(Float.valueOf(0));
            mStarView.setFingerY(Float.valueOf(0));
            mStarView.setSelectedViewImage(R.drawable.ic_default_ball);
        }
        invalidate();
    }

    private Drawable getFilteredDrawable(Drawable d, int color)
    {
        // A new instance from the constant state is mutated, so the color filter does not spread
        // to other drawables of the same resource; SRC_ATOP tints only the drawable's opaque
        // pixels. The drawable must have a constant state.
        Drawable newD = d.getConstantState().newDrawable();
        newD.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return newD;
    }

    /**
     * Whether the page is shown as a menu instead of a star.
     * 
     * @return True for menu , false otherwise.
     */
    private boolean isMenu()
    {
        // Fixed to false here, so invalidate, the finger callbacks and getController take the star
        // path.
        return false;
    }

    /**
     * Populate actions
     */
    public abstract void populateActions();

    /**
     * @return error to be spoken when timeout exceeds
     */
    protected RaySpeechItem getTimeOutErrorToken()
    {
        // null means the timeout pops the page without speaking.
        return null;
    }

    /**
     * This method is called when timeout exceed, does nothing by default, but
     * you can override it to do whatever you want
     */
    protected void onTimeOut()
    {
    }
}
