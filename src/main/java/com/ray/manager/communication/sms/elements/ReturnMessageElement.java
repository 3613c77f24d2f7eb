/*
 * Action element pairing the outgoing SMS icon with the Telephony RETURN_MESSAGE speech token,
 * with display text resolved for that token through the SoltaLin system.
 */
package com.ray.manager.communication.sms.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ReturnMessageElement extends RayActionElement {

    public ReturnMessageElement(Context context) {
        setIcon(R.drawable.ic_outgoing_sms);
        setSpeechElement(RaySpeechToken.Telephony.RETURN_MESSAGE);
        setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Telephony.RETURN_MESSAGE));
    }
}
