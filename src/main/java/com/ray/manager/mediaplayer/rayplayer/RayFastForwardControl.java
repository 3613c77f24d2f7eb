/*
 * Runs fast play from touch events on a player that is stored statically and owned by
 * RayPlayerPage. While the first finger is down, the player either plays at a raised speed
 * (forward) or keeps jumping back (backward). Lifting that finger, or cancelling, restores the
 * page's normal speed, pauses, and returns to the previous page. Each second-finger lift raises
 * the forward speed by 0.5, up to a cap. The speed is static, so it carries over into the next
 * control.
 */
package com.ray.manager.mediaplayer.rayplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ray.framework.v3.activity.RayControlOverlay;
import com.ray.framework.v3.activity.RayEvent;
import com.ray.manager.R;

public class RayFastForwardControl extends RayControlOverlay {

    private static final String TAG = "ff_lg";

    public static final String EXTRA_DIRECTION = "com.ray.player.EXTRA_DIRECTION";

    public static final int FORWARD = 1;
    public static final int BACKWARD = 2;
    /**
     * Derived from the static speed when the control is built: 2 at speed 2, plus one per 0.5
     * above that. For example, speed 3.0 gives 2 + round(1.0 / 0.5) = 4. Static fields are set
     * before instance fields, so the current value is read.
     */
    private int mNumOfItems = 2 + Math.round((mCurrentSpeed - 2) / 0.5f);

    public static float mCurrentSpeed = 2;
    private int mFastDirection = FORWARD;
    private boolean mKeepJumping = false;

    public void setFastDirection(int direction) {
        mFastDirection = direction;
    }

    public RayFastForwardControl(Context context) {
        super(context, null, true);
    }

    @Override
    public void onPageSet() {
        super.onPageSet();
    }

    @Override
    public void onRayEvent(RayEvent event) {
        super.onRayEvent(event);
        switch (event.getEvent()) {
        case RayEvent.EVENT_FIRST_FINGER_DOWN:
            play();
            if (mFastDirection == FORWARD) {
                setSpeed(mCurrentSpeed);
            } else if (mFastDirection == BACKWARD) {
                Log.e("ray_speed", "start");
                mKeepJumping = true;
                // Backward jumping begins after a one-second hold, and the handler then re-posts
                // itself every 700 ms while mKeepJumping stays true.
                mJumpHandler.sendEmptyMessageDelayed(0, 1000);
            }
            break;
        // EVENT_CANCEL_ENTER and EVENT_FIRST_FINGER_UP both end fast play. Clearing the flag stops re-posting from a tick
        // already running, and removeMessages drops the tick already queued.
        case RayEvent.EVENT_CANCEL_ENTER:
        case RayEvent.EVENT_FIRST_FINGER_UP:
            if (mFastDirection == FORWARD) {
                // Forward play drops back to the normal speed kept by RayPlayerPage, not to this
                // control's fast speed.
                setSpeed(RayPlayerPage.mCurrentSpeed);
            } else if (mFastDirection == BACKWARD) {
                Log.d("ray_speed", "stop");
                mKeepJumping = false;
                mJumpHandler.removeMessages(0);
            }
            pause();
            getRayPage().back();
            break;

        case RayEvent.EVENT_SECOND_FINGER_UP:
            Log.d(TAG, "" + mNumOfItems);
            // Caps forward speed at six steps. From 2.0 the lifts give 2.5, 3.0, 3.5 and 4.0, and
            // later lifts are ignored.
            if (mNumOfItems < 6) {
                mNumOfItems++;
                mCurrentSpeed += 0.5f;
                Log.d(TAG, "set speed " + mCurrentSpeed);
                setSpeed(mCurrentSpeed);
            }
            break;
        }
    }

    @Override
    public void setDefaultIcon() {
        setCircleIcon(R.drawable.ic_double_arrow);
    }

    /**
     * Runs for every dispatched message. Each tick rewinds by the current speed read as seconds,
     * so speed 2.5 moves back 2500 ms.
     */
    private Handler mJumpHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            Log.e("ray_speed", "seekTo");
            seekTo(mCurrentSpeed);
            if (mKeepJumping) {
                this.sendEmptyMessageDelayed(0, 700);
            }
        };
    };

    private void play() {
        try {
            RayPlayerPage.mPlayer.play();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void pause() {
        try {
            RayPlayerPage.mPlayer.pause();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    private void seekTo(float percentage) {
        try {
            Log.d("ray_speed", "seconds: " + percentage + ", speed: " + mCurrentSpeed);
            RayPlayerPage.mPlayer.pause();
            long oldPos = RayPlayerPage.mPlayer.getLastPosition();
            long newPos = oldPos - (long) (percentage * 1000);
            // A jump that would land before the start is skipped, but the player is still paused
            // and resumed. For example, position 1500 at speed 2 gives -500, so no seek happens.
            if (newPos >= 0) {
                RayPlayerPage.mPlayer.seekTo(newPos);
            }
            RayPlayerPage.mPlayer.play();
            Log.d("ray_speed", "old: " + oldPos + ", new: " + newPos + ", diff: " + (oldPos - newPos));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSpeed(float speed) {
        try {
            RayPlayerPage.mPlayer.setSpeed(speed);
            ((FastPlayPage) getRayPage()).setFastForwardIcon(mNumOfItems);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
