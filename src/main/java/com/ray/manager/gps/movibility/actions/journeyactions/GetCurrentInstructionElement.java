/*
 * Sets up an action element in its constructor with an icon, the GET_CURRENT_INSTRUCTION speech
 * token, and a label that SoltaLin resolves from that same token.
 */
package com.ray.manager.gps.movibility.actions.journeyactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class GetCurrentInstructionElement extends RayActionElement {

	/**
	 * Instantiates a new gets the current instruction element.
	 *
	 * @param context the context
	 */
	public GetCurrentInstructionElement(Context context) {
		super();
		setIcon(R.drawable.ic_get_current_instruction);
		setSpeechElement(Tokens.GET_CURRENT_INSTRUCTION);
		// The context is used here only for the label lookup, and this class keeps no field for
		// it.
		setText(SoltaLin.getSystem(context).getText(Tokens.GET_CURRENT_INSTRUCTION));
	}
}
