/*
 * Action entry for removing an alarm: shows the delete icon, binds the REMOVE_ALARM speech token
 * and takes its label from SoltaLin for that token.
 */
package com.ray.manager.organizer.alarm.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;

public class RemoveAlarmElement extends RayActionElement
{
    public RemoveAlarmElement(Context context)
    {
        setIcon(R.drawable.ic_delete);
        setSpeechElement(Tokens.REMOVE_ALARM);

        setText(SoltaLin.getSystem(context).getText(Tokens.REMOVE_ALARM));
    }
}
