package com.ray.manager.mediaplayer.internetradio;

import android.content.Context;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;

public class InternetRadioProtocol extends RayProtocol
{
	public InternetRadioProtocol(Context context)
	{
		super(context);
	}
	
	public void getChannelsList(Response.Listener<String> l, Response.ErrorListener e)
	{
	}
	
	/**
	 * Fetches the XML file at the given address with a GET; the body reaches l, failures reach e.
	 */
	public void getURLForChannel(String xmlFileURL, Response.Listener<String> l, Response.ErrorListener e)
	{
		makeServerGetRequest(xmlFileURL, null, l, e);
	}
}
