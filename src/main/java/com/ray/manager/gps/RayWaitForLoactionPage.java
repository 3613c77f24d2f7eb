/*
 * Waits up to 30 seconds for a location fix from the RayGPS singleton, then finishes the host
 * activity with a result. doWaitAction reads the optional accuracy and action extras and starts a
 * scheduler that submits a check every 3 seconds to a thread pool. Each check ends the wait once a
 * fix meets the required accuracy, or once any fix exists if no accuracy was requested, and
 * cancels with a spoken error after the timeout. The checks use mApp, which onLoadRayPage sets, so
 * that must run before the first poll.
 */
package com.ray.manager.gps;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.MyLocation;
import com.ray.manager.gps.movibility.utils.Tokens;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RayWaitForLoactionPage extends RayWaitPage{

    public static final String EXTRAS_REQUIRED_ACCURACY =  "EXTRAS_REQUIRED_ACCURACY";
    public static final String EXTRAS_ACTION =  "EXTRAS_ACTION";
    /**
     * -1 means no accuracy requirement, so the first non-null location ends the wait successfully.
     */
    private int mRequiredAccuracy = -1;
    private int mAction = -1;
    /**
     * Ensures the rapid update interval is requested at most once per wait.
     */
    private boolean isRapidUpdates;
    private RayGPS mApp;
    private long startTime;

    @Override
    public void doWaitAction() {
        isRapidUpdates = false;
        startTime = System.currentTimeMillis();
        if(getDalviRix().getIntent().getExtras() != null ){
            // The fix's accuracy is compared against this, so a larger accuracy value means a
            // worse fix.
            mRequiredAccuracy = getDalviRix().getIntent().getIntExtra(EXTRAS_REQUIRED_ACCURACY, -1);
            // Not used here except to be echoed back to the caller in the result intent.
            mAction = getDalviRix().getIntent().getIntExtra(EXTRAS_ACTION, -1);
        }
        waitForLoaction();


    }

    private void waitForLoaction() {

        final ExecutorService executor = Executors.newCachedThreadPool();
        final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // Initial delay 0, so the first check runs at once, then every 3 seconds until both
        // executors are shut down.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        if (mApp.getCurrentLocation() != null) {
                            // Example: required 20 and a fix with accuracy 35 switches to rapid
                            // updates and keeps polling; a later fix of 12 ends with RESULT_OK.
                            if (mRequiredAccuracy > -1) {
                                if (mApp.getCurrentLocation().getAccuracy() > mRequiredAccuracy) {
                                    if (!isRapidUpdates) {
                                        isRapidUpdates = true;
                                        mApp.changeLocationUpdateTime(MyLocation.UpdateIntervalTime.RAPID_INTERVAL_TIME);
                                    }
                                } else {
                                    executor.shutdown();
                                    scheduler.shutdown();
                                    endWait(true);
                                }
                                // The isShutdown test stops a second endWait after the accurate
                                // branch above has already finished. The timeout is startTime plus
                                // 30000 ms.
                                if (!executor.isShutdown() && System.currentTimeMillis() > startTime + TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
                                    executor.shutdown();
                                    scheduler.shutdown();
                                    // Clears any queued speech so the location error token is what
                                    // plays on finish.
                                    mSoltaLin.clearSpeech();
                                    setSpeechForFinish(Tokens.LOCATION_ERROR);
                                    endWait(false);
                                }
                            } else {
                                executor.shutdown();
                                scheduler.shutdown();
                                endWait(true);
                            }
                        } else {
                            if (System.currentTimeMillis() > startTime + TimeUnit.MILLISECONDS.convert(30, TimeUnit.SECONDS)) {
                                executor.shutdown();
                                scheduler.shutdown();
                                mSoltaLin.clearSpeech();
                                setSpeechForFinish(Tokens.LOCATION_ERROR);
                                endWait(false);
                            }
                        }
                    }
                });

            }
        }, 0, 3, TimeUnit.SECONDS);

    }

    @Override
    public void onLoadRayPage() {
        mApp = RayGPS.getInstance();
        setRayPageIcon(R.drawable.ic_wait);
    }



    @Override
    protected ControlOverlay getController() {
        return null;
    }

    /**
     * The action extra is echoed back so the caller can tell which request this result answers;
     * withResults picks RESULT_OK or RESULT_CANCELED.
     */
    private void endWait(boolean withResults) {
        System.out.println("endWait " + withResults);
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRAS_ACTION, mAction);
        if (withResults) {
            getDalviRix().setResult(Activity.RESULT_OK, returnIntent);
        } else {
            getDalviRix().setResult(Activity.RESULT_CANCELED, returnIntent);
        }
        finishWait();
    }
}
