/*
 * Menu element that asks for the current instruction, set up with its icon, speech token and the
 * SoltaLin text for that token.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GetCurrentElement extends RayActionElement {

	public GetCurrentElement(Context context) {
		setIcon(R.drawable.ic_get_current_instruction);
		setSpeechElement(Tokens.GET_CURRENT_INSTRUCTION);
		setText(SoltaLin.getSystem(context).getText(Tokens.GET_CURRENT_INSTRUCTION));
	}

}
