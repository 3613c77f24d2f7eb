/*
 * Inflates the star layout once without a parent and then measures, lays out and draws it by hand
 * on each onDraw, shifted so its centre sits under the finger. Callers hand in per-action
 * drawables and tint flags through setDrawablesMap and setIsNeedFillingMap, then call fillImages
 * or fillImage to copy them into the eight direction image views, tinted with theme colours. The
 * centre image shows either a start image or the active action's icon. The finger position, the
 * active action and the view size recorded by onSizeChanged are all shared state read by onDraw.
 * fillImages casts the context to Activity, and the constructor casts it to DalviRix.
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

/**
 * Draws an inflated star layout of eight direction icons over a theme-coloured background, centred
 * on the finger. The context must be a DalviRix.
 */
public class GameView extends View {

	/**
	 * Action ids are indices into the per-action arrays and keys of mDirectionViewMap; ACTION_NONE
	 * (-1) means no action is active.
	 */
	public static final int ACTION_ID_UP = 0;
	public static final int ACTION_ID_DOWN = 1;
	public static final int ACTION_ID_RIGHT = 2;
	public static final int ACTION_ID_LEFT = 3;
	public static final int ACTION_ID_UP_RIGHT = 4;
	public static final int ACTION_ID_DOWN_RIGHT = 5;
	public static final int ACTION_ID_DOWN_LEFT = 6;
	public static final int ACTION_ID_UP_LEFT = 7;
	public static final int NUM_OF_ACTIONS = 8;
	public static final int ACTION_NONE = -1;

	/**
	 * Maps each action id to the id of its ImageView inside the star layout; the static block
	 * fills it and each constructor reads it once.
	 */
	private static final SparseIntArray mDirectionViewMap = new SparseIntArray();
	private Context mContext = null;
	/**
	 * Inflated with no parent, so it is never attached; this view measures, lays out and draws it
	 * itself.
	 */
	private View mStarView = null;
	// Array of the direction views.
	private ImageView[] mImageViewsArray = null;
	// Array of the drawable resources the directions views should be filled
	// with.
	private Drawable[] mDrawableResourcesArray = null;
	// Array of states indicating whether a direction view's drawable should be
	// tinted with a color filter.
	private boolean[] mIsNeedFillingArray = null;
	// The theme used by this view.
	private RayTheme mTheme = null;
	// The paint that fills the view.
	private Paint mPaint = null;

	private TextView mFooterText;
	/**
	 * fillImage tints the active slot with the selected icon colour and copies that icon into the
	 * centre image.
	 */
	private int mActiveAction = ACTION_NONE;
	/**
	 * While both finger coordinates are zero or less, onDraw draws the star untranslated.
	 */
	private float mFingerX;
	private float mFingerY;
	private float mWidth;
	private float mHeight;
	private ImageView mSelectedView;
	private int mSelecedImage = R.drawable.ic_default_ball;
	/**
	 * Subtracted from the vertical translation in onDraw.
	 */
	private int mActionBarSize;
	/**
	 * setFooter keeps the text here only while mFooterText is still null.
	 */
	private String mFooterStr;

	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		
		mContext = context;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mTheme = ((DalviRix) context).getRayTheme();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mStarView = inflater.inflate(R.layout.star_ray_layout, null);

		mImageViewsArray = new ImageView[NUM_OF_ACTIONS];
		int i;
		for (i = 0; i < NUM_OF_ACTIONS; i++) {
			// Lookup goes through mDirectionViewMap, so index i holds the view for action id i.
			mImageViewsArray[i] = (ImageView) mStarView.findViewById(mDirectionViewMap.get(i));
		}
		mFooterText = (TextView) mStarView.findViewById(R.id.txtFooter);
		mFooterText.setTextColor(mTheme.getTextColor());
		if (mFooterStr != null) {
			setFooter(mFooterStr);
		}

		mSelectedView = (ImageView) mStarView.findViewById(R.id.imgSelected);
		mSelectedView.setBackgroundColor(mTheme.getSelectedColor());
		mFingerX = 0;
		mFingerY = 0;
	}

	public void setActionBarHeight(int actionBarHeight) {
		mActionBarSize = actionBarHeight;
	}
	
	public void setDrawablesMap(SparseArray<Drawable> drawableResources) {
		mDrawableResourcesArray = new Drawable[NUM_OF_ACTIONS];

		int i;
		for (i = 0; i < NUM_OF_ACTIONS; i++) {
			mDrawableResourcesArray[i] = drawableResources.get(i);
		}
	}

	public void setIsNeedFillingMap(SparseBooleanArray refillMap) {
		mIsNeedFillingArray = new boolean[NUM_OF_ACTIONS];

		int i;
		for (i = 0; i < NUM_OF_ACTIONS; i++) {
			mIsNeedFillingArray[i] = refillMap.get(i);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The whole view is filled with the background first, because the shifted star may not
		// cover it.
		mPaint.setColor(mTheme.getBackgroundColor());
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);

		canvas.save();

		// Moves the star's centre onto the finger; e.g. a 1080x1920 view, finger (700, 1200) and
		// action bar 100 give a translation of (160, 140).
		float xTranslation = mFingerX - mWidth / 2;
		float yTranslation = mFingerY - mHeight / 2 - mActionBarSize;
		// The (0, 0) reset state set by the constructor and setActiveAction leaves the star
		// untranslated instead of shifting it up-left by half the view.
		if ((mFingerX > 0) || (mFingerY > 0)) {
			canvas.translate(xTranslation, yTranslation);
		}

		// Layout is redone before every draw because the detached star view gets no layout pass
		// from the hierarchy.
		setViewLayout();
		mStarView.draw(canvas);
		canvas.restore();

	}

	private void setViewLayout() {
		/* The star view takes the full size of this view. */
		final int halfMenuRadiusWidth = (int) (mWidth);
		final int halfMenuRadiusHeight = (int) (mHeight);
		int measureSpecMode = MeasureSpec.EXACTLY;
		int w = MeasureSpec.makeMeasureSpec(halfMenuRadiusWidth, measureSpecMode);
		int h = MeasureSpec.makeMeasureSpec(halfMenuRadiusHeight, measureSpecMode);

		mStarView.measure(w, h);
		mStarView.layout(0, 0, halfMenuRadiusWidth, halfMenuRadiusHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mWidth = w;
		mHeight = h;
	}

	/**
	 * Only ACTION_ID_DOWN_RIGHT also resets the finger to zero and requests a redraw; other ids
	 * just change mActiveAction.
	 */
	public void setActiveAction(int actionId) {
		mActiveAction = actionId;
		if (mActiveAction == ACTION_ID_DOWN_RIGHT) {
			mFingerX = 0;
			mFingerY = 0;
			postInvalidate();
		}
	}

	/**
	 * Reflects the last layout done in onDraw, so it returns 0 before the first draw.
	 */
	public int getStarHeight() {
		if (mStarView != null) {
			return mStarView.getHeight();
		} else {
			return 0;
		}
	}

	public int getStarWidth() {
		if (mStarView != null) {
			return mStarView.getWidth();
		} else {
			return 0;
		}
	}

	/**
	 * Walks all eight slots: a slot with no supplied drawable gets ic_empty, and the tint flag
	 * defaults to true when no flag array covers it. Slot images are posted to the UI thread, so
	 * the context must be an Activity.
	 */
	public void fillImages() {
		for (int i = 0; i < mImageViewsArray.length; i++) {
			Drawable d = null;
			boolean needFilling = true;
			// Every slot is tinted with the text colour here; unlike fillImage, the active slot
			// gets no selected icon colour.
			final int color = mTheme.getTextColor();
			if ((mDrawableResourcesArray != null) && (mDrawableResourcesArray[i] != null) && (null != mDrawableResourcesArray[i])) {
				d = mDrawableResourcesArray[i];
				if((mIsNeedFillingArray != null) && (i < mIsNeedFillingArray.length)) {
					needFilling = mIsNeedFillingArray[i];
				}
			} else {
				d = getResources().getDrawable(R.drawable.ic_empty);
			}
			final ImageView imgView = mImageViewsArray[i];
			final Drawable drawable = d;
			if(needFilling) {  
				if(mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(imgView != null) {
								imgView.setImageDrawable(getFilteredDrawable(drawable, color));
							}
						}
					});
				}
			} else {
				if(mContext != null) {
					((Activity)mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(imgView != null) {
								imgView.setImageDrawable(drawable);
							}
						}
					});
				}
			}
			
			
			// With no active action the centre shows mSelecedImage; otherwise it shows the active
			// slot's untinted drawable, set directly rather than posted.
			if (mActiveAction == ACTION_NONE) {
				Drawable startImage = getResources().getDrawable(mSelecedImage);
				mSelectedView.setImageDrawable(startImage);
			} else {
				if (i == mActiveAction) {
					mSelectedView.setImageDrawable(d);
				}
			}
		}

		// postInvalidate works from any thread, unlike invalidate.
		postInvalidate();
	}

	/**
	 * Updates a single slot, setting images directly on the calling thread; negative ids such as
	 * ACTION_NONE return early, and action must be below NUM_OF_ACTIONS.
	 */
	public void fillImage(int action) {
		if (action < 0) {
			return;
		}

		int color = (action == mActiveAction) ? mTheme.getSelectedIconColor() : mTheme.getTextColor();
		Drawable d = null;
		boolean needFilling = true;
		if ((mDrawableResourcesArray != null) && (mDrawableResourcesArray[action] != null) && (null != mDrawableResourcesArray[action])) {
			d = mDrawableResourcesArray[action];
			if((mIsNeedFillingArray != null) && (action < mIsNeedFillingArray.length)) {
				needFilling = mIsNeedFillingArray[action];
			}
		} else {
			d = getResources().getDrawable(R.drawable.ic_empty);
		}
		if(needFilling) {
			mImageViewsArray[action].setImageDrawable(getFilteredDrawable(d, color));
		} else {
			mImageViewsArray[action].setImageDrawable(d);
		}
		// With no active action the centre shows ic_ray, not the mSelecedImage that fillImages
		// uses.
		if (mActiveAction == ACTION_NONE) {
			// Show default if selected action is not exists.
			mSelectedView.setImageResource(R.drawable.ic_ray);
		} else {
			if (action == mActiveAction) {
				if(needFilling) {
					// The centre copy uses the selected text colour, while the star slot uses the
					// selected icon colour.
					mSelectedView.setImageDrawable(getFilteredDrawable(d,mTheme.getSelectedTextColor()));
				} else {
					mSelectedView.setImageDrawable(d);
				}
			}
		}
		postInvalidate();
	}

	public void setFingerX(float fingerX) {
		mFingerX = fingerX;
	}

	public void setFingerY(float fingerY) {
		mFingerY = fingerY;
	}

	/**
	 * Takes a drawable resource id; only fillImages reads it, and only when no action is active.
	 */
	public void setSelectedViewImage(int startImage) {
		this.mSelecedImage = startImage;

	}

	/**
	 * Once the footer view exists the text is set directly and invalidate is called, so after
	 * construction this must run on the UI thread.
	 */
	public void setFooter(String footerStr) {
		if (mFooterText != null) {
			mFooterText.setText(footerStr);
			invalidate();
		} else {
			mFooterStr = footerStr;
		}
	}

	static {
		// Layout view ids do not follow action order, e.g. UP maps to imageView6 and RIGHT maps to
		// imageView0.
		mDirectionViewMap.put(ACTION_ID_UP, R.id.imageView6);
		mDirectionViewMap.put(ACTION_ID_DOWN, R.id.imageView2);
		mDirectionViewMap.put(ACTION_ID_RIGHT, R.id.imageView0);
		mDirectionViewMap.put(ACTION_ID_LEFT, R.id.imageView4);
		mDirectionViewMap.put(ACTION_ID_UP_RIGHT, R.id.imageView7);
		mDirectionViewMap.put(ACTION_ID_DOWN_RIGHT, R.id.imageView1);
		mDirectionViewMap.put(ACTION_ID_DOWN_LEFT, R.id.imageView3);
		mDirectionViewMap.put(ACTION_ID_UP_LEFT, R.id.imageView5);
	}

	private Drawable getFilteredDrawable(Drawable origDrawable, int color) {
		// A new drawable from the constant state, mutated, keeps the colour filter off other
		// drawables sharing that resource; SRC_ATOP paints the colour only where the icon is
		// opaque.
		Drawable newDrawable = origDrawable.getConstantState().newDrawable();
		newDrawable.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		return newDrawable;
	}
}
