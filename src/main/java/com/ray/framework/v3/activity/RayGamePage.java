/*
 * Drives a page of eight direction-based action slots. onRayCreate adds a game view and a wait
 * view, runs populateActions on a background thread, then posts to the UI thread to draw, remove
 * the wait view and speak the title. A daemon timer force-pops the page if loading outlasts
 * getTimeOutInSeconds. Actions live in sparse arrays keyed by slot 0-7, which setActions,
 * setAction and setBackAction fill and invalidate pushes to the game view. Hover, hold and select
 * events arriving through the IStar listener move the highlight, speak the slot's element, arm its
 * alternative listener and finally dispatch to a listener.
 */
package com.ray.framework.v3.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ray.manager.R;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <code>RayGamePage.java</code> <br/>
 * Extend this class for creating game pages.<br/>
 * Game page is a non-scrolling page with 8 options.<br/>
 * To populate actions, override {@link #populateActions()}.
 * Game page also supports a footer, use {@link #setFooter(String)} to set its text.
 * 
 * @see RayActionElement
 */
public abstract class RayGamePage extends RayPage implements IStar {

    // constants
    /**
     * Actions ids
     */
    public static final int ACTION_NONE = -1;
    /**
     * Slot ids 0-7 index the action arrays; ids 8-11 are key events that onActionHover turns into
     * a step, a back or a select, and they are never stored.
     */
    public static final int ACTION_ID_UP = 0;
    public static final int ACTION_ID_DOWN = 1;
    public static final int ACTION_ID_RIGHT = 2;
    public static final int ACTION_ID_LEFT = 3;
    public static final int ACTION_ID_UP_RIGHT = 4;
    public static final int ACTION_ID_DOWN_RIGHT = 5;
    public static final int ACTION_ID_DOWN_LEFT = 6;
    
    public static final int ACTION_ID_UP_LEFT = 7;
    public static final int ACTION_ID_KEY_UP = 8;
    public static final int ACTION_ID_KEY_DOWN = 9;
    public static final int ACTION_ID_KEY_LEFT = 10;
    public static final int ACTION_ID_KEY_RIGHT = 11;
    public static final int NUM_OF_ACTIONS = 8;
    public static final int NUM_OF_ACTIVE_ACTIONS = NUM_OF_ACTIONS - 1;
    
	/**
	 * The back action always goes in the up-left slot, 7.
	 */
	private static final int ACTION_BACK = ACTION_ID_UP_LEFT; 
    
    // hash maps
    /**
     * array of direction of page
     */
    private static final SparseIntArray mDirectionViewMap = new SparseIntArray();
    static {
        // Image views are numbered clockwise starting from right: right is imageView0, down-right
        // imageView1, on round to up-right at imageView7.
        mDirectionViewMap.put(ACTION_ID_RIGHT, R.id.imageView0);
        mDirectionViewMap.put(ACTION_ID_DOWN_RIGHT, R.id.imageView1);
        mDirectionViewMap.put(ACTION_ID_DOWN, R.id.imageView2);
        mDirectionViewMap.put(ACTION_ID_DOWN_LEFT, R.id.imageView3);
        mDirectionViewMap.put(ACTION_ID_LEFT, R.id.imageView4);
        mDirectionViewMap.put(ACTION_ID_UP_LEFT, R.id.imageView5);
        mDirectionViewMap.put(ACTION_ID_UP, R.id.imageView6);
        mDirectionViewMap.put(ACTION_ID_UP_RIGHT, R.id.imageView7);
    }

    /**
     * Indexed by slot id and filled from mDirectionViewMap in onRayCreate's menu branch.
     */
    private ImageView[] mImageViewsArray;

    /**
     * Set by onActionHold when the held slot has alternative speech. The next onActionSelected
     * then calls the alternative listener, and any hover clears the flag.
     */
    private boolean mAlternativeAction = false;
    /**
     * When true, setActions adds a back action in slot 7 and setAction moves ids 7 and above to
     * (id + 1) % 8. Key-left goes back, and onActionSelected reports slot 7 to listeners as 6.
     */
    private boolean mAutoBackEnabled = true;

    // private fields
    private final SparseArray<RayActionElement> mActionsMap = new SparseArray<RayActionElement>();
    /**
     * Per-slot icon and tint flag, keyed like mActionsMap and handed to the game view by
     * invalidate.
     */
    private final SparseArray<Drawable> mDirectionDrawableMap = new SparseArray<Drawable>();
    private final SparseBooleanArray mDirectionNeedFillingMap = new SparseBooleanArray();
    /**
     * Last hovered slot. Key up and down step from it and key right selects it; it is reset to
     * ACTION_NONE after each selection.
     */
    private int mLastAction = ACTION_NONE;
    /**
     * Highlighted slot, mirrored into the game view by setActiveAction.
     */
    private int mActiveAction = ACTION_NONE;

    // game view
    protected GameView mGameView = null;// / game area view

    // timeout
    private Timer mTimer = null;
    /**
     * Written on the timer thread and read by the UI-thread runnable, hence volatile.
     */
    private volatile boolean mIsTimeout = false;
    // extra view
    private String mFooterText = null;
    private WaitView mWaitView;

    /**
     * Runs populateActions and is interrupted if the timeout fires first.
     */
    private Thread mLoadingThread;

    private boolean mIsLoaded;

    /**
     * Vibration pattern ids are registered at the end of onRayCreate; the select one plays on
     * every selection that finds an element.
     */
    protected int mShortVibeId;

    private int mSelectVibeId;

    @Override
    public final void onRayCreate(LayoutInflater inflater,
            final ViewGroup contentFrame) {
        // add game view
        if (isMenu()) { // its a menu
            contentFrame.addView(inflater.inflate(R.layout.menu_ray_layout,
                    null));
            // add game view
            mImageViewsArray = new ImageView[NUM_OF_ACTIONS];
            for (int ii = 0; ii < NUM_OF_ACTIONS; ii++) {
                mImageViewsArray[ii] = (ImageView) contentFrame
                        .findViewById(mDirectionViewMap.get(ii));
            }
        } else { // its a game
            // setFooter only stores its text, so a footer must be set before onRayCreate to reach
            // the game view.
            mGameView = new GameView(getDalviRix(), null);// / game area
            if (mFooterText != null) { // footer
                mGameView.setFooter(mFooterText);
            }
            contentFrame.addView(mGameView);
        }

        // Covers the page until the loading runnable removes it and sets the field back to null.
        mWaitView = new WaitView(getDalviRix());
        contentFrame.addView(mWaitView);
        mWaitView.startAnimation();

        // Runs on the UI thread after populateActions returns. If the timeout already fired, the
        // page is being popped and only the timer is cancelled. Otherwise the timer is cancelled
        // so it can no longer pop the loaded page, the wait view goes away and the title is
        // spoken.
        final Runnable adapterRun = new Runnable() {
            @Override
            public void run() {
                if (mIsTimeout) {
                    mTimer.cancel();
                    return;
                }
                invalidate();
                mTimer.cancel();
                mWaitView.stopAnimation();
                contentFrame.removeView(mWaitView);
                mWaitView = null;

                // The say-title and loaded flags are set before sayTitle, so that call sees a
                // loaded page.
                setSayTitle(true);
                setIsLoaded(true);
                sayTitle();
            }
        };

        mLoadingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs off the UI thread, so setActions called from it defers its redraw
                // through runInvalidateOnUiThread. If getDalviRix returns null the runnable is
                // never posted, and the wait view and timer stay in place.
                populateActions();
                if (getDalviRix() != null)
                    getDalviRix().runOnUiThread(adapterRun);
            }
        });
        mLoadingThread.start();

        // Fires once after getTimeOutInSeconds() * 1000 ms; for example, 10 seconds gives 10000
        // ms. It sets the timeout flag before interrupting the loader, so a late adapterRun
        // returns early, and then pops the page on the UI thread.
        TimerTask pendingProcessTO = new TimerTask() {
            @Override
            public void run() {
                mIsTimeout = true;
                stopLoadingThread();
                getDalviRix().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDalviRix().forcePopRayPage();
                    }
                });
            }
        };
        // A daemon timer, so its thread does not keep the process alive.
        mTimer = new Timer(true);
        mTimer.schedule(pendingProcessTO, getTimeOutInSeconds() * 1000);

        // Draws the empty slots right away, before any actions arrive.
        invalidate();

        mShortVibeId = mSoltaLin.insertVibePattern(".");
        mSelectVibeId = mSoltaLin.insertVibePattern("..");
    }

    protected void setIsLoaded(boolean isLoaded) {
        mIsLoaded = isLoaded;
    }

    protected boolean isLoaded() {
        return mIsLoaded;
    }

    protected boolean isTimeout() {
        return mIsTimeout;
    }

    /**
     * Interrupting only sets the thread's flag, so populateActions stops early only if it checks
     * that flag or blocks.
     */
    private void stopLoadingThread() {
        if (mLoadingThread != null && mLoadingThread.isAlive()) {
            mLoadingThread.interrupt();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The wait view is null once loading has finished, so only a still-pending load has an
        // animation to stop.
        if (mWaitView != null) {
            mWaitView.stopAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A page left before its actions arrive must not pop the page shown later.
        if (mTimer != null)
            mTimer.cancel();
    }

    public void setFooter(String footerText) {
        mFooterText = footerText;
    }

    // //////// /////public methods
    /**
     * Populate all actions
     * 
     * @see {@link #setActions(RayActionElement[])}
     */
    public abstract void populateActions();

    /**
     * Populate all actions
     * 
     * @param actions
     *            array of {@link RayActionElement}. The order will match the
     *            following direction: #0 = up, #1 = down, #2 = right, #3 =
     *            left, #4 = up-right, #5 = down-right, #6 = down-left, #7 =
     *            up-left
     * 
     * @see {@link #populateActions()}
     * @see {@link RayActionElement}
     */
    public void setActions(RayActionElement[] actions) {
        // Starts from empty maps, so slots missing from the array or holding null stay blank. With
        // auto-back on, slot 7 then receives the back action.
        clearActions();
        // generate list
        for (int ii = 0; ii < actions.length; ii++) {
            if (actions[ii] != null) {
                // Each non-null entry fills the action, icon and tint maps for its index ii.
                setAction(ii, actions[ii], actions[ii].getActionListener());
                mDirectionDrawableMap.put(ii,
                        actions[ii].getIconDrawable(getActivity()));
                mDirectionNeedFillingMap.put(ii,
                        actions[ii].getDoesNeedFilling());
            }
        }
        if (mAutoBackEnabled)
            setBackAction();
        // invalidate dereferences mGameView on a game page, so it is skipped until the game view
        // exists. It runs on the UI thread.
        if(mGameView!=null)
        	runInvalidateOnUiThread();
    }

    /**
     * Populate all actions
     * 
     * @param actions
     *            array of {@link RayActionElement}. The order will match the
     *            following direction: #0 = up, #1 = down, #2 = right, #3 =
     *            left, #4 = up-right, #5 = down-right, #6 = down-left, #7 =
     *            up-left
     * 
     * @see {@link #populateActions()}
     * @see {@link RayActionElement}
     */
    public void setActions(ArrayList<RayActionElement> actions) {
        clearActions();
        // generate list
        for (int ii = 0; ii < actions.size(); ii++) {
            if (actions.get(ii) != null) {
                setAction(ii, actions.get(ii),
                        actions.get(ii)
                                .getActionListener());
                mDirectionDrawableMap.put(ii, actions.get(ii).getIconDrawable(
                        getActivity()));
                mDirectionNeedFillingMap.put(ii, actions.get(ii)
                        .getDoesNeedFilling());
            }
        }
        if (mAutoBackEnabled)
            setBackAction();
        if(mGameView!=null)
        	runInvalidateOnUiThread();
    }
    
    /**
     * Calls invalidate directly on the main looper and otherwise posts it, because populateActions
     * calls setActions from the loading thread. With no activity, the redraw is skipped.
     */
    private void runInvalidateOnUiThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate();
        } else if (getDalviRix() != null) {
            getDalviRix().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    invalidate();
                }
            });
        }
    }

    /**
     * Clears all the game actions/elements 
     * @see {@link #setAction(int, RayElement, OnActionSelectedListener)}
     * @see {@link #setActions(RayActionElement[])}
     */
    public void clearActions() {
    	// This also removes the back action; setActions adds it again afterwards.
    	mActionsMap.clear();
    	mDirectionDrawableMap.clear();
    	mDirectionNeedFillingMap.clear();
    }

    /**
     * Sets/Changes action of a specific direction.
     * 
     * @param id
     *            the action id, a number between 0 to 7; Use {@link #ACTION_ID_LEFT} ,
     *            {@link #ACTION_ID_RIGHT}, etc.
     * @param element
     *            element to place in the action
     * @param actionListener
     *            call-back implementation when the action-element is action;
     *            Pass null when not action is required
     * 
     * @see {@link #setActions(RayActionElement[])}
     * @see {@link #setActions(ArrayList)}
     * @see {@link #clearActions()}
     */
    public void setAction(int id, RayElement element,
            OnActionSelectedListener actionListener) {
        // Ids 0 through 8 pass this check; any other id throws.
        if (id < 0 || id > NUM_OF_ACTIONS)
            throw new NullPointerException(
                    "Actions index error: should be between 0 and "
                            + NUM_OF_ACTIONS);
        // shifts the target direction ID when auto back MODE is enabled
        if (mAutoBackEnabled && id >= ACTION_ID_UP_LEFT) {
            // With auto-back on, id 7 becomes 0 and id 8 becomes 1, so a caller's action never
            // lands in the back slot.
            id = (id + 1) % NUM_OF_ACTIONS;
        }
        RayActionElement actionElement = mActionsMap.get(id);
        // An existing slot keeps its element and only swaps its listener; the element passed in is
        // used only when the slot is new.
        if (actionElement == null) {
            actionElement = new RayActionElement(element, actionListener);
            mActionsMap.put(id, actionElement);
        } else {
            actionElement.setActionListener(actionListener);
        }
    }

    /**
     * Sets the alternative action of a specific action
     * 
     * @param id
     * @param element
     * @param actionListener
     * @see {@link #setAction(int, RayElement, OnActionSelectedListener)}
     */
    public void setAlternativeAction(int id, RayElement element,
            OnActionSelectedListener actionListener) {
        if (id < 0 || id > NUM_OF_ACTIONS)
            throw new NullPointerException(
                    "Actions index error: should be between 0 and "
                            + NUM_OF_ACTIONS);

        // shifts the target direction ID when auto back MODE is enabled
        if (mAutoBackEnabled && id >= ACTION_ID_UP_LEFT)
            id = (id + 1) % NUM_OF_ACTIONS;

        RayActionElement actionElement = mActionsMap.get(id);
        // A new slot takes the element as its primary element, with no primary listener. An
        // existing slot takes only the element's speech, as its alternative speech.
        if (actionElement == null) {
            actionElement = new RayActionElement(element, null);
            actionElement.setAlternativeActionListener(actionListener);
            mActionsMap.put(id, actionElement);
        } else {
            actionElement.setAlternativeSpeechElements(element
                    .getSpeechElements());
            actionElement.setAlternativeActionListener(actionListener);
        }
    }

    public void setAutoBackEnabled(boolean autoBackEnabled) {
        mAutoBackEnabled = autoBackEnabled;
    }

    /**
     * See {@link #setAction(int, RayElement, OnActionSelectedListener)} Places
     * the 'Back' action in the left up side. e.g: "back"
     */
    public void setBackAction() {
        // Built fresh on each call and put straight into slot 7, replacing whatever was there
        // without the shift that setAction applies.
        RayElement backElement = new RayElement();
        backElement.setSpeechElement(RaySpeechToken.Actions.PREV_SCREEN);
        backElement.setIcon(R.drawable.ic_back);

        RayActionElement actionElement = new RayActionElement(backElement,
                new OnActionSelectedListener() {
                    @Override
                    public void onActionSelected(int id) {
                        // Selecting back leaves the page through getDalviRix().back().
                        getDalviRix().back();
                    }
                });

        mActionsMap.put(ACTION_BACK, actionElement);

        // add the elements to the list..
        mDirectionDrawableMap.put(ACTION_BACK,
                backElement.getIconDrawable(getActivity()));
        mDirectionNeedFillingMap.put(ACTION_BACK,
                backElement.getDoesNeedFilling());
    }

    /**
     * Must be called when some action's element has changed
     */
    public void invalidate() {
        // On a game page this copies the maps into the game view and refills its images, so map
        // changes show only after a call here. mGameView must exist by then.
        if (isMenu()) {
            // fill all images
            fillActions();
        } else {
            // set the maps
            mGameView.setDrawablesMap(mDirectionDrawableMap);
            mGameView.setIsNeedFillingMap(mDirectionNeedFillingMap);
            mGameView.fillImages();
            mGameView.setActionBarHeight(getActionBarHeight());
        }
    }

    /**
     * A slot with no element or no icon shows ic_empty, tinted. Tinted icons get a color-filtered
     * copy, and every image update is posted to the UI thread.
     */
    private void fillActions() {
        for (int ii = 0; ii < mImageViewsArray.length; ii++) {
            RayActionElement actionElement = mActionsMap.get(ii);

            // set text color of image

            int color = 0;
            // Both branches use the text color; only the background marks the active slot.
            if (ii == mActiveAction) {
                // active
                color = getTheme().getTextColor();
                mImageViewsArray[ii].setBackgroundColor(getTheme()
                        .getButtonColor());
            } else {
                // not active
                color = getTheme().getTextColor();
                mImageViewsArray[ii].setBackgroundColor(Color.TRANSPARENT);
            }

            Drawable drawable = null;
            boolean needFill = false;
            if (actionElement == null
                    || actionElement.getIconDrawable(getDalviRix()) == null) {
                // default empty icon
                drawable = getResources().getDrawable(R.drawable.ic_empty);
                needFill = true;
            } else {
                drawable = actionElement.getIconDrawable(getDalviRix());
                needFill = actionElement.getDoesNeedFilling();
            }

            final Drawable iconCopy = drawable;
            final int colorCopy = color;
            final ImageView imgView = mImageViewsArray[ii];
            if (needFill) {
                if (getDalviRix() != null)
                    getDalviRix().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (imgView != null)
                                imgView.setImageDrawable(getFilteredDrawable(
                                        iconCopy, colorCopy));
                        }
                    });
            } else {
                if (getDalviRix() != null)
                    getDalviRix().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imgView.setImageDrawable(iconCopy);
                        }
                    });
            }
        }
    }

    /**
     * Redraws one menu slot directly; a negative position such as ACTION_NONE is ignored.
     */
    private void fillAction(int position) {
        if (position < 0)
            return;
        // fill only for lastAction and activeAction
        RayActionElement actionElement = mActionsMap.get(position);

        // set text color of image
        int color = 0;
        if (position == mActiveAction) {
            // active
            color = getTheme().getTextColor();
            mImageViewsArray[position].setBackgroundColor(getTheme()
                    .getButtonColor());
        } else {
            // not active
            color = getTheme().getTextColor();
            mImageViewsArray[position].setBackgroundColor(Color.TRANSPARENT);
        }

        Drawable drawable = null;
        boolean needFill = false;
        if (actionElement == null
                || actionElement == null
                || getDalviRix() == null
                || actionElement.getIconDrawable(getDalviRix()) == null) {
            // default empty icon
            drawable = getResources().getDrawable(R.drawable.ic_empty);
            needFill = true;
        } else {
            drawable = actionElement.getIconDrawable(getDalviRix());
            needFill = actionElement.getDoesNeedFilling();
        }

        if (needFill) {
            mImageViewsArray[position].setImageDrawable(getFilteredDrawable(
                    drawable, color));
        } else {
            mImageViewsArray[position].setImageDrawable(drawable);
        }
    }

    private void setActiveAction(int actionid) {
        mActiveAction = actionid;
        if (!isMenu() && mGameView != null)
            mGameView.setActiveAction(mActiveAction);
    }

    @Override
    public void onActionHover(int actionId) {
        // key events move through the actions, go back or select
        if (actionId == ACTION_ID_KEY_UP) {
            actionId = getNextActionId();
        } else if (actionId == ACTION_ID_KEY_DOWN) {
            actionId = getPreviousActionId();
        } else if (actionId == ACTION_ID_KEY_LEFT) {
            // Key left goes back only when auto-back is on, and it never changes the highlight.
            if (mAutoBackEnabled) {
                getDalviRix().back();
            }
            return;
        } else if (actionId == ACTION_ID_KEY_RIGHT) {
            // Key right selects the last hovered slot. With none, the lookup at -1 finds nothing
            // and only the reset in onActionSelected happens.
            onActionSelected(mLastAction);
            return;
        }

        // A new hover cancels an armed alternative.
        mAlternativeAction = false;
        setActiveAction(actionId);

        if (isMenu()) {
            // update both images (highlight current, un-highlight last)
            fillAction(mLastAction);
            fillAction(mActiveAction);
        } else {
            // Redraws the previous slot to drop its highlight, then the new one.
            mGameView.fillImage(mLastAction);// fill last
            mGameView.fillImage(mActiveAction);// fill current
        }

        // ACTION_NONE clears the highlight but keeps mLastAction and speaks nothing.
        if (actionId != ACTION_NONE) {
            mLastAction = actionId;
            RayActionElement actionElement = mActionsMap.get(actionId);
            if (actionElement != null) {
                mSoltaLin.speak(actionElement.getSpeechElements());
            }
        }
    }

    @Override
    public final void onActionSelected(int actionId) {
        // With auto-back on, listeners for slot 7 and above receive the id minus one, so 7 is
        // reported as 6; other ids pass unchanged.
        int offset = (mAutoBackEnabled && actionId >= ACTION_ID_UP_LEFT) ? -1 : 0;

        if (!isMenu() && mGameView != null) {
            // The finger coordinates go back to 0,0, as in onFingerUp.
            mGameView.setFingerX(0f);
            mGameView.setFingerY(0f);
        }

        // The highlight is cleared and redrawn before any listener runs.
        setActiveAction(ACTION_NONE);
        invalidate(); // draw image again

        RayActionElement actionElement = mActionsMap.get(actionId);
        if (actionElement != null) {
            // vibrate
            mSoltaLin.vibratePattern(mSelectVibeId);
            // An armed alternative is used once, since the flag drops before its listener is
            // called. A slot without an alternative listener then does nothing, and its primary
            // listener is not called.
            if (mAlternativeAction) {
                mAlternativeAction = false;
                if (actionElement.getAlternativeActionListener() != null) {
                    actionElement.getAlternativeActionListener().onActionSelected(
                            actionId + offset);
                }
            } else {
                if (actionElement.getActionListener() != null) {
                    actionElement.getActionListener().onActionSelected(
                            actionId + offset);
                }
            }
        }

        // Selection ends the hover chain, so the next key up or down starts again from
        // ACTION_NONE.
        mLastAction = ACTION_NONE;
    }

    /**
     * Adds one and is used for key down; 7 + 1 reaches NUM_OF_ACTIONS and wraps to 0.
     */
    private int getPreviousActionId() {
        int res = mLastAction + 1;
        if (res == NUM_OF_ACTIONS) {
            res = ACTION_ID_UP;
        }

        return res;
    }

    /**
     * Subtracts one and is used for key up; anything below 0 wraps to 7.
     */
    private int getNextActionId() {
        int res = mLastAction - 1;
        if (res < 0) {
            res = ACTION_ID_UP_LEFT;
        }

        return res;
    }

    @Override
    public void onActionHold() {
        // This is the default implementation
        RayActionElement actionElement = mActionsMap.get(mActiveAction);
        if (actionElement != null
                && actionElement.getAlternativeSpeechElements() != null) {
            mAlternativeAction = true;
            mSoltaLin.speak(actionElement.getAlternativeSpeechElements());
        }

    }

    // ///////IStars
    @Override
    protected ControlOverlay getController() {
        // Registers this page as the star listener, so the overlay's hover, hold, select and
        // finger events come back here.
        ControlOverlay control;
        if (isMenu()) {
            control = new GameControlOverlay(getDalviRix(), null);
            ((GameControlOverlay) control).setStarEventListener(this);
        } else {
            control = new RayGameControl(getDalviRix(), null);
            ((RayGameControl) control).setStarEventListener(this);
        }
        return control;
    }

    @Override
    public void onFingerDown(Float x, Float y) {
        // A pressed finger shows the multi-arrow image at the touch point; onFingerUp restores the
        // default ball and 0,0.
        if (!isMenu()) {
            mGameView.setFingerX(x);
            mGameView.setFingerY(y);
            mGameView.setSelectedViewImage(R.drawable.ic_multi_arrow);
        }
        invalidate(); // draw image again
    }

    @Override
    public void onFingerUp() {
        if (!isMenu()) {
            mGameView.setFingerX(0f);
            mGameView.setFingerY(0f);
            mGameView.setSelectedViewImage(R.drawable.ic_default_ball);
        }
        invalidate(); // draw image again
    }

    /**
     * INTERNAL USE ONLY
     */
    private boolean isMenu() {
    	return false;
    }

    private Drawable getFilteredDrawable(Drawable resource, int color) {
        // newDrawable followed by mutate gives a copy with its own state, so the filter does not
        // tint other drawables loaded from the same resource. SRC_ATOP paints the color over the
        // icon's opaque pixels only.
        Drawable res = resource.getConstantState().newDrawable();
        res.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return res;
    }
}
