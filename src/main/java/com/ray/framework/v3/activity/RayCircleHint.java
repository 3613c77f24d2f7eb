package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circle class for its property settings
 * Color is settable through setColor. 
 * setPosition property use for pin within the center of view
 * User should call this with invalidate() function from View so that UI will apply new properties. 
 *
 */
public class RayCircleHint  extends View 
{
	private Paint mPaint = null;
	private int mColor;
	
	private int mPositonX;
	private int mPositionY;
	private int mSize;

	private int mIconResource = 0;
	private Bitmap mBmp = null;
	
	private int mIconColor;
	private float mScreenScale;
	
	public RayCircleHint(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		// Sizes are given for density 3.0; at density 2.0 the scale is 0.667, so a size of 240
		// draws a circle of radius 80.
		this.mScreenScale = getResources().getDisplayMetrics().density / 3f;
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
		
		// A shadow layer on a circle is only rendered with software drawing, so hardware
		// acceleration is turned off for this view.
		if(Build.VERSION.SDK_INT >= 11)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// The bitmap is rebuilt on the next draw when a positive resource id is set but the bitmap
		// was cleared.
		if(this.mBmp == null && this.mIconResource > 0)
			this.mBmp = drawableToBitmapFilter(this.getResources().getDrawable(this.mIconResource));
		
		this.mPaint.setColorFilter(null);
		this.mPaint.setColor(this.mColor);
		this.mPaint.setShadowLayer(this.getScaled(15), this.getScaled(-5), this.getScaled(5), Color.argb(190, 0, 0, 0));
			
		canvas.drawCircle(this.mPositonX, this.mPositionY, this.getScaled(mSize) / 2f, this.mPaint);
		
		// The shadow is cleared so the icon bitmap is drawn without it.
		this.mPaint.setShadowLayer(0, 0, 0, Color.BLACK);
		
		if(this.mBmp != null)
			canvas.drawBitmap(this.mBmp, mPositonX - this.mBmp.getWidth() / 2, mPositionY - this.mBmp.getHeight() / 2, mPaint);
	}

	/**
	 * Convert Drawable to bitmap format with color filter
	 * @param drawable drawable to convert
	 * @return bitmap tinted with the icon color
	 */
	public Bitmap drawableToBitmapFilter(Drawable drawable) 
	{
		// The drawable must report a positive intrinsic width and height, because those become the
		// bitmap size.
		Bitmap b = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// SRC_ATOP tints only the drawable's painted pixels and keeps its alpha shape.
		drawable.setColorFilter(mIconColor, PorterDuff.Mode.SRC_ATOP);
		drawable.setBounds(0, 0, c.getWidth(), c.getHeight());
		drawable.draw(c);
		drawable.clearColorFilter();
		return b;
	}
	
	public void setColor(int color)
	{
		this.mColor = color;
	}
	
	public void setIcon(int iconResource, int iconColor)
	{
		this.mIconResource = iconResource;
		this.mIconColor = iconColor;
		this.mBmp = null;
		
		// A resource id of 0 or below leaves no icon, and only the circle is drawn.
		if(this.mIconResource > 0)
			this.mBmp = drawableToBitmapFilter(this.getResources().getDrawable(this.mIconResource));
	}
	
	public void setPosition(int x, int y)
	{
		this.mPositonX = x;
	    this.mPositionY = y;
	}
	
	public void setSize(int size)
	{
		this.mSize = size;
	}
	
	/**
	 * scale value relative to 3.0 screen density
	 * @return scaled value
	 */
	private float getScaled(float val)
	{
		return val * mScreenScale;
	}
}
