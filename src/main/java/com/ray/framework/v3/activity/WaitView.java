/*
 * Full-screen waiting indicator: a ring of ten circle outlines with one filled in. A handler steps
 * the filled circle every two seconds and alternates a beep with a short vibration. startAnimation
 * schedules the first step after 500 ms. Each handled message reschedules itself only while
 * mIsAnimation is true, so stopAnimation or detaching ends the loop. onSizeChanged computes the
 * geometry that onDraw uses.
 */
package com.ray.framework.v3.activity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechEffect;

public class WaitView extends View
{
    /**
     * Checked by the handler on each message. When false, the message does nothing and schedules
     * no follow-up.
     */
    private boolean mIsAnimation = true;

    /**
     * Fraction of the shorter side that the ring may span.
     */
    private final static double MENU_MARGIN = 0.9;
    private final static int NUMBER_OF_CIRCLES = 10;

    private double mScreenWidth;
    private double mScreenHeight;

    private double mPaintArea;
    private double mMenuItemSideLength;

    private SoltaLin mSoltaLin;
    private RayTheme mRayTheme;
    private Paint mPaint;

    private int mCurrentCircle = 0;
    /**
     * True once a step has run since the last startAnimation.
     */
    private boolean mIsCircleRun = false;
    
    private int mShortVibeId;

    public WaitView(DalviRix context)
    {
        super(context);
        mSoltaLin = SoltaLin.getSystem(context);

        mRayTheme = context.getRayTheme();
        // Registers the vibration pattern once, and the id is reused on every even step.
        mShortVibeId = mSoltaLin.insertVibePattern(".");

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(2F);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        mScreenWidth = w;
        mScreenHeight = h;

        if (mScreenWidth < mScreenHeight) {
            mPaintArea = mScreenWidth * MENU_MARGIN;
        }
        else {
            mPaintArea = mScreenHeight * MENU_MARGIN;
        }

        // Example: for 1080 by 1920, mPaintArea is 1080 * 0.9 = 972 and each circle's diameter is
        // 972 / 5.625 = 172.8.
        mMenuItemSideLength = mPaintArea / 5.625;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // Places circle centres so that their outer edges meet the paint area. With the example
        // sizes, 486 - 86.4 = 399.6.
        float radius = (float) (mPaintArea / 2 - mMenuItemSideLength / 2);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mRayTheme.getBackgroundColor());
        canvas.drawRect(0, 0, (float) mScreenWidth, (float) mScreenHeight, mPaint);

        for (int i = 0; i < NUMBER_OF_CIRCLES; i++) {
            // Steps of 36 degrees starting at the right of the centre. Screen y grows downward, so
            // the circles run clockwise.
            double theta = i * 2 * Math.PI / NUMBER_OF_CIRCLES;

            double cosTheta = Math.cos(theta);
            double sinTheta = Math.sin(theta);

            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mRayTheme.getTextColor());
            canvas.drawCircle((float) (mScreenWidth / 2 + cosTheta * radius), (float) (mScreenHeight / 2 + sinTheta * radius),
                    (float) mMenuItemSideLength / 2, mPaint);

            // The current circle also gets a fill at 80% of the outline radius.
            if (i == mCurrentCircle) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mRayTheme.getDarkColor());
                canvas.drawCircle((float) (mScreenWidth / 2 + cosTheta * radius), (float) (mScreenHeight / 2 + sinTheta * radius),
                        (float) (mMenuItemSideLength / 2 * 0.8), mPaint);
            }
        }
    }

    protected Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg) 
        {
            super.handleMessage(msg);

            if (mIsAnimation) {
                mIsCircleRun = true;

                // Wraps from 9 back to 0.
                mCurrentCircle = (mCurrentCircle + 1) % NUMBER_OF_CIRCLES;

                postInvalidate();

                // Odd steps beep and even steps vibrate, so the first step after a start (0 to 1)
                // beeps.
                if (mCurrentCircle % 2 == 1) {
                    mSoltaLin.speak(RaySpeechEffect.Beep.WAIT);
                }
                else {
                    mSoltaLin.vibratePattern(mShortVibeId);
                }

                sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    public void stopAnimation()
    {
        // A message that is already pending still arrives, but it does nothing and is not
        // rescheduled.
        mIsAnimation = false;
        // Speech is cleared only when no step has run since the last start.
        if (!mIsCircleRun) {
        	mSoltaLin.clearSpeech();
        }
    }

    public void startAnimation() 
    {
        mIsCircleRun = false;
        mIsAnimation = true;
        // Drops any pending step so that repeated starts never run two chains at once.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // A view that is gone must not keep beeping over later pages.
        mIsAnimation = false;
        mHandler.removeMessages(0);
    }
}
