package com.ray.manager.mediaplayer.rssreader;

import android.content.Context;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;

public class RSSReaderProtocol extends RayProtocol
{
	public RSSReaderProtocol(Context context)
	{
		super(context);
	}

	public void getXMLFromURL(String url, String charset, Response.Listener<String> listener, Response.ErrorListener error)
	{
		makeServerGetRequest(url, charset, null, listener, error);
	}

	// Makes no request; neither callback is invoked
	public void getChannelsList(Response.Listener<String> listener, Response.ErrorListener error)
	{
	}
}
