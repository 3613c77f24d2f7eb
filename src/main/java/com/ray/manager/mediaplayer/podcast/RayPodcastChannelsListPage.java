/*
 * Shows the podcast channels as a spoken list and opens the chosen one in
 * RayPodcastBrowserListPage. populateElements asks PodcastProtocol for the list, whose address
 * comes from settings. parseList reads each "channel" element into mChannels and the displayed
 * elements at the same index, and onSelect relies on that index. Any missing list, network error
 * or parse failure ends in speakErrorAndClose, which speaks the error and then pops the page.
 */
package com.ray.manager.mediaplayer.podcast;

import android.os.Bundle;
import android.util.Log;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RayPodcastChannelsListPage extends RayListPage
{
	final static public String  EXTRAS_PODCAST_NAME 	= "EXTRAS_PODCAST_NAME";
	final static public String  EXTRAS_PODCAST_URL 		= "EXTRAS_PODCAST_URL";
	
	private ChannelElement[]	mChannels;
	
	@Override
	public void onLoadRayPage()
	{
		this.setRayPageIcon(R.drawable.ic_podcast);
	}
	

	@Override
	public void populateElements()
	{		
		PodcastProtocol protocol = new PodcastProtocol(getActivity());
				
		// PodcastProtocol delivers null here when no list address is set in settings, and that
		// case goes to the else branch below.
		protocol.getPodcastsList(new Response.Listener<String>()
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
    				speakErrorAndClose(RaySpeechToken.UI.ERROR_LAUNCHING_ACTION);
    				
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
    					
    			// A network failure is reported as an internet error, and then the page closes.
    			speakErrorAndClose(RaySpeechToken.Status.INTERNET_ERROR);
    	   	}
    	});

		
	}
	
	private void parseList(String xml)
	{
    	if (xml != null)
    	{
			try
    		{     	        
    	   		
				// Parse xml response
				ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	            DocumentBuilder docBuilder = dbf.newDocumentBuilder();
	            Document doc = docBuilder.parse(stream);                            
	            
	            // Every "channel" element in the document becomes one entry, at any depth and in
	            // document order.
	            NodeList entries = doc.getElementsByTagName("channel");
				// Both arrays are sized to all entries, so each entry fills exactly one slot at
				// the same index.
				mChannels = new ChannelElement[entries.getLength()];
				RayElement[] elementsArray = new RayElement[entries.getLength()];
				
		        for (int i=0 ; i < entries.getLength() ; i++)
				{
	        		Element entry = (Element)entries.item(i);
	        		
	        		String url = null, name = null;
	        		
	        		String id;
	        		// A missing id attribute gives an empty string, which is then also used as the
	        		// name if there is no display_name.
	        		id = entry.getAttribute("id");
	        		
	        		NodeList pubName = entry.getElementsByTagName("display_name");
	        		if (pubName != null)
	        		{
	        			Element pubNameElement = (Element)pubName.item(0);
	        			if (pubNameElement != null)
	        				name = pubNameElement.getTextContent().replace("&amp;", "&");
	        		}
					
					// If the name is null - put the Id as name
					if (name == null)
						name = id;						
					
					
        			// Only the first "url" element inside the channel is read.
        			Element pubUrl = (Element)entry.getElementsByTagName("url").item(0);
        			url = pubUrl.getTextContent().replace("&amp;", "&");
					
        						
					ChannelElement channelElement = new ChannelElement(id, name, url);
					mChannels[i] = channelElement;
					
					RaySpeechTTS item = new RaySpeechTTS(name);
					
					elementsArray[i] = new RayElement();
		    		elementsArray[i].setText(name);
		    		elementsArray[i].setSpeechElement(item);
		    		
		    	}
		        
	            // Elements are set only after every entry has been read. Any exception in the loop
	            // skips this line and closes the page through the catch below.
	            setElements(elementsArray);
	            
			} catch(Exception e)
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
		// The selected index matches mChannels because parseList filled both arrays in the same
		// order.
		ChannelElement channel = mChannels[index];
			
		if (channel != null)
		{
			RayPodcastBrowserListPage mediaPlayerObj = new RayPodcastBrowserListPage();
    		
    		Bundle bundle = new Bundle();
    		    		
    		// RayPodcastBrowserListPage reads these two keys in onLoadRayPage to get its subtitle
    		// and feed address.
    		bundle.putString(EXTRAS_PODCAST_NAME, channel.getName());		
    		bundle.putString(EXTRAS_PODCAST_URL, channel.getUrl());
    		
    		mediaPlayerObj.setArguments(bundle);
    		
    		getDalviRix().pushRayPage(mediaPlayerObj);
		}	
		
	}


	
	
	@Override
	protected RaySpeechItem getPageName()
	{
		return RaySpeechToken.InternetRadio.PODCASTS_LIST;
	}

	/**
	 * Holds one channel: its id attribute, display name and list URL.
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

	/** Speaks the error and closes the page, also when the speech is interrupted. */
	private void speakErrorAndClose(RaySpeechToken error)
	{
		// The loader is stopped before the error is spoken, since the page will close once
		// speaking ends.
		stopLoader();
		RaySpeechProperties prop = new RaySpeechProperties();
		prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener()
		{
			
			@Override
			public void onSpeechComplete()
			{
				getDalviRix().popRayPage();
				
			}
		});
		prop.setRunSpeechCompleteOnInterrupt(true);
		mSoltaLin.speak(error, prop);
	}
}
