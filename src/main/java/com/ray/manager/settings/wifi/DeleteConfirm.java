/*
 * Confirmation screen whose only customization is its title token, MANAGE_DELETE_CONFIRM. All
 * other behavior comes from RayConfirmationActivity.
 */
package com.ray.manager.settings.wifi;

import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class DeleteConfirm extends RayConfirmationActivity 
{

	@Override
	protected RayNameItem getTitleToken() 
	{
		return new RayNameItem(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
	}

}
