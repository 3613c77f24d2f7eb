/*
 * Action entry for turning an alarm off: uses the no-reminder icon, binds the TURN_ALARM_OFF
 * speech token, and labels itself with SoltaLin's text for that token.
 */
package com.ray.manager.organizer.alarm.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;

public class ToggleOffAlarmElement extends RayActionElement
{
    public ToggleOffAlarmElement(Context context)
    {
        setIcon(R.drawable.ic_no_reminder);
        setSpeechElement(Tokens.TURN_ALARM_OFF);

        setText(SoltaLin.getSystem(context).getText(Tokens.TURN_ALARM_OFF));
    }
}
