/*
 * Builds an action item with the ic_stop icon and the Tokens.STOP_RECORDING token, the same
 * settings StopTripRecordingElement uses, labelled with SoltaLin's text for it.
 */
package com.ray.manager.gps.movibility.actions.triprecording;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class StopTransitElement extends RayActionElement {
	public StopTransitElement(Context context) {
		super();
		setIcon(R.drawable.ic_stop);
		setSpeechElement(Tokens.STOP_RECORDING);
		setText(SoltaLin.getSystem(context).getText(Tokens.STOP_RECORDING));
	}
}
