/*
 * Callback interface that receives a new display size as a Point.
 */
package sg.com.norreto.skylink.sdk.rtc;

import android.graphics.Point;

interface DisplaySizeListener {
    void updateDisplaySize(Point displaySize);
}
