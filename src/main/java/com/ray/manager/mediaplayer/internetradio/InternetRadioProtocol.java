package com.ray.manager.mediaplayer.internetradio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.tallanex.settings.RaySettings;

public class InternetRadioProtocol extends RayProtocol
{
	/**
	 * RaySettings field holding the address of the channel list (XML of channel entries).
	 */
	public static final String CHANNELS_LIST_URL_FIELD = "radio_channels_url";

	public InternetRadioProtocol(Context context)
	{
		super(context);
	}
	
	/**
	 * Fetches the channel list with a GET. Without a list address set, listener gets null on the main
	 * thread, which the page announces as an error.
	 */
	public void getChannelsList(final Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		String url = RaySettings.getSetting(getContext(), CHANNELS_LIST_URL_FIELD);
		if (url == null || url.length() == 0)
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run()
				{
					listener.onResponse(null);
				}
			});
			return;
		}
		makeServerGetRequest(url, null, listener, errorListener);
	}
	
	/**
	 * Fetches the XML file at the given address with a GET; the body reaches listener, failures reach errorListener.
	 */
	public void getURLForChannel(String xmlFileURL, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		makeServerGetRequest(xmlFileURL, null, listener, errorListener);
	}
}
