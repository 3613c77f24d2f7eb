package com.ray.manager.assistance;

import android.content.Intent;
import android.provider.Settings;

import com.ray.framework.v3.activity.RayMessagePage;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

/**
 * Hands the user on to the phone's own accessibility settings, where the Ray service is switched
 * on; a tap leaves this page.
 */
public class RayPhonePage extends RayMessagePage {

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.WHATSAPP_RAY;
	}

	@Override
	public void onLoadRayPage() {
		startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}

	@Override
	public void onSelectTap() {
		back();
	}
}
