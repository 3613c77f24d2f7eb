/*
 * Offers two image-recognition choices on a star page: the first action pushes a CloudVisionPage
 * and the second pushes a CloudSightPage. Both labels are spoken by text-to-speech from fixed
 * English strings rather than speech tokens.
 */
package com.ray.manager.assistance;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class ImageRecognitionPage extends RayStarPage
{
    @Override
    public void populateActions() {
        RayActionElement googleAction = new RayActionElement();
        googleAction.setIcon(R.drawable.ic_add_to_favorites);
        googleAction.setSpeechElement(new RaySpeechTTS("Google"));
        googleAction.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int action) {
                getDalviRix().pushRayPage(new CloudVisionPage());
            }
        });

        RayActionElement sightAction = new RayActionElement();
        sightAction.setIcon(R.drawable.ic_activate);
        sightAction.setSpeechElement(new RaySpeechTTS("Sight"));
        sightAction.setActionListener(new OnActionSelectedListener() {
            @Override
            public void onActionSelected(int action) {
                getDalviRix().pushRayPage(new CloudSightPage());
            }
        });

        // The array order fixes the first and second positions; each element has its own listener,
        // so the index passed to the listeners is not used.
        setActions(new RayActionElement[]{googleAction, sightAction});
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.IMAGE_RECOGNITION;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_camera);
    }
}
