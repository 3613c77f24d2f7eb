/*
 * A confirmation activity whose actions are named ON and OFF and whose title token comes from
 * intent extras.
 */
package com.ray.manager.settings;

import android.os.Bundle;

import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class OnOffSet extends RayConfirmationActivity
{
	private String mTitleToken;
	public static String EXTRAS_TITLE_TOKEN = "EXTRAS_TITLE_TOKEN";
	public static String EXTRAS_TITLE_TOKEN_CONFIG = "EXTRAS_TITLE_TOKEN_CONFIG";

	@Override
	protected RayNameItem getTitleToken()
	{
		mTitleToken = getIntent().getStringExtra(EXTRAS_TITLE_TOKEN);
		// RaySettingsActivity passes its titles under the _CONFIG key.
		if (mTitleToken == null)
			mTitleToken = getIntent().getStringExtra(EXTRAS_TITLE_TOKEN_CONFIG);
		// With neither extra present, the title falls back to MANAGE_ON_OFF; otherwise the extra
		// string becomes the token key.
		if (mTitleToken != null)
			return new RayNameItem(new RaySpeechToken(mTitleToken));
		else
			return new RayNameItem(RaySpeechToken.UI.MANAGE_ON_OFF);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// OFF names the cancel action and ON names the confirm action, matching OnOffPage.
		setCancelActionName(RaySpeechToken.Actions.OFF);
		setConfirmActionName(RaySpeechToken.Actions.ON);
	}
}
