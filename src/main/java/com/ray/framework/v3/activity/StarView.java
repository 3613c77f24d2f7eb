/*
 * Displays an eight-direction action star inflated from a layout, with one image slot per
 * direction, a selected-image slot and a footer text. Callers supply drawables and per-direction
 * tint flags with setDrawablesMap and setIsNeedFillingMap. They then call fillImages or fillImage
 * to push tinted or plain images into the slots, and set the finger position and active action.
 * onDraw measures the inflated layout to this view's size and draws it, shifted so its centre
 * follows the finger. The context must be a DalviRix, and fillImages also casts it to Activity.
 */
package com.ray.framework.v3.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ray.manager.R;

public class StarView extends View 
{
	public static final int ACTION_NONE 		= -1;
	public static final int ACTION_ID_UP 	 	=  0;
	public static final int ACTION_ID_DOWN		=  1;
	public static final int ACTION_ID_RIGHT 	   =  2;
	public static final int ACTION_ID_UP_LEFT  	=  3;
	public static final int ACTION_ID_UP_RIGHT 		=  4;
	public static final int ACTION_ID_DOWN_RIGHT 	=  5;
	public static final int ACTION_ID_DOWN_LEFT   =  6;
	public static final int ACTION_ID_LEFT 	      =  7;
	
	public static final int NUM_OF_ACTIONS = 8;
	
	/**
	 * Maps each action id to its image slot. The slots run clockwise from right: imageView0 is
	 * right, imageView2 down, imageView4 left, and imageView6 up.
	 */
	private static final SparseIntArray mDirectionViewMap = new SparseIntArray();
	
	static 
	{
		mDirectionViewMap.put( StarView.ACTION_ID_RIGHT, R.id.imageView0);
		mDirectionViewMap.put( StarView.ACTION_ID_DOWN_RIGHT, R.id.imageView1);
		mDirectionViewMap.put( StarView.ACTION_ID_DOWN,  R.id.imageView2);
		mDirectionViewMap.put( StarView.ACTION_ID_DOWN_LEFT, R.id.imageView3);
		mDirectionViewMap.put( StarView.ACTION_ID_LEFT,  R.id.imageView4);
		mDirectionViewMap.put( StarView.ACTION_ID_UP_LEFT,  R.id.imageView5);
		mDirectionViewMap.put( StarView.ACTION_ID_UP, R.id.imageView6);
		mDirectionViewMap.put( StarView.ACTION_ID_UP_RIGHT,  R.id.imageView7);
	}
	
	private Context mContext 	= null;
	private View    mStarView	= null;
	private ImageView[] 			mImageViewsArray 	= null;
	private Drawable[] 			mDrawableResourcesArray = null;
	private boolean[]				mIsNeedFillingArray		= null;
	private RayTheme mTheme	 			= null;
	
	private float		mWidth;
	private float		mHeight;
	private Paint       mPaint      = null;
	
	private int         mActiveAction           =   ACTION_NONE;

	private float     mFingerX;
	private float     mFingerY;
	
	private ImageView mSelectedView;
	private int mSelecedImage = R.drawable.ic_default_ball;
	
	private int mActionBarSize;
	

	public StarView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		setWillNotDraw(false);
		
		mContext       =   context;
		mPaint              =   new Paint ();
		mPaint.setAntiAlias(true);
		
		// The context must be a DalviRix, or this cast throws.
		mTheme         =   ((DalviRix) context).getRayTheme();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStarView 	= inflater.inflate (R.layout.star_ray_layout, null);
		
		mImageViewsArray = new ImageView[NUM_OF_ACTIONS];
		
		// Fills mImageViewsArray so it is indexed by action id rather than by slot number.
		for ( int index = 0; index < NUM_OF_ACTIONS; ++index) 
		{
			mImageViewsArray[index] = (ImageView) mStarView.findViewById (mDirectionViewMap.get(index));
		}
		
		// The footer and selected image take their colours from the theme once, at construction.
		mFooterText = (TextView) mStarView.findViewById(R.id.txtFooter);
		mFooterText.setTextColor( mTheme.getTextColor());
		
		
		if (mFooterStr != null)
		{
			setFooter (mFooterStr);
		}
		
		mSelectedView = (ImageView) mStarView.findViewById(R.id.imgSelected);
		mSelectedView.setBackgroundColor( mTheme.getSelectedColor());
		
		mFingerX  =   0;
		mFingerY  =   0;
	}

	public void setActionBarHeight(int height)
	{
		mActionBarSize = height;
	}
	
	/**
	 * Copies the map into an action-indexed array. Actions absent from the map become null, and
	 * fillImages and fillImage show an empty box for them.
	 */
	public void setDrawablesMap(SparseArray<Drawable> array) 
	{
		mDrawableResourcesArray = new Drawable[NUM_OF_ACTIONS];
		for ( int index = 0; index < NUM_OF_ACTIONS; ++index) 
		{
			mDrawableResourcesArray[index] = array.get(index);
		}
	}

	/**
	 * Actions absent from this map read as false, i.e. drawn untinted, whereas with no map set
	 * every supplied drawable is tinted.
	 */
	public void setIsNeedFillingMap(SparseBooleanArray array) 
	{
		mIsNeedFillingArray = new boolean[NUM_OF_ACTIONS];
		
		for ( int index = 0; index < NUM_OF_ACTIONS; ++index) 
		{
			mIsNeedFillingArray[index] = array.get(index);
		}
	}
	
	
	@Override
	protected void onDraw (Canvas canvas) 
	{
	    super.onDraw (canvas);
	    
	    mPaint.setColor( mTheme.getBackgroundColor() );
        canvas.drawRect (0, 0, mWidth, mHeight, mPaint);
	    
	    canvas.save();
	    {
	        float bW =  mWidth/2;
	        float bH =  mHeight/2;
	        
	        // Shifts the star so its centre sits under the finger, raised by the action bar
	        // height. With a 1080 by 1920 view, finger (500, 900) and a 168 px bar, the shift is
	        // (-40, -228).
	        float x     =   (mFingerX - bW);
	        float y     =   (mFingerY - bH - mActionBarSize);
	        
	        // A finger at (0, 0) leaves the star untranslated, filling the view.
	        if (mFingerX > 0 || mFingerY > 0)
	        {
	            canvas.translate(x, y);
	        }
	        
	    	    // The inflated layout is not attached to this view, so it is measured and laid out
	    	    // here before every draw.
	    	    setViewLayout();
        
	    	    mStarView.draw (canvas);
	    
	    }
	    canvas.restore();
	}
	
	private void setViewLayout()
	{
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec (( int) mWidth, MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec ( (int) mHeight, MeasureSpec.EXACTLY);
		
		mStarView.measure (widthMeasureSpec, heightMeasureSpec);
		mStarView.layout (0, 0, ( int)mWidth, (int) mHeight);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		mWidth			=	w;
		mHeight		=	 h;
	}

	
    public void setActiveAction(int action)
    {
        mActiveAction   =   action;
        
        // Choosing DOWN_RIGHT clears the finger position, so the star is redrawn unshifted.
        // postInvalidate allows the call from any thread.
        if (mActiveAction == StarView.ACTION_ID_DOWN_RIGHT)
        {
            mFingerX    =   0;
            mFingerY    =   0;
            postInvalidate ();
        }
    }

    /**
     * Returns the laid-out size, which stays 0 until onDraw has laid out the star at least once.
     */
    public int getStarHeight()
    {
    	if (mStarView != null)
    			return  mStarView.getHeight();
    	else
    		return 0;
    }

    public int getStarWidth()
    {
    	if (mStarView != null)
    			return  mStarView.getWidth();
    	else
    		return 0;
    }
    
	/**
	 * Refreshes all eight slots. Each takes its supplied drawable or, if none, the empty-box
	 * placeholder, and is tinted with the theme text colour unless its flag says otherwise.
	 */
	public void fillImages() 
	{
		for ( int index = 0; index < mImageViewsArray.length; ++index) 
		{
			int color = mTheme.getTextColor();
			
			Drawable origDrawable = null;
			boolean isNeedsFilling = true;

			if ( mDrawableResourcesArray != null && mDrawableResourcesArray[index] != null)
			{
				origDrawable = mDrawableResourcesArray[index];
				
				if (mIsNeedFillingArray!= null && index < mIsNeedFillingArray.length)
				{
					isNeedsFilling = mIsNeedFillingArray[index];
				}
				
			}
			else
			{
				origDrawable = getResources().getDrawable (R.drawable.ic_empty_box);
			}

			final ImageView imgView = mImageViewsArray[index];
			final Drawable drawable = origDrawable;
			
			if ( isNeedsFilling)
			{
				if (mContext != null)
				{
					((Activity) mContext).runOnUiThread(new Runnable() 
					{
						public void run() 
						{
							if (imgView != null)
								imgView.setImageDrawable ( getFilteredDrawable(drawable, color));
						}
					});
				}
			}
			else
			{
				if (mContext != null)
				{
					((Activity) mContext).runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (imgView != null)
								imgView.setImageDrawable ( drawable);
						}
					});
				}
			}
			
			
		    // With no active action, the selected slot shows the image from setSelectedViewImage
		    // tinted with the selected text colour. Otherwise it copies the active action's image,
		    // tinted the same way when that action needs filling.
		    if (mActiveAction == ACTION_NONE)
		    {
		    	Drawable original = getResources().getDrawable( mSelecedImage);
		    	Drawable filtered = getFilteredDrawable(original, mTheme.getSelectedTextColor());

		        mSelectedView.setImageDrawable( filtered );
		    }
		    else
		    {
		        if (index == mActiveAction)
		        {
		        	if (isNeedsFilling)
		        	{
		        		mSelectedView.setImageDrawable( getFilteredDrawable(drawable, mTheme.getSelectedTextColor()) );
		        	}
		        	else
		        	{
		        		mSelectedView.setImageDrawable( drawable);
		        	}
		        }
		    }
		}
		
		postInvalidate();
	}
	
	/**
	 * Refreshes one slot on the calling thread. The active action is tinted with the selected icon
	 * colour and the others with the text colour.
	 */
	public void fillImage(int index) 
	{
		// Negative indexes, including ACTION_NONE, are ignored. The index is otherwise used
		// directly into the eight-element arrays.
		if (index < 0) return;
		
		int color = 0;
		
		if (index == mActiveAction)
		{
			color =  mTheme.getSelectedIconColor();
		}
		else
		{
			color = mTheme.getTextColor();
		}
		
		Drawable origDrawable = null;
		boolean isNeedsFilling = true;
		
		if ( mDrawableResourcesArray != null && mDrawableResourcesArray[index] != null)
		{
			origDrawable = mDrawableResourcesArray[index];
			
			if (mIsNeedFillingArray!= null && index < mIsNeedFillingArray.length)
			{
				isNeedsFilling = mIsNeedFillingArray[index];
			}
			
		}
		else
		{
			origDrawable = getResources().getDrawable (R.drawable.ic_empty_box);
		}

		final Drawable drawable = origDrawable;
		
		if ( isNeedsFilling)
		{
			mImageViewsArray[index].setImageDrawable( getFilteredDrawable(drawable, color) ); 
		}
		else
		{
			mImageViewsArray[index].setImageDrawable(drawable);
		}
		
	    if (mActiveAction == ACTION_NONE)
	    {
	    	// With no active action, this single-slot refresh shows the ic_ray resource, not the
	    	// image chosen through setSelectedViewImage.
	    	mSelectedView.setImageResource(R.drawable.ic_ray);
	    }
	    else
	    {
	        if (index == mActiveAction)
	        {
	        	if (isNeedsFilling)
	        	{
	        		mSelectedView.setImageDrawable( getFilteredDrawable(drawable, mTheme.getSelectedTextColor()) );
	        	}
	        	else
	        	{
	        		mSelectedView.setImageDrawable( drawable);
	        	}
	        }
	        
	    }
		
		postInvalidate();
	}

	public void setFingerX(float x)
    {
        mFingerX =   x;
    }
    
    public void setFingerY(float y)
    {
        mFingerY =  y;
    }
	
    public void setSelectedViewImage(int drawableId)
    {
       // Used by fillImages only while no action is active.
       this.mSelecedImage =   drawableId;
    }
    
    private TextView mFooterText;
    private String   mFooterStr;
    
    public void setFooter(String footer)
    {
        // Text given before the footer view exists is kept in mFooterStr.
        if (mFooterText != null)
        {
            mFooterText.setText (footer);
            invalidate ();
        }
        else
        {
            mFooterStr =  footer;
        }
    }
    
    private Drawable getFilteredDrawable(Drawable drawable,  int color)
    {
	    // A new drawable is built from the shared constant state and mutated, so the colour filter
	    // does not tint other users of the same resource. SRC_ATOP recolours the opaque pixels
	    // while keeping the drawable's transparency.
	    Drawable filteredDrawable = drawable.getConstantState().newDrawable();
	    filteredDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	    
	    return filteredDrawable;
    }
	
}
