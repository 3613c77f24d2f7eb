/*
 * Action element that sets the delete icon and the Actions DELETE speech token, with a label
 * fetched for that token from the context's SoltaLin system.
 */
package com.ray.manager.communication.sms.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

public class DeleteElement extends RayActionElement {

    public DeleteElement(Context context) {
        setIcon(R.drawable.ic_delete);
        setSpeechElement(RaySpeechToken.Actions.DELETE);
        setText(SoltaLin.getSystem(context).getText(RaySpeechToken.Actions.DELETE));
    }
}
