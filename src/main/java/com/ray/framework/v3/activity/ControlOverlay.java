/*
 * Base view laid over a page. It records its own size, the position and size of the page's content
 * and action bar, and the real display size, so subclasses can map touches onto them. setRayPage
 * has to be called before the view is sized, because onSizeChanged reads the page. Each step ends
 * in a hook, onPageSet or onSizeSet, that subclasses override. Hover events become touch events
 * while touch exploration is on and are passed to the page's activity.
 */
package com.ray.framework.v3.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.ray.manager.R;

public abstract class ControlOverlay extends View implements RayEventListener{

	protected static final String LOG_TAG = "ray_control";

	private int mContentWidth;
	private int mContentHeight;
	
	protected int mControlWidth;
	protected int mControlHeight;

	// Screen real Size
	private Point mDisplaySize = null;

	private RayPage mRayPage = null;
	
	private Point mContentCoordinates;
	private Point mActionBarCoordinates;
	
	// Screen Scale
	private float mScreenScale;

	private AccessibilityManager mAccessibilityManager;
	
	public ControlOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Get the screen scale
		TypedValue val = new TypedValue();
		context.getResources().getValue(R.dimen.screen_scale, val, true);
		float base = val.getFloat();
		// The scale is density divided by the screen_scale resource value: with density 3.0 and a
		// base of 2.0 it is 1.5, so getScaled(10) returns 15.
		mScreenScale = getResources().getDisplayMetrics().density / base;
		// Default init
		mContentCoordinates = new Point(0, 0);
		mActionBarCoordinates = new Point(0, 0);
		// Accessibility
		mAccessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
	}

	@SuppressLint("NewApi")
	public final void setRayPage(final RayPage rayPage) {
		mRayPage = rayPage;
		mDisplaySize = new Point();
		// Real size includes system decorations such as the navigation bar, unlike getSize.
		mRayPage.getActivity().getWindowManager().getDefaultDisplay()
			.getRealSize(mDisplaySize);
		onPageSet();
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mControlWidth = w;
		mControlHeight = h;
		
		// Request Bounds
		int bounds[] = new int[2];
		
		// One array serves both bounds calls: index 0 is x and index 1 is y.
		mRayPage.getContentBounds(bounds);
		mContentCoordinates.set(bounds[0], bounds[1]);
		
		mContentWidth = mRayPage.getContentWidth();
		mContentHeight = mRayPage.getContentHeight();
		
		mRayPage.getActionBarBounds(bounds);
		mActionBarCoordinates.set(bounds[0], bounds[1]);
		
		// Runs after all sizes and coordinates are stored, so the hook can read every getter.
		onSizeSet();
	}
	
	public void onPageSet() {
		// Null default implementation
	}
	
	public void onSizeSet() {
		// Null default implementation
	}

	public Point getContentCoordinates() {
		return mContentCoordinates;
	}
	
	public Point getActionBarCoordinates() {
		return mActionBarCoordinates;
	}
	
	public int getControlWidth() {
		return mControlWidth;
	}

	public int getControlHeight() {
		return mControlHeight;
	}
	
	public int getContentWidth() {
		return mContentWidth;
	}

	public int getContentHeight() {
		return mContentHeight;
	}
	
	public Point getDisplaySize() {
		return mDisplaySize;
	}

	public RayPage getRayPage() {
		return mRayPage;
	}

	@Override
	protected boolean dispatchHoverEvent(MotionEvent event) {
		// With touch exploration on, the screen reader sends finger movement as hover events.
		// Mapping enter, move and exit to down, move and up lets the activity's touch handling
		// work unchanged; other actions pass through as they are.
		final boolean touchExplorationEnabled = mAccessibilityManager.isEnabled() && mAccessibilityManager.isTouchExplorationEnabled();
		if (touchExplorationEnabled) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_HOVER_ENTER:
					event.setAction(MotionEvent.ACTION_DOWN);
					break;
				case MotionEvent.ACTION_HOVER_MOVE:
					event.setAction(MotionEvent.ACTION_MOVE);
					break;
				case MotionEvent.ACTION_HOVER_EXIT:
					event.setAction(MotionEvent.ACTION_UP);
					break;

			}
		}
		return mRayPage.getActivity().dispatchTouchEvent(event);
	}
	
	/**
	 * @param dimesion
	 * @return the dimension in float representing the input, scaled based in screen density and it's "known" value
	 * 
	 * Known value is defined in resources as parameter screen scale
	 */
	public float getScaled(float dimesion){
		return dimesion*mScreenScale;
	}

	/**
	 * Both defaults accept every point, and subclasses narrow them.
	 */
	public boolean isActiveStartArea(float x, float y) {
		return true;
	}

	public boolean isActiveGestureArea(float x, float y) {
		return true;
	}


}
