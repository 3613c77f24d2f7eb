/*
 * Action element combining the info icon with the Actions INFORMATION speech token, whose text
 * comes from the SoltaLin system for the given context.
 */
package com.ray.manager.communication.sms.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class InfoElement extends RayActionElement {

    public InfoElement(Context context) {
        setIcon(R.drawable.ic_info);
        setSpeechElement(RaySpeechToken.Actions.INFORMATION);
        setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.INFORMATION));
    }
}
