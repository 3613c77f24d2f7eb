package com.ray.manager.mediaplayer.podcast;

import android.content.Context;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;

public class PodcastProtocol extends RayProtocol
{
	/**
	 * Constructor
	 */
	public PodcastProtocol(Context context)
	{
		super(context);
	}

	/**
	 * A function meant to get the list of podcast channels; it currently makes no request
	 *
	 * @param listener
	 * @param errorListener
	 */
	public void getPodcastsList(Response.Listener<String> listener, Response.ErrorListener errorListener)
	{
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
