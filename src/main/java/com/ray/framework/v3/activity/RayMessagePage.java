/*
 * Shows one text message, passed in the fragment arguments under EXTRAS_MESSAGE, and speaks it
 * aloud in place of the page title. It hooks into RayPage's creation flow through onRayCreate. Its
 * touch overlay reports to this page, and this page consumes no touch events.
 */
package com.ray.framework.v3.activity;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ray.manager.R;
import com.tallanex.speech.RaySpeechTTS;

public abstract class RayMessagePage extends RayPage implements ITouch {
	
	public final static String EXTRAS_MESSAGE = "EXTRAS_MESSAGE";

    private String mMessage=null;

	public void onRayCreate(LayoutInflater inflater, ViewGroup target) {
		// onCreate sets mSayTitle to true, and this runs later inside onCreateView, so onResume
		// will not announce the title over the message.
		setSayTitle(false);

		if(getArguments() != null)
			mMessage = getArguments().getString(RayMessagePage.EXTRAS_MESSAGE);

		View root = inflater.inflate(R.layout.fragment_message, null);
		target.addView(root);
		TextView txt = (TextView)root.findViewById(R.id.messageText);
		if(mMessage != null) {
			txt.setText(mMessage);
			mSoltaLin.speak(new RaySpeechTTS(mMessage));
		}
	}
	
	@Override
	protected ControlOverlay getController() {
		ControlOverlay controller =  new TouchControlOverlay(getDalviRix(), null);

		((TouchControlOverlay)controller).setTouchListener(this);
		
		return controller;
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
