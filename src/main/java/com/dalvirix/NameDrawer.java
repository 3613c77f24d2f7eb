/*
 * Draws capitalized screen titles and other text onto the canvas given at construction, using a
 * white anti-aliased title paint sized from screen density. drawScreenTitle puts the title
 * baseline one full font height below the top, on a black patch at the left or right edge;
 * getTitleUnderlineHeight gives the y just under that title so callers can lay out content below
 * it.
 */
package com.dalvirix;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;

@SuppressWarnings("deprecation")
public class NameDrawer {
	public static final int LEFT_TO_RIGHT = 1;
	public static final int RIGHT_TO_LEFT = 2;
	public static final int TEXT_SIZE_TITLE = 34;

	private float mTitleUnderlineHeight = 0;
	private Paint mPaint;
	private Canvas mCanvas;
	protected float titleSize;

	public NameDrawer(Display display, Canvas canvas) {
		mCanvas = canvas;
		
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm); 

		// Text size scales with density: 160 dpi gives about 22.2 px and 320 dpi about 44.4 px.
		titleSize = dm.densityDpi / 7.2f;

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(titleSize);
	}

	public void drawScreenTitle(String title_to_draw, int direction){
		title_to_draw = capitalize(title_to_draw);
		Rect bounds = new Rect();
		mPaint.getTextBounds(title_to_draw, 0, title_to_draw.length(), bounds);
		float title_y_location = calculateHeight(mPaint.getFontMetrics());
		float x;
		// Any direction other than the two constants draws nothing and leaves the recorded bottom
		// unchanged.
		switch (direction) {
			case LEFT_TO_RIGHT:
				x = 0;
				break;
			case RIGHT_TO_LEFT:
				// Right-aligned with a 5 px margin: on a 480 px canvas, a title 100 px wide starts
				// at x = 375.
				x = mCanvas.getWidth() - bounds.width() - 5;
				break;
			default:
				return;
		}
		float title_bottom = title_y_location + mPaint.getFontMetrics().descent;
		int width = mCanvas.getWidth();
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// The black patch runs from one glyph-bounds height above the baseline down to the descent
		// line, so the title is drawn on solid black.
		Rect rect = new Rect((int) x,(int)(title_y_location - Math.abs(bounds.bottom - bounds.top)), ((int) x) + bounds.right,(int)title_bottom);
		mCanvas.drawRect(rect, paint);
		mCanvas.drawText(title_to_draw, x, title_y_location, mPaint);
		mTitleUnderlineHeight = title_bottom;
	}

	public void drawText(String text, float x, float y, Paint paint){
		if(text == null || paint == null)
			return;
		paint.setAntiAlias(true);
		mCanvas.drawText(text, x, y, paint);
	}

	public float getTitleUnderlineHeight(){			
		return calculateHeight(mPaint.getFontMetrics()) + mPaint.getFontMetrics().descent;
	}
	
	public float getTitleSize() {
		return titleSize;
	}

	/**
	 * @param fontMetrics
	 * @return the readable height of the font passed in fontMetrics
	 */
	private float calculateHeight(Paint.FontMetrics fontMetrics) {
		return fontMetrics.bottom - fontMetrics.top;
	}

	@Deprecated
	String reverseText(String text){
		return new StringBuffer(text).reverse().toString();
	}

	/**
	 * Uppercases the first character and each one that follows a space, leaving the rest as they
	 * are: "my places" becomes "My Places".
	 */
	String capitalize(String text){
		char[] array = text.toCharArray();
		boolean upCase = true;
		for (int i = 0; i < array.length; i++) {
			if (upCase)
				array[i] = Character.toUpperCase(array[i]);
			upCase = false;
			if (array[i] == ' ')
				upCase = true;
		}
		return new String(array);
	}
}
