/*
 * Fetches the channel list XML through RSSReaderProtocol.getChannelsList and turns each <channel>
 * element into both a spoken list element and a ChannelElement kept at the same index. Selecting
 * an entry pushes a RayRSSReaderPage whose arguments carry that channel's name, url and xml_field.
 * A null response, a network error or a parse failure is spoken and then the page is popped.
 */
package com.ray.manager.mediaplayer.rssreader;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RayRSSReaderListPage extends RayListPage
{
	public static final String EXTRAS_CHANNEL_NAME = "EXTRAS_CHANNEL_NAME";
	public static final String EXTRAS_CHANNEL_TYPE = "EXTRAS_CHANNEL_TYPE";
	public static final String EXTRAS_CHANNEL_URL = "EXTRAS_CHANNEL_URL";
	public static final String EXTRAS_CHANNEL_XML_FIELD = "EXTRAS_CHANNEL_XML_FIELD";
	
	/**
	 * Filled by parseRSS so that index i matches the i-th list element, which lets onSelect read
	 * it with getCurrentIndex; it stays null until a parse succeeds.
	 */
	private ChannelElement[] mChannels;

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_rss);
	}
	
	@Override
	public void populateElements()
	{
		RSSReaderProtocol protocol = new RSSReaderProtocol(getDalviRix());
		try
		{
			// RSSReaderProtocol answers with null on the main thread when no list address is set,
			// and that case is spoken as a launch error before the page closes.
			protocol.getChannelsList(new Response.Listener<String>() {

				@Override
				public void onResponse(String response) 
				{
					if(response != null)
					{
						parseRSS(response);
					}
					else
					{
						speakErrorAndClose(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
					}
				}
			}, new Response.ErrorListener() {
	
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					System.out.println("Result is ERROR");
					if(error != null)
					{
						try
						{
							error.printStackTrace();
						}
						catch(Exception e)
						{
						}
					}
					
					speakErrorAndClose(RaySpeechToken.Status.INTERNET_ERROR);
				}
			});
		}
		catch(Exception e)
		{
			// Only exceptions thrown while the request is being set up land here, and this path
			// speaks the error without closing the page.
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}
	
	private void parseRSS(String response)
	{
		if(response != null)
		{
			try
			{
				// getBytes() encodes with the platform default charset; the parser then reads
				// those bytes.
				InputStream is = new ByteArrayInputStream(response.getBytes());
				DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				Document document = documentBuilder.parse(is);
				
				// getElementsByTagName matches <channel> elements at any depth, in document order,
				// so the list follows the order of the file.
				NodeList linksLst = document.getElementsByTagName("channel");
				
				mChannels = new ChannelElement[linksLst.getLength()];
				RayElement[] elements = new RayElement[linksLst.getLength()];
				for(int i = 0; i < linksLst.getLength(); i++)
				{
					Element channelElem = (Element) linksLst.item(i);
					String id = channelElem.getAttribute("id");

					NodeList nameNodes = channelElem.getElementsByTagName("display_name");
					String name = null;
					if(nameNodes != null)
					{
						Element nameElem = (Element) nameNodes.item(0);
						if(nameElem != null)
						{
							name = nameElem.getTextContent();
							// getTextContent has already decoded one level of entities, so this
							// replace also undoes a second escaping: source text "&amp;amp;"
							// becomes "&amp;" after parsing and "&" here.
							name = name.replace("&amp;", "&");
						}
					}
					
					if(name == null)
					{
						// A channel without <display_name> is shown and spoken under its id
						// attribute.
						name = id;
					}
					
					// The <url> element is required. Without it, item(0) is null, the next line
					// throws, and the catch below speaks the error and closes the page.
					Element urlElem = (Element) channelElem.getElementsByTagName("url").item(0);
					String url = urlElem.getTextContent();
					url = url.replace("&amp;", "&");
					
					// <xml_field> is optional and stays null when absent. It is passed on as the
					// channel's charset.
					NodeList xmlFieldNodes = channelElem.getElementsByTagName("xml_field");
					String xmlField = null;
					if(xmlFieldNodes != null)
					{
						Element xmlFieldElem = (Element) xmlFieldNodes.item(0);
						if(xmlFieldElem != null)
						{
							xmlField = xmlFieldElem.getTextContent();
							xmlField = xmlField.replace("&amp;", "&");
						}
					}
					
					mChannels[i] = new ChannelElement(id, name, url, xmlField);
					RaySpeechTTS speechElem = new RaySpeechTTS(name);
					
					elements[i] = new RayElement();
					elements[i].setText(name);
					elements[i].setSpeechElement(speechElem);
				}
				
				setElements(elements);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				speakErrorAndClose(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			}
		}
	}
	
	@Override
	public void onSelect()
	{
		int position = getCurrentIndex();
		
		ChannelElement channel = mChannels[position];
		if(channel != null)
		{
			RayRSSReaderPage channelRSSReader = new RayRSSReaderPage();
			Bundle bundle = new Bundle();
			bundle.putString(EXTRAS_CHANNEL_NAME, channel.getName());
			bundle.putString(EXTRAS_CHANNEL_URL, channel.getUrl());
			// The xml_field value travels under EXTRAS_CHANNEL_XML_FIELD, and RayRSSReaderPage
			// reads it as the charset for re-encoding the feed.
			bundle.putString(EXTRAS_CHANNEL_XML_FIELD, channel.getCharset());
			
			channelRSSReader.setArguments(bundle);
			getDalviRix().pushRayPage(channelRSSReader);
		}
	}
	
	/**
	 * Holds one parsed channel. mId is stored but has no getter, and mCharset carries the
	 * xml_field text.
	 */
	class ChannelElement
	{
		String mId;
		String mName;
		String mUrl;
		String mCharset;
		
		public ChannelElement(String id, String name, String url, String charset)
		{
			mId = id;
			mName = name;
			mUrl = url;
			mCharset = charset;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public String getUrl()
		{
			return mUrl;
		}
		
		public String getCharset()
		{
			return mCharset;
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.InternetRadio.RSS_LIST;
	}

	/** Speaks the error and closes the page, also when the speech is interrupted. */
	private void speakErrorAndClose(RaySpeechToken error)
	{
		// Used by both the response and error callbacks, so every failure path ends with the page
		// popped after the announcement.
		stopLoader();
		RaySpeechProperties properties = new RaySpeechProperties();
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() 
			{
				getDalviRix().popRayPage();
			}
		});
		properties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(error, properties);
	}
}
