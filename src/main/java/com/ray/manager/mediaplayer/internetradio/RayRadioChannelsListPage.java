/*
 * Fetches the radio channel list, turns its XML into spoken list entries, and opens a player page
 * for the chosen one. populateElements passes a response body to parseChannels. A null body, a
 * request error or a parse failure is instead spoken, and the page then closes through
 * speakErrorAndClose. parseChannels fills mChannels and the displayed elements at matching
 * indexes, and onSelect relies on this to map the current index back to a channel.
 */
package com.ray.manager.mediaplayer.internetradio;

import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.mediaplayer.RayChannelPlayerPage;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RayRadioChannelsListPage extends RayListPage
{
	/**
	 * Bundle keys under which onSelect hands the chosen channel to RayChannelPlayerPage.
	 */
	public static final String	EXTRAS_CHANNEL_TYPE			= "EXTRAS_CHANNEL_TYPE";
	public static final String	EXTRAS_CHANNEL_NAME			= "EXTRAS_CHANNEL_NAME";
	public static final String	EXTRAS_CHANNEL_URL			= "EXTRAS_CHANNEL_URL";
	public static final String	EXTRAS_CHANNEL_XML_FIELD	= "EXTRAS_CHANNEL_XML_FIELD";

	/**
	 * Channels from the last parsed list, indexed like the page's elements; null until a list has
	 * been parsed.
	 */
	private ChannelElement[]	mChannels;

	/**
	 * Holds one channel as read from its channel tag: the id attribute, the display name, the url,
	 * and the xml_field text, which is null when that tag is absent.
	 */
	class ChannelElement {
		String	mId;
		String	mName;
		String	mUrl;
		String	mXMLField;

		public ChannelElement(String id, String name, String url, String xmlField)
		{
			mId = id;
			mName = name;
			mUrl = url;
			mXMLField = xmlField;
		}

		public String getName()
		{
			return mName;
		}

		public String getUrl()
		{
			return mUrl;
		}

		public String getXMLField()
		{
			return mXMLField;
		}
	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_internetradio);
	}

	@Override
	public void populateElements()
	{
		InternetRadioProtocol internetRadioProtocol = new InternetRadioProtocol(getActivity());
		try
		{
			internetRadioProtocol.getChannelsList(new Response.Listener<String>() {
				@Override
				public void onResponse(String response)
				{
					// getChannelsList delivers null when no list address is set, so a null body is
					// reported as a launch error instead of being parsed.
					if (response != null)
					{
						parseChannels(response);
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
					try
					{
						if (error != null)
						{
							error.printStackTrace();
						}
					}
					catch (Exception e)
					{
					}
					// Network failures are announced as an internet error, separate from the
					// launch error used for a missing address or bad XML.
					speakErrorAndClose(RaySpeechToken.Status.INTERNET_ERROR);
				}
			});
		}
		catch (Exception e)
		{
			// Only exceptions thrown while starting the request reach this catch; they are spoken,
			// but unlike the callback errors they leave the page open.
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
		}
	}

	private void parseChannels(String results)
	{
		if (results != null)
		{
			try
			{
				InputStream inputStream = new ByteArrayInputStream(results.getBytes());
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// Keep external entities in the server response from being resolved
				try
				{
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (ParserConfigurationException ignored)
				{
				}
				DocumentBuilder docBuilder = factory.newDocumentBuilder();
				Document doc = docBuilder.parse(inputStream);

				// getElementsByTagName searches the whole tree in document order, so channel tags
				// at any depth count; a list with none yields an empty page.
				NodeList channels = doc.getElementsByTagName("channel");
				mChannels = new ChannelElement[channels.getLength()];
				RayElement elements[] = new RayElement[channels.getLength()];
				for (int i = 0; i < channels.getLength(); i++)
				{
					Element channelElement = (Element) channels.item(i);
					String id = channelElement.getAttribute("id");
					String name = null;
					// Only the first display_name is used; when none exists, name stays null and
					// falls back to the id.
					NodeList nameNodes = channelElement.getElementsByTagName("display_name");
					if (nameNodes != null)
					{
						Element nameElement = (Element) nameNodes.item(0);
						if (nameElement != null)
						{
							// The parser has already decoded entities once, so this undoes a
							// second level of escaping, e.g. "Rock &amp;amp; Roll" becomes "Rock &
							// Roll".
							name = nameElement.getTextContent().replace("&amp;", "&");
						}
					}
					if (name == null)
					{
						name = id;
					}
					// A url is required: a channel without one throws here, the catch below
					// announces the error and closes the page, and no list is set.
					Element urlElement = (Element) channelElement.getElementsByTagName("url").item(0);
					String url = urlElement.getTextContent().replace("&amp;", "&");
					// xml_field is optional; when absent it stays null and is passed to the player
					// page as null.
					String xmlField = null;
					NodeList xmlFieldNodes = channelElement.getElementsByTagName("xml_field");
					if (xmlFieldNodes != null)
					{
						Element xmlFieldElement = (Element) xmlFieldNodes.item(0);
						if (xmlFieldElement != null)
						{
							xmlField = xmlFieldElement.getTextContent().replace("&amp;", "&");
						}
					}
					// Filling both arrays at the same index i keeps selection and channel data
					// aligned.
					mChannels[i] = new ChannelElement(id, name, url, xmlField);
					// Each entry is spoken as TTS of its display name rather than as a prebuilt
					// token.
					RaySpeechTTS spFileName = new RaySpeechTTS(name);
					elements[i] = new RayElement();
					elements[i].setText(name);
					elements[i].setSpeechElement(spFileName);
				}
				setElements(elements);

			}
			catch (Exception e)
			{
				e.printStackTrace();
				speakErrorAndClose(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			}
		}
	}

	@Override
	public void onSelect()
	{
		int selectedIndex = getCurrentIndex();
		ChannelElement channel = mChannels[selectedIndex];
		if (channel != null)
		{
			RayChannelPlayerPage page = new RayChannelPlayerPage();
			Bundle args = new Bundle();
			// The channel reaches the player page only through these arguments, and the type is 1
			// for every channel from this list.
			args.putInt(EXTRAS_CHANNEL_TYPE, 1);
			args.putString(EXTRAS_CHANNEL_NAME, channel.getName());
			args.putString(EXTRAS_CHANNEL_URL, channel.getUrl());
			args.putString(EXTRAS_CHANNEL_XML_FIELD, channel.getXMLField());
			page.setArguments(args);
			getDalviRix().pushRayPage(page);
		}
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.InternetRadio.CHANNELS_LIST;
	}

	/** Speaks the error and closes the list, also when the speech is interrupted. */
	private void speakErrorAndClose(RaySpeechToken error)
	{
		// Stops the loader before speaking, since no list will follow on this path.
		stopLoader();
		RaySpeechProperties sProperties = new RaySpeechProperties();
		sProperties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete()
			{
				// The list is its activity's only page: back() closes the activity
				getDalviRix().back();
			}
		});
		// Without this flag, an interrupted announcement would skip the listener and leave the
		// empty page open.
		sProperties.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(error, sProperties);
	}
}
