/*
 * Menu launcher that speaks the contextual help by calling help() on the ContextualHelpActivity
 * passed to launch.
 */
package com.ray.manager.status;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Help extends ListActionLauncher {
	
	public Help(RayActionActivity parentActivity) {
		super(parentActivity, RaySpeechToken.Various.HELP, -1);
		
	}
	@Override
	public void launch(Object object) {
		ContextualHelpActivity help = (ContextualHelpActivity) object;
		help.help();
		
	}
}
