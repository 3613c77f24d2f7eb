/*
 * Action element that uses the play icon and the Actions READ speech token, taking its label for
 * that token from the SoltaLin system.
 */
package com.ray.manager.communication.sms.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class ReadElement extends RayActionElement {

    public ReadElement(Context context) {
        setIcon(R.drawable.ic_play);
        setSpeechElement(RaySpeechToken.Actions.READ);
        setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.READ));
    }
}
