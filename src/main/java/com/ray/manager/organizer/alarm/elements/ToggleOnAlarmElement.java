/*
 * Action entry for turning an alarm on: uses the reminder icon, binds the TURN_ALARM_ON speech
 * token and shows SoltaLin's text for that same token.
 */
package com.ray.manager.organizer.alarm.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;

public class ToggleOnAlarmElement extends RayActionElement
{
    public ToggleOnAlarmElement(Context context)
    {
        setIcon(R.drawable.ic_reminder);
        setSpeechElement(Tokens.TURN_ALARM_ON);

        setText(SoltaLin.getSystem(context).getText(Tokens.TURN_ALARM_ON));
    }
}
