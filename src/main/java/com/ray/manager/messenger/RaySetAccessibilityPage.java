/*
 * A menu page named by the WHATSAPP_RAY speech item that shows the accessibility icon; a select
 * tap pushes a new RayPhonePage onto the hosting DalviRix's page stack.
 */
package com.ray.manager.messenger;

import com.ray.framework.v3.activity.ITouch;
import com.ray.framework.v3.activity.RayMessagePage;
import com.ray.manager.R;
import com.ray.manager.assistance.RayPhonePage;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class RaySetAccessibilityPage extends RayMessagePage implements ITouch {

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.WHATSAPP_RAY;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_accessibility);
	}


	@Override
	public void onSelectTap() {
		RayPhonePage openPage = new RayPhonePage();
		getDalviRix().pushRayPage(openPage);
	}
}
