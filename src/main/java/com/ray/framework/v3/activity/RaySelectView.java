/*
 * A vertical list picker drawn on a canvas: RayElement rows of text on the left, with a bar to
 * their right along which a shadowed circle is dragged to choose a row. onSizeChanged and setData
 * derive the shared layout fields (row height, data block start, bar start and circle position)
 * from the view height and item count, and onDraw paints from those fields. A touch drag changes
 * only the circle's y, by the finger's vertical delta. updateIndex turns that y into a row index;
 * when the index changes it notifies the listener and sets the view background to that row's icon.
 * On release the circle snaps to the centre of its row.
 */
package com.ray.framework.v3.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public class RaySelectView extends View {
    /**
     * Size constants go through getScaledValue, which divides by 3 and multiplies by display
     * density, so on a density-3 screen they come out as the raw pixel value.
     */
    private static final float CIRCLE_SIZE_DEFAULT = 80f;
    private static final float DATA_PADDING = 40f;
    private static final float ROW_HEIGHT_DEFAULT = 90f;
    /**
     * A fraction of row height that is also passed through getScaledValue; at density 3 it stays
     * 0.2, so a padded row is 60% of the computed row height.
     */
    private static final float ROW_PADDING = 0.2f;
    private static final float STROKE_WIDTH_BAR = 10f;
    private static final float STROKE_WIDTH_DEFAULT = 2f;
    private static final int BACKGROUND_COLOR = Color.parseColor("#bb000000");
    private static final int TEXT_COLOR = Color.parseColor("#f4f4f4");

    private Paint mPaint;
    private int mCurrentIndex = 0;
    private RayElement[] mData = null;
    private OnIndexChangedListener mOnIndexChangedListener = null;

    private float mCircleSize;

    private PointF mLastPoint;
    private PointF mCurrentPoint;
    private PointF mCircleLocation;

    /**
     * Layout fields shared by drawing and touch handling; onSizeChanged recomputes all of them,
     * and setData recomputes the row, data and bar values from the current height.
     */
    private float mHeight, mWidth, mRowHeightCalc, mRowHeightPadded, mDataStart, mDataHeight, mBarStart;

    private RayTheme mRayTheme;
    /**
     * Pre-rendered circle with its shadow, built by redrawCircleShadow from onSizeChanged and
     * drawn in every onDraw.
     */
    private Bitmap mBmp;

    public RaySelectView(DalviRix activity) {
        super(activity);
        mRayTheme = activity.getRayTheme();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(getScaledValue(STROKE_WIDTH_DEFAULT));

        mLastPoint = new PointF(0, 0);
        mCurrentPoint = new PointF(0, 0);

        // mWidth and mHeight are still 0 here, so the circle starts at the origin until
        // onSizeChanged and setData position it.
        mCircleLocation = new PointF(mWidth / 2, mHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) return;

        float textPadding = getScaledValue(ROW_PADDING) * mRowHeightCalc;
        float padding = getScaledValue(DATA_PADDING);
        mPaint.setColor(BACKGROUND_COLOR);
        // Translucent panel from the left edge to just past the circle, covering the bar's
        // vertical span plus padding above and below.
        canvas.drawRect(0, mBarStart - padding, mCircleLocation.x + (mRowHeightPadded / 2) + (2 * padding), mBarStart + mDataHeight + padding, mPaint);

        mPaint.setColor(mRayTheme.getDarkColor());
        mPaint.setStrokeWidth(getScaledValue(STROKE_WIDTH_BAR));
        canvas.drawLine(mCircleLocation.x, mBarStart, mCircleLocation.x, mBarStart + mDataHeight, mPaint);
        mPaint.setStrokeWidth(getScaledValue(STROKE_WIDTH_DEFAULT));
        // Offsetting by half the circle size puts the bitmap's centre on mCircleLocation.
        canvas.drawBitmap(mBmp, mCircleLocation.x - (mCircleSize / 2), mCircleLocation.y - (mCircleSize / 2), mPaint);

        for(int i = 0; i < mData.length; i++) {
            if(i == mCurrentIndex) {
                mPaint.setColor(mRayTheme.getSelectedTextColor());
            } else {
                mPaint.setColor(TEXT_COLOR);
            }

            // Row i ends at mDataStart + i * row, so each baseline sits textPadding above its
            // row's bottom edge.
            canvas.drawText(mData[i].getText(), padding, mDataStart + mRowHeightCalc * i - textPadding, mPaint);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mCurrentPoint.set(event.getX(), event.getY());

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastPoint.set(mCurrentPoint);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Relative drag: only the vertical change since the previous event moves the
                // circle, so where the finger first lands does not make it jump.
                float delta = mCurrentPoint.y - mLastPoint.y;
                mLastPoint.set(mCurrentPoint);

                updateCircleLocation(delta);
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Snap the circle to the row it was released on
                resetCircleLocation();
                invalidate();
            // ACTION_UP and ACTION_POINTER_UP fall through to here, so every event is consumed.
            default:
                return true;
        }
    }

    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
        mOnIndexChangedListener = listener;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    /**
     * Order matters: row height is needed for the data height, which sets the start fields that
     * setIndex uses for the circle's y. startingIndex is used directly as an index into mData.
     */
    public void setData(RayElement[] data, int startingIndex) {
        mData = data;

        mRowHeightCalc =  calcRowHeight();
        mDataHeight = mRowHeightCalc * (mData == null ? 0 : mData.length);
        // mDataStart is one row below the top of the data block: view height 1000, row 30 and 5
        // items give data height 150, mDataStart 455 and mBarStart 425.
        mDataStart = (mHeight / 2) - (mDataHeight / 2) + mRowHeightCalc;
        mBarStart = mDataStart - mRowHeightCalc;

        setBarPosition();
        setIndex(startingIndex);

        Drawable d = mData[startingIndex].getIconDrawable(getContext());
        if (d != null) setBackground(d);
    }

    public void setData(RayElement[] data) {
        setData(data, 0);
    }

    private void setBarPosition() {
        if (mData == null) return;

        float offset = 0;
        for(RayElement o : mData) {
            final float p = getTextWidth(o.getText(), mPaint);
            if(p > offset) offset = p;
        }

        // The bar sits right of the widest label by one circle size plus the data padding.
        mCircleLocation.x = offset + getScaledValue(CIRCLE_SIZE_DEFAULT) + getScaledValue(DATA_PADDING);
    }

    private int calcIndex() {
        // Inverse of setIndex: since mDataStart is one row below mBarStart, this equals floor((y -
        // mBarStart) / row). With mDataStart 455 and row 30, y 500 gives floor(1.5) + 1 = 2.
        return (int) Math.floor(((mCircleLocation.y - mDataStart) / mRowHeightCalc)) + 1;
    }

    private float calcRowHeight() {
        float height = getScaledValue(ROW_HEIGHT_DEFAULT);
        // Rows keep their default height unless they would fill more than 80% of the view; at
        // density 3 and height 1000, 10 rows of 90 need 900, so each shrinks to 80.
        if (mData == null || mData.length * height <= (mHeight * 0.8f)) return height;
        return (mHeight * 0.8f) / mData.length;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setIndex(int index) {
        mCurrentIndex = index;
        // Puts the circle at the centre of the row, mBarStart + index * row + row / 2; index 2
        // with mDataStart 455 and row 30 gives 500.
        mCircleLocation.y = mDataStart + ((index - 1) * mRowHeightCalc) + (mRowHeightCalc / 2);
    }

    private void updateIndex() {
        int index = calcIndex();
        if (mCurrentIndex != index) {
            if (mOnIndexChangedListener != null) mOnIndexChangedListener.onIndexChanged(index);
            // The new index also picks the background, so it must be within mData; the clamping in
            // updateCircleLocation keeps it there.
            Drawable d = mData[index].getIconDrawable(getContext());
            if (d != null) setBackground(d);
        }
        mCurrentIndex = index;
    }

    private void resetCircleLocation() {
        setIndex(calcIndex());
    }

    private void updateCircleLocation(float dy) {
        // Clamps y to the range mBarStart to mBarStart + mDataHeight - 1, so calcIndex stays
        // between 0 and length - 1; the -1 keeps the bottom edge from mapping one row past the
        // end.
        if(mCircleLocation.y + dy >= mBarStart + mDataHeight) {
            mCircleLocation.y = mBarStart + mDataHeight - 1;
        } else if(mCircleLocation.y + dy < mBarStart) {
            mCircleLocation.y = mBarStart;
        } else {
            mCircleLocation.y += dy;
        }

        updateIndex();
    }

    private void redrawCircleShadow(float width) {
        int size = (int)width;
        mBmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBmp);
        mPaint.setColorFilter(null);
        mPaint.setColor(mRayTheme.getDarkColor());
        // mPaint is shared with onDraw, so its colour and shadow layer are set here and the shadow
        // is cleared after drawing.
        mPaint.setShadowLayer(getScaledValue(6), getScaledValue(0), getScaledValue(0), Color.argb(255, 0, 0, 0));
        float w = (width / 2);
        // Radius is 0.4 of the bitmap width, leaving a margin inside the square for the shadow
        // blur.
        canvas.drawCircle(w, w, (width * 0.8f) / 2, mPaint);
        mPaint.setShadowLayer(0, 0, 0, 0xff000000);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        mRowHeightCalc =  calcRowHeight();
        // Padded height removes ROW_PADDING from the top and bottom of the row and sets the text
        // size below.
        mRowHeightPadded = mRowHeightCalc * (1.0f - (getScaledValue(ROW_PADDING) * 2));
        mDataHeight = mRowHeightCalc * (mData == null ? 0 : mData.length);
        mDataStart = (mHeight / 2) - (mDataHeight / 2) + mRowHeightCalc;
        mBarStart = mDataStart - mRowHeightCalc;

        mCircleSize = getScaledValue(CIRCLE_SIZE_DEFAULT);
        mPaint.setTextSize(pickTextSize(mRowHeightPadded));

        // setIndex needs the new data start and row height computed above to place the circle's y.
        setIndex(mCurrentIndex);
        setBarPosition();
        redrawCircleShadow(mCircleSize);
    }

    private int getTextWidth(String text, Paint paint) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.right - bounds.left;
    }

    private float pickTextSize(float height) {
        Paint paint = new Paint();
        paint.setTextSize(100);

        Rect bounds = new Rect();
        // The end index 1 measures only "J" at size 100, and the size is scaled so that glyph's
        // height equals the target: bounds 72 tall with height 54 gives 75.
        paint.getTextBounds("Jj", 0, 1, bounds);
        return (height * 100) / (bounds.bottom - bounds.top);
    }

    public float getScaledValue(float v) {
        // Example: 80 at density 2 gives about 53.3.
        return (v / 3) * getResources().getDisplayMetrics().density;
    }
}
