/*
 * Shows a loader and runs the subclass's doWaitAction off the UI thread with a 30-second limit,
 * then leaves the page. onRayCreate sets up the speech properties, starts a RunningTask and
 * acquires a screen wake lock, which onPause releases. finishWait stops the loader and either
 * speaks the stored finish items, whose completion listener goes back, or goes back at once; both
 * paths then call doAfterBack. finishWait is public, and in this file it is called only when the
 * task fails or times out.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.soltalin.SoltaLin;
import com.tallanex.RayLogger;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class RayWaitPage extends RayPage {

    private RunningTask mRunningTask;
    private RaySpeechProperties mSpeechProperties;
    private RaySpeechItem[] mSpeechForFinish;
    private PowerManager.WakeLock mScreenLock = null;

    @Override
    public void onRayCreate(LayoutInflater inflater, ViewGroup container) {

        setSayTitle(false);

        mSpeechProperties = new RaySpeechProperties();
        mSpeechProperties.setCancelPrevious(true);
        // Does the same back-then-doAfterBack step as the no-speech branch of finishWait, so both
        // ways out of the page end alike.
        SoltaLin.OnSpeechCompleteListener listener = new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                getDalviRix().back();
                doAfterBack();
            }
        };
        mSpeechProperties.setOnSpeechCompleteListener(listener);

        mSpeechProperties.setRunSpeechCompleteOnInterrupt(true);

        mRunningTask = new RunningTask(getActivity());
        mRunningTask.execute();

        PowerManager pm = (PowerManager) getDalviRix().getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK together with ACQUIRE_CAUSES_WAKEUP turns the screen on and
        // keeps it bright while the wait runs; onPause releases the lock, and nothing here
        // acquires it again.
        mScreenLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Wait");
        mScreenLock.acquire();
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.UI.PLEASE_WAIT;
    }

    public void finishWait() {
        RayLogger.d("finishWait");
        pauseLoader();

        // Speech is used only when one of the setSpeechForFinish overloads left a non-null array;
        // going back then waits for the completion listener.
        if (mSpeechForFinish != null) {
            mSoltaLin.speak(mSpeechForFinish, mSpeechProperties);
        } else {
            getDalviRix().back();
            doAfterBack();
        }
    }

    /**
     * Empty hook that runs right after back() on both finish paths.
     */
    public void doAfterBack() {}

    public void setSpeechForFinish(RaySpeechItem[] speechItems) {
        if (speechItems == null) {
            mSpeechForFinish = null;
        } else {
            // Keeps the caller's array itself rather than a copy.
            mSpeechForFinish = speechItems;
        }
    }

    public void setSpeechForFinish(RaySpeechItem item) {
        if (item == null) {
            mSpeechForFinish = null;
        } else {
            mSpeechForFinish = new RaySpeechItem[1];
            mSpeechForFinish[0] = item;
        }
    }

    /**
     * Copies the list into a new array, so later changes to the list have no effect; an empty list
     * yields a non-null zero-length array, which still sends finishWait down the speak branch.
     */
    public void setSpeechForFinish(ArrayList<RaySpeechItem> items) {
        if (items == null) {
            mSpeechForFinish = null;
        } else {
            mSpeechForFinish = new RaySpeechItem[items.size()];
            for (int i=0; i<items.size(); i++) {
                mSpeechForFinish[i] = items.get(i);
            }
        }
    }

    /**
     * Runs on the single thread of the executor in doInBackground, not on the UI thread, and it
     * can be interrupted when the 30-second limit passes.
     */
    public abstract void doWaitAction();

    class RunningTask extends AsyncTask<Object, Void, String> {

        Context mContext;

        RunningTask(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            // AsyncTask runs this on the UI thread before doInBackground starts.
            startLoader();
        }

        @Override
        protected String doInBackground(Object... objects) {

            // A new single-thread executor is made for each run, and the finally block shuts it
            // down so its thread can end once Task returns; shutdown itself does not interrupt the
            // task.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            Future<String> future = executorService.submit(new Task());
            try {
                // The value from the Future is discarded because Task always returns null; on
                // success nothing here calls finishWait.
                future.get(30, TimeUnit.SECONDS);
            } catch (InterruptedException | ExecutionException | TimeoutException e) {
                e.printStackTrace();
                // Interrupts doWaitAction if it is still running after a timeout; after an
                // ExecutionException the task has already ended, so the cancel has no effect.
                future.cancel(true);
                finishWait();
            } finally {
                executorService.shutdown();
            }
            return null;
        }
    }

    /**
     * Wraps doWaitAction as a Callable so that the executor's Future can put a time limit on it.
     */
    class Task implements Callable<String> {
        @Override
        public String call() throws Exception {
            doWaitAction();
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Checking isHeld first avoids the RuntimeException that releasing an unheld,
        // reference-counted wake lock throws.
        if (mScreenLock.isHeld()) {
            mScreenLock.release();
        }
    }
}
