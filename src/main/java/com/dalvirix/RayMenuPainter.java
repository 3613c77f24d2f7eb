package com.dalvirix;

import android.graphics.Canvas;

/**
 * Draws the screen's menu on the gesture overlay's canvas.
 */
public interface RayMenuPainter {
    void onDrawMenu(Canvas canvas);
}
