/*
 * Lists eight playback speeds, 0.25 to 2.00 in quarter steps, and saves the chosen one as the last
 * speed setting. On selection the element's text is written through the content resolver to
 * settings/last_speed. The page then speaks a confirmation that includes the element's speech
 * token and pops itself once that speech ends or is interrupted.
 */
package com.ray.manager.mediaplayer.library;

import android.content.ContentValues;
import android.net.Uri;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class SpeedListPage extends RayListPage {
    public static final String EXTRAS_SPEED = "EXTRAS_SPEED";
    public static final String EXTRAS_DEFAULT_SPEED = "EXTRAS_DEFAULT_SPEED";


    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_speed);
    }

    @Override
    public void populateElements() {
        // Each element's display text is also the value saved on selection, so it keeps a plain
        // numeric form that matches the spoken token set beside it.
        RayElement[] elements = new RayElement[8];

        elements[0] = new RayElement();
        elements[0].setText("0.25");
        elements[0].setSpeechElement(RaySpeechToken.Number._0_25);

        elements[1] = new RayElement();
        elements[1].setText("0.50");
        elements[1].setSpeechElement(RaySpeechToken.Number._0_5);

        elements[2] = new RayElement();
        elements[2].setText("0.75");
        elements[2].setSpeechElement(RaySpeechToken.Number._0_75);

        elements[3] = new RayElement();
        elements[3].setText("1.00");
        elements[3].setSpeechElement(RaySpeechToken.Number.ONE);

        elements[4] = new RayElement();
        elements[4].setText("1.25");
        elements[4].setSpeechElement(RaySpeechToken.Number._1_25);

        elements[5] = new RayElement();
        elements[5].setText("1.50");
        elements[5].setSpeechElement(RaySpeechToken.Number._1_5);

        elements[6] = new RayElement();
        elements[6].setText("1.75");
        elements[6].setSpeechElement(RaySpeechToken.Number._1_75);

        elements[7] = new RayElement();
        elements[7].setText("2.00");
        elements[7].setSpeechElement(RaySpeechToken.Number.TWO);

        float defaultSpeed = getArguments().getFloat(EXTRAS_DEFAULT_SPEED, 1.0f);
        for(int i = 0; i < elements.length; i++) {
            try{
                float speed = Float.parseFloat(elements[i].getText());
                if (speed == defaultSpeed){
                    break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        setElements(elements);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Player.SPEED_LIST;
    }

    @Override
    public void onSelect() {
        ContentValues values = new ContentValues();
        // The saved value is the element's text as shown, e.g. "1.25", stored as a string in the
        // TEXT column.
        values.put(Library.Last.VALUE, getCurrentElement().getText());

        getDalviRix().getContentResolver().update(Uri.withAppendedPath(Library.Last.CONTENT_URI, Library.SPEED),
                values, null, null);

        RaySpeechProperties property = new RaySpeechProperties();
        property.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
            @Override
            public void onSpeechComplete() {
                getDalviRix().forcePopRayPage();
            }
        });

        // The completion listener also runs when speech is interrupted, so the page still closes
        // if the confirmation is cut off.
        property.setRunSpeechCompleteOnInterrupt(true);
        // Speaks the speed-selected message and then the chosen element's first speech token, e.g.
        // the token for 1.25.
        mSoltaLin.speak(new RaySpeechItem[]{RaySpeechToken.Player.SPEED_SELECTED,
                getCurrentElement().getSpeechElements()[0]}, property);
    }

}
