/*
 * Wheel adapter that shows each element as its icon only. Normal rows are tinted with the theme's
 * text color and the selected row with its selected text color, over a shadow rectangle drawn in
 * the theme's selected color. It reports five visible rows and a selected-row ratio of 2.5.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ray.manager.R;

public class ActionWheelAdapter extends RayWheelAdapter {

	private Context mContext = null;
	private View mSelectedBgView = null;

	public ActionWheelAdapter(Context context, RayTheme theme) {
		super(theme);
		mContext = context;
	}
	
	@Override
	public View getSelectedBgView() {
		// Built on the first request and then reused for every selection.
		if (mSelectedBgView == null)
			mSelectedBgView = new ShadowRectangleView(mContext, null,
					2, getTheme().getSelectedColor());
		return mSelectedBgView;
	}
	
	@Override
	protected View createNormalView(int position) {
		View content = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate( R.layout.action_row_view, null);
		ImageView imgIcon = (ImageView) content.findViewById(R.id.imgIcon);
		imgIcon.setImageDrawable(getFilteredDrawable(getElement(position).getIconDrawable(mContext), getTheme().getTextColor()));
		return content;
	}

	@Override
	protected View createSelectedView(int position) {
		View content = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate( R.layout.action_row_view, null);
		ImageView imgIcon = (ImageView) content.findViewById(R.id.imgIcon);
		imgIcon.setImageDrawable(getFilteredDrawable(getElement(position).getIconDrawable(mContext), getTheme().getSelectedTextColor()));
		return content;
	}
	
	/**
	 * Tints a fresh copy made from the drawable's constant state. Calling mutate keeps the color
	 * filter off the shared original and off other rows that use the same icon.
	 */
	private Drawable getFilteredDrawable(Drawable drawable, int color) {
		Drawable newDrawable = drawable.getConstantState().newDrawable();
		newDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return newDrawable;
	}

	@Override
	public int getVisibleCount() {
	    return 5;
	}
	
	@Override
	public float getSelectedRatio() {
		return 2.5f;
	}

}
