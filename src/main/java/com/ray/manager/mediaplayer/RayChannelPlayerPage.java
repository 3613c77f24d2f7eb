/*
 * Plays a radio or podcast channel as a page. onLoadRayPage requests audio focus and reads the
 * channel type, name, URL and XML field name from the page arguments, and populateActions uses
 * those fields. If an XML field is named, populateActions first fetches the channel XML and takes
 * an alternative URL from that tag; otherwise it goes straight to preparation. prepareMediaPlayer
 * runs on a new thread, creates the player once and starts playback. play, pause and stop change
 * isPlaying and rebuild the actions, while focus changes pause or resume and onDestroy releases
 * focus and the player.
 */
package com.ray.manager.mediaplayer;

import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.mediaplayer.elements.PauseElement;
import com.ray.manager.mediaplayer.elements.PlayElement;
import com.ray.manager.mediaplayer.elements.StopElement;
import com.ray.manager.mediaplayer.internetradio.InternetRadioProtocol;
import com.ray.manager.mp3player.RayMediaPlayer;
import com.ray.manager.mp3player.RayMediaPlayerExo;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RayChannelPlayerPage extends RayStarPage implements AudioManager.OnAudioFocusChangeListener{

    //******************CONSTANTS**********************//

    private final static int MEDIA_PLAYER_TYPE_FF = 1;
    private final static int MEDIA_PLAYER_TYPE_ANDROID = 3;
    /**
     * Length of mMediaPlayerOrder, which populateActions fills with the two player type constants.
     */
    private final static int NUM_OF_MEDIAPLAYERS = 2;

    /**
     * Values expected in EXTRAS_CHANNEL_TYPE; they choose both the page icon and the spoken page
     * name.
     */
    public final static int PLAYER_TYPE_RADIO = 1;
    public final static int PLAYER_TYPE_PODCAST = 2;

    /**
     * Set in the constructor from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG;

    //******************FIELDS*************************//

    private int mCurrentChannelType = -1;
    private String mCurrentChannelName;
    /**
     * Argument URL; used for playback when no alternative URL exists, and passed to
     * getURLForChannel when an XML field is named.
     */
    private String mCurrentChannelUrl = null;
    /**
     * URL taken from the channel XML; when non-null, prepareMediaPlayer plays it instead of
     * mCurrentChannelUrl.
     */
    private String mCurrentChannelAlternativeUrl = null;
    /**
     * Tag name looked up in the channel XML; null, empty or the text null in any letter case skips
     * the XML step.
     */
    private String mCurrentChannelXMLField;
    private int mCurrentIndex = -1;

    // Order of the media player types
    private int[] mMediaPlayerOrder;
    private RayMediaPlayer mPlayer;
    AudioManager mAudioManager;
    private Uri mCurrentUri;

    boolean isPrepared = false;
    /**
     * Decides whether play starts anything and whether loadItems shows Play, or Pause and Stop.
     */
    boolean isPlaying = false;
    /**
     * Volatile because onDestroy sets it while prepareMediaPlayer reads it on a worker thread;
     * once it is set, preparation returns before creating a player.
     */
    private volatile boolean isDestroyed = false;
    
    public RayChannelPlayerPage(){
    	this.TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onLoadRayPage() {
    	
    	//Request Audio focus
    	mAudioManager = (AudioManager) this.getDalviRix().getSystemService(getDalviRix().AUDIO_SERVICE);
        // This page is passed as the focus listener; if focus is not granted, the page only speaks
        // an error and goes on loading.
        int result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            //We cannot get audio focus
        	mSoltaLin.speak(RaySpeechToken.Status.GENERAL_ERROR);
        }
    	
        //Get arguments from intent
        Bundle args = this.getArguments();
        // With no arguments there is no channel, so the page is popped and none of the channel
        // fields are set.
        if (args == null){
        	this.getDalviRix().forcePopRayPage();
        	return;
        } 
        
        // getInt gives 0 for a missing key, which matches neither type, so no icon is set and
        // getPageName returns null.
        mCurrentChannelType = args.getInt("EXTRAS_CHANNEL_TYPE");
        mCurrentChannelName = args.getString("EXTRAS_CHANNEL_NAME");
        mCurrentChannelUrl = args.getString("EXTRAS_CHANNEL_URL");
        mCurrentChannelXMLField = args.getString("EXTRAS_CHANNEL_XML_FIELD");

        // Set the correct Ray Page Icon
        if(mCurrentChannelType == PLAYER_TYPE_RADIO){
            this.setRayPageIcon(R.drawable.ic_internetradio);
        } else if(mCurrentChannelType == PLAYER_TYPE_PODCAST){
            this.setRayPageIcon(R.drawable.ic_podcast);
        }
        this.setRayPageSubtitle(mCurrentChannelName, null);
        
    }

    @Override
    protected RaySpeechItem getPageName(){
        if(mCurrentChannelType == PLAYER_TYPE_RADIO){
            return RaySpeechToken.Apps.INTERNET_RADIO;
        } else if(mCurrentChannelType == PLAYER_TYPE_PODCAST){
            return RaySpeechToken.Apps.PODCAST;
        }
        return null;
    }

    @Override
    public void populateActions(){
    	
    	mCurrentIndex = -1;
        mMediaPlayerOrder = new int[NUM_OF_MEDIAPLAYERS];
        mMediaPlayerOrder[1] = MEDIA_PLAYER_TYPE_ANDROID;
        mMediaPlayerOrder[0] = MEDIA_PLAYER_TYPE_FF;

        // With no XML field, preparation starts at once and the alternative URL stays as it is,
        // which is null unless an earlier run stored one.
        if(null == mCurrentChannelXMLField || mCurrentChannelXMLField.equals("") || mCurrentChannelXMLField.equalsIgnoreCase("null")){
            new Thread(new Runnable() {

                @Override
                public void run() {
                    prepareMediaPlayer();
                }
            }).start();
            return;
        }
        // Success parses the reply and then prepares the player, whether or not a URL was found;
        // the error path only hides the loader and speaks an error.
        InternetRadioProtocol def = new InternetRadioProtocol(getDalviRix());
        def.getURLForChannel(mCurrentChannelUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String url = null;
                        try{
                            DocumentBuilderFactory builderFactory =
                                    DocumentBuilderFactory.newInstance();
                            try {
                                // Disallows DOCTYPE declarations in the reply; a parser without
                                // this feature throws, which is ignored, so parsing goes ahead
                                // either way.
                                builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                            } catch (ParserConfigurationException ignored) {
                                // The parser does not support this feature
                            }
                            DocumentBuilder builder = builderFactory.newDocumentBuilder();
                            Document document = builder.parse(new InputSource(new StringReader(response)));
                            document.getDocumentElement().normalize();


                            // Only the first element with the configured tag counts; its text
                            // becomes the candidate URL.
                            NodeList list = document.getElementsByTagName(mCurrentChannelXMLField);
                            if(list != null && list.getLength() > 0){
                                url = list.item(0).getTextContent();
                            }
                            
                            if(url != null){
                                // Handle the easy one
                                if (mCurrentChannelXMLField.equals("SmilURL")) {
                                    // For SmilURL, the host of the URL is replaced by the text of
                                    // the Server element with the smallest priority attribute.
                                    NodeList serverList = document.getElementsByTagName("Server");
                                    String bestServer = null;
                                    int lowestPriority = -1;

                                    if (serverList != null && serverList.getLength() > 0) {
                                        for (int i = 0; i < serverList.getLength(); i++) {
                                            Element serverEl = (Element) serverList.item(i);
                                            // A missing or non-numeric priority throws here; the
                                            // catch below then clears
                                            // mCurrentChannelAlternativeUrl and logs the error.
                                            int priority = Integer.parseInt(serverEl.getAttribute("priority"));

                                            // The first server wins while bestServer is null, so
                                            // the -1 start value is never compared; with
                                            // priorities 5, 2, 2 the second server wins, because a
                                            // tie does not replace it.
                                            if (null == bestServer || priority < lowestPriority) {
                                                bestServer = serverEl.getTextContent();
                                                lowestPriority = priority;
                                            }
                                        }
                                    }

                                    if (bestServer != null) {
                                        url = url.replace("http://", "");
                                        //Modify servername
                                        if (-1  != url.indexOf("/"))
                                            url = "http://" + bestServer + "/" + url.substring(url.indexOf("/") + 1);
                                    }
                                }
                            }
                            // A null url here, from a missing tag, clears any earlier alternative,
                            // so the argument URL is played.
                            mCurrentChannelAlternativeUrl = url;
                        } catch (Exception e){
                            // Any failure in parsing or in the priority values falls back to the
                            // argument URL, and preparation still starts below.
                            mCurrentChannelAlternativeUrl = null;
                            Log.e(TAG, "Could not read channel XML", e);
                        }
                        // Preparation runs on a new thread, as in the path without an XML field.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                prepareMediaPlayer();
                            }
                        }).start();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("Result is ERROR");
                        // No player is prepared on this path, so the loader is hidden here instead
                        // of by loadItems.
                        stopLoader();
                        mSoltaLin.speak(RaySpeechToken.Status.GENERAL_ERROR);
                        if(error != null)
							try {
								error.printStackTrace();
							} catch (Exception e) {
							}
                    }
                });
    }

    private void loadItems() {
    	
        // One Play action is built when not playing; Pause and Stop are built while playing.
        if(!isPlaying){
        	PlayElement play = new PlayElement(getActivity());
        	play.setActionListener(new OnActionSelectedListener() {
				
				@Override
				public void onActionSelected(int actionId) {
					play();
					
				}
			});
        	setActions(new RayActionElement[] { play });
            
        } else {
        	PauseElement pause = new PauseElement(getActivity());
        	pause.setActionListener(new OnActionSelectedListener() {
				
				@Override
				public void onActionSelected(int actionId) {
					pause();
				}
			});
        	StopElement stop = new StopElement(getActivity());
        	stop.setActionListener(new OnActionSelectedListener() {
				
				@Override
				public void onActionSelected(int actionId) {
					stop();					
				}
			});
        	setActions(new RayActionElement[] { pause, stop });
        }
        
        this.invalidate();
        
        // loadItems is reached from the preparation thread through play, so hiding the loader is
        // posted to the UI thread.
        this.getDalviRix().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				stopLoader();
				
			}
		});
        
    }
    
    protected void prepareMediaPlayer() {
    		
    	if(isDestroyed)
    		return;
    	// One player is created and reused by later preparations; onDestroy sets it back to null.
    	if(null == mPlayer)
    		mPlayer = new RayMediaPlayerExo(this.getDalviRix().getApplicationContext());
    	
        mCurrentUri = null;
        if (null != mCurrentChannelAlternativeUrl) {
            mCurrentUri = Uri.parse(mCurrentChannelAlternativeUrl);
        } else {
            mCurrentUri = Uri.parse(mCurrentChannelUrl);
        }

        Log.d("channel", mCurrentUri + "");
        
        // On the first preparation isPlaying is false, so this starts the stream; if playback is
        // already on, the call does nothing.
        play(); // Play
        
    }
    
    protected void play(){
    	
    	// Returns when already playing, and when no player exists yet or any more, as before
    	// preparation or after onDestroy.
    	if(isPlaying || null == mPlayer)
    		return;
    	
    	isPlaying = true;
    	// Streams mCurrentUri, chosen in prepareMediaPlayer, and then switches the actions to
    	// Pause and Stop.
    	mPlayer.playNetwork(mCurrentUri);
    	loadItems();
    }
    
    protected void pause(){
    	
    	// isPlaying is cleared even without a player, so a later play or focus gain can start
    	// again; the actions switch to Play.
    	isPlaying = false;
    	
    	if(null != mPlayer)
    		mPlayer.pause();
    	
    	loadItems();
    }
    
    protected void stop(){
    	
    	System.out.println("STOP");
    	
    	isPlaying = false;
    	
    	if(null != mPlayer){
    		
    		mPlayer.stop();
    	
    	}

    	// stop can be called off the UI thread, so hiding the loader is posted to it.
    	this.getDalviRix().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				stopLoader();
				
			}
		});
    	
    	// After stopping, the page pops itself unless isTimeout reports true.
    	if(!this.isTimeout())
    		this.getDalviRix().forcePopRayPage();

    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        isDestroyed = true;

        // mAudioManager is set only in onLoadRayPage, so this step relies on that method having
        // run.
        mAudioManager.abandonAudioFocus(this);

        if (null != mPlayer)
            mPlayer.stop();
        // With the player null and isPlaying false, any later play or focus gain returns at once.
        mPlayer = null;
        isPlaying = false;
    }

	/**
	 * Focus-loss codes are zero or negative and pause playback; positive codes such as
	 * AUDIOFOCUS_GAIN go through play, which does nothing if already playing or without a player.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		
		//Pause if we lose audio focus
		if(focusChange <=0){
			pause();
		}
		//Otherwise Resume
		else{
			play();
		}
		
	}
    
}
