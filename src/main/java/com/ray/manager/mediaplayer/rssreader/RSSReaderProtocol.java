package com.ray.manager.mediaplayer.rssreader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.tallanex.settings.RaySettings;

public class RSSReaderProtocol extends RayProtocol
{
	/**
	 * RaySettings field holding the address of the feed list (XML of channel entries).
	 */
	public static final String CHANNELS_LIST_URL_FIELD = "rss_channels_url";

	public RSSReaderProtocol(Context context)
	{
		super(context);
	}

	public void getXMLFromURL(String url, String charset, Response.Listener<String> listener, Response.ErrorListener error)
	{
		makeServerGetRequest(url, charset, null, listener, error);
	}

	// Without a list address set, the listener gets null on the main thread, which the page
	// announces as an error
	public void getChannelsList(final Response.Listener<String> listener, Response.ErrorListener error)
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
		makeServerGetRequest(url, null, listener, error);
	}
}
