/*
 * Loads a podcast feed chosen on the channels list page and offers its episodes as a spoken list.
 * onLoadRayPage reads the podcast name and feed URL from the page arguments, and populateElements
 * must run after it because it fetches that URL through PodcastProtocol. parseList turns each feed
 * "item" into a title and enclosure URL pair and fills mChannels and the displayed elements in the
 * same order. onSelect uses that shared order to open RayChannelPlayerPage for the chosen episode.
 */
package com.ray.manager.mediaplayer.podcast;

import android.os.Bundle;
import android.util.Log;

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
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class RayPodcastBrowserListPage extends RayListPage
{
	public static final String EXTRAS_CHANNEL_TYPE 	= "EXTRAS_CHANNEL_TYPE";
	public static final String EXTRAS_CHANNEL_NAME 	= "EXTRAS_CHANNEL_NAME";
	public static final String EXTRAS_CHANNEL_URL 	= "EXTRAS_CHANNEL_URL";
	
	private String 				mPodcastName 	= null;
	private String 				mPodcastUrl 	= null;	
	private ChannelElement[]	mChannels;
	
	
	/**
	 * A function that is run when the activity is created
	 */
	@Override
	public void onLoadRayPage()
	{
		Bundle bundle = getArguments();
		if (bundle == null)
		{
			// Without arguments there is no feed address to fetch, so the page is removed at once.
			getDalviRix().forcePopRayPage();
			return;
		}
		
		mPodcastUrl = bundle.getString(RayPodcastChannelsListPage.EXTRAS_PODCAST_URL);
		mPodcastName = bundle.getString(RayPodcastChannelsListPage.EXTRAS_PODCAST_NAME);
		
		this.setRayPageIcon(R.drawable.ic_podcast);
		// The subtitle shows the podcast name that the channels list page passed in.
		setRayPageSubtitle(mPodcastName, null);
		

	}
	
	@Override
	public void populateElements()
	{		
		PodcastProtocol protocol = new PodcastProtocol(getActivity());
				
		try
		{
			// mPodcastUrl comes from the arguments read in onLoadRayPage, so it is null if that
			// key was missing.
			protocol.getPodcastsBrowserList(mPodcastUrl, new Response.Listener<String>()
			{
	    		public void onResponse(String response)
	    		{
	    			//Success Callback.
	    			if (response != null)
	    			{
	    				parseList(response);
	    			}
	    			else
	    			{
	    				// A null body only triggers the spoken internet error; unlike the error
	    				// listener, this path leaves the page open.
	    				mSoltaLin.speak(RaySpeechToken.Status.INTERNET_ERROR);
	    			}

	    		}
	    	}, new Response.ErrorListener()
	    	{
	    		public void onErrorResponse(VolleyError error) 
	    		{
	    			Log.e("POD", "error " + error.getMessage());
	    			
	    		    //Failure callback
	    			System.out.println("Result is ERROR");
	    			
	    			if (error != null)
	    				try
	    			{
	    					error.printStackTrace();
	    			} catch(Exception e)
	    			{
	    			}
	    					
	    			RaySpeechProperties prop = new RaySpeechProperties();
	    			// The page is popped once the error has been spoken, and
	    			// setRunSpeechCompleteOnInterrupt below makes this happen even if the speech
	    			// is cut short.
	    			prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
	    			{
	    				
	    				@Override
	    				public void onSpeechComplete()
	    				{
	    					getDalviRix().popRayPage();
	    					
	    				}
	    			});
	    			prop.setRunSpeechCompleteOnInterrupt(true);
	    			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION, prop);
	    	   	}
	    	});
		} catch(Exception e)
		{
			e.printStackTrace();
			mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
			
		}


		
	}
	
	private void parseList(String xml)
	{
	
		// Both lists stay null when xml is null, so the building block below skips everything and
		// no elements are set.
		ArrayList<String> channelName = null, channelUrl = null;
		
		if (xml != null)
    	{
    		channelName = new ArrayList<String>();
    		channelUrl = new ArrayList<String>();
    		
			try
    		{ 
				// Parse xml response
				ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            // Entity references are kept as nodes instead of being replaced by their text.
	            dbf.setExpandEntityReferences(false);
	            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
	            // Every external entity or DTD reference resolves to empty content, so the parser
	            // reads nothing outside the given string.
	            docBuilder.setEntityResolver(new EntityResolver()
	            {
	            	@Override
	            	public InputSource resolveEntity(String publicId, String systemId)
	            	{
	            		return new InputSource(new StringReader(""));
	            	}
	            });

	            Document doc = docBuilder.parse(stream);
	            
	            // Returns all "item" elements at any depth, in document order.
	            NodeList entries = doc.getElementsByTagName("item");
	            
								
		        for (int i=0 ; i<entries.getLength() ; i++)
				{
	        		Element entry = (Element)entries.item(i);
	        		
	        		String name = null;
	        		// Only the first "title" inside the item is used as the episode name.
	        		NodeList pubName = entry.getElementsByTagName("title");
	        		if (pubName != null)
	        		{
	        			Element pubNameElement = (Element)pubName.item(0);			
	        			if (pubNameElement != null)
	        				name = pubNameElement.getTextContent();
	        		}
					
					String url = null;
					NodeList entryurl = entry.getElementsByTagName("enclosure");
					if (entryurl != null){
						Element urlElement = (Element)entryurl.item(0);
						if (urlElement != null)
						{
							// The URL is the enclosure's "url" attribute. DOM returns an empty,
							// non-null string when the attribute is missing, so such an item is
							// still kept. Any literal "&amp;" left in the value becomes "&", for
							// example "a?x=1&amp;y=2" becomes "a?x=1&y=2".
							url = urlElement.getAttribute("url").replace("&amp;", "&");
							
						}
					}
					
					// An item needs both a title and an enclosure to be kept. For example, if the
					// second of three items has no enclosure, the third item takes position 1.
					if (name != null && url != null)
					{
						channelName.add(name);
						channelUrl.add(url);
					}
		        	
		        }

	            
			} catch(Exception e)
			{
				// Pairs added before the exception are kept, and the block below still shows them
				// after the error is spoken.
				e.printStackTrace();     
				mSoltaLin.speak(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
				
			}
			
    	}
    	try
		{    	
		if (channelName != null && channelUrl != null)
		{
			if (channelName.size() == channelUrl.size())
			{
				List<ChannelElement> channelsList = new ArrayList<ChannelElement>();
				
				for (int i = 0 ; i < channelName.size() ; i++)
			    {
					String name = channelName.get(i);
					String url = channelUrl.get(i);
					
					if (name != null && url != null)
						channelsList.add(new ChannelElement(i + "", name, url)); // Id is the list position
			    }
			
				// Both arrays are sized to the kept episodes and filled at the same index, so a
				// list position maps directly to mChannels.
				mChannels = new ChannelElement[channelsList.size()];
				RayElement[] elementsArray = new RayElement[channelsList.size()];
				for (int i = 0 ; i < channelsList.size() ; i++){
					ChannelElement channel = channelsList.get(i);	    		
		    		mChannels[i] = channel;
		    		// The episode title is what gets spoken when the element is focused.
		    		RaySpeechTTS item = new RaySpeechTTS(channel.getName());
		    		
		    		elementsArray[i] = new RayElement();
		    		elementsArray[i].setText(channel.getName());
		    		elementsArray[i].setSpeechElement(item);
		    		
		    	}
				
				setElements(elementsArray);
			}
		}
    	
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	@Override
	public void onSelect()
	{
		int index = getCurrentIndex();
		// getCurrentIndex points into the elements set in parseList, which have the same order as
		// mChannels.
		ChannelElement channel = mChannels[index];
			
		if (channel != null)
		{
			RayChannelPlayerPage mediaPlayerObj = new RayChannelPlayerPage();
    		
    		Bundle bundle = new Bundle();
    		
    		// The player page gets a fixed channel type value of 2, along with the episode title
    		// and URL.
    		bundle.putInt(EXTRAS_CHANNEL_TYPE, 2);
    		bundle.putString(EXTRAS_CHANNEL_NAME, channel.getName());		
    		bundle.putString(EXTRAS_CHANNEL_URL, channel.getUrl());
    		// The podcast name is passed on as well, so the player page can show which podcast the
    		// episode belongs to.
    		bundle.putString(RayPodcastChannelsListPage.EXTRAS_PODCAST_NAME, mPodcastName);
    		
    		mediaPlayerObj.setArguments(bundle);
    		
    		getDalviRix().pushRayPage(mediaPlayerObj);
		}	
	}

	
	
	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.Player.EPISODES_LIST ;
	}

	/**
	 * Holds one episode: its list-position id, title and enclosure URL.
	 */
	class ChannelElement
	{
		String mId;
		String mName;
		String mUrl;
		
		public ChannelElement(String id, String name, String url)
		{
			mId = id;
			mName = name;
			mUrl = url;
		}
		
		public String getName()
		{
			return mName;
		}
		
		public String getUrl()
		{
			return mUrl;
		}
	
	}
}
