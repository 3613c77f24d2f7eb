/*
 * Shows an alert screen that plays a beep on the alarm stream every three seconds, at most twenty
 * times, while a screen-bright wake lock is held. onCreate starts a background thread that runs
 * the beep loop and checks the volatile isStop flag before each beep. finish() sets that flag, so
 * any UI event, a volume key or a second resume closes the screen and also ends the loop.
 * playSound builds a new player for each beep, and each player frees itself when its beep ends.
 */
package com.ray.manager.beep;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.ray.manager.R;
import com.dalvirix.DalviRix;
import com.dalvirix.RayUIEvent;
import com.dalvirix.RayUiAggregator;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;

public class RayBeepActivity extends DalviRix {

    private static final String TAG = "GCM_BEEP";

    private MediaPlayer player;

    private Thread mPlayerThread;

    /**
     * Volatile because finish() writes it on the UI thread and the beep thread reads it.
     */
    private volatile boolean isStop = false;
    /**
     * Set by the first onResume, so any later resume finds it true and closes the screen.
     */
    private boolean isResume = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlayerThread = new Thread(new Runnable() {
            @SuppressLint("InvalidWakeLockTag")
            @Override
            public void run() {
                PowerManager powerManager = (PowerManager) getSystemService(
                        Context.POWER_SERVICE);
                // A screen-bright wake lock keeps the display on while the beeps repeat.
                PowerManager.WakeLock lock = powerManager.newWakeLock(
                        PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "RAY_BEEP");
                lock.acquire();

                try {
                    // Twenty passes with a 3000 ms sleep last about sixty seconds plus playback
                    // unless isStop turns true. The flag is checked only before each beep, so a
                    // stop that comes during a sleep takes effect when that sleep ends.
                    for (int i=0;i<20&&!isStop;i++) {
                        playSound(R.raw.censor_beep);
                        try {
                            Thread.sleep(3000);
                        }
                        catch (Exception ex) {
                        }
                    }
                    // Also set when all twenty beeps have run, which is the same state finish()
                    // leaves.
                    isStop = true;
                }
                catch (Exception ex) {
                }
                finally {
                    // Released in finally so the screen can dim even if the loop throws.
                    lock.release();
                }
            }
        });
        mPlayerThread.start();
    }

    @Override
    protected RayNameItem getActivityName() {
        return new RayNameItem(RaySpeechEffect.Beep.BEEP);
    }

    @Override
    protected void sayTitle() {
    }

    @Override
    public void processEvent(RayUIEvent aEvent) {
        Log.i(TAG, "Event:"+RayUiAggregator.getStringForEvent(aEvent.getEvent()));
        finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.i(TAG, "dispatchKeyEvent_action:"+event.getAction());
        Log.i(TAG, "dispatchKeyEvent_keyCode:"+event.getKeyCode());
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Volume up finishes on its release. Its press falls into the volume-down case and
        // finishes there, so either event of volume up closes the screen. Volume down closes it
        // only on press and passes its release on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (action == KeyEvent.ACTION_UP) {
                    finish();
                    return true;
                }
                // falls through

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (action == KeyEvent.ACTION_DOWN) {
                    finish();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }

            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        // Lets the beep thread exit at its next check of the flag.
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResume) {
            finish();
        }
        isResume = true;
    }

    /**
     * Each beep creates a new MediaPlayer on the alarm stream, so its loudness follows the alarm
     * volume. Each player is released once its beep completes. A failure is printed and that
     * player released, and the loop goes on.
     */
    public void playSound(int sound) {
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.setAudioStreamType(AudioManager.STREAM_ALARM);
        try {
            player.setDataSource(this, Uri.parse("android.resource://" + this.getPackageName() + "/" + R.raw.censor_beep));
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
            player.release();
        }
    }
}
