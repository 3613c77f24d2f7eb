/*
 * Draws a screen title and a ring of NUMBER_OF_CIRCLES outlined circles with one filled green,
 * animated by a Handler loop that also beeps or vibrates. startAnimation speaks the please-wait
 * token and posts the first handler message 500 ms after speech completes. Each message advances
 * mCurrentCircle, redraws and reposts itself after 2000 ms while mIsAnimation is true.
 * stopAnimation clears the flag and pending messages, and detaching from the window drops all
 * messages. onSizeChanged supplies the geometry onDraw uses, so a draw before it sees zero sizes.
 */
package com.ray.manager.messenger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dalvirix.NameDrawer;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class MessangerWaitView extends View {

	private static final double MENU_MARGIN = 0.9;

	// Screen Properties
	private Display mDefaultDisplay;
	private NameDrawer mNameDrawer;
	private double mTitleHeight;
	private double mScreenWidth;
	private double mScreenHeight;
	private double mPaintArea;
	private double mMenuItemSideLength;

	private SoltaLin mSoltaLin;

	/**
	 * Id returned when the "." vibration pattern is registered; the handler plays it on even
	 * steps.
	 */
	private int mShortVibeId;

	private static final int NUMBER_OF_CIRCLES = 10;

	private int mCurrentCircle = 0;

	private boolean mIsAnimation = true;

	private static final String NAME_TOKEN = "please_wait";

	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The handler reschedules itself only while animating, so stopAnimation ends the
            // message loop.
            if(mIsAnimation)
            {
	        	// Steps cycle 1, 2, … 9, 0; odd steps beep and even steps vibrate, so the first
	        	// message after start lights circle 1 and beeps.
	        	mCurrentCircle = (mCurrentCircle+1) % NUMBER_OF_CIRCLES;

	        	postInvalidate();

		        if (mCurrentCircle%2 == 1)
					mSoltaLin.speak(RaySpeechEffect.Beep.WAIT);
				else
					mSoltaLin.vibratePattern(mShortVibeId);
	        	sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

	public MessangerWaitView(Context context) {
		super(context);

		// Screen Calculations
		this.mDefaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		this.mNameDrawer = new NameDrawer(mDefaultDisplay, null);
		Paint paint = new Paint();
		paint.setTextSize(mNameDrawer.getTitleSize());
		// Title height is the font's top-to-bottom span plus 5 pixels; onDraw shifts the ring
		// centre down by half of it so the ring clears the title.
		mTitleHeight = paint.getFontMetrics().bottom-paint.getFontMetrics().top+5;

		mSoltaLin = SoltaLin.getSystem(context);
		mShortVibeId = mSoltaLin.insertVibePattern(".");
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Screen Calculations
		mScreenWidth =w;
		mScreenHeight = h;
		if (mScreenWidth < mScreenHeight)
			this.mPaintArea = mScreenWidth * MENU_MARGIN;
		else
			this.mPaintArea = mScreenHeight * MENU_MARGIN;

		// With w=1000 and h=1600 the paint area is 900 (0.9 of the smaller side), and the side
		// length is 900/5.625 = 160.
		this.mMenuItemSideLength = mPaintArea/ (2 + 3.625);

	}

	@SuppressWarnings("deprecation")
	public void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		Paint myPaint = new Paint();

		// Continuing the example, the radius is 450 - 80 = 370, so circles of radius 80 sit 370
		// from the centre and the filled one has radius 64.
		float radius = (float)((this.mPaintArea / 2) - (this.mMenuItemSideLength / 2));

		myPaint.setAntiAlias(true);
		myPaint.setStrokeWidth(2);
		myPaint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, 0, (float) mScreenWidth, (float) mScreenHeight, myPaint);
		// A new NameDrawer is built on each draw because it is bound to the canvas being drawn.
		this.mNameDrawer = new NameDrawer(mDefaultDisplay, canvas);

		// Hebrew and Arabic titles are drawn right to left; every other language is drawn left to
		// right.
		if (SoltaLin.getCurrentLanguage() == SoltaLin.HEBREW || SoltaLin.getCurrentLanguage() == SoltaLin.ARABIC)
			mNameDrawer.drawScreenTitle(mSoltaLin.getText(NAME_TOKEN), NameDrawer.RIGHT_TO_LEFT);
		else
			mNameDrawer.drawScreenTitle(mSoltaLin.getText(NAME_TOKEN), NameDrawer.LEFT_TO_RIGHT);

		for (int i = 0; i < NUMBER_OF_CIRCLES; i++) {
			// Circle i sits at angle i·2π/10, in 36° steps from the right of the centre, running
			// clockwise on screen because y grows downward.
			double currentradians = ((((double) (i)) * 2 * Math.PI) / NUMBER_OF_CIRCLES);
			double sinus = Math.sin(currentradians);
			double cosinus = Math.cos(currentradians);

			myPaint.setStyle(Paint.Style.STROKE);
			myPaint.setColor(Color.GRAY);

			canvas.drawCircle((float) (mScreenWidth / 2 + radius * cosinus), (float) (((mScreenHeight + mTitleHeight) / 2) + (radius * sinus)),(float)  (mMenuItemSideLength / 2),myPaint);

			// Highlight the current circle
			if (i == mCurrentCircle)
			{
				myPaint.setStyle(Paint.Style.FILL);
				myPaint.setColor(Color.GREEN);
				canvas.drawCircle((float) (mScreenWidth / 2 + (radius * cosinus)),(float) (((mScreenHeight +mTitleHeight) / 2) + (radius * sinus)),(float) (mMenuItemSideLength / 2 * 0.8),myPaint);

			}
		}
	}

	public void stopAnimation()
	{
		mIsAnimation = false;
		// Removing queued messages cancels a pending step, while the cleared flag stops a step
		// that is already running from reposting.
		mHandler.removeMessages(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacksAndMessages(null);
	}


	public void startAnimation()
	{
		mIsAnimation = true;

		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {

				 // Any queued step is removed before posting, so repeated speech completions can't
				 // start two parallel loops.
				 mHandler.removeMessages(0);
				 mHandler.sendEmptyMessageDelayed(0, 500);
			}
		});
		mSoltaLin.speak(RaySpeechToken.UI.PLEASE_WAIT, properties);
	}
}
