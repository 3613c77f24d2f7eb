/*
 * Provides the base page for playing a list of items through one static media player. On load it
 * chooses the player. It builds three action sets and swaps them as read, pause and stop change
 * the playback flags. Reading either resumes a paused item or starts the current file at the
 * stored position; a .ray file is first converted to MP3 on a worker thread when needed. Track end
 * and delayed replays pass through a Handler to hooks that subclasses supply. Speed and chapter
 * choices return through onActivityResult.
 */
package com.ray.manager.mediaplayer.rayplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.mediaplayer.elements.ChangeSpeedElement;
import com.ray.manager.mediaplayer.elements.ChaptersElement;
import com.ray.manager.mediaplayer.elements.DeleteElement;
import com.ray.manager.mediaplayer.elements.FastBackwardElement;
import com.ray.manager.mediaplayer.elements.FastForwardElement;
import com.ray.manager.mediaplayer.elements.InfoElement;
import com.ray.manager.mediaplayer.elements.PauseElement;
import com.ray.manager.mediaplayer.elements.ReadElement;
import com.ray.manager.mediaplayer.library.Library;
import com.ray.manager.mp3player.RayMediaPlayer;
import com.ray.manager.mp3player.RayMediaPlayerExo;
import com.ray.manager.mp3player.RayMediaPlayerNative;
import com.ixdelio.SoltaLinSpeechProvider;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.SpeechUtils;

import java.io.File;
import java.io.IOException;

public abstract class RayPlayerPage extends RayStarPage {

    public static final String READABLE_PATH = "READABLE_PATH";

    public static final String PROP_LAST_CHAPTER = "PROP_LAST_CHAPTER";
    public static final String PROP_LAST_PLACE = "PROP_LAST_PLACE";

    public static final String EXTRAS_ACTIVITY_NAME = "ACTIVITY_NAME";
    public static final String EXTRAS_CHAPTER_TYPE = "CHAPTER_TYPE";
    public static final String EXTRAS_CHAPTER_LIST = "EXTRAS_CHAPTER_LIST";
    public static final String EXTRAS_CHAPTER_DISPLAY_NAMES_LIST = "EXTRAS_CHAPTER_DISPLAY_NAMES_LIST";
    public static final String EXTRAS_CURRENT_CHAPTER = "EXTRAS_CURRENT_CHAPTER";
    public static final String EXTRAS_SELECTED_CHAPTER = "EXTRAS_SELECTED_CHAPTER";

    public static final int RESULT_CHAPTERS = 11;
    public static final int RESULT_SPEED = 13;
    public static final int RESULT_FAST_PLAY = 14;
    private boolean mIsPaused = false;
    private boolean mIsPlaying = false;

    private boolean mIsInitialized = false;

    protected String mFatherTitle;

    /**
     * Position handed to the player when a file starts. It is taken from the player on pause and
     * stop, and reset to 0 on track end, next, previous and chapter selection.
     */
    protected long mCurrentPlace = 0;

    /**
     * Index into mItemsList of the item to read, speak or mark as current in the chapter list.
     */
    public int mCurrentItem = 0;
    protected PlayableItem[] mItemsList;
    protected String mChapterActivityName;
    protected String mChaptersType;

    protected Playable mPlayable;
    /**
     * Static, so the normal speed outlives a page instance. RayFastForwardControl restores this
     * value when forward fast play ends.
     */
    protected static float mCurrentSpeed = 1.0f;

    private Context mContext;

    private boolean mIsConnected = false;

    private boolean mDeleteMenu = false;

    /**
     * Static player that RayFastForwardControl also drives directly. Every onLoadRayPage replaces
     * it.
     */
    static RayMediaPlayer mPlayer;

    private static final int BIND_DO_NOTHING = 10, BIND_PLAY = 11;
    private int mDoAfterBind = BIND_DO_NOTHING;

    private static final int MSG_NEXT = 20, MSG_PLAY = 21, MSG_IDLE = 22;
    private static final String TAG = "LRM";

    /**
     * Set by fastForward and fastBackward. While true, read leaves the action set alone, playFile
     * uses FastPlayPage's speed, and a delayed playNextInList is skipped.
     */
    private static boolean mFastPlay;

    private static boolean mScreenOn = true;

    private RayActionElement[] mInitialActions;
    private RayActionElement[] mIdleActions;
    private RayActionElement[] mReadingActions;

    protected String mType;

    @Override
    public void onLoadRayPage() {
        mScreenOn = ((PowerManager) getDalviRix().getSystemService(Context.POWER_SERVICE)).isInteractive();
        loadData(getDalviRix().getIntent());
        mContext = getDalviRix();

        // API 23 and later get the native player, and older releases the Exo-based one. Both are
        // built with the application context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(TAG, "native");
            mPlayer = new RayMediaPlayerNative(mContext.getApplicationContext());
        } else {
            Log.d(TAG, "exo");
            mPlayer = new RayMediaPlayerExo(mContext.getApplicationContext());
        }
    }

    @Override
    public void populateActions() {
        final ReadElement readElement = new ReadElement(getActivity());
        readElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                read();
            }
        });

        final PauseElement pauseElement = new PauseElement(getActivity());
        pauseElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                pause();
            }
        });

        final InfoElement infoElement = new InfoElement(getActivity());
        infoElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                info();
            }
        });

        final ChaptersElement chapterElement = new ChaptersElement(getActivity());
        chapterElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                chapters();
            }
        });

        final DeleteElement deleteElement = new DeleteElement(getActivity());
        deleteElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                setSayTitle(false);
                delete();
            }
        });

        final FastForwardElement fastForwardElement = new FastForwardElement(getActivity());
        fastForwardElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                fastForward();
            }
        });

        final FastBackwardElement fastBackwardElement = new FastBackwardElement(getActivity());
        fastBackwardElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                fastBackward();
            }
        });

        final ChangeSpeedElement changeSpeedElement = new ChangeSpeedElement(getActivity());
        changeSpeedElement.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int position) {
                changeSpeed();
            }
        });

        // setChaptersActionName expects the chapter element at index 2 here and at index 4 in the
        // other two arrays. Any reordering must keep those positions.
        mInitialActions = new RayActionElement[] { readElement, deleteElement, chapterElement, infoElement,
                changeSpeedElement };
        mIdleActions = new RayActionElement[] { readElement, deleteElement, fastForwardElement, infoElement,
                chapterElement, fastBackwardElement, changeSpeedElement };
        mReadingActions = new RayActionElement[] { pauseElement, deleteElement, fastForwardElement, infoElement,
                chapterElement, fastBackwardElement, changeSpeedElement };

        // Until something is read, the page offers only the initial set, which has no fast forward
        // or backward.
        setActions(mInitialActions);
    }

    private void changeSpeed() {
        System.out.println("AAAAAAAAAAAAA");
        // The list opens at the last speed stored in the library provider, not at mCurrentSpeed.
        float speed = getLastSpeed();
        System.out.println("BBBBBBBBBBB " + speed);

        com.ray.manager.mediaplayer.library.SpeedListPage speedListPage = new com.ray.manager.mediaplayer.library.SpeedListPage();
        Bundle args = new Bundle();
        args.putFloat("EXTRAS_DEFAULT_SPEED", speed);
        speedListPage.setArguments(args);
        System.out.println("CCCCCCCCCCCCCC");
        getDalviRix().pushRayPage(speedListPage);
        System.out.println("DDDDDDDDDDDDDDD");
    }

    private float getLastSpeed() {
        // Stays 1.0 when the query yields no cursor or no row. A lib_value that is not a number
        // makes parseFloat throw, and the finally block still closes the cursor.
        float speed = 1.0f;
        Cursor lastSpeedCursor = getDalviRix().getContentResolver()
                .query(Uri.withAppendedPath(Library.Last.CONTENT_URI, "last_speed"), null, null, null, null);
        try {
            if (lastSpeedCursor != null && lastSpeedCursor.moveToFirst()) {
                speed = Float.parseFloat(
                        lastSpeedCursor.getString(lastSpeedCursor.getColumnIndex("lib_value")));
            }
        } finally {
            if (lastSpeedCursor != null)
                lastSpeedCursor.close();
        }
        return speed;
    }

    /**
     * Posts MSG_PLAY so that read runs one second later. The only case skipped is a delayed
     * request made while fast play is on.
     */
    protected void playNextInList(boolean delay) {
        if (!delay || !mFastPlay)
            mHandler.sendEmptyMessageDelayed(MSG_PLAY, 1000);
    }

    public void read() {
        // The flag and the action swap happen before the empty-list check. So even an empty or
        // missing list leaves the page in the reading state.
        mIsPlaying = true;
        if (!mFastPlay) {
            setActions(mReadingActions);
            invalidate();
        }
        if (mItemsList == null || mItemsList.length == 0)
            return;
        String path = mItemsList[mCurrentItem].getFilePath();
        // Resumes only a file that was started and then paused. Otherwise the file starts afresh
        // at mCurrentPlace.
        if (mIsPaused && mIsInitialized) {
            mPlayer.play();
            mIsPaused = false;
            return;
        }
        mIsInitialized = true;
        mIsPaused = false;
        mSoltaLin.clearSpeech();

        final File rayFile = new File(path);
        // A .ray item plays through the MP3 path from RayDrm.getMP3File. If that MP3 is missing,
        // it is converted on a background thread and played only when conversion succeeds and the
        // file exists, so a failed conversion plays nothing.
        if (path.endsWith(".ray")) {

            final File mp3File = new File(RayDrm.getMP3File(new File(path)));
            if (!mp3File.exists()) {
                final String chapterPath = path;
                Thread conversionThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        boolean success = false;
                        try {
                            RayDrm decriptor = new RayDrm();
                            success = decriptor.convert(chapterPath);
                        } catch (IOException e) {
                            e.printStackTrace();
                            success = false;
                        }
                        if (success && mp3File.exists()) {
                            // The .ray source is deleted once its MP3 exists. The same happens in
                            // the branch where the MP3 already existed.
                            if (rayFile.exists())
                                rayFile.delete();
                            // playFile is posted back to the UI thread instead of running on the
                            // conversion thread.
                            getDalviRix().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    playFile(mp3File.getPath());
                                }
                            });
                        }
                    }
                });
                conversionThread.start();
                return;
            } else {
                if (rayFile.exists())
                    rayFile.delete();
                path = mp3File.getPath();
            }
        }
        playFile(path);
    }

    private void playFile(String path) {
        // Both paths resume from mCurrentPlace and report track end to mEndPlayCallback. They
        // differ only in which static speed they pass.
        if (mFastPlay)
            mPlayer.playFile(path, mCurrentPlace, FastPlayPage.mCurrentSpeed, mEndPlayCallback);
        else
            mPlayer.playFile(path, mCurrentPlace, mCurrentSpeed, mEndPlayCallback);
        // Runs after every file start, including one that follows a finished .ray conversion.
        lastRecordChanged();
    }

    public void fastForward() {
        // Pausing first saves the position in mCurrentPlace, before FastPlayActivity takes over
        // with the forward direction.
        if (!mIsPaused)
            pause();
        setFastPlay(true);
        Intent fastPlayIntent = new Intent(getDalviRix(), FastPlayActivity.class);
        fastPlayIntent.putExtra(RayFastForwardControl.EXTRA_DIRECTION, RayFastForwardControl.FORWARD);
        startActivityForResult(fastPlayIntent, RESULT_FAST_PLAY);
    }

    /**
     * Stops, rewinds to 0, advances with wrap-around and speaks the new item's name. Playback does
     * not restart here.
     */
    public void next() {
        stop();
        mCurrentPlace = 0;
        nextItem();
        sayItemName();
        mHandler.sendEmptyMessageDelayed(MSG_IDLE, 1000);
    }

    static void setFastPlay(boolean fastPlay) {
        mFastPlay = fastPlay;
    }

    public void fastBackward() {
        if (!mIsPaused)
            pause();
        setFastPlay(true);
        Intent fastPlayIntent = new Intent(getDalviRix(), FastPlayActivity.class);
        fastPlayIntent.putExtra(RayFastForwardControl.EXTRA_DIRECTION, RayFastForwardControl.BACKWARD);
        startActivityForResult(fastPlayIntent, RESULT_FAST_PLAY);
    }

    /**
     * Same as next, except that previousItem stays at index 0 instead of wrapping to the end.
     */
    public void previous() {
        stop();
        mCurrentPlace = 0;
        previousItem();
        sayItemName();
        mHandler.sendEmptyMessageDelayed(MSG_IDLE, 1000);
    }

    protected void nextItem() {
        // Wraps to the first item after the last: with 3 items, index 2 becomes 0. An empty list
        // leaves the index at 0.
        if (mCurrentItem + 1 < mItemsList.length)
            mCurrentItem++;
        else
            mCurrentItem = 0;
    }

    protected void previousItem() {
        if (mCurrentItem - 1 >= 0)
            mCurrentItem--;
    }

    /**
     * Returns the file path the speech provider holds for defaultValue, or defaultValue itself
     * when there is none.
     */
    public static String getSafeSpeechString(Context context, String defaultValue) {
        String defaultFile = getSpeechPath(context, defaultValue);
        if (defaultFile != null)
            return defaultFile;
        return defaultValue;
    }

    /**
     * Queries the SoltaLin speech provider at "<package>/<defaultValue>", filtered on a fixed
     * s_status. Returns the s_file column of the first row, or null when there is no cursor or no
     * row.
     */
    private static String getSpeechPath(Context context, String defaultValue) {
        String path = null;
        final String selection = "s_status=?";

        Uri uri = Uri.withAppendedPath(SoltaLinSpeechProvider.CONTENT_URI,
                context.getPackageName() + "/" + defaultValue);
        Cursor cursor = context.getContentResolver().query(uri, null, selection,
                new String[] { String.valueOf(223) }, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndex("s_file"));
            if (!cursor.isClosed())
                cursor.close();
        }
        return path;
    }

    protected void sayItemName() {
        sayItemName(null);
    }

    protected void sayItemName(SoltaLin.OnSpeechCompleteListener listener) {
        // Speaks the current item's name through SpeechUtils, with cancelPrevious set to false.
        // The listener, which may be null, is attached to this utterance.
        String text = SpeechUtils.getSpeech(getDalviRix(), getDalviRix().getPackageName(),
                mItemsList[mCurrentItem].getName());
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setCancelPrevious(false);
        properties.setOnSpeechCompleteListener(listener);
        RaySpeechFile speechText = new RaySpeechFile(text);
        mSoltaLin.speak(speechText, properties);
    }

    public void info() {
        pause();
    }

    public void speed() {
        mCurrentPlace = mPlayer.getLastPosition();
        pause();
        Intent speedIntent = new Intent(getDalviRix(), SpeedList.class);
        // The chosen speed returns as EXTRAS_SPEED under RESULT_SPEED and replaces mCurrentSpeed
        // before onSpeedChanged runs.
        speedIntent.putExtra("EXTRAS_DEFAULT_SPEED", mCurrentSpeed);
        startActivityForResult(speedIntent, RESULT_SPEED);
    }

    public void pause() {
        // Leaves mIsInitialized as it is, so the next read resumes the same file, and switches to
        // the idle actions, which include fast forward and backward.
        mIsPaused = true;
        mIsPlaying = false;
        setActions(mIdleActions);
        invalidate();
        mPlayer.pause();
        mCurrentPlace = mPlayer.getLastPosition();
    }

    protected void setIdleMode() {
        // Clears the paused and initialized flags, so the next read starts the current item from
        // mCurrentPlace instead of resuming.
        mIsPaused = false;
        mIsInitialized = false;
        setActions(mIdleActions);
        invalidate();
        mHandler.sendEmptyMessageDelayed(MSG_IDLE, 1000);
    }

    public void stop() {
        Log.e("ray_speed", "stop");
        mIsPaused = false;
        mIsInitialized = false;
        mIsPlaying = false;
        // Unlike pause, this goes back to the initial action set and clears every flag, so the
        // next read starts the file anew.
        setActions(mInitialActions);
        invalidate();
        mPlayer.stop();
        mCurrentPlace = mPlayer.getLastPosition();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both results count only with RESULT_OK. A chapter choice always restarts at position 0
        // before the subclass handles it.
        if (requestCode == RESULT_SPEED && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mCurrentSpeed = bundle.getFloat("EXTRAS_SPEED");
            onSpeedChanged();
        } else if (requestCode == RESULT_CHAPTERS && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            int selectedChapter = bundle.getInt("SELECTED_CHAPTER");
            mCurrentPlace = 0;
            onChapterSelected(selectedChapter);
        } else if (requestCode == RESULT_FAST_PLAY) {
        }
    }

    protected abstract void onSpeedChanged();

    protected abstract void onChapterSelected(int position);

    protected abstract void loadData(Intent intent);

    public void chapters() {
        stop();
        Intent chapterIntent = new Intent(getDalviRix(), ChapterList.class);

        // Names go in mItemsList order along with the current index, so an index returned from the
        // list maps straight back into mItemsList.
        String[] selectedChapter = getChapterItems();
        String[] selectedDisplayNameChapter = getChapterDisplayNameItems();
        int currentChapterPosition = getChapterSelected();
        chapterIntent.putExtra(EXTRAS_CHAPTER_LIST, selectedChapter);
        chapterIntent.putExtra(EXTRAS_CHAPTER_DISPLAY_NAMES_LIST, selectedDisplayNameChapter);
        chapterIntent.putExtra(EXTRAS_CURRENT_CHAPTER, currentChapterPosition);
        chapterIntent.putExtra(EXTRAS_ACTIVITY_NAME, mChapterActivityName);
        chapterIntent.putExtra(EXTRAS_CHAPTER_TYPE, mChaptersType);
        startActivityForResult(chapterIntent, RESULT_CHAPTERS);
    }

    protected int getChapterSelected() {
        return mCurrentItem;
    }

    protected String[] getChapterItems() {
        String[] selectedChapter = new String[mItemsList.length];
        for (int i = 0; i < selectedChapter.length; i++) {
            selectedChapter[i] = mItemsList[i].getName();
        }
        return selectedChapter;
    }

    /**
     * Uses the plain item names unless a subclass returns separate display names.
     */
    protected String[] getChapterDisplayNameItems() {
        return getChapterItems();
    }

    protected abstract void lastRecordChanged();

    /**
     * At track end the position resets to 0 and the item is marked uninitialized.
     * itemFinishedPlaying then runs 500 ms later through mHandler.
     */
    private RayMediaPlayer.EndPlayCallback mEndPlayCallback = new RayMediaPlayer.EndPlayCallback() {

        @Override
        public void doAfterTrackEnds() {
            mCurrentPlace = 0;
            mIsInitialized = false;
            mHandler.sendEmptyMessageDelayed(MSG_NEXT, 500);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stop();
    }

    public void delete() {
        // While true, sayTitle stays silent for the confirmation and the delete request. Cancel
        // and error clear the flag and re-enable the title, and success pops the page.
        mDeleteMenu = true;
        SolroTiaPage confirm = new SolroTiaPage();
        confirm.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
        confirm.setOnConfirmResultListener(new OnConfirmResultListener() {

            @Override
            public void confirm() {
                setSayTitle(false);
                startLoader();
                Response.Listener<String> response = new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopLoader();
                                getDalviRix().popRayPage();
                            }
                        });
                    }
                };
                Response.ErrorListener errorListener = new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("Result is ERROR");
                        if (error != null) {
                            try {
                                error.printStackTrace();
                            } catch (Exception e) {
                            }
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                stopLoader();
                                mDeleteMenu = false;
                                setSayTitle(true);
                            }
                        });
                    }
                };
                deleteItem(response, errorListener);
            }

            @Override
            public void cancel() {
                mDeleteMenu = false;
                setSayTitle(true);
            }
        });
        getDalviRix().pushRayPage(confirm);
    }

    protected abstract void deleteItem(Response.Listener<String> response, Response.ErrorListener errorListener);

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("lib_play", "msg: " + msg.what);
            switch (msg.what) {
            case MSG_NEXT:
                itemFinishedPlaying();
                break;
            case MSG_PLAY:
                read();
                break;
            }
        }
    };

    protected abstract void itemFinishedPlaying();

    protected void setChaptersActionName(RaySpeechItem speech) {
        // These fixed indices point at the chapter element in each action array as built in
        // populateActions.
        mInitialActions[2].setSpeechElement(speech);
        mIdleActions[4].setSpeechElement(speech);
        mReadingActions[4].setSpeechElement(speech);
    }

    @Override
    protected void sayTitle() {
        // The title is spoken only outside the delete flow, and only when nothing has started or
        // playback is paused. After pause() the page is initialized, paused and not playing, so
        // the title is spoken; during playback it stays silent.
        if (!mDeleteMenu && (!mIsInitialized || (mIsPaused && !mIsPlaying)))
            super.sayTitle();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching stops the shared player and returns the page to its initial actions.
        stop();
    }

    protected boolean isPlaying() {
        return mIsPlaying;
    }
}
