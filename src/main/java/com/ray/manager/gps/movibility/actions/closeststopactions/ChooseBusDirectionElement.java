/*
 * Menu element for choosing a bus direction, set up with an icon, a speech token and text looked
 * up through SoltaLin.
 */
package com.ray.manager.gps.movibility.actions.closeststopactions;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.gps.movibility.utils.Tokens;
import com.soltalin.SoltaLin;

public class ChooseBusDirectionElement extends RayActionElement {

	public ChooseBusDirectionElement(Context context) {
		setIcon(R.drawable.ic_directions);
		setSpeechElement(Tokens.CHOOSE_BUS_DIRECTION);
		// Unlike the sibling elements, this passes the token's getText() string to the lookup
		// rather than the token itself.
		setText(SoltaLin.getSystem(context).getText(Tokens.CHOOSE_BUS_DIRECTION.getText()));
	}

}
