/*
 * Page that shows the current time and date in the theme's button colour and speaks them, then
 * closes itself. The spoken message holds SoltaLin's time tokens followed by its date tokens. When
 * speech completes, the listener pops this page off the DalviRix page stack. The properties ask
 * for that listener to run on an interrupt as well, so the page is also popped if speech is cut
 * short.
 */
package com.ray.manager.organizer.alarm;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayControlOverlay;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ClockPage extends RayPage {

    @Override
    public void onRayCreate(LayoutInflater inflater, ViewGroup parent){
        // The page name is not spoken; only the time and date are.
        setSayTitle(false);

        parent.addView(inflater.inflate(R.layout.clock_layout, null));

        ArrayList<RaySpeechItem> message = new ArrayList<>();

        // Display uses day/month/two-digit year and a 24-hour time such as 14:05. The spoken
        // tokens come from SoltaLin separately.
        String date = new SimpleDateFormat("dd/MM/yy").format(Calendar.getInstance().getTime());
        String time = new SimpleDateFormat("HH:mm").format(Calendar.getInstance().getTime());

        message.addAll(SoltaLin.getTimeToken());

        message.addAll(SoltaLin.getDateToken());


        SoltaLin.OnSpeechCompleteListener onSpeechCompleteListener = new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                getDalviRix().popRayPage();
            }

        };

        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(onSpeechCompleteListener);
        properties.setRunSpeechCompleteOnInterrupt(true);


        // The views are looked up on parent, which works because the inflated layout was added to
        // it above.
        TextView tvTime = (TextView) parent.findViewById(R.id.txtTime);
        tvTime.setText(time);
        tvTime.setTextColor(getTheme().getButtonColor());

        TextView tvDate = (TextView) parent.findViewById(R.id.txtDate);
        tvDate.setText(date);
        tvDate.setTextColor(getTheme().getButtonColor());

        // Speech starts last, after both views have been filled.
        mSoltaLin.speak(message, properties);


    }



    @Override
    protected RaySpeechItem getPageName(){
        return RaySpeechToken.Apps.CLOCK;
    }

    @Override
    protected ControlOverlay getController(){
        // This overlay's setDefaultIcon is overridden to do nothing.
        return new RayControlOverlay(getDalviRix(), null, false){
            @Override
            public void setDefaultIcon(){

            }
        };
    }

    @Override
    public void onLoadRayPage(){
        setRayPageIcon(R.drawable.ic_clock);
    }
}
