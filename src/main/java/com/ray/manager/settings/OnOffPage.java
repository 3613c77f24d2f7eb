/*
 * Relabels the two SolroTiaPage actions as ON and OFF. Each override builds a fresh action element
 * with the dialog confirm or cancel icon, the matching speech token, and the text mSoltaLin
 * returns for that token.
 */
package com.ray.manager.settings;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechToken;

public class OnOffPage extends SolroTiaPage
{	
	@Override
	protected RayElement getConfirmAction()
	{
		RayElement action = new RayActionElement();
		action.setIcon(R.drawable.ic_dialog_confirm);
		action.setSpeechElement(RaySpeechToken.Actions.ON);
		action.setText(mSoltaLin.getText(RaySpeechToken.Actions.ON));
		return action;
	}

	@Override
	protected RayElement getCancelAction()
	{
		RayElement action = new RayActionElement();
		action.setIcon(R.drawable.ic_dialog_cancel);
		action.setSpeechElement(RaySpeechToken.Actions.OFF);
		action.setText(mSoltaLin.getText(RaySpeechToken.Actions.OFF));
		return action;
	}
}
