/*
 * A confirmation page that can replace its confirm and cancel actions with Yes and No actions.
 * When the page loads, it reads a flag from its arguments. The two action getters check that flag
 * and either build Yes/No elements or fall back to the superclass actions.
 */
package com.ray.manager.gps.places.mainactions;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechToken;

public class ConfirmYesNoPage extends SolroTiaPage{
	
	/**
	 * This is false unless the arguments carry EXTRA_YES_NO_DIALOG as true. A missing arguments
	 * bundle keeps it false.
	 */
	boolean isYesNoDialog;
	
	protected RayElement getCancelAction(){
		// In the plain mode the superclass's cancel action is returned unchanged.
		if (!isYesNoDialog) return super.getCancelAction(); 
		RayElement noElement = new RayActionElement();
		noElement.setIcon(R.drawable.ic_dialog_cancel);
		noElement.setSpeechElement(RaySpeechToken.Actions.NO);
		// The visible label is the text for the same NO token that the element speaks, so the
		// spoken and shown words match.
		noElement.setText(mSoltaLin.getText(RaySpeechToken.Actions.NO));
		return noElement;
	}

	protected RayElement getConfirmAction(){
		if (!isYesNoDialog) return super.getConfirmAction();
		RayElement yesElement = new RayActionElement();
		yesElement.setIcon(R.drawable.ic_dialog_confirm);
		yesElement.setSpeechElement(RaySpeechToken.Actions.YES);
		yesElement.setText(mSoltaLin.getText(RaySpeechToken.Actions.YES));
		return yesElement;
	}
	
	public void onLoadRayPage(){
		setRayPageIcon(R.drawable.ic_dialog_icon);
		// The flag is set before the superclass load runs, so it is already in place if that load
		// calls the overridden action getters.
		if (getArguments()!=null){
			isYesNoDialog = getArguments().getBoolean(ConfirmActivity.EXTRA_YES_NO_DIALOG, false);
		}
		super.onLoadRayPage();
	}
}
