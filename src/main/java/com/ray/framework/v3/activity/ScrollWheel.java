/*
 * Draws a vertically scrolling, wrap-around list of adapter views in three horizontal bands:
 * normal rows above, one taller selected row, and normal rows below. setAdapter and dataChanged
 * read the item and visible counts from the adapter, work out how many rows sit above and below
 * the selected row, and derive row heights from the view height. Dragging changes a shared pixel
 * offset through updateOffset, which turns every full row of travel into a step of
 * mCurrentElement. On release, pull animates the offset to the nearest row through scrollHandler,
 * and onDraw maps each element number into the data range with getRotatedIndex so the list wraps.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallanex.RayLogger;

public class ScrollWheel extends View
{
	private int 		mCurrentElement		 =	0;	//data array draw index
	/**
	 * Vertical shift applied to all three bands. It centres the rows when fewer rows exist than
	 * visible slots, and is set in calculateRowHeight.
	 */
	private float		mScreenTopOffset 	 =	0;
	
	private float		mOffset				 =	0;	//offset from current position on y
	private float		mWidth;
	private float		mHeight;
	
	/**
	 * The selected row is the adapter's selected ratio times the normal row height.
	 */
	private float		mRowHeight;
	private float		mSelectedRowHeight;
	
	private WheelAdapter mAdapter;

	/**
	 * mDataSize is the adapter item count. mNumberOfElements is that count capped at the visible
	 * count, and the Top and Bottom counts are the normal rows drawn above and below the selected
	 * row.
	 */
	private int			mDataSize				=	0;
	private int			mNumberOfElements		=	0;
	private int			mNumberOfElementsTop		=	0;
	private int			mNumberOfElementsBottom	=	0;	
	private int			mNumberOfVisibleElements =	0;
		
	public ScrollWheel(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
        // In the layout editor, an adapter built from the default theme is attached so the wheel
        // has rows to preview.
        if (isInEditMode())
        {
        	setAdapter( new ActionWheelAdapter(getContext(), RayTheme.getDefaultTheme()));
        }
        
		// Both points are allocated once and refilled with set() on every touch event.
		mLastPoint		 		=	new PointF (0,0);
		
		mCurrentPoint			=	new PointF (0,0);
		
		mCurrentElement			=	0;
	}
	
	public void setNumberOfElements(int dataSize, int visibleElements)
	{
		mDataSize				=	dataSize;
		mNumberOfElements    	=	dataSize;
		mNumberOfVisibleElements =	visibleElements;
		
		//setting up number of visible elements
		if (mNumberOfElements > mNumberOfVisibleElements)  
		{
			mNumberOfElements = mNumberOfVisibleElements;
		}
		
		// With three or more rows the selected row sits in the middle, and an even count puts the
		// extra row below. For example, 5 rows give 2 above and 2 below, and 4 rows give 1 above
		// and 2 below.
		if (mNumberOfElements >= 3 )
		{
			mNumberOfElementsTop		= (mNumberOfElements-1)/2;
			mNumberOfElementsBottom	= (mNumberOfElements-1-mNumberOfElementsTop); 
		}
		else
		{
			//TODO Imp below code to work for scroller
			if (dataSize == 2)
			{
				// Two items give one normal row above the selected row and none below. Any other
				// count under three shows the selected row alone.
				mNumberOfElements      	=	2;
				mNumberOfElementsTop	=	1;
				mNumberOfElementsBottom =	0;
			}
			else
			{
				mNumberOfElements      	=	1;
				mNumberOfElementsTop	=	0;
				mNumberOfElementsBottom =	0;
			}
		}
	}
	
	/**
	 * An adapter must be set before this runs, because its selected ratio is read. The height
	 * holds (visible - 1) normal rows plus one row of selectedRatio rows, e.g. height 600, 5
	 * visible, ratio 2 gives 600 / 6 = 100 per row and 200 for the selected row.
	 */
	private void calculateRowHeight()
	{
		float selectedRatio = mAdapter.getSelectedRatio();
		
		mRowHeight				=	(mHeight)/(mNumberOfVisibleElements+selectedRatio-1);
		mSelectedRowHeight		=	selectedRatio*mRowHeight;
		
		mScreenTopOffset		=	0;	
		
		// Centres a short list. With 3 rows in 5 slots of 100 px, the bands shift down by (2 *
		// 100) / 2 = 100.
		if (mNumberOfElements < mNumberOfVisibleElements)
		{
			mScreenTopOffset	= 	((mNumberOfVisibleElements-mNumberOfElements)*mRowHeight)/2;
		}
	}
	
	public void setAdapter (WheelAdapter adapter)
	{
		mAdapter	= adapter;
		// The adapter is given a back reference to this wheel, and the selection is then reset to
		// item 0.
		mAdapter.setWheel ( this);
		
		dataChanged(0);
	}
	
	public void dataChanged(int selectedIndex)
	{
		setNumberOfElements( mAdapter.getCount(), mAdapter.getVisibleCount() );	
		
		calculateRowHeight();
		
		// Starts the element number one data length ahead so it stays positive while scrolling
		// upward. With 10 items, 2 rows above and selection 3, mCurrentElement is 11, and
		// getCurrentIndex gives rotate(11 + 2) = 3.
		mCurrentElement			= mDataSize - mNumberOfElementsTop + selectedIndex;
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		// getRotatedIndex divides by mDataSize, so an empty list must return before any row is
		// drawn.
		if (mDataSize < 1) return;
		
		canvas.save();
		{
			canvas.translate(0, mScreenTopOffset);
	
			//top bounds
			canvas.save();
			{
				// The top band covers exactly the rows above the selected row, so anything drawn
				// outside it is hidden.
				canvas.clipRect (0, 0, mWidth,  mRowHeight*mNumberOfElementsTop);
				
				// Drawing begins one row above the band, at element mCurrentElement - 1, and top +
				// 2 rows are drawn. A partly dragged offset in either direction therefore never
				// leaves a gap at the band edges.
				canvas.translate(0, -mRowHeight+mOffset);
								
				int j = mCurrentElement-1;
				for (int i = 0 ; i < (mNumberOfElementsTop+2) ; i++, j++)
				{
					View child = mAdapter.getNormalView(getRotatedIndex(j));
					
					setViewLayout(child, mRowHeight);
					
					child.draw(canvas);
					canvas.translate( 0,  mRowHeight );
				}
			}
			canvas.restore();
			
			//selected box
			canvas.save();
			{
				// The selected background fills the middle 90% of the selected row, with 5%
				// padding above and below.
				float selectPadding = mSelectedRowHeight * 0.05f;
				
				canvas.translate(0, mRowHeight*mNumberOfElementsTop + selectPadding);
				
				View selectedBackgroundView = mAdapter.getSelectedBgView();
				setViewLayout(selectedBackgroundView,  mSelectedRowHeight * 0.9f);
				selectedBackgroundView.draw(canvas);
				
				// Selected content is visible only between 5% and 85% of the row height, which is
				// the 80%-high cell drawn below.
				canvas.clipRect (0, mSelectedRowHeight * 0.05f , mWidth, mSelectedRowHeight * 0.85f);
				// Three views are drawn (previous, selected and next), spaced by the selected
				// height. At offset 0, the first starts at -0.95 S and is clipped, and the second
				// starts at 0.05 S, exactly filling the clip. The offset is scaled so this strip
				// moves in step with the normal rows.
				canvas.translate(0, getScaledOffset() -mSelectedRowHeight * 0.95f);
								
				// starts one element above the selected one
				int i = mCurrentElement + mNumberOfElementsTop - 1;
				
				for ( int j = 0 ; j < 3; j++, i++)
				{
					int index = getRotatedIndex(i);
					View view = mAdapter.getSelectedView(index);
					setViewLayout(view, mSelectedRowHeight * 0.8f);
					view.draw(canvas);
					canvas.translate( 0,  mSelectedRowHeight);
				}
			}
			canvas.restore();
			
			//bottom bounds
			canvas.save();
			{
				// The bottom band starts just under the selected row and is bottom rows tall.
				canvas.clipRect (0, mRowHeight*mNumberOfElementsTop + mSelectedRowHeight, mWidth, mRowHeight*mNumberOfElementsBottom + (mRowHeight*mNumberOfElementsTop+ mSelectedRowHeight));
				
				// As in the top band, drawing starts one row above the band with the selected
				// element itself. That row is clipped at rest and slides into view when dragged
				// down.
				canvas.translate(0, mOffset + mRowHeight*mNumberOfElementsTop + mSelectedRowHeight - mRowHeight );
				
				int j = mCurrentElement + mNumberOfElementsTop;
				for (int i = 0 ; i < mNumberOfElementsBottom + 2 ; i++, j++)
				{
					View child = mAdapter.getNormalView(getRotatedIndex(j));
					setViewLayout(child, mRowHeight);
					child.draw(canvas);
					canvas.translate( 0,  mRowHeight );
				}
			}
			canvas.restore();
		}
		canvas.restore();
	}

	/**
	 * The selected item is the row Top places after mCurrentElement, wrapped into 0..dataSize-1.
	 */
	public int getCurrentIndex()
	{
		return getRotatedIndex(mCurrentElement + mNumberOfElementsTop);
	}
	
	/**
	 * Wraps any element number into 0..mDataSize-1. With 5 items, -1 becomes -1 + (0 + 1) * 5 = 4,
	 * -5 becomes -5 + 2 * 5 = 5 and then 0, and 7 becomes 2.
	 */
	private int getRotatedIndex(int j)
	{
		
		
		if (j < 0)
		{
			j = j  + (Math.abs(j / mDataSize) + 1) *  mDataSize;
		}
		else if (j == 0)
		{
			return j;
		}
		
		return j %  mDataSize ;
	}
	
	/**
	 * Runs the snap and step animation on the looper of the thread that created the view, one
	 * frame every 16 ms.
	 */
	private Handler scrollHandler = new Handler () 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			if (mIsScrolling== false) return;
			
			// Each frame moves by the current step and grows it by 16%. Once the remaining
			// distance is no larger than one step, a last step is applied, which can cross a row
			// boundary and shift the current element through updateOffset, and the offset then
			// snaps to 0.
			if (Math.abs(mOffset - mTargetOffset) > Math.abs (mAcceleration))
			{
				//Scrolling
				updateOffset (mAcceleration);
				mAcceleration	=	(float) (mAcceleration*1.16);
				sendEmptyMessageDelayed (0, 16);
			}
			else
			{
				mIsScrolling	 = false;
				updateOffset (mAcceleration);				
				mOffset				=	0;
			}
			
			invalidate();
		};
	};
	
	/**
	 * mAcceleration is the signed per-frame step in pixels, and mTargetOffset is the offset the
	 * running animation is heading for.
	 */
	private float		mAcceleration;
	private boolean		mIsScrolling	=	false;
	private float		mTargetOffset;
	
	public void pullDown()
	{
		// A second pull during an animation stops it, adds the pending target to the offset at
		// once, and recurses, which then takes the idle branch and starts a fresh one-row scroll.
		if (mIsScrolling)
		{
			scrollHandler.removeMessages(0);
			mIsScrolling = false;
			
			updateOffset (mTargetOffset);
			invalidate();
			
			pullDown();
		}
		else
		{
			mIsScrolling	=	true;
			
			mTargetOffset	=	mRowHeight;
			
			// The first step is 1/90 of the distance, e.g. 100 / 90 ≈ 1.1 px, and it grows 16%
			// each frame.
			mAcceleration	=	(mTargetOffset - mOffset)/90;
			scrollHandler.sendEmptyMessage (0);
		}
	}
	
	public void pullUp()
	{
		// Mirror of pullDown with a negative target, which moves to the next element.
		if (mIsScrolling)
		{
			scrollHandler.removeMessages(0);
			mIsScrolling = false;
			
			updateOffset (mTargetOffset);
			invalidate();
			
			pullUp();
		}
		else
		{
			mIsScrolling	=	true;
			
			mTargetOffset	=	- mRowHeight;
			
			mAcceleration	=	(mTargetOffset - mOffset)/90;
			scrollHandler.sendEmptyMessage (0);
		}
	}
	
	// //////////////////////Pull to the correct position////////////////////
	private void pull()
	{
		RayLogger.d("1: " + mRowHeight + " : " + mOffset);
		
		// Any running animation is stopped first, so the snap starts from the offset left by the
		// finger.
		scrollHandler.removeMessages(0);
		mIsScrolling	=	false;
		
		if (mOffset == 0)
		{
			return;
		}
		else if (mOffset > 0)
		{
			// Snaps to whichever row boundary is nearer. With 100 px rows, offset 60 goes to 100
			// (previous element), 30 returns to 0, and -70 goes to -100 (next element).
			if (mOffset > mRowHeight*0.5)
			{
				mTargetOffset	=	mRowHeight;
			}
			else
			{
				mTargetOffset	=	0;
			}
		}
		else if (mOffset < 0)
		{
			if (mOffset < mRowHeight*-0.5)
			{
				mTargetOffset	=	-mRowHeight;
			}
			else
			{
				mTargetOffset	=	0;
			}
		}
		
		mIsScrolling	=	true;
			
		// The snap starts with 1/100 of the distance per frame, slightly slower than pullDown and
		// pullUp.
		mAcceleration	=	(mTargetOffset - mOffset)/100;
		RayLogger.d("2: " + mTargetOffset + " " + mAcceleration);
		scrollHandler.sendEmptyMessage (0);
	}
	
	/**
	 * Measures and lays out an adapter view at the origin with the wheel's width and the given
	 * cell height, so it can be drawn straight onto the canvas.
	 */
	private void setViewLayout(View view, float cellHeight)
	{
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) mWidth, MeasureSpec.EXACTLY);
		int heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) cellHeight, MeasureSpec.EXACTLY);
		
		try
		{
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
		catch (Exception e)
		{
			printView ((ViewGroup) view, "");
			
			e.printStackTrace();
		}
		
		view.layout( 0, 0, (int)mWidth, (int)cellHeight);
	}

	/**
	 * Depth-first dump of a view tree to standard output. Each line carries its parent's
	 * description as prefix, plus index/last index, class name, id, and, for TextViews, the text
	 * and line count.
	 */
	private void printView( ViewGroup vg, String prefix)
	{
		for (int i = 0 ; i < vg.getChildCount(); i++)
		{
			View v = vg.getChildAt(i);
			String desc = prefix + " | [" +i + "/" + (vg.getChildCount()-1) + "] " + v.getClass().getSimpleName() + " " + v.getId();
		
			if (v instanceof TextView)
			{
				desc += " " + ((TextView) v).getText() + " - " + ((TextView) v).getLineCount();
			}
			System.out.println(desc);
		
			if (v instanceof ViewGroup)
				printView ( (ViewGroup) v, desc);
		}

	}

	private PointF		mLastPoint;
	private PointF		mCurrentPoint;
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		mCurrentPoint.set ( event.getX(), event.getY());
			
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A new touch stops any running animation, so the finger takes over from the
				// current offset.
				scrollHandler.removeMessages(0);
				mIsScrolling = false;
				mLastPoint.set(mCurrentPoint);
				break;
				
			case MotionEvent.ACTION_MOVE:
				// Only vertical movement since the previous event counts; a positive delta (finger
				// moving down) moves toward earlier elements.
				float delta = mCurrentPoint.y - mLastPoint.y;
				mLastPoint.set(mCurrentPoint);
				
				updateOffset (delta);
				invalidate();
				
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			// Lifting, cancelling or releasing a pointer snaps the wheel to the nearest row.
			case MotionEvent.ACTION_POINTER_UP: pull();
				break;
		}
		
		// Returning true for every action keeps the rest of the gesture coming to this view.
		return true;
	}
	
	private float getScaledOffset()
	{
		// Converts a normal-row offset into the same fraction of the selected row. With rows of
		// 100 and 200, an offset of 50 becomes 100.
		return mOffset / mRowHeight * (mSelectedRowHeight);
	}
	
	private void updateOffset(float offsetDiff)
	{
		mOffset += offsetDiff;
		
		// Each full row passed shifts the current element by one and is taken off the offset. A
		// downward drag (positive offset) moves to the previous element.
		while (mOffset > mRowHeight) 
		{
			mCurrentElement--;
			mOffset -= mRowHeight;
		}
		// Keeps the offset within plus or minus one row height. With 100 px rows, offset 250
		// passes two rows: mCurrentElement drops by 2 and the offset becomes 50.
		while (mOffset < -mRowHeight)
		{
			mOffset += mRowHeight;
			mCurrentElement++ ;
		}		
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		mWidth			=	w;
		mHeight		=	h;
		
		// Row heights depend on the view height, so they are recomputed whenever the size changes.
		calculateRowHeight();
	}
}
