/*
 * Action entry for alarm details: shows the info icon and binds the ALARM_DETAILS speech token,
 * with label text looked up from the SoltaLin system for that token.
 */
package com.ray.manager.organizer.alarm.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.organizer.alarm.speech.Tokens;
import com.soltalin.SoltaLin;

public class AlarmDetailsElement extends RayActionElement
{
    public AlarmDetailsElement(Context context)
    {
        setIcon(R.drawable.ic_info);
        setSpeechElement(Tokens.ALARM_DETAILS);

        setText(SoltaLin.getSystem(context).getText(Tokens.ALARM_DETAILS));
    }
}
