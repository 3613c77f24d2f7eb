/*
 * Menu action labelled CONFIRM_DO. launch casts the menu object to RayConfirmationActivity and
 * calls confirm, so any other menu type throws ClassCastException.
 */
package com.solrotia;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Confirm extends ListActionLauncher
{
	public Confirm(RayActionActivity actionActivity, int defaultActionIndex)
	{
		super(actionActivity, RaySpeechToken.Actions.CONFIRM_DO, defaultActionIndex);
	}

	@Override
	public void launch(Object menu)
	{
		((RayConfirmationActivity) menu).confirm();
	}
}
