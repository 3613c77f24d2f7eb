/*
 * Defines the shared speech tokens that modules queue for text-to-speech, and a helper that turns
 * a mixed-language string into speech items. Each constant is a RaySpeechToken built from a fixed
 * key string, grouped by the screen or flow that uses it: place search, new place and review
 * confirmation, errors, location details, categories and the location menu.
 * getSpeechItemsSplitByLanguage is self-contained. It reads only the default locale and its
 * argument, shares no state with the constants, and returns a new list on every call.
 */
package com.ray.manager.gps.places.utilities;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @class SpeechTokens 
 *
 * Custom tokens queued up in TTS to improve control over speech after launch
 */
public class SpeechTokens
{
	private final static String LOG_TAG = "Speech Tokens";
	
	/*
	 * Tokens common to various application modules
	 */
	public static final RaySpeechToken IDENTIFYING_LOCATION			 =    	new RaySpeechToken("identifying_location");
	/**
	 * Each constant is created once, when the class loads, so every module that queues one of
	 * these refers to the same instance.
	 */
	public static final RaySpeechToken ACCURACY_ANNOUNCEMENT 		 =     	new RaySpeechToken("accuracy_announcement");
	public static final RaySpeechToken RAY_PLACES_STAR               =  		new RaySpeechToken("ray_places_star");
	public static final RaySpeechToken GET_LOCATION_INFO_ITEM        =    	new RaySpeechToken("get_location_info");
	public static final RaySpeechToken ADD_CURRENT_LOCATION          =    	new RaySpeechToken("add_cur_location");
	/**
	 * The distance search token carries no radius, unlike the four fixed-radius search tokens
	 * below, whose key strings end in the radius value.
	 */
	public static final RaySpeechToken SEARCH_NEARBY_PLACES_BY_DISTANCE  = 	new RaySpeechToken("search_nearby_places_by_distance");
	
	public static final RaySpeechToken SEARCH_NEARBY_PLACES_50	         = 	new RaySpeechToken("search_nearby_places_50");	// "Radius, 50"
	public static final RaySpeechToken SEARCH_NEARBY_PLACES_100			 =  new RaySpeechToken("search_nearby_places_100"); // "Radius, 100"
	public static final RaySpeechToken SEARCH_NEARBY_PLACES_200          =  new RaySpeechToken("search_nearby_places_200"); // "Radius, 200"
	public static final RaySpeechToken SEARCH_NEARBY_PLACES_250          =  new RaySpeechToken("search_nearby_places_250"); // "Radius, 250"

	public static final RaySpeechToken AROUND_ME                     =  new RaySpeechToken("around_me");
	public static final RaySpeechToken REMOVE_PLACE                  =  new RaySpeechToken("remove_place");
	
	public static final RaySpeechToken GET_PLACE_INFO                 = new RaySpeechToken("get_place_info");
	public static final RaySpeechToken GET_PLACE_REVIEW               = new RaySpeechToken("get_place_review");
	public static final RaySpeechToken CALL_PLACE                     = new RaySpeechToken("call_place");	
	public static final RaySpeechToken NO_PHONE_NUMBER                =  new RaySpeechToken("no_phone_number");
	public static final RaySpeechToken YOU_ARE                        =  new RaySpeechToken("you_are");    // "You're at [place] between..."
	public static final RaySpeechToken BETWEEN_NUMBER                 =  new RaySpeechToken("between_number"); // "...between [number]..."
	public static final RaySpeechToken AND_NUMBER                     =  new RaySpeechToken("and_number"); // "...and [number]..."
	public static final RaySpeechToken AT_NUMBER                      =  new RaySpeechToken("at_number"); // "at [number]"
	public static final RaySpeechToken ON                             =  new RaySpeechToken("on"); // "on" -- "..You're on [street]... "
	public static final RaySpeechToken STREET                           =  new RaySpeechToken("street"); // "Street"
	/**
	 * The three new-place prompts follow the steps of creating a place: record a name, record an
	 * audio message, then choose public or private status.
	 */
	public static final RaySpeechToken NEW_PLACE_NAME                   =  new RaySpeechToken("record_new_place_name");
	public static final RaySpeechToken NEW_PLACE_AUDIO_MSG              =  new RaySpeechToken("record_new_place_audio_msg");
	public static final RaySpeechToken NEW_PLACE_PUBLIC_STATUS          =  new RaySpeechToken("select_new_place_public_status");
	public static final RaySpeechToken REMOVE_PLACE_CHOICE              =  new RaySpeechToken("remove_place_choice");
	public static final RaySpeechToken ADD_NEW_AUDIO_REVIEW             =  new RaySpeechToken("add_new_audio_review"); 
	public static final RaySpeechToken READ_ALL_REVIEWS                 =  new RaySpeechToken("read_all_reviews");
	
	public static final RaySpeechToken READ_ALL_ACCESS                 =  new RaySpeechToken("read_all_access");
	public static final RaySpeechToken SEARCH_PLACES_BY_CATEGORIES                 =  new RaySpeechToken("search_places_by_categories");

	
	/**
	 * The radius list tokens below are separate from the SEARCH_NEARBY_PLACES tokens above, so
	 * editing the spoken radius settings list does not change the search tokens.
	 */
	public static final RaySpeechToken     PLACE_CATEGORIES           =   new RaySpeechToken("place_categories");
	public static final RaySpeechToken     SEARCH_RADIUS_LIST         =  new RaySpeechToken("search_radius_list");
	public static final RaySpeechToken     METERS                     =   new RaySpeechToken("meters"); // "..x Meters..." in search radius settings
	/**
	 * The spoken radius options run 50, 100, 150, 250, 350, 450 and 550, as their key strings
	 * show. METERS is the separate unit word for the settings list.
	 */
	public static final RaySpeechToken     FIFTY_METERS               =   new RaySpeechToken("fifty_meters"); 
	public static final RaySpeechToken     ONE_HUNDRED_METERS         =   new RaySpeechToken("one_hundred_meters"); 
	public static final RaySpeechToken     ONE_HUNDRED_FIFTY_METERS   =   new RaySpeechToken("one_hundred_fifty_meters"); 
	public static final RaySpeechToken     TWO_HUNDRED_FIFTY_METERS   =   new RaySpeechToken("two_hundred_fifty_meters"); 
	public static final RaySpeechToken     THREE_HUNDRED_FIFTY_METERS =   new RaySpeechToken("three_hundred_fifty_meters"); 
	public static final RaySpeechToken     FOUR_HUNDRED_FIFTY_METERS  =   new RaySpeechToken("four_hundred_fifty_meters"); 
	public static final RaySpeechToken     FIVE_HUNDRED_FIFTY_METERS  =   new RaySpeechToken("five_hundred_fifty_meters");
	
	// new place confirmation tokens
	public static final RaySpeechToken    CONFIRM_SAVING_NEW_PLACE    =   new RaySpeechToken("confirm_saving_new_place");
	/**
	 * These confirmation tokens read back each part of a new place before saving, and the YES/NO
	 * pair carries the user's answer.
	 */
	public static final RaySpeechToken    CONFIRM_NEW_PLACE_NAME      =   new RaySpeechToken("confirm_new_place_name");
	public static final RaySpeechToken    CONFIRM_NEW_PLACE_REVIEW    =   new RaySpeechToken("confirm_new_place_review");
	public static final RaySpeechToken    CONFIRM_NEW_PLACE_IS_PUBLIC =   new RaySpeechToken("confirm_new_place_is_public");
	public static final RaySpeechToken    CONFIRM_NEW_PLACE_IS_PRIVATE =   new RaySpeechToken("confirm_new_place_is_private");
	public static final RaySpeechToken    READ_NEW_PLACE_INFO         =   new RaySpeechToken("read_new_place_info");
	public static final RaySpeechToken    YES_NEW_PLACE               =   new RaySpeechToken("yes_new_place");
	public static final RaySpeechToken    NO_NEW_PLACE                =   new RaySpeechToken("no_new_place");

	// new review confirmation tokens
	public static final RaySpeechToken    CONFIRM_SAVING_NEW_REVIEW    =   new RaySpeechToken("confirm_saving_new_review");
	/**
	 * These follow the same confirm, read back and yes/no pattern as the new place tokens, but
	 * apply to a review.
	 */
	public static final RaySpeechToken    CONFIRM_YOUR_REVIEW          =   new RaySpeechToken("confirm_your_review");
	public static final RaySpeechToken    CONFIRM_MAKING_REVIEW_PUBLIC =   new RaySpeechToken("confirm_making_your_review_publi");
	public static final RaySpeechToken    READ_NEW_REVIEW              =   new RaySpeechToken("read_new_review");
	public static final RaySpeechToken    YES_NEW_REVIEW               =   new RaySpeechToken("yes_new_review");
	public static final RaySpeechToken    NO_NEW_REVIEW                =   new RaySpeechToken("no_new_review");

	
	
	// Error messages
	public static final RaySpeechToken ERROR_RETRIEVING_LOCATION_INFO      =    	new RaySpeechToken("error_location_info");
	/**
	 * The error tokens cover location info lookup, the nearby places search, internet, Play
	 * services, GPS and exiting. They match the checks made in SystemCheckUtils.
	 */
	public static final RaySpeechToken ERROR_RETRIEVING_NEARBY_PLACES      = 	new RaySpeechToken("error_nearby_places");
	public static final RaySpeechToken ERROR_INTERNET     	              =    	new RaySpeechToken("error_internet");
	public static final RaySpeechToken ERROR_GOOGLE_PLAY  	              =    	new RaySpeechToken("error_google_play");
	public static final RaySpeechToken ERROR_GPS          	              =    	new RaySpeechToken("error_gps");
	public static final RaySpeechToken ERROR_EXITING          	          =    	new RaySpeechToken("error_exiting");
	
	
	/*
	 * Tokens Used by the Location Details module
	 */
	public static final RaySpeechToken REVIEW                   =    	new RaySpeechToken("review");
	/**
	 * The location details tokens mostly frame spoken values: "you are about [n] meters from",
	 * "between [a] and [b]", an address, and review and accessibility headings.
	 */
	public static final RaySpeechToken NO_REVIEW_AVAILABLE      = 	new RaySpeechToken("no_review");
	public static final RaySpeechToken ACCESSIBILITY_INFO       = 	new RaySpeechToken("access_info");
	public static final RaySpeechToken GOOGLE_REVIEW            =    	new RaySpeechToken("google_review");
	public static final RaySpeechToken FOURSQUARE_REVIEW        =    	new RaySpeechToken("foursquare_review");
	public static final RaySpeechToken MORE_ACCESSIBILITY_INFO  =    	new RaySpeechToken("more_access_info");
	public static final RaySpeechToken PLACE_NAME               =    	new RaySpeechToken("place_name");
	public static final RaySpeechToken YOU_THERE                =    	new RaySpeechToken("you_there");
	public static final RaySpeechToken YOU_ABOUT                =    	new RaySpeechToken("you_about");
	public static final RaySpeechToken METERS_FROM              =    	new RaySpeechToken("meters_from");
	public static final RaySpeechToken YOU_BETWEEN              =    	new RaySpeechToken("you_between");
	public static final RaySpeechToken AND                      =    	new RaySpeechToken("and");
	public static final RaySpeechToken ADDRESS                  =    	new RaySpeechToken("address");	
	public static final RaySpeechToken PLACE_CATEGORY           =    	new RaySpeechToken("place_category"); // [Category name]
	public static final RaySpeechToken USER_PLACE               =    	new RaySpeechToken("user_place");     // [User created place]
	public static final RaySpeechToken NEW_AUDIO_ADDED          =    	new RaySpeechToken("new_audio_added");
	public static final RaySpeechToken NEW_PLACE_ADDED          =    	new RaySpeechToken("new_place_added"); // "[New Place Name], added"
	public static final RaySpeechToken REMOVED                  =    	new RaySpeechToken("removed"); // "[New Place Name], removed"
	public static final RaySpeechToken ERROR_REMOVE_PLACE       =    	new RaySpeechToken("error_remove_place"); 

	/*
	 * Categories Activity speech tokens
	 */
	public static final RaySpeechToken PERSONAL_CATEGORY              =  new RaySpeechToken("personal_category");
	/**
	 * There is one token per category entry in the categories screen, plus personal and public
	 * places.
	 */
	public static final RaySpeechToken PUBLIC_RAY_PLACE_CATEGORY      =  new RaySpeechToken("public_ray_place_category");
	public static final RaySpeechToken FOOD_DRINKS_CATEGORY           =  new RaySpeechToken("food_drinks_category");
	public static final RaySpeechToken SHOPS_SERVICES_CATEGORY        =  new RaySpeechToken("shops_services_category");
	public static final RaySpeechToken TRAVEL_TRANSPORT_CATEGORY      =  new RaySpeechToken("travel_transport_category");
	public static final RaySpeechToken MEDICAL_CATEGORY               =  new RaySpeechToken("medical_category");
	public static final RaySpeechToken RESIDENCE_CATEGORY             =  new RaySpeechToken("residence_category");
	public static final RaySpeechToken ARTS_ENTERTAINMENT_CATEGORY    =  new RaySpeechToken("arts_entertainment_category");
	public static final RaySpeechToken EDUCATION_CATEGORY             =  new RaySpeechToken("education_category");
	public static final RaySpeechToken EVENTS_CATEGORY                =  new RaySpeechToken("events_category");
	public static final RaySpeechToken NIGHTLIFE_SPOTS_CATEGORY       =  new RaySpeechToken("nightlife_spots_category");
	public static final RaySpeechToken OUTDOOR_RECREATION_CATEGORY    =  new RaySpeechToken("outdoor_recreation_category");
	public static final RaySpeechToken PROFESSIONALS_CATEGORY         =  new RaySpeechToken("professionals_category");
	public static final RaySpeechToken OTHER_CATEGORIES               =  new RaySpeechToken("other_categories");
	/**
	 * This constant has the same key text as SEARCH_PLACES_BY_CATEGORIES but is a distinct
	 * instance, so code holding one will not see the other as the same object.
	 */
	public static final RaySpeechToken SEARCH_BY_CATEGORIES           =  new RaySpeechToken("search_places_by_categories");
	
	
    /*
     * Location Menu speech tokens
     */
	public static final RaySpeechToken LOCATION_MENU           =  new RaySpeechToken("location_menu");
	/**
	 * These tokens belong to the location menu.
	 */
	public static final RaySpeechToken MY_LOCATION             =  new RaySpeechToken("my_location");
		
	/**
   	 * Utility method to return a list of RaySpeechItems to be rendered by TextToSpeech from a string object passed in.
   	 * 
   	 * When the default locale is English, the input string (which may mix English and Arabic/Hebrew words)
   	 * is split into consecutive runs of words of the same kind, each run becoming one speech item.
   	 * Otherwise the whole string becomes a single speech item.
   	 */	  		
   	public static ArrayList<RaySpeechItem> getSpeechItemsSplitByLanguage(String textString)
   	{
   		// The list is new on every call and is never null. In the non-English branch it always
   		// holds exactly one item.
   		ArrayList<RaySpeechItem>  speechItems =  new ArrayList<RaySpeechItem>();
   		   		
   		// Handles English speech only..
   		if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage()))
   		{
   			// Split out English and Foreign (R2L) words into separate runs in order
   			String    englishWords     =   "";
   			// After each loop step at most one of these two buffers is non-empty, because adding a
   			// word of one kind flushes the other buffer.
   			String    foreignWords     =   "";
   			
   			// This holds the finished runs in the order they appeared in the input.
   			ArrayList<String> speechTokens = new ArrayList<String>();
   			
   			// The split is on single spaces. Repeated spaces produce empty words, which are
   			// classified like any other word. A string made only of spaces splits into zero words,
   			// so the method returns an empty list.
   			String[] words = textString.split(" ");
   			
   			for (int i = 0; i < words.length; i++) 
   			{
   				String word = words[i];
   				// Each word is classified on its own, so punctuation joined to a word stays in
   				// that word's run.
   				if(SoltaLin.isArabicString(word) || SoltaLin.isHebrewString(word))
   				{
   					// The foreign word is buffered first and the earlier English run is flushed
   					// second. The flush adds only the earlier run, so the output order still
   					// follows the input.
   					foreignWords += word + " ";
   		
   					// If a language switch occurs and there is a saved english snippet, dump it into the array 
   					if (!englishWords.equals("")  ) 
   					{
   						speechTokens.add(englishWords);
   						englishWords = ""; // Resets to zero...
   					}
   				}
   				else
   				{
   					// Every word is added with a trailing space, so each run ends with a space.
   					englishWords +=word + " ";
   					
   					// If a language switch occurs and there is a foreign language snippet, 
   					// dump it into the array and reset foreignWords...
   					if (!foreignWords.equals(""))
   					{
   					    speechTokens.add(foreignWords);
   						foreignWords = "";
   					}	
   				}
   			}
   			
   			// Only one of these two checks can succeed: the buffer holding the run that contains
   			// the last word. For that reason the order of the two checks does not matter.
   			if (!englishWords.equals("") )
   			  speechTokens.add(englishWords);
   			     			
   			if (!foreignWords.equals("")) 
   		      speechTokens.add(foreignWords);
   			     			
   			// Add the speech items to SpeechItems...   			
   			String tokText = "";
   			
   			// Example: for "Go to X now" where X counts as Arabic or Hebrew, the runs are "Go to
   			// ", "X " and "now ", giving three speech items in that order.
   			for (int j = 0; j < speechTokens.size(); j++) 
   			{
   				tokText += speechTokens.get(j) + " @ ";
   				// A RaySpeechToken is stored as a RaySpeechItem, so each run enters the list as
   				// one token built from its text.
   				speechItems.add( new RaySpeechToken(speechTokens.get(j))); 	
   			}	
   		}
   		else
   		{
   			// In a non-English locale the input is passed through whole and is not split.
   			speechItems.add(new RaySpeechToken(textString));
   		}
   		
   		// When the locale is English and textString is null, the split call throws before this
   		// line is reached.
   		return speechItems;
   	}	// End of getSpeechItemsSplitByLanguage()...
   	
   	
	
}
