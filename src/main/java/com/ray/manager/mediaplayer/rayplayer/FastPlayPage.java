/*
 * Screen shown during fast forward or fast backward playback. The direction comes from the
 * EXTRA_DIRECTION int of the hosting activity's intent, defaulting to FORWARD, and it picks the
 * page name and the arrow icon. setFastForwardIcon later swaps the icon for a level between 2 and
 * 6 in the same direction. getController lazily creates one RayFastForwardControl, and onPause
 * reports setFastPlay(false) to RayPlayerPage.
 */
package com.ray.manager.mediaplayer.rayplayer;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class FastPlayPage extends RayPage {
    public static final String EXTRA_DIRECTION = "com.ray.player.EXTRA_DIRECTION";
    public static final int FORWARD = 1;
    public static final int BACKWARD = 2;

    /**
     * Static, so this value is shared by every instance rather than kept per page.
     */
    public static float mCurrentSpeed = 2.0f;
    /**
     * Holds -1 until onRayCreate runs. Any value other than FORWARD, including -1, is treated as
     * backward by the icon and page-name choices.
     */
    private int mFastDirection = -1;
    private ImageView mIconView = null;

    @Override
    public void onRayCreate(LayoutInflater inflater, ViewGroup parent) {
        mFastDirection = getDalviRix().getIntent().getIntExtra(EXTRA_DIRECTION, FORWARD);
        // The controller exists here only if getController ran earlier; a controller that
        // getController creates later is built without being given this direction.
        if (mController != null) {
            mController.setFastDirection(mFastDirection);
        }
        View layout = inflater.inflate(R.layout.fast_forward, null);
        parent.addView(layout);

        // mIconView is only assigned here, so setFastForwardIcon must not run before onRayCreate.
        mIconView = (ImageView) parent.findViewById(R.id.ff);
        if (mFastDirection == FORWARD) {
            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_2));
        }else{
            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_2));
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        if (mFastDirection == FORWARD) {
            return RaySpeechToken.Player.FAST_FORWARD;
        } else {
            return RaySpeechToken.Player.FAST_BACKWARD;
        }
    }

    /**
     * Created on the first getController call and reused afterwards.
     */
    private RayFastForwardControl mController = null;

    @Override
    protected ControlOverlay getController() {
        if (mController == null) {
            mController = new RayFastForwardControl(getDalviRix());
        }
        return mController;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so any pause of this page passes setFastPlay(false) to
        // RayPlayerPage.
        RayPlayerPage.setFastPlay(false);
    }

	@Override
	public void onLoadRayPage() {
	}
	
	/**
	 * Values 3 to 6 pick the matching level icon for the current direction; every other value
	 * falls back to the level-2 icon set in onRayCreate. For example, setFastForwardIcon(5) on a
	 * backward page shows ic_backward_5.
	 */
	public void setFastForwardIcon(int icon){
		Log.d("ff_lg", "set icon "+icon);
		switch (icon) {
		case 3:
			if (mFastDirection == FORWARD) {
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_3));
	        }else{
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_3));
	        }
			break;
		case 4:
			if (mFastDirection == FORWARD) {
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_4));
	        }else{
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_4));
	        }
			break;
		case 5:
			if (mFastDirection == FORWARD) {
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_5));
	        }else{
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_5));
	        }
			break;
		case 6:
			if (mFastDirection == FORWARD) {
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_6));
	        }else{
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_6));
	        }
			break;
		// Any unlisted value, including 2, a negative number or anything above 6, resets to level
		// 2.
		default:
			if (mFastDirection == FORWARD) {
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_forward_2));
	        }else{
	            mIconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_backward_2));
	        }
			break;
		}	
	}
}
