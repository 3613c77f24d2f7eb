/*
 * Presents a spoken list that is browsed by touch. Subclasses supply entries through createData
 * and setListItems, and the class appends a previous-screen entry that finishes the activity when
 * chosen. Holding a finger down for START_BROWSING_DELAY starts a gesture, and up or down
 * direction events pick a direction. Each item's speech-completion callback schedules
 * handleListModeUpdate, which advances mCurrentItem and speaks the next entry, so speech paces the
 * browsing. A touch or select event ends the gesture and either hands the current entry to
 * doItemSelection or defers that until speech ends. mListItems, mOriginalArrayIndexes and
 * mPrevScreenItem are rotated together whenever a gesture ends or the list is set, and
 * getCurrentItem maps the visible position back through those index arrays, including after a
 * keyboard search filters the list.
 */
package com.dalvirix;

import android.app.Activity;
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
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public abstract class RayListActivity
        extends DalviRix
        implements RayMenuPainter {
    /**
     * Number of rows drawItems fits between the title underline and the middle of the screen,
     * capped at the entry count and recomputed on every draw.
     */
    int mItemsInScreen;
    // 5 = moving down the list (next item), 4 = moving up (previous item), -1 = no gesture
    protected int mCurrentDirection = -1;
    /**
     * Item texts longer than this are cut to this many characters and followed by two dots when
     * drawn.
     */
    private static final int MAX_LIST_ITEM_STRING_LENGTH = 32;
    /**
     * Arrow and control icons are squares whose side is the display height divided by this, e.g.
     * 100 px on an 800 px high display.
     */
    private static final int MAGIC_ARROW_ICONS_RATIO = 8;
    public static final String PHRASE_LIST = "list";
    private static final String TAG = "RLA";
    /**
     * Milliseconds to pause after an item finishes speaking before the next step; onSpeechComplete
     * divides it by the speech speed when that speed is above 1.
     */
    private static final long WAIT_AFTER_SPEECH = 1000;
    /**
     * Lists with at least this many items get RayListSortingAB, unless a sorting already exists or
     * setKeepSortingAsIs(true) was called.
     */
    private static final int LIST_SIZE_TO_FORCE_BROWSING = 20;
    /**
     * Intent action that search launches to collect the filter text; the result comes back under
     * REQUEST_SEARCH.
     */
    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    private static final int REQUEST_SEARCH = 9001;
    private static final int COLOR_WHITE = Color.rgb(255, 255, 255);
    /**
     * Polling period, in milliseconds, at which handleListModeUpdate re-posts itself while there
     * is neither a gesture nor a pending selection.
     */
    private static final long DIRECTION_CHECK_INTERVAL = 100;
    /**
     * Milliseconds a finger must stay down before onGestureStart runs; a touch or select event
     * inside this window cancels the pending start.
     */
    private static final int START_BROWSING_DELAY = 300;
    /**
     * Per-position indexes kept parallel to mListItems. getCurrentItem reads them to report an
     * item's index, shiftArrayIndexes rotates them together with mListItems, and the slot added by
     * setListItems holds the previous-screen entry's position.
     */
    private int[] mOriginalArrayIndexes;
    /**
     * Filled by filterListItems: for each match, in order, the index it had through
     * mOriginalArrayIndexes before filtering, so getCurrentItem can translate a filtered position
     * back.
     */
    private int[] mFilteredArrayIndexes;
    /**
     * The first search takes a snapshot of the unfiltered list, indexes, previous-screen position
     * and current item, and every later search restores it, so each search filters the full list.
     */
    private RayNameItem[] mOriginalItems;
    private int[] mUnfilteredArrayIndexes;
    private int mUnfilteredPrevScreenItem;
    private int mUnfilteredCurrentItem;
    /**
     * Entries as shown and spoken, holding one extra previous-screen entry beyond the items passed
     * to setListItems.
     */
    private RayNameItem[] mListItems;
    private Handler mHandler;
    private Runnable mUpdateTimeTask;
    /**
     * Position in mListItems of the highlighted entry. The move helpers set it to -1 while
     * wrapping, and handleListModeUpdate overwrites it with mNextItem right after.
     */
    private int mCurrentItem = 0;
    private int mNextItem = 0;
    /**
     * One-shot flag: when set, the next moveToNextItem or moveToPreviousItem returns the current
     * position instead of stepping and then clears it.
     */
    private boolean isStayOnCurrentItem = false;
    /**
     * True from iterateList until handleListModeUpdate runs. While it is true, a timed-out gesture
     * end defers its selection and direction changes post no immediate update.
     */
    boolean mWaitingForSpeech = false;
    boolean mInGesture = false;
    protected boolean mIsLongTouchActive = false;
    /**
     * Set by onGestureStart so the first direction change posts no extra update while the current
     * item is already being spoken.
     */
    boolean mFirstGesture = false;
    /**
     * Set at gesture start and cleared by any non-empty event; if it is still set when speech
     * completes, the long-touch action starts.
     */
    boolean mLongTouchEnabled = false;
    /**
     * Marks a selecting gesture end that came while an item was being spoken; handleListModeUpdate
     * performs the selection once the post-speech wait elapses.
     */
    boolean mPendingGestureFinish = false;
    /**
     * Position of the previous-screen entry within mListItems.
     */
    private int mPrevScreenItem;
    private int mArrowIconSize;
    private RayListSorting mListSorting;
    /**
     * Maps direction codes 5 and 4 to the vibration pattern indexes registered in onCreate.
     */
    private SparseIntArray mVibrationMap;
    /**
     * True while a second finger is down and a sorting exists; steps then go through the sorting
     * instead of single items.
     */
    private boolean mIsBrowseIndexes;
    /**
     * Set only after filterListItems has installed a filtered list; setListItems resets it.
     */
    private boolean mIsFiltered;
    /**
     * Maps direction codes to the beep queued when the direction changes.
     */
    private SparseArray<RaySpeechToken> mSoundMap;
    /**
     * Static, so setKeepSortingAsIs affects every instance in the process until it is changed
     * again; it must be set before setListItems to prevent the default sorting.
     */
    private static boolean mKeepSortingAsIs = false;

    @Override
    public void processEvent(RayUIEvent event) {
        Log.i(
                "RLA",
                "Event:" + RayUiAggregator.getStringForEvent(event.getEvent()));
        // Any real event cancels a pending long-touch start, so onSpeechComplete triggers it only
        // when nothing has happened since the gesture began.
        if (event.getEvent() != RayUiAggregator.EVENT_NONE) {
            mLongTouchEnabled = false;
        }

        switch (event.getEvent()) {
            case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT:
                // Pending updates and a gesture start that has not fired yet are dropped, so
                // nothing speaks or browses after leaving.
                mHandler.removeCallbacksAndMessages(null);
                mGestureStartHandler.removeMessages(0);
                finish();
                return;
            case RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_RIGHT:
                mHandler.removeCallbacksAndMessages(null);
                mGestureStartHandler.removeMessages(0);
                search();
                return;
            // Cancelling events and single swipes end the gesture without selecting anything.
            case RayUiAggregator.EVENT_CANCEL:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_RIGHT:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_DOWN:
            case RayUiAggregator.EVENT_GESTURE_SWIPE_UP:
                onGestureFinish(false);
                return;
            case RayUiAggregator.EVENT_FINGER_DOWN:
                Log.i("RLA", "RayUiAggregator.EVENT_FINGER_DOWN");
                // Browsing starts only if the finger stays down; a TOUCH or SELECT within the
                // delay removes this what=0 message before it fires.
                mGestureStartHandler.sendEmptyMessageDelayed(0, START_BROWSING_DELAY);
                return;
            case RayUiAggregator.EVENT_TOUCH:
            case RayUiAggregator.EVENT_SELECT:
                Log.i("RLA", "RayUiAggregator.EVENT_TOUCH EVENT_SELECT");
                mGestureStartHandler.removeMessages(0);
                // Ending the gesture selects the current entry unless a long touch opened help
                // during it, then the long-touch flag and the direction are reset.
                if (mInGesture) {
                    Log.i("RLA", "if (mInGesture)");
                    onGestureFinish(!mIsLongTouchActive);
                    mIsLongTouchActive = false;
                    mCurrentDirection = -1;
                }
                return;
            case RayUiAggregator.EVENT_SECOND_FINGER_DOWN:
                Log.i("RLA", "RayUiAggregator.EVENT_SECOND_FINGER_DOWN");
                // A second finger switches to index browsing only when a sorting provides indexes.
                if (mListSorting != null) {
                    mIsBrowseIndexes = true;
                }

                return;
            case RayUiAggregator.EVENT_SECOND_FINGER_UP:
                Log.i("RLA", "RayUiAggregator.EVENT_SECOND_FINGER_UP");
                if (mListSorting != null) {
                    mIsBrowseIndexes = false;
                }
                // Releasing the second finger posts an update at once instead of waiting for the
                // next speech completion.
                mHandler.post(mUpdateTimeTask);
                return;

        }

        // Remaining events are direction events. Outside the active area the cancel phrase is
        // spoken once, guarded by mIsCancel, and direction 0 stops stepping; back inside, the flag
        // clears and the event goes to onGestureChange.
        if (mUiAggregator.isCurrentOutSideOfArea()) {
            if (!mIsCancel) {
                mIsCancel = true;
                mCurrentDirection = 0;
                mSoltaLin.speak(RaySpeechToken.Actions.CANCEL_DO);
            }

            return;
        }
        mIsCancel = false;
        onGestureChange(event.getEvent());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsBrowseIndexes = false;
        // createData runs before mHandler, the vibration and sound maps and mUpdateTimeTask are
        // created, so anything it calls must not rely on them.
        createData(getIntent());

        mArrowIconSize = SoltaLin.getDisplayHeight(this) / MAGIC_ARROW_ICONS_RATIO;
        mHandler = new Handler();

        registerIcon("control", false, "control_reg");
        registerIcon("control", true, "control_sel");
        registerIcon("down", false, "arrow_down_reg");
        registerIcon("down", true, "arrow_down_sel");
        registerIcon("up", false, "arrow_up_reg");
        registerIcon("up", true, "arrow_up_sel");

        mVibrationMap = new SparseIntArray();
        // Direction 5 (down) vibrates ".-" and direction 4 (up) "-."; iterateList plays these
        // after queuing an item's speech.
        int vibeIndex = mSoltaLin.insertVibePattern(".-");
        mVibrationMap.put(5,
                vibeIndex);

        vibeIndex = mSoltaLin.insertVibePattern("-.");
        mVibrationMap.put(4,
                vibeIndex);

        mSoundMap = new SparseArray<>();
        mSoundMap.put(5, RaySpeechEffect.Beep.DOWN);
        mSoundMap.put(4, RaySpeechEffect.Beep.UP);

        mUpdateTimeTask = new Runnable() {
            @Override
            public void run() {
                // The task removes its own queued copies first, so at most one update is pending
                // after it runs.
                mHandler.removeCallbacks(this);
                handleListModeUpdate();
            }
        };

        mUiAggregator.setDialerMode(true);
    }

    protected abstract void createData(Intent intent);

    protected void setListItems(RayNameItem[] listItems) {

        if (listItems != null) {
            // A default RayListSortingAB is created only when no sorting exists, the list has at
            // least 20 items and sorting was not locked; a sorting from an earlier call stays in
            // place.
            if (mListSorting == null) {
                if (listItems.length >= LIST_SIZE_TO_FORCE_BROWSING &&
                        !mKeepSortingAsIs) {
                    // default sorting for long lists
                    mListSorting = new RayListSortingAB();

                }
            }
            // The sorting supplies the per-position indexes; without one they are the identity
            // 0..n-1.
            if (mListSorting != null) {
                mOriginalArrayIndexes = mListSorting.setIndexes(listItems);
            } else {
                mOriginalArrayIndexes = new int[listItems.length];
                for (int i = 0; i < listItems.length; i++) {
                    mOriginalArrayIndexes[i] = i;
                }
            }

            // Entries are copied into an array one slot longer so that the last slot holds the
            // previous-screen entry; e.g. 3 items give 4 entries, with the extra one at position
            // 3.
            mListItems = new RayNameItem[listItems.length + 1];
            System.arraycopy(listItems, 0, mListItems, 0, listItems.length);
            mListItems[mListItems.length - 1] =
                    new RayNameItem(
                            mSoltaLin.getText(
                                    RaySpeechToken.Actions.PREV_SCREEN),
                            RaySpeechToken.Actions.PREV_SCREEN);

            // The index array grows the same way, its last value pointing at position length-1; if
            // the sorting returned null, identity indexes over all entries are used instead.
            if (mOriginalArrayIndexes != null) {
                int[] tmpArray = mOriginalArrayIndexes;
                mOriginalArrayIndexes = new int[mOriginalArrayIndexes.length + 1];
                System.arraycopy(tmpArray, 0, mOriginalArrayIndexes, 0, tmpArray.length);
                mOriginalArrayIndexes[mOriginalArrayIndexes.length - 1] = mListItems.length - 1;
            } else {
                mOriginalArrayIndexes = new int[mListItems.length];
                for (int i = 0; i < mOriginalArrayIndexes.length; i++) {
                    mOriginalArrayIndexes[i] = i;
                }
            }
        } else {
            // With no items, the only entry is previous-screen, and it also speaks the empty-list
            // phrase.
            mListItems = new RayNameItem[1];
            mListItems[mListItems.length - 1] =
                    new RayNameItem(
                            mSoltaLin.getText(
                                    RaySpeechToken.Actions.PREV_SCREEN),
                            new RaySpeechItem[]{
                                    RaySpeechToken.Actions.PREV_SCREEN,
                                    RaySpeechToken.UI.EMPTY_LIST});

        }
        mIsFiltered = false;
        // The previous-screen entry starts last, and movePrevIndexAccordingToCurrentItem then
        // rotates the list unless mCurrentItem is that very position.
        mPrevScreenItem = mListItems.length - 1;
        movePrevIndexAccordingToCurrentItem();


    }

    /**
     * Installs the given sorting, possibly null, before setting the items, so the default-sorting
     * rule can apply only when null is passed.
     */
    protected void setListItems(RayNameItem[] listItems, RayListSorting listSorting) {
        mListSorting = listSorting;
        setListItems(listItems);
    }

    protected RayNameItem[] getListItems() {
        return mListItems;
    }

    /**
     * Returns the entry at the visible position, which may be the previous-screen entry;
     * getCurrentItem gives the mapped index instead.
     */
    protected RayNameItem getSelectedItem() {
        return mListItems[mCurrentItem];
    }


    @Override
    public void onDrawMenu(Canvas canvas) {
        super.onDrawMenu(canvas);
        int w = SoltaLin.getDisplayWidth(this);
        int h = SoltaLin.getDisplayHeight(this);

        // The top half below the title underline gets a dark background bounded by two grey lines;
        // items are drawn there and the direction control in the bottom half.
        Paint paint = new Paint();
        paint.setColor(Color.rgb(34, 34, 34));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, mNameDrawer.getTitleUnderlineHeight(), w, h / 2, paint);
        paint.setColor(Color.rgb(85, 85, 85));
        canvas.drawLine(0,
                mNameDrawer.getTitleUnderlineHeight(),
                w,
                mNameDrawer.getTitleUnderlineHeight(),
                paint);

        canvas.drawLine(0, h / 2,
                w,
                h / 2,
                paint);

        drawItems(canvas);
        drawGesture(canvas);
    }


    private void drawGesture(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(1.0F);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // The control icon shows its selected variant whenever the direction is anything but -1,
        // including 0.
        Bitmap bitmap = getIcon("control", false);
        if (mCurrentDirection != -1) {
            bitmap = getIcon("control", true);
        }
        // The control is centred at half the width and three quarters of the height, with the up
        // arrow above it and the down arrow below, each a quarter icon apart; e.g. size 100 on an
        // 800 px height puts them at y 425, 550 and 675.
        int startX = canvas.getWidth() * 1 / 2 - mArrowIconSize / 2;
        int startY = canvas.getHeight() * 3 / 4 - mArrowIconSize / 2;
        drawBitmapWithSize(bitmap, canvas, startX, startY, mArrowIconSize);
        Bitmap upIcon = getIcon(
                "up",
                mCurrentDirection == 4);
        Bitmap downIcon = getIcon(
                "down",
                mCurrentDirection == 5);

        if (upIcon != null) {
            drawBitmapWithSize(
                    upIcon,
                    canvas,
                    canvas.getWidth() / 2 - mArrowIconSize / 2, startY -
                            mArrowIconSize -
                            (mArrowIconSize / 4),
                    mArrowIconSize);
        }

        if (downIcon != null) {
            drawBitmapWithSize(
                    downIcon,
                    canvas,
                    canvas.getWidth() / 2 - mArrowIconSize / 2,
                    startY + mArrowIconSize +
                            (mArrowIconSize / 4),
                    mArrowIconSize);
        }
    }

    private void drawBitmapWithSize(Bitmap bitmap, Canvas canvas, int x, int y, int size) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Scales the whole bitmap, with no source rectangle, into a size-by-size square whose
        // top-left corner is x, y.
        canvas.drawBitmap(
                bitmap,
                null,
                new Rect(
                        x,
                        y,
                        x + size,
                        y +
                                size),
                paint);
    }

    @Override
    public void onLongTouch() {
        // Marking the long touch stops the touch that ends this gesture from selecting an item.
        mIsLongTouchActive = true;
        // The help intent gets the number of real items, excluding the previous-screen entry, or 0
        // when the list has fewer than two entries.
        int helpString = 0;
        if (mListItems != null && mListItems.length >= 2)
            helpString = mListItems.length - 1;

        Intent intent = getHelpIntent(helpString, SoltaLin.ACTIVITY_TYPE_LIST);
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void sayTitle() {
        mSoltaLin.speak(RaySpeechEffect.Beep.BEEP);
        sayActivityName();
        // listSize excludes the previous-screen entry. Nothing here cancels earlier speech, so the
        // count is queued after the activity name, and its completion calls
        // onAnnouncementCompelte.
        int listSize = 0;
        if (mListItems != null && mListItems.length >= 2)
            listSize = mListItems.length - 1;

        RaySpeechProperties props;

        props = new RaySpeechProperties();
        props.setCancelPrevious(false);
        props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                onAnnouncementCompelte();
            }
        });

        // More than one item speaks the count, exactly one speaks the single-item phrase, and none
        // speaks the empty-list phrase.
        if (listSize > 1) {
            RaySpeechItem[] items = {
                RaySpeechToken.UI.NUM_OF_ITEMS,
                    new RaySpeechNumber(listSize)};
            mSoltaLin.speak(items, props);
        } else if (listSize == 1) {
            mSoltaLin.speak(RaySpeechToken.UI.SINGLE_ITEM, props);
        } else {
            mSoltaLin.speak(RaySpeechToken.UI.EMPTY_LIST, props);
        }
    }

    protected void sayLocationInList() {
        int listSize = 0;
        if (mListItems != null && mListItems.length >= 2)
            listSize = mListItems.length - 1;

        RaySpeechProperties props;
        props = new RaySpeechProperties();
        props.setCancelPrevious(false);
        props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                onAnnouncementCompelte();
            }
        });

        // Announces the 1-based position out of the item count, e.g. mCurrentItem 2 in a 5-item
        // list says item 3 from 5; lists of one or no items say nothing, so onAnnouncementCompelte
        // is not called.
        if (listSize > 1) {
            RaySpeechItem[] items = {
                    RaySpeechToken.UI.CURRENT_ITEM,
                    new RaySpeechNumber(
                            mCurrentItem + 1),
                    RaySpeechToken.UI.FROM,
                    new RaySpeechNumber(listSize)};

            mSoltaLin.speak(items, props);
        }
    }

    protected void sayActivityName() {
        RaySpeechProperties props;
        props = new RaySpeechProperties();
        props.setCancelPrevious(false);
        mSoltaLin.speak(getActivityName().getSpeechElements(), props);
    }

    /**
     * Hook called when the title or location announcement finishes; it is empty here.
     */
    protected void onAnnouncementCompelte() {
    }

    /**
     * Returns the next position without storing it. Stepping past the last entry wraps to 0 and
     * sets mCurrentItem to -1 until the caller assigns the result; e.g. with 5 entries, 4 gives 0.
     * If isStayOnCurrentItem is set, the current position is returned instead.
     */
    protected int moveToNextItem() {
        int index = mCurrentItem;
        if (!isStayOnCurrentItem)
            index = mCurrentItem + 1;

        if (index == mListItems.length) {
            mCurrentItem = -1;
            index = 0;
        }

        isStayOnCurrentItem = false;
        return index;
    }

    /**
     * Mirror of moveToNextItem: stepping back from 0 wraps to position length-1, e.g. 4 with 5
     * entries, with mCurrentItem left at -1 until the caller assigns the result.
     */
    protected int moveToPreviousItem() {
        int index = mCurrentItem;
        if (!isStayOnCurrentItem)
            index = mCurrentItem - 1;

        if (index == -1) {
            index = mListItems.length - 1;
            mCurrentItem = -1;
        }

        isStayOnCurrentItem = false;
        return index;
    }

    /**
     * Sets mCurrentItem directly; an index at or past the end returns 0 and leaves mCurrentItem at
     * -1 for the caller to overwrite. Negative indexes are not checked.
     */
    protected int moveToSpesificItem(int index) {
        mCurrentItem = index;


        if (index >= mListItems.length) {
            mCurrentItem = -1;
            index = 0;
        }

        isStayOnCurrentItem = false;
        return index;
    }


    @Override
    public void onSpeechComplete() {
        // Called after the last element of an item has been spoken; if no event has arrived since
        // the gesture started, the long-touch action runs now.
        if (mLongTouchEnabled) {
            startLonghTouch();
        }
        mLongTouchEnabled = false;
        // The next step is scheduled only during a gesture or a pending selection. The wait
        // shrinks with faster speech, e.g. speed 2.0 gives 500 ms, while speeds at or below 1 keep
        // 1000 ms.
        mHandler.removeCallbacks(mUpdateTimeTask);
        if (mInGesture || mPendingGestureFinish) {
            long delay = WAIT_AFTER_SPEECH;
            if (mSoltaLin.getSpeechSpeed() > 1.0F) {
                delay = (long) (WAIT_AFTER_SPEECH / mSoltaLin.getSpeechSpeed());

            }
            mHandler.postDelayed(mUpdateTimeTask, delay);
        }
    }

    private void selectItem() {
        // Choosing the previous-screen entry cancels pending work and closes the activity; any
        // other entry goes to the subclass.
        if (mCurrentItem == mPrevScreenItem) {
            mHandler.removeCallbacksAndMessages(null);
            finish();
        } else {
            doItemSelection();
        }
    }

    synchronized void handleListModeUpdate() {

        // Without a gesture or a pending selection, the task only keeps polling every
        // DIRECTION_CHECK_INTERVAL ms and moves nothing.
        if (!mInGesture && !mPendingGestureFinish) {
            mHandler.postDelayed(mUpdateTimeTask, DIRECTION_CHECK_INTERVAL);
            return;
        }

        mWaitingForSpeech = false;

        // A deferred selection takes priority over stepping and ends this run.
        if (mPendingGestureFinish) {
            selectItem();
            mPendingGestureFinish = false;
            return;
        }

        // While the finger is outside the active area, nothing is stepped or spoken.
        if (mIsCancel) {
            return;
        }

        try {
            boolean force_cycle = false;
            boolean doMove = false;
            switch (mCurrentDirection) {
                case 5:
                    // In index mode with a sorting, the sorting picks the target position from the
                    // current entry's text, and isStayOnCurrentItem is set.
                    if (mIsBrowseIndexes) {
                        if (mListSorting != null) {
                            isStayOnCurrentItem = true;
                            //If we're on the last item, "-1" will lead us
                            //to the element before the last one.
                            if (mCurrentItem == mListItems.length - 1) {
                                mNextItem = mListSorting.moveToNextItem(mListItems[mCurrentItem - 1].getText());
                            } else {
                                mNextItem = mListSorting.moveToNextItem(mListItems[mCurrentItem].getText());
                            }

                            doMove = true;
                        } else {
                            mNextItem = moveToNextItem();
                            doMove = true;
                        }
                    } else {
                        mNextItem = moveToNextItem();
                        doMove = true;

                    }
                	break;
                case 4:
                    if (mIsBrowseIndexes) {
                        if (mListSorting != null) {
                            isStayOnCurrentItem = true;
                            // On the last position, the upward search starts from the first
                            // entry's text.
                            if (mCurrentItem == mListItems.length - 1) {
                                mNextItem = mListSorting.moveToPreviousItem(mListItems[0].getText());
                            } else {
                                mNextItem = mListSorting.moveToPreviousItem(mListItems[mCurrentItem].getText());
                            }
                            doMove = true;
                        } else {
                            mNextItem = moveToNextItem();
                            doMove = true;
                        }
                    } else {
                        mNextItem = moveToPreviousItem();
                        doMove = true;
                    }

                	break;
            }

            // Directions 0 and -1 fall through without moving. Landing on position 0 plays the
            // cycle beep and passes force_cycle, so the item's first speech element does not
            // cancel the beep.
            if (doMove) {
                mCurrentItem = mNextItem;
                Log.d(
                        "mCurrentItem_L",
                        mCurrentItem + "");
                mGestureOverlay.invalidate();
                if (mNextItem == 0) {
                    mSoltaLin.speak(RaySpeechEffect.Beep.CYCLE);
                    force_cycle = true;
                }
                iterateList(force_cycle);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return;
        }
    }

    /**
     * Runs from mGestureStartHandler after the hold delay. mNextItem is synced to the current
     * entry and that entry is spoken on the next loop pass; its completion then starts the paced
     * stepping through onSpeechComplete.
     */
    public void onGestureStart() {
        mLongTouchEnabled = true;
        mInGesture = true;
        mNextItem = mCurrentItem;
        mFirstGesture = true;
        Log.i("RLA", "OnGestureStart");

        mGestureOverlay.invalidate();
        Log.i("RLA", "We have a gesture - post direction check");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(
                        "dddebug",
                        "iterateList start");
                iterateList(false);
            }
        });
    }

    public void onGestureChange(int event) {
        Log.i("RLA", "OnGestureChange:" + RayUiAggregator.getStringForEvent(event));
        // Only EVENT_DIRECTION_DOWN and EVENT_DIRECTION_UP change the direction; swipe-left ends
        // the gesture without selecting.
        int mLastDirection = mCurrentDirection;
        switch (event) {
            // EVENT_DIRECTION_DOWN steps down the list and EVENT_DIRECTION_UP steps up.
            case RayUiAggregator.EVENT_DIRECTION_DOWN:
            	mCurrentDirection = 5;
                break;
            case RayUiAggregator.EVENT_DIRECTION_UP:
            	mCurrentDirection = 4;
                break;
            case RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT:
                onGestureFinish(false);
                break;
        }

        // A new direction redraws the arrows and queues its beep. It posts an immediate update
        // only when the direction is nonzero, no item is being spoken and the gesture's first item
        // is done; otherwise the next speech completion schedules the step.
        if (mCurrentDirection != mLastDirection) {
            mGestureOverlay.invalidate();
            RaySpeechProperties props = new RaySpeechProperties();
            props.setCancelPrevious(false);
            mSoltaLin.speak(mSoundMap.get(mCurrentDirection), props);
            if ((mCurrentDirection != 0) && (!mWaitingForSpeech) && (!mFirstGesture)) {
                mHandler.postDelayed(mUpdateTimeTask, 0L);
            }
        }
    }

    private void iterateList(boolean force_cycle) {
        mFirstGesture = false;
        mWaitingForSpeech = true;
        // In index mode the sorting's index label for the current entry is spoken in the sorting's
        // language; otherwise the entry's own speech elements are spoken.
        if (mIsBrowseIndexes && (mListSorting != null)) {
            RaySpeechItem[] speechElements =
                    mListSorting.getIndexSpeech(mCurrentItem).getSpeechElements();

            int lang = mListSorting.getIndexLang(mCurrentItem);
            for (int i = 0; i < speechElements.length; i++) {
                RaySpeechProperties props = new RaySpeechProperties();

                // Only the last element carries the completion listener, so onSpeechComplete fires
                // once per item, and the first element cancels earlier speech unless force_cycle
                // is set, which keeps the cycle beep.
                if (i == speechElements.length - 1) {
                    props.setOnSpeechCompleteListener(this);
                }

                if (i == 0) {
                    props.setCancelPrevious(true^force_cycle);
                } else {
                    props.setCancelPrevious(false);
                }
                props.setForcedLanguage(lang);
                mSoltaLin.speak(speechElements[i], props);
            }
        } else {
            int speakElementsCount = mListItems[mCurrentItem].getSpeechElements().length;
            for (int i = 0; i < speakElementsCount; i++) {
                // Same rule as in index mode. An entry with no speech elements registers no
                // listener, so no completion schedules the next step.
                boolean cancelPrevious = (i == 0) && (!force_cycle);
                RayListActivity listener = null;
                if (i == speakElementsCount - 1)
                    listener = this;


                RaySpeechProperties props = new RaySpeechProperties();
                props.setCancelPrevious(cancelPrevious);
                props.setOnSpeechCompleteListener(listener);
                mSoltaLin.speak(mListItems[mCurrentItem].getSpeechElements()[i], props);
            }
        }

        // Vibration follows only directions 4 and 5, so the item spoken at gesture start vibrates
        // only if a direction is already set.
        if ((mCurrentDirection == 5) ||
                (mCurrentDirection == 4)) {
            mSoltaLin.vibratePattern(mVibrationMap.get(mCurrentDirection));
        }

        onItemChanged();
    }

    /**
     * Hook called after each item's speech is queued; it is empty here.
     */
    protected void onItemChanged() {
    }

    public void onGestureFinish(boolean timeOut) {
        mInGesture = false;
        Log.i("RLA", "update OnGestureFinish:" + timeOut);
        // timeOut true means the gesture ends by selecting: a long vibration plays, and if an item
        // is still being spoken the selection waits for handleListModeUpdate. With false, browsing
        // just stops.
        if (timeOut) {
            mSoltaLin.vibratePattern(mLongVibeId);
            if (mWaitingForSpeech) {
                mPendingGestureFinish = true;
            } else {
                selectItem();

                mPendingGestureFinish = false;
            }
        }
        // In both cases the previous-screen entry is moved just before the entry the gesture
        // stopped on.
        movePrevIndexAccordingToCurrentItem();
    }

    private void movePrevIndexAccordingToCurrentItem() {
        // Positions are compared modulo the entry count; nothing moves when the current entry is
        // itself the previous-screen entry.
        int currentItem = mCurrentItem % mListItems.length;
        if ((mPrevScreenItem % mListItems.length) == currentItem) {
            return;
        }

        // After rotating, the entry sits at current-1, or at the last position when current is 0
        // (Java's % keeps -1 negative, hence the check). The sorting's indexes are then rebuilt
        // for the new layout and the direction resets to 0.
        shiftArrayIndexes();
        mPrevScreenItem = (mCurrentItem - 1) % mListItems.length;
        if (mPrevScreenItem < 0) {
            mPrevScreenItem = mListItems.length - 1;
        }

        if (mListSorting != null) {
            mListSorting.initIndexes(mListItems, mPrevScreenItem);
        }
        mCurrentDirection = 0;
        isStayOnCurrentItem = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mUpdateTimeTask = null;
    }

    void drawItems(Canvas canvas) {
        final int underlineHeight = (int) mNameDrawer.getTitleUnderlineHeight();
        final int textLowerMargin = 40;
        // Rows fit into the space between the title underline and the middle of the screen.
        final int itemHeightByTextSize = SoltaLin.getDisplayHeight(this) / 2 -
                underlineHeight;

        Paint editTextPait = new Paint();
        canvas.save();
        canvas.translate(0, textLowerMargin);
        editTextPait.setStrokeWidth(1F);
        editTextPait.setStyle(Paint.Style.FILL_AND_STROKE);
        editTextPait.setTextSize(mNameDrawer.titleSize * 0.85f);
        Paint.FontMetrics fm = editTextPait.getFontMetrics();
        float fHeight = fm.bottom - fm.top;

        // Each row is budgeted 1.75 font heights, e.g. 360 px with a 40 px font gives 5 rows; the
        // count is capped at the entry count so no entry shows twice.
        mItemsInScreen =
                (int) (itemHeightByTextSize / (7 * fHeight / 4));

        if (mItemsInScreen > mListItems.length) {
            mItemsInScreen = mListItems.length;
        }
        // the visible items are centered around the selected item
        final int startItem = mCurrentItem - (mItemsInScreen / 2);
        final int endItem = mCurrentItem + ((mItemsInScreen + 1) / 2);
        int currentItem;
        // Indexes outside the array wrap once in either direction; e.g. 5 rows around position 1
        // draw i from -1 to 3, with -1 shown as the last entry.
        for (int i = startItem; i < endItem; i++) {
            if (i < 0) {
                currentItem = i + mListItems.length;
            } else if (i > mListItems.length - 1) {
                currentItem = i - mListItems.length;
            } else {
                currentItem = i;
            }

            editTextPait.setStyle(Paint.Style.FILL_AND_STROKE);
            editTextPait.setTextSize(mNameDrawer.titleSize * 0.85f);
            // The current entry is green, entries flagged by isSpecialItem are cyan, and the rest
            // are white.
            if (currentItem == mCurrentItem) {
                editTextPait.setColor(0xFF00FF00);
            } else if (isSpecialItem(currentItem)) {
                editTextPait.setColor(0xFF00FFFF);
            } else {
                editTextPait.setColor(COLOR_WHITE);
            }
            String text = "";
            // A null entry draws as empty text.
            if (mListItems[currentItem] != null) {
                text = SoltaLin.cleanNikudFromString(mListItems[currentItem].getText());
                if (text.length() > MAX_LIST_ITEM_STRING_LENGTH) {
                    text = text.substring(0, MAX_LIST_ITEM_STRING_LENGTH) + "..";
                }
            }

            Rect bounds = new Rect();
            editTextPait.getTextBounds(text, 0, text.length(), bounds);
            // Left-to-right languages start 5 px from the left; Hebrew and Arabic end 10 px from
            // the right edge; any other language is logged and keeps the left offset.
            int offsetX = 5;
            switch (SoltaLin.getCurrentLanguage()) {
                case SoltaLin.ENGLISH_GB:
                case SoltaLin.ENGLISH_US:
                case SoltaLin.FRENCH:
                case SoltaLin.DUTCH:
                case SoltaLin.PORTUGUESE_BR:
                case SoltaLin.TURKISH:
                case SoltaLin.RUSSIAN:
                case SoltaLin.GERMAN:
                case SoltaLin.SPANISH:
                case SoltaLin.CHINESE:
                case SoltaLin.HUNGARIAN:

                break;
                // right-aligned languages
                case SoltaLin.HEBREW:
                case SoltaLin.ARABIC:
                    offsetX = canvas.getWidth() - bounds.width() - 10;
                break;
                default:
                    Log.e("RLA", "Unknown language\n");

            }
            // Rows are spaced 1.5 font heights apart, starting three quarters of a font height
            // below the underline, on a canvas shifted down 40 px.
            mNameDrawer.drawText(text,
                    offsetX,
                    (underlineHeight) + (3 * fHeight / 4) + (i - startItem) * fHeight * 3 / 2,
                    editTextPait);
        }

        canvas.restore();
    }

    /**
     * Hook for subclasses to highlight positions; none are highlighted here.
     */
    protected boolean isSpecialItem(int position) {
        return false;
    }

    @Override
    protected void onPause() {
        // Stops the pending update loop while the activity is paused.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onPause();
    }

    /**
     * Receives the delayed what=0 message from EVENT_FINGER_DOWN. It uses the no-argument Handler
     * constructor, so it runs on the looper of the thread that constructs the activity.
     */
    Handler mGestureStartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("RLA", "mGestureStartHandler handleMessage");
            onGestureStart();
            super.handleMessage(msg);
        }
    };


    protected void setKeepSortingAsIs(boolean keepSortingAsIs) {
        mKeepSortingAsIs = keepSortingAsIs;
    }

    /**
     * Translates the visible position into the index the subclass works with. Unfiltered, it is
     * looked up in mOriginalArrayIndexes. Filtered, that lookup gives a position in the match
     * list, which mFilteredArrayIndexes turns into the pre-filter index. Each lookup is skipped
     * when out of range, so the previous-screen slot returns the match count.
     */
    protected int getCurrentItem() {
        int res = mCurrentItem;
        if (!mIsFiltered) {
            if (mOriginalArrayIndexes != null) {
                res = mOriginalArrayIndexes[res];
            }
        } else {
            if ((mOriginalArrayIndexes != null) &&
                    (mOriginalArrayIndexes.length > mCurrentItem)) {
                res = mOriginalArrayIndexes[res];
            }
            if ((mFilteredArrayIndexes != null) &&
                    (mFilteredArrayIndexes.length > res)) {
                res = mFilteredArrayIndexes[res];
            }
        }
        return res;
    }

    public abstract void doItemSelection();

    /**
     * Sets the position without relocating the previous-screen entry; that happens at the next
     * gesture end or setListItems.
     */
    protected void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
    }

    private void shiftArrayIndexes() {
        // Entries and indexes are rotated with the same positions so they stay parallel, then the
        // view is redrawn.
        mListItems = shiftArray(mListItems, mPrevScreenItem, mCurrentItem);
        if (mOriginalArrayIndexes != null) {
            mOriginalArrayIndexes = shiftIntArray(mOriginalArrayIndexes,
                    mPrevScreenItem,
                    mCurrentItem);
        }

        invalidate();
    }

    private int[]
    shiftIntArray(int[] array, int prevIndex, int currIndex) {
        // Moves the previous-screen slot from prevIndex to just before currIndex, keeping the
        // others in cyclic order and leaving currIndex's value in place. In the prevIndex >
        // currIndex branch, length always works out to 1, so array[0] lands in the last slot and
        // array[1..currIndex) shifts to the front.
        int[] tmpArray = new int[array.length];

        // E.g. [A,B,C,D,P] with prevIndex 4 and currIndex 2: C and D stay, A goes last, B moves to
        // 0, and the freed slot 1 gets P's index, giving [B,P,C,D,A].
        if (prevIndex > currIndex) {
            System.arraycopy(array, currIndex, tmpArray, currIndex, prevIndex - currIndex);
            if (prevIndex + 1 < array.length) {
                System.arraycopy(array,
                        prevIndex + 1,
                        tmpArray,
                        prevIndex,
                        array.length -
                                prevIndex - 1);
            }

            int length = tmpArray.length -
                    ((array.length + prevIndex) -
                            prevIndex -
                            1);
            System.arraycopy(array, 0, tmpArray, ((prevIndex + tmpArray.length)) - (prevIndex +
                            1),
                    length);
            if (currIndex - length > 0) {
                System.arraycopy(array, length, tmpArray, 0, currIndex - length);
            }
        } else {
            // When prevIndex <= currIndex, the tail from currIndex and the head before prevIndex
            // stay, and the entries between shift left by one; e.g. [A,B,P,C,D] with 2 and 4 gives
            // [A,B,C,P,D].
            System.arraycopy(array, currIndex, tmpArray, currIndex, array.length - (currIndex));
            System.arraycopy(array, 0, tmpArray, 0, prevIndex);
            if (currIndex - prevIndex > 0) {
                System.arraycopy(array,
                        prevIndex + 1,
                        tmpArray,
                        prevIndex,
                        currIndex - prevIndex);
            }
        }

        // the slot before the current item holds the index of the "previous screen" entry
        if (currIndex - 1 < 0) {
            // With currIndex 0, the slot before it wraps to the last position.
            tmpArray[tmpArray.length - 1] = tmpArray.length - 1;

        } else {
            tmpArray[currIndex - 1] = tmpArray.length - 1;
        }

        return tmpArray;
    }

    private RayNameItem[]
    shiftArray(RayNameItem[] array, int prevIndex, int currIndex) {
        // Applies the same rotation as shiftIntArray to the entries; the freed slot gets a new
        // previous-screen entry instead of an index.
        RayNameItem[] tmpArray = new RayNameItem[array.length];

        if (prevIndex > currIndex) {
            System.arraycopy(array, currIndex, tmpArray, currIndex, prevIndex - currIndex);
            if (prevIndex + 1 < array.length) {
                System.arraycopy(array,
                        prevIndex + 1,
                        tmpArray,
                        prevIndex,
                        array.length -
                                prevIndex - 1);
            }

            int length = tmpArray.length -
                    ((array.length + prevIndex) -
                            prevIndex -
                            1);
            System.arraycopy(array,
                    0,
                    tmpArray,
                    ((prevIndex + tmpArray.length)) - (prevIndex + 1),
                    length);

            if (currIndex - length > 0) {
                // If this copy throws, the arrays and counts are printed, and the method still
                // places the previous-screen entry and returns.
                try {
                    System.arraycopy(array, length, tmpArray, 0, currIndex - length);
                } catch (Exception e) {
                    String arr = "";
                    String arr2 = "";

                    System.out.println("Error in shiftArray");
                    if (array != null) {
                        for (int i = 0; i < array.length; i++) {
                            arr += array[i] + " | ";
                        }
                    }

                    System.out.println("array=" + arr);
                    System.out.println("length=" + length);

                    for (int i = 0; i < tmpArray.length; i++) {
                        arr2 += tmpArray[i] + " | ";
                    }

                    System.out.println("tmpArray=" + arr2);
                    System.out.println("currIndex=" + currIndex);
                    System.out.println("currIndex - length=" + (currIndex - length));
                    e.printStackTrace();

                }
            }
        } else {
            System.arraycopy(array,
                    currIndex,
                    tmpArray,
                    currIndex,
                    array.length -
                            (currIndex));
            System.arraycopy(array, 0, tmpArray, 0, prevIndex);
            if (currIndex - prevIndex > 0) {
                // If this copy throws, the arrays and counts are printed in the same way before
                // the previous-screen entry is placed.
                try {
                    System.arraycopy(array,
                            prevIndex + 1,
                            tmpArray,
                            prevIndex,
                            currIndex - prevIndex);
                } catch (Exception e) {
                    String arr = "";
                    String arr2 = "";

                    System.out.println("Error in shiftArray");
                    if (array != null) {
                        for (int i = 0; i < array.length; i++) {
                            arr += array[i] + " | ";
                        }
                    }

                    System.out.println("array=" + arr);
                    System.out.println("prevIndex=" + prevIndex);

                    for (int i = 0; i < tmpArray.length; i++) {
                        arr2 += tmpArray[i] + " | ";
                    }

                    System.out.println("tmpArray=" + arr2);
                    System.out.println("currIndex=" + currIndex);
                    System.out.println("currIndex - prevIndex=" + (currIndex - prevIndex));
                    e.printStackTrace();

                }

            }

        }

        // the slot before the current item becomes the "previous screen" entry
        if (currIndex - 1 < 0) {
            // With currIndex 0, the new entry goes to the last slot, matching the wrap in
            // movePrevIndexAccordingToCurrentItem.
            tmpArray[tmpArray.length - 1] =
                    new RayNameItem(
                            mSoltaLin.getText(
                                    RaySpeechToken.Actions.PREV_SCREEN),
                            RaySpeechToken.Actions.PREV_SCREEN);
        } else {
            tmpArray[currIndex - 1] =
                    new RayNameItem(
                            mSoltaLin.getText(
                                    RaySpeechToken.Actions.PREV_SCREEN),
                            RaySpeechToken.Actions.PREV_SCREEN);

        }

        return tmpArray;
    }

    public void search() {
        // The first search takes the snapshot of the unfiltered state, and each search then
        // restores it, so filters never stack and the original current position comes back.
        if (mOriginalItems == null) {
            mOriginalItems = getListItems();
            mUnfilteredArrayIndexes = mOriginalArrayIndexes;
            mUnfilteredPrevScreenItem = mPrevScreenItem;
            mUnfilteredCurrentItem = mCurrentItem;
        }
        mListItems = mOriginalItems;
        mOriginalArrayIndexes = mUnfilteredArrayIndexes;
        mPrevScreenItem = mUnfilteredPrevScreenItem;
        mCurrentItem = mUnfilteredCurrentItem;
        mIsFiltered = false;
        // The sorting is re-indexed for the restored list before the keyboard opens.
        if (mListSorting != null) {
            mListSorting.initIndexes(mListItems, mPrevScreenItem);
        }
        startActivityForResult(new Intent(ACTION_KEYBOARD), REQUEST_SEARCH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled keyboard leaves the restored full list in place.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEARCH:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // A null text changes nothing; otherwise browsing restarts at position 0
                        // of the filtered list.
                        String result = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");

                        if (result == null) {
                            return;
                        }
                        mCurrentItem = 0;
                        filterListItems(result);
                        break;
                }
        }
    }

    private void filterListItems(String text) {
        ArrayList<Integer> tmpIndexList = new ArrayList<Integer>();
        RayNameItem[] tmpListItems = getListItems();
        ArrayList<RayNameItem> tmpList = new ArrayList<RayNameItem>();

        // An entry matches when any of its text items contains the search text as a case-sensitive
        // substring; the break keeps an entry from being added twice.
        for (int i = 0; i < tmpListItems.length; i++) {
            RayNameItem item = tmpListItems[i];
            if ((item != null) && (item.getTextItems() != null)) {
                String[] textItems = item.getTextItems();

                for (int j = 0; j < textItems.length; j++) {
                    String textItem = textItems[j];
                    if ((textItem != null) && (textItem.indexOf(text) != -1)) {
                        // Each match records its index through mOriginalArrayIndexes; positions
                        // beyond that array are printed and skipped.
                        if (mOriginalArrayIndexes == null) {
                            tmpIndexList.add(i);
                            tmpList.add(item);
                        } else if (i < mOriginalArrayIndexes.length) {
                            tmpIndexList.add(mOriginalArrayIndexes[i]);
                            tmpList.add(item);
                        } else {
                            System.out.println("Error- index:" +
                                    i +
                                    ", mOriginalArrayIndexes.length: " +
                                    mOriginalArrayIndexes.length +
                                    ". text=" +
                                    text);
                        }
                        break;
                    }
                }
            }
        }
        mFilteredArrayIndexes = new int[tmpList.size()];
        for (int i = 0; i < tmpIndexList.size(); i++) {
            mFilteredArrayIndexes[i] = tmpIndexList.get(i);
        }

        // setListItems keeps the current sorting, appends a new previous-screen entry and clears
        // mIsFiltered, which is why the flag is set afterwards. With no sorting and at least 20
        // matches, the default sorting is created here.
        setListItems(tmpList.toArray(new RayNameItem[tmpList.size()]), mListSorting);

        mIsFiltered = true;
    }

}
