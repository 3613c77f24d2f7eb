/*
 * Action entry for setting an alarm's repeat days: uses the repeat icon, binds SET_REPEAT_ALARM
 * for speech, and shows the SoltaLin text returned for that token.
 */
package com.ray.manager.organizer.alarm.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;

public class SetAlarmRepeatElement extends RayActionElement
{
    public SetAlarmRepeatElement(Context context)
    {
        setIcon(R.drawable.ic_set_alarm_repeat);
        setSpeechElement(Tokens.SET_REPEAT_ALARM);

        setText(SoltaLin.getSystem(context).getText(Tokens.SET_REPEAT_ALARM));
    }
}
