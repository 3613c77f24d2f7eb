/*
 * Speaks an HTTP response through the SoltaLin system for the stored context, using the response
 * string as the speech token and also as a file path; that file is deleted once speech completes.
 */
package com.ray.manager.gps.movibility.handlers;

import android.content.Context;

import com.ray.manager.gps.movibility.handlers.interfaces.HttpResponseHandler;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

public class HebrewFileHandler
		implements HttpResponseHandler
{
	/**
	 * Supplied by the constructor; used to obtain the SoltaLin system on every response.
	 */
	Context mContext;

	public HebrewFileHandler(Context pContext)
	{
		mContext = pContext;
	}

	@Override
	public void handleHttpResponse(final String pResponse)
	{
		SoltaLin soltaLin = SoltaLin.getSystem(mContext);
		RaySpeechProperties speechProperties = new RaySpeechProperties();
		speechProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			@Override
			public void onSpeechComplete()
			{
				File file = new File(pResponse);
				file.delete();
			}
		});

		soltaLin.speak(new RaySpeechToken(pResponse), speechProperties);
	}
}
