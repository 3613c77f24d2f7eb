/*
 * Paints a coloured rounded rectangle with a soft black shadow into an offscreen bitmap whenever
 * the view size changes, and onDraw just copies that bitmap. Sizes are scaled by screen density
 * relative to a density of 3. TYPE_FILL insets the rectangle evenly from all edges, while
 * TYPE_WRAP also narrows it horizontally toward a square.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ShadowRectangleView extends View
{
    private int         mType       =   TYPE_FILL;

    private int         mWidth;
    private int         mHeight;
    
    private Paint       mBmpPaint   = null;
    private RectF       mRect;
    private Bitmap      mBmp;
    
    private int         mColor      = Color.BLUE;
    private Paint       mPaint      = null;
    /**
     * Density divided by 3, so constants are in pixels at density 3. At density 2 the 10 px bounds
     * become about 6.67 px.
     */
    private float      mScreenScale;
    
    private static final int SHADOW_RADIUS      =   10;
    private static final int RECTANGLE_BOUNDS   =   10;
    
    public final static int     TYPE_FILL   =   1;
    public final static int     TYPE_WRAP   =   2;
    

    public ShadowRectangleView(Context context, AttributeSet attrs, int type, int color)
    {
        super(context, attrs);
        
        mColor              =  color;
        mScreenScale        =   getResources().getDisplayMetrics() .density/3.0f;
        mBmpPaint           =   new Paint ();
        mBmpPaint.setAntiAlias(true);
        mPaint              =   new Paint ();
        mPaint.setAntiAlias(true);
        
        mRect               =   new RectF ();
        mType               =   type;
    }

    public ShadowRectangleView(Context context, AttributeSet attrs)
    {
        this (context, attrs, ShadowRectangleView.TYPE_FILL, Color.BLUE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        
        if (mBmp != null)
        {
            canvas.drawBitmap (mBmp, 0, 0, mBmpPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth      =   w;
        mHeight     =   h;
        
        redrawBG (mWidth, mHeight);
    }
    
    private void redrawBG(int w, int h)
    {
        float x              =    0;
        
        if (mType == ShadowRectangleView.TYPE_FILL )
        {
            x                    =   0;
        }
        else if (mType == ShadowRectangleView.TYPE_WRAP)
        {
            // Centres a square: with w 300 and h 200, x is 50, and at scale 1 the rectangle spans
            // 60..240 by 10..190, i.e. 180 by 180.
            x                    =   (w-h)/2;
        }
        
        mRect.set (getScaled(RECTANGLE_BOUNDS)+ x, getScaled(RECTANGLE_BOUNDS), w - getScaled (RECTANGLE_BOUNDS)- x, h-getScaled (RECTANGLE_BOUNDS));
        // A zero-sized view keeps no bitmap, and onDraw then paints nothing.
        if (w <= 0 || h <= 0)
        {
            mBmp             =  null;
            return;
        }
        mBmp                 =  Bitmap.createBitmap (w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas            =  new Canvas (mBmp);
        
        mPaint.setColorFilter( null);
        mPaint.setColor (mColor);
        // The shadow has no offset, so it spreads evenly around the rectangle. The inset of one
        // bounds width leaves room for it inside the bitmap.
        mPaint.setShadowLayer (getScaled(SHADOW_RADIUS), getScaled(0), getScaled(0), Color.argb(190, 0, 0, 0));
        
        canvas.drawRoundRect (mRect , getScaled(RECTANGLE_BOUNDS), getScaled(RECTANGLE_BOUNDS), mPaint);
        
        // The shadow is cleared after drawing so the reused paint does not carry it into the next
        // redraw.
        mPaint.setShadowLayer (0, 0, 0, Color.BLACK);
       
    }
    
    private float getScaled(float value)
    {
        return value * mScreenScale;
    }

}
