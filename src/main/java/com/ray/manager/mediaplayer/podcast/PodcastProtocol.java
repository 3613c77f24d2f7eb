package com.ray.manager.mediaplayer.podcast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.tallanex.settings.RaySettings;

public class PodcastProtocol extends RayProtocol
{
	/**
	 * RaySettings field holding the address of the podcast list (XML of channel entries).
	 */
	public static final String PODCASTS_LIST_URL_FIELD = "podcasts_list_url";

	/**
	 * Constructor
	 */
	public PodcastProtocol(Context context)
	{
		super(context);
	}

	/**
	 * A function that gets the list of podcast channels. Without a list address set, the listener
	 * gets null on the main thread, which the page announces as an error.
	 *
	 * @param listener
	 * @param errorListener
	 */
	public void getPodcastsList(final Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		String url = RaySettings.getSetting(getContext(), PODCASTS_LIST_URL_FIELD);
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
	 * A function that connects to podcast channel's server and get list of shows available
	 *
	 * @param url
	 * @param listener
	 * @param errorListener
	 */
	public void getPodcastsBrowserList(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
		makeServerGetRequest(url, null, listener, errorListener);
		
	}

}
