/*
 * Menu entry that, when launched, calls back() on the given RayActionActivity, which finishes that
 * activity.
 */
package com.dalvirix;

import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RaySpeechToken;

public class Back extends ListActionLauncher {
	public Back(RayActionActivity parent){
		super(parent, RaySpeechToken.Actions.PREV_SCREEN, -1);
	}
	@Override
	public void launch(Object parent) {
		((RayActionActivity)parent).back();
	}
}
