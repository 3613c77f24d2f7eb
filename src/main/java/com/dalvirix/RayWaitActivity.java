package com.dalvirix;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An abstract activity to provide users with a waiting screen and user notification that a process is running.
 */
public abstract class RayWaitActivity extends DalviRix {
	private static final int NUMBER_OF_CIRCLES = 10;
	private static final double MENU_MARGIN = 0.9; // percentage of menu area to occupy

	private double mMenuItemSideLength;
	private int mCurrentCircle = 0;
	private double mTitleHeight; 
	private double mPaintArea;  
	private double mScreenWidth;
	private double mScreenHeight;
	private boolean mIsAnimation = true;
	private Timer mTimer = null;
	private boolean mIsTimeout = false;
	public final static String WAIT_RESULT = "WAIT_RESULT";
	public final static int WAIT_RESULT_OK =0;
	public final static int WAIT_RESULT_TIMEOUT = WAIT_RESULT_OK+1;
	public final static int WAIT_RESULT_ERROR = WAIT_RESULT_TIMEOUT + 1;
	public static final int WAIT_RESULT_CANCEL = WAIT_RESULT_ERROR +1;
	private Thread mBackgroundThread = null;
	
	/**
	 * Reschedules itself every 2000 ms, even while the animation is stopped, until onPause removes
	 * message 0. Odd ticks beep unless speech is playing, and even ticks vibrate. With 10
	 * positions, one full turn takes 20 s.
	 */
	protected Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mIsAnimation){
				mCurrentCircle = (mCurrentCircle + 1) % NUMBER_OF_CIRCLES;
				mGestureOverlay.invalidate();
				if(mCurrentCircle % 2 == 1){
					if(!mSoltaLin.isSpeaking())
						mSoltaLin.speak(RaySpeechEffect.Beep.WAIT);
				}
				else{
					mSoltaLin.vibratePattern(1);
				}
			}
			sendEmptyMessageDelayed(0, 2000);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mScreenWidth = SoltaLin.getDisplayWidth(this);
		mScreenHeight = SoltaLin.getDisplayHeight(this);
		NameDrawer drawer = new NameDrawer(getWindowManager().getDefaultDisplay(), null);
		Paint p = new Paint();
		p.setTextSize(drawer.getTitleSize());
		// Font height plus 5 px. It is used to shift the ring of circles down, below the title.
		mTitleHeight = p.getFontMetrics().bottom - p.getFontMetrics().top + 5;
		
		// Menu
		if (mScreenWidth < mScreenHeight)
			mPaintArea = mScreenWidth * MENU_MARGIN;
		else
			mPaintArea = mScreenHeight * MENU_MARGIN;

		// Split line length into circles plus the space in between
		mMenuItemSideLength =  mPaintArea / 5.625;
		
		
		// On failure, finish runs before the timer and thread exist; finish checks both for null.
		if(!init()){
			
			finish();
			return;
		}

		// Init parameters and start background thread
		this.mIsTimeout = false;
		mBackgroundThread = getBackgroundThread();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				mIsTimeout = true;
				stopBackgroundThread();
				finish();
			}
		};
		// A daemon timer, so it does not keep the process alive. The task runs on the timer
		// thread. A timeout of 30 s schedules it at 30000 ms.
		mTimer = new Timer(true);
		mTimer.schedule(task, getTimeOutInSeconds()*1000);
		if (mBackgroundThread !=  null)
			mBackgroundThread.start();
		else {
			// The timer is already scheduled here; finish cancels it.
			finish();
			return;
		}		
	}

	/**
	 * Interrupts the background thread if it is still running
	 */
	private void stopBackgroundThread() {
		if (mBackgroundThread != null) {
			if (this.mBackgroundThread.isAlive()) {
				mBackgroundThread.interrupt();
			}
		}
	}
	
	@Override
	protected void sayTitle(){
		if(mIsAnimation){
			RayNameItem nameItem = getActivityName();
			RaySpeechProperties properties = new RaySpeechProperties();
			properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
				
				@Override
				public void onSpeechComplete() {
					// Animation ticks start only 500 ms after the title has been spoken; nothing
					// else in this class starts mHandler.
					mHandler.sendEmptyMessageDelayed(0, 500);
				}
			});
			mSoltaLin.speak(nameItem.getSpeechElements(), properties);
		}
	}
	
	@Override
	public void onDrawMenu(Canvas canvas) {
 		super.onDrawMenu(canvas);
 		
		// Radius of the ring of circle centres. Subtracting half a diameter keeps the outer edges
		// inside the paint area: 972 / 2 - 86.4 = 399.6.
		float radius =  
			(float) (mPaintArea / 2 - mMenuItemSideLength/2);

		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setStrokeWidth(2);
		
		for (int i = 0; i < NUMBER_OF_CIRCLES; i++) {
			
		    // Circles are 36 degrees apart, starting at the right and running clockwise, since y
		    // grows downwards.
		    double tAngle = i * (2 * Math.PI / NUMBER_OF_CIRCLES);
		    double cosAngle = Math.cos(tAngle);
		    double sinAngle = Math.sin(tAngle);

		    
		    /*
		     * Stroke for all
		     */
		    p.setStyle(Paint.Style.STROKE);
		    p.setColor(Color.GRAY);

			canvas.drawCircle((float) (mScreenWidth / 2 + cosAngle * radius),
												(float) ((mScreenHeight + mTitleHeight)/2 + sinAngle * radius), 
												(float) mMenuItemSideLength / 2,
												p);
			// The current position gets a filled dot at 80% of the outline radius.
			if (i == this.mCurrentCircle) {
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.GREEN);
				
				canvas.drawCircle((float) (mScreenWidth / 2 + cosAngle * radius),
						(float) ((mScreenHeight + mTitleHeight)/2 + sinAngle * radius), 
						(float) (mMenuItemSideLength / 2 * 0.8),
						p);
			}
	    }
		
	}
	
	@Override
	protected RayNameItem getActivityName() {
		return null;
	}
	
	/**
	 * The thread executing background processes, such as scanning or importing, and sending back activity
	 * results.
	 * 
	 * @return the background processing thread
	 */
	abstract protected Thread getBackgroundThread();
	
	/**
	 * Initializes whatever is needed for the activity to start. If returning false, activity will finish
	 * immediately.
	 * 
	 * @return true if should continue, false otherwise (will finish)
	 */
	abstract protected boolean init();
	
	

	@Override
	public void processEvent(RayUIEvent event) {
		// onUserCancel runs before finish so it can act while the activity is still open.
		if (event.getEvent() == RayUiAggregator.EVENT_GESTURE_DOUBLE_SWIPE_LEFT) {
			onUserCancel();
			finish();
		}
		
	}
	
	/**
	 * Signals what to do if user performed <code>RayUiCancel</code>
	 */
	abstract protected void onUserCancel();
	
	@Override
	protected void onPause() {
		super.onPause();				
		// Stops the ticks; they restart only through the listener set in sayTitle.
		this.mHandler.removeMessages(0);
	}
	
	public void stopAnimation() {
		mIsAnimation = false;
	}
	
	public void startAnimation() {
		mIsAnimation = true;
	}

	@Override
	public void onLongTouch() {
		
	}
	
	/**
	 * super is not called, so wake-up, touch sounds, cancel and double-swipe handling are all
	 * skipped; only EVENT_GESTURE_SWIPE_LEFT has an effect.
	 */
	@Override
	public void preProcessEvent(RayUIEvent event) {
		// Interrupt the wait on this swipe; all other events are ignored
		if (event.getEvent() == RayUiAggregator.EVENT_GESTURE_SWIPE_LEFT) {
			finish();
		}
	}
	
	/**
	 * Finishes the activity
	 */
	@Override
	public void finish() {
		// Cancelling the timer stops a timeout that has not yet fired from calling finish again.
		this.stopBackgroundThread();
		if (this.mTimer != null) {
			mTimer.cancel();
		}
		
		Intent intent = new Intent();
		
		// A timeout takes precedence over mIsCancel.
		if (mIsTimeout) {
			intent.putExtra(WAIT_RESULT, WAIT_RESULT_TIMEOUT);
			setResult(RESULT_OK, intent);
		} else if (mIsCancel) {
			intent.putExtra(WAIT_RESULT, WAIT_RESULT_CANCEL);
			setResult(RESULT_OK, intent);
		}
		
		else {
			
			intent.putExtra(WAIT_RESULT, WAIT_RESULT_OK);
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
}
