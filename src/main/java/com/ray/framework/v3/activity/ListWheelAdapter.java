/*
 * Builds the normal and selected row views of a five-row wheel list from the elements supplied by
 * the RayWheelAdapter base. Each row is inflated from a left-to-right or right-to-left layout
 * chosen by SoltaLin.isRTL(), then given the element's icon and its text after
 * SoltaLin.cleanNikudFromString. Text colour comes from the theme, and text size comes from
 * mapping the system text-size setting to dimension resources. Selected rows use their own layout,
 * the selected text colour and the selected size dimensions. One selected-background view is
 * created lazily and reused.
 */
package com.ray.framework.v3.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ray.manager.R;
import com.soltalin.SoltaLin;

public class ListWheelAdapter extends RayWheelAdapter {

	private View mSelectedBgView = null;
	private Context mContext = null;

	public ListWheelAdapter(Context pContext, RayTheme pTheme){
		super( pTheme );
		mContext = pContext;
	}

	@Override
	public float getSelectedRatio() {
		// The ratio is stored as a float resource, so it is read through TypedValue; passing true
		// resolves resource references.
		TypedValue tvRatio = new TypedValue();
		mContext.getResources().getValue(R.dimen.list_selected_row_ratio, tvRatio, true);
		return tvRatio.getFloat();
	}

	@Override
	public View getSelectedBgView() {
		// Created on the first call and then reused, so it keeps the theme's selected colour as it
		// was at that moment.
		if(mSelectedBgView == null) {
			mSelectedBgView = new ShadowRectangleView(mContext, null, 1, getTheme().getSelectedColor());
		}
		return mSelectedBgView;
	}

	@Override
	protected View createNormalView(int pPosition) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean isRTL = SoltaLin.isRTL(); 
		View view;
		if(isRTL){
			view = inflater.inflate(R.layout.list_row_view_rtl, null);
		} else {
			view = inflater.inflate(R.layout.list_row_view, null);
		}

		/* Set Icon. */

		ImageView icon = (ImageView) view.findViewById(R.id.imgIcon);
		
		// A null icon, including one whose loading failed, hides the icon view with GONE so the
		// text takes its space.
		Drawable d = getIcon(pPosition);
				
		if(d == null){
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageDrawable(d);
		}

		/* Set Text. */

		TextView text = (TextView) view.findViewById(R.id.txtTitle);
		text.setText(SoltaLin.cleanNikudFromString(getElement(pPosition).getText()));
		text.setTextColor(getTheme().getTextColor());
		// The size is in pixels because getTextSize returns getDimensionPixelSize of the mapped
		// dimension.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(SoltaLin.getSystem(mContext).getTextSize()));
		return view;
	}

	@Override
	protected View createSelectedView(int pPosition) {
		/* The view we want to show. */
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boolean isRTL = SoltaLin.isRTL();
		View view;
		if(isRTL){
			view = inflater.inflate(R.layout.selected_view_rtl, null);
		} else {
			view = inflater.inflate(R.layout.selected_view, null);
		}

		/* Set Icon. */

		ImageView icon = (ImageView) view.findViewById(R.id.imgIcon);
		
		Drawable d = getIcon(pPosition);
				
		if(d == null){
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageDrawable(d);
		}

		/* Set Text. */

		TextView text = (TextView) view.findViewById(R.id.txtTitle);
		text.setText(SoltaLin.cleanNikudFromString(getElement(pPosition).getText()));
		text.setTextColor(getTheme().getSelectedTextColor());
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSizeSelected(SoltaLin.getSystem(mContext).getTextSize()));
		
		return view;
	}

	/**
	 * Maps a SoltaLin text-size setting to a list text dimension and returns it in pixels; any
	 * setting other than large or extra large falls back to normal.
	 */
	private int getTextSize(int pTextSize) {
		int textSize;

		// TEXT_SIZE_LARGE and TEXT_SIZE_EXTRA_LARGE pick their sizes; any other value means normal.
		switch( pTextSize ){
		case SoltaLin.TEXT_SIZE_LARGE:
			textSize = R.dimen.list_text_large;
			break;
		case SoltaLin.TEXT_SIZE_EXTRA_LARGE:
			textSize = R.dimen.list_text_extra_large;
			break;
		default:
			textSize = R.dimen.list_text_normal;
		}
		if(textSize <= 0){
			textSize = R.dimen.list_text_normal;
		}

		return mContext.getResources().getDimensionPixelSize( textSize );
	}

	/**
	 * Same mapping as getTextSize, but to the selected-row dimensions.
	 */
	private int getTextSizeSelected(int pTextSize) {
		int textSize;

		switch( pTextSize ){
		case SoltaLin.TEXT_SIZE_LARGE:
			textSize = R.dimen.list_text_selected_large;
			break;
		case SoltaLin.TEXT_SIZE_EXTRA_LARGE:
			textSize = R.dimen.list_text_selected_extra_large;
			break;
		default:
			textSize = R.dimen.list_text_selected_normal;
		}
		if(textSize <= 0){
			textSize = R.dimen.list_text_selected_normal;
		}
		return mContext.getResources().getDimensionPixelSize( textSize );
	}
	
	@Override
	public int getVisibleCount(){
		// Fixed at five rows, whatever the number of elements.
		return 5;
	}

	/**
	 * Any Exception or OutOfMemoryError while loading is logged with the element text and turned
	 * into a null icon, so the row is still built.
	 */
	private Drawable getIcon(int pPosition) {
		Drawable d = null;
		try {
			d = getElement(pPosition).getIconDrawable(mContext);
		} catch (Exception e) {
			Log.e(this.getClass().getName(), "Error Getting Icon for " + getElement(pPosition).getText(),e);
		} catch (OutOfMemoryError oom) {
			Log.e(this.getClass().getName(), "OutOfMemoryError Getting Icon for " + getElement(pPosition).getText() ,oom);
		}
		return d;
	}
}
