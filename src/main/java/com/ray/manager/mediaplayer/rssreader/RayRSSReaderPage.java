/*
 * Shows the article titles of a single RSS channel and speaks an article's description when it is
 * selected. onLoadRayPage reads the name, URL and charset that RayRSSReaderListPage put in the
 * arguments. populateElements fetches the feed with RSSReaderProtocol.getXMLFromURL, and parseRSS
 * lists each titled <item> while keeping its HTML-stripped description at the same index. Failures
 * are spoken and then the page is popped.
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

import org.jsoup.Jsoup;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RayRSSReaderPage extends RayListPage
{
	/**
	 * Allocated with one slot per <item>, but only the first n slots line up with listed titles;
	 * trailing slots left by untitled items stay null.
	 */
	private String[] mDescriptions = null;
	
	private String mUrl = null;
	private String mName = null;
	private String mCharset = null;

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_rss);
		Bundle b = getArguments();
		if(b == null)
		{
			// Without arguments there is no URL to fetch, so the page is removed immediately.
			getDalviRix().forcePopRayPage();
			return;
		}
		
		mName = b.getString(RayRSSReaderListPage.EXTRAS_CHANNEL_NAME);
		mUrl = b.getString(RayRSSReaderListPage.EXTRAS_CHANNEL_URL);
		// This is the channel's xml_field value; parseRSS uses it to re-encode the response before
		// parsing.
		mCharset = b.getString(RayRSSReaderListPage.EXTRAS_CHANNEL_XML_FIELD);
		setRayPageSubtitle(mName, null);
	}
	
	@Override
	public void populateElements()
	{
		RSSReaderProtocol protocol = new RSSReaderProtocol(getDalviRix());
		try
		{
			// The charset goes both to the request and, later, to the re-encoding in parseRSS.
			protocol.getXMLFromURL(mUrl, mCharset, new Response.Listener<String>() {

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
				Document document;
				// Re-encode with the channel's charset when one is configured
				if(mCharset != null && !mCharset.equals("") && !mCharset.equals("null"))
				{
					// Besides null and empty, the literal text "null" also counts as unset. An
					// unknown charset name makes getBytes throw, and the catch below speaks a
					// launch error.
					InputStream is = new ByteArrayInputStream(response.getBytes(mCharset));
					DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					document = documentBuilder.parse(is);
				}
				else
				{
					InputStream is = new ByteArrayInputStream(response.getBytes());
					DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					document = documentBuilder.parse(is);
				}
				
				// Each <item>, at any depth in the feed, is one article candidate.
				NodeList linksLst = document.getElementsByTagName("item");
				RayElement[] elements = new RayElement[linksLst.getLength()];
				mDescriptions = new String[linksLst.getLength()];
				// Items without a title are not listed: n counts the listed ones
				int n = 0;

				for(int i = 0; i < linksLst.getLength(); i++)
				{
					Element artcileElem = (Element) linksLst.item(i);

					NodeList titleNodes = artcileElem.getElementsByTagName("title");
					String name = null;
					if(titleNodes != null)
					{
						Element nameElem = (Element) titleNodes.item(0);
						if(nameElem != null)
						{
							name = nameElem.getTextContent();
							// This replace undoes double escaping left after DOM decoding, as on
							// the channel list page.
							name = name.replace("&amp;", "&");
						}
					}
					
					if(name != null)
					{
						NodeList descNodes = artcileElem.getElementsByTagName("description");
						String description = null;
						if(descNodes != null)
						{
							Element descElem = (Element) descNodes.item(0);
							if(descElem != null)
							{
								description = descElem.getTextContent();
								description = description.replace("&amp;", "&");
							}
						}
						
						RaySpeechTTS speechElem = new RaySpeechTTS(name);
						elements[n] = new RayElement();
						elements[n].setText(name);
						elements[n].setSpeechElement(speechElem);
						if(description != null)
						{
							// Strip HTML markup from the description
							org.jsoup.nodes.Document element = Jsoup.parse(description);
							// Jsoup's text() returns only the visible text with whitespace
							// normalised, so tags inside the description are not read aloud.
							description = element.text();
						}
						// The description, or null when the item has none, is stored at the same
						// index n as its list element; n then advances.
						mDescriptions[n++] = description;
					}
				}
				
				// With items [A, untitled, B], n ends at 2 and elements holds A and B, so the list
				// shown is trimmed to those two entries.
				setElements(java.util.Arrays.copyOf(elements, n));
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
		int index = getCurrentIndex();
		// mDescriptions stays null until a parse succeeds. Selecting an article without a
		// description speaks nothing.
		if(mDescriptions != null)
		{
			if(mDescriptions[index] != null)
			{
				RaySpeechTTS speech = new RaySpeechTTS(mDescriptions[index]);
				mSoltaLin.speak(speech);
			}
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.InternetRadio.RSS_HEADERS_LIST;
	}

	/** Speaks the error and closes the page, also when the speech is interrupted. */
	private void speakErrorAndClose(RaySpeechToken error)
	{
		// Closes the page after the error has been spoken, keeping it from sitting empty after a
		// failed load.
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
