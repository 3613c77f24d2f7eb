/*
 * Menu launcher that speaks the device status report by calling status() on the
 * ContextualHelpActivity passed to launch.
 */
package com.ray.manager.status;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Status extends ListActionLauncher {

	public Status(RayActionActivity parentActivity) {
		super(parentActivity,
				RaySpeechToken.Apps.INFORMATION_AND_SETTINGS,
				-1);
	}

	@Override
	public void launch(Object object) {
		ContextualHelpActivity status = (ContextualHelpActivity) object;
		status.status();
	}
}
