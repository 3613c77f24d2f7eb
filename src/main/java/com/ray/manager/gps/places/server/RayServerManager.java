/*
 * Client for an HTTP backend that stores places, audio review records and their recording files.
 * Adding a place stores it first. The returned id names the local recording, which is renamed to
 * that id and uploaded. A review record is then created for the place and its recording is handled
 * the same way. Searches run once for the user and once for the public id and are concatenated.
 * Downloads are cached on external storage. Failures are logged and returned as null or "" instead
 * of being thrown.
 */
package com.ray.manager.gps.places.server;

import com.ray.manager.gps.GpsServers;
import android.os.Environment;
import android.util.Log;

import com.ray.manager.gps.places.placesmanager.RayPlace;
import com.ray.manager.gps.places.placesmanager.RayPlacesList;
import com.ray.manager.gps.places.utilities.RayPlacesUtils;
import com.ray.manager.gps.places.utilities.ReviewUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is a static constant, so instances carry no state of their own, and each call opens
 * its own connection.
 */
public class RayServerManager {

	/**
	 * Each endpoint already has a query string, so every extra parameter is appended with "&".
	 */
	private static final String ADD_NEW_PLACE_URL = "http://api.server.example/rayplaces?query=add_place";
	private static final String REMOVE_PLACE_URL = "http://api.server.example/rayplaces?query=remove_place";
	private static final String SEARCH_PLACES_URL = "http://api.server.example/rayplaces?query=search_places";
	private static final String GET_RECORDS_BY_PLACE_URL = "http://api.server.example/rayplaces?query=get_records_by_place";
	private static final String DOWNLOAD_RECORD_FILE_URL = "http://api.server.example/record_file_manager?query=download";
	private static final String ADD_RECORD_TO_DB_URL = "http://api.server.example/rayplaces?query=add_record";
	private static final String REMOVE_RECORD_FROM_DB_URL = "http://api.server.example/rayplaces?query=remove_record";
	private static final String UPDATE_PLACE_PHONE_URL = "http://api.server.example/rayplaces?query=update&target=phone";
	private static final String UPLOAD_RECORD_FILE_URL = "http://api.server.example/record_file_manager?query=upload";
	private static final String DELETE_RECORD_FILE_URL = "http://api.server.example/record_file_manager?query=delete";
	
	

	private static final String LOG_TAG = "SERVER_MANAGER";
	
	/**
	 * Passed as the uid of a second search so that shared places are returned alongside the user's
	 * own.
	 */
	public static final String PUBLIC_RAY_ID = "public_ray";

	
	/**
	 * The place must be stored before anything else, because its returned id names the place-name
	 * recording and is the place_id of the review record. If storing fails, nothing else happens.
	 */
	public void addNewPlaceToServer(RayPlace myPlace, String myUID, String iniPlaceName, String iniAudioReview)
	{
		String fileName_PlaceName = addNewPlaceToDB(myPlace);
		Log.i(LOG_TAG, "iniPlaceName: "+iniPlaceName +" iniAudioReview: "+iniAudioReview);
		// place successfully added to DB
		if(fileName_PlaceName != null)
		{
			// For id "abc" the recording moves to ".../rayplacesrecordings/abc.amr". It is then
			// uploaded as "abc.amr", which is the name downloadRecordFile("abc") later requests.
			File localFile =  new File(iniPlaceName);
			File serverFile = new File(ReviewUtils.getLocalPath(fileName_PlaceName));
			
			// A missing place-name recording only skips its upload; the review record below is
			// still created.
			if(localFile.exists())
			{
				localFile.renameTo(serverFile);

				// upload new place name
				Log.i(LOG_TAG, "Uploading: "+serverFile.getAbsolutePath());
				String result = UploadNewFile(serverFile.getAbsolutePath());
				Log.i(LOG_TAG, "PlaceName upload result: "+result);
			}

			// The review record takes the place's created_by as its creator, and its own id names
			// the review recording.
			String fileName_AudioReview = addNewAudioReviewToDB(myPlace.uid, myPlace.created_by, fileName_PlaceName);
			if(fileName_AudioReview != null)
			{
				localFile =  new File(iniAudioReview);
				serverFile = new File(ReviewUtils.getLocalPath(fileName_AudioReview));

				if(localFile.exists())
				{
					localFile.renameTo(serverFile);
					
					// upload new audio review
					Log.i(LOG_TAG, "Uploading: "+serverFile.getAbsolutePath());
					String result = UploadNewFile(serverFile.getAbsolutePath());
					// Only the id part of the server path is logged, e.g. ".../xyz.amr" becomes
					// "xyz".
					Log.i(LOG_TAG, "AudioReview upload result: "+RayPlacesUtils.getIdFromRecordingFile(result));
				}

			}
		}
	}
	
	/**
	 * Returns the review id taken from the upload reply, or null when the place has an empty id,
	 * the record cannot be created or the local recording is missing.
	 */
	public String addAudioReviewToExistingPlace(RayPlace ExistingPlace, String myUID,  String iniPlaceName,String iniAudioReview)
	{
		String result = "";
		String fileName_AudioReview=null;		
		// place is already exist in the database
		if(!ExistingPlace.id.equals(""))
		{
			// Here the caller's uid is the creator, not the place's created_by.
			fileName_AudioReview = addNewAudioReviewToDB(ExistingPlace.uid, myUID, ExistingPlace.id);
		}
		
		if(fileName_AudioReview != null)
		{
			File localFile =  new File(iniAudioReview);
			File serverFile = new File(ReviewUtils.getLocalPath(fileName_AudioReview));

			if(localFile.exists())
			{
				localFile.renameTo(serverFile);					
 	
				Log.i(LOG_TAG, "Uploading: "+serverFile.getAbsolutePath());
				String Uploadresult = UploadNewFile(serverFile.getAbsolutePath());
				// On a failed upload UploadNewFile gives "", which contains no "/" and passes
				// through unchanged, so the caller gets "" rather than null.
				result = RayPlacesUtils.getIdFromRecordingFile(Uploadresult);
				Log.i(LOG_TAG, "AudioReview upload result: "+result);

				return result;
			}
			
		}

		return null;
	}
	
	
	
	/**
	 * Stores the place (the same fields search_places answers with) and returns its new id, which
	 * also names its recorded name, or null when the server refused it.
	 */
	public String addNewPlaceToDB(RayPlace p)
	{
		try {
			JSONObject place = new JSONObject();
			// These keys are the same ones readUserPlacesFromJSONArray requires, so a stored place
			// can be read back by a search.
			place.put("uid", p.uid).put("created_by", p.created_by).put("name", p.name)
					.put("google_id", p.google_place_id).put("google_ref", p.google_place_ref)
					.put("foursquare_id", p.foursquare_place_id).put("lat", p.lat).put("lng", p.lng)
					.put("phone", p.phone).put("address", p.formatted_address)
					.put("categories", p.getCategoriesAsJSONArr()).put("is_public", p.isPublic)
					.put("access_info", p.getAccessInfoAsJSONArr())
					.put("customized_access_info", p.getCustomizedAccessInfoAsJSONArr());
			// The reply is expected as {"_id":{"$oid":...}}. p.id is only overwritten when that
			// parse succeeds.
			p.id = new JSONObject(send(ADD_NEW_PLACE_URL, place.toString().getBytes("UTF-8"))).getJSONObject("_id").getString("$oid");
			return p.id;
		} catch (Exception e) { Log.e(LOG_TAG, "addNewPlaceToDB: " + e.getMessage()); }
		return null;
	}
	
	/** Returns the id of the new audio review record, which names its file, or null. */
	public String addNewAudioReviewToDB(String new_uid, String created_by, String place_id)
	{
		try {
			// With no body this is a GET, so every value travels in the query string. enc turns a
			// null into an empty parameter.
			String reply = send(ADD_RECORD_TO_DB_URL + "&uid=" + enc(new_uid) + "&created_by=" + enc(created_by) + "&place_id=" + enc(place_id), null);
			return new JSONObject(reply).getJSONObject("_id").getString("$oid");
		} catch (Exception e) { Log.e(LOG_TAG, "addNewAudioReviewToDB: " + e.getMessage()); }
		return null;
	}
	
	
	/** Uploads the file under its own name; returns the server's path of it, or "" on failure. */
	public String UploadNewFile(String filePath)
	{
		try {
			File file = new File(filePath);
			// The whole file is held in memory at once, sized from its length.
			byte[] data = new byte[(int) file.length()];
			InputStream in = new java.io.FileInputStream(file);
			// A single read may return fewer bytes than asked, so reading continues until the
			// array is full.
			for (int n = 0; n < data.length; ) n += Math.max(0, in.read(data, n, data.length - n));
			in.close();
			// The server stores the upload under the file's own name, e.g. "abc.amr".
			return send(UPLOAD_RECORD_FILE_URL + "&file_name=" + enc(file.getName()), data);
		} catch (Exception e) { Log.e(LOG_TAG, "UploadNewFile: " + e.getMessage()); }
		// Returning "" rather than null lets callers pass the result straight to
		// getIdFromRecordingFile.
		return "";
	}
	
	
	public void removePlaceFromDB(String place_id, String uid)
	{
		// Fire-and-forget: the reply is discarded and failures are only logged.
		try { send(REMOVE_PLACE_URL + "&place_id=" + enc(place_id) + "&uid=" + enc(uid), null); }
		catch (Exception e) { Log.e(LOG_TAG, "removePlaceFromDB: " + e.getMessage()); }
	}
	
	
	public void removeRecordFromDB(String record_id)
	{
		try { send(REMOVE_RECORD_FROM_DB_URL + "&record_id=" + enc(record_id), null); }
		catch (Exception e) { Log.e(LOG_TAG, "removeRecordFromDB: " + e.getMessage()); }
	}
	
	
	public void deleteRecordFile(String c_file_path)
	{	
		// Only the last path component is sent, e.g. "/sdcard/rayplacesrecordings/abc.amr" becomes
		// "abc.amr".
		try { send(DELETE_RECORD_FILE_URL + "&file_name=" + enc(new File(c_file_path).getName()), null); }
		catch (Exception e) { Log.e(LOG_TAG, "deleteRecordFile: " + e.getMessage()); }
	}

	/** GET, or POST of body when there is one; the answer as text. An HTTP error throws. */
	private static String send(String url, byte[] body) throws Exception
	{
		// Every endpoint is passed through GpsServers.url before connecting.
		HttpURLConnection c = (HttpURLConnection) new URL(GpsServers.url(url)).openConnection();
		// Without a body the connection keeps HttpURLConnection's default GET.
		if (body != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			OutputStream os = c.getOutputStream();
			os.write(body);
			os.close();
		}
		// Reply lines are joined with no separator, which suits JSON but drops line breaks from
		// any text reply.
		return convertInputStreamToString(c.getInputStream());
	}

	private static String enc(String value) throws IOException
	{
		// Form encoding, e.g. "a b&c" becomes "a+b%26c".
		return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
	
	
	/**
	 * User places come first, then public ones. A failed search yields null, which
	 * combineUserPlacesList treats as empty, so the result is never null.
	 */
	public RayPlacesList radiusSearchUserPlaces(double lat, double lng, double rad, String uid)
	{			

		RayPlacesList userPlaces = searchNearbyUserPlaces(lat, lng, rad, uid);
		RayPlacesList publicPlaces = searchNearbyUserPlaces(lat, lng, rad, PUBLIC_RAY_ID);

		RayPlacesList result = combineUserPlacesList(userPlaces, publicPlaces);	        
		Log.i(LOG_TAG, "Search result: "+result.toString());

		return result;
	}
	
	
	private RayPlacesList searchNearbyUserPlaces(double lat, double lng, double rad, String uid)
	{
		// get the search result and store it into JSON
		JSONArray result_raw;
	    try{
	    	// Numbers are appended as Java prints doubles, e.g. 32.1 gives "lat=32.1".
	    	String urlString = GpsServers.url(SEARCH_PLACES_URL)+"&lat="+lat+"&lng="+lng+"&rad="+rad+"&uid="+uid;
	        URL url = new URL(urlString);
	        Log.e(LOG_TAG, "SearchPlaces Url: "+urlString);

	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();            
	        urlConnection.setRequestMethod("GET");
	           
	        // storing result as a JSONArray object
	        result_raw = getJSONArrayResponse(urlConnection);
	        
	        // The array is turned back into text and parsed again. Every place gets the uid that
	        // was queried, so public places carry PUBLIC_RAY_ID as their uid.
	        return readUserPlacesFromJSONArray(result_raw.toString(),uid);

	    }catch(Exception ex){ Log.e(LOG_TAG, "GetUrl: "+ex.getMessage());}
		
	    return null;
	}
	
	
	/**
	 * Returns the "$oid" of each record of the place, in reply order. The list is empty when the
	 * place has none, and null on any failure.
	 */
	public ArrayList<String> getRecordingsIdByPlaceId(String place_id)
	{
		// get the records of the place and store them into JSON
		JSONArray result_raw;
	    try{
	    	String urlString = GpsServers.url(GET_RECORDS_BY_PLACE_URL)+"&place_id="+place_id;
	        URL url = new URL(urlString);
	        
	        Log.i(LOG_TAG, "GetRecordsByPlace Url: "+urlString);
	        
	        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
	        urlConnection.setRequestMethod("GET");
	           	        
	        result_raw = getJSONArrayResponse(urlConnection);
	        Log.i(LOG_TAG, "Records returned: "+result_raw.toString());
	        
	        ArrayList<String> recs = getRecordingsIdFromJSONArray(result_raw.toString());
	        
	        for(int i = 0;i<recs.size();i++)
	        {
	    	    Log.i(LOG_TAG, "Raw Recording ID: "+recs.get(i));
	        }
	        
	        return recs;
		} 
	    catch(Exception ex)
	    { 
	    	Log.e(LOG_TAG, "GetUrl: "+ex.getMessage());
	    }
	    
	    return null;
	}
	
	/**
	 * Returns "path size: N" with N in whole KiB, not a bare path, or null on failure.
	 */
	public String downloadRecordFile(String rec_id) {
	    try 
	    {
	    	// Callers pass a bare id; the extension is added here.
	    	rec_id += ".amr";
	    	File root = Environment.getExternalStorageDirectory();
	    	File recDir = new File(root.getAbsolutePath() + "/rayplacesrecordings/");
	    	File rec = new File(root.getAbsolutePath() + "/rayplacesrecordings/" + rec_id);
	    	
	    	// Rejects any id whose resolved path leaves the recordings folder, e.g. "../x"
	    	// resolves beside it and returns null.
	    	if(!rec.getCanonicalPath().startsWith(recDir.getCanonicalPath() + File.separator))
	    	{
	    		Log.e(LOG_TAG, "downloadRecordFile invalid file name: "+rec_id);
	    		return null;
	    	}
	    	
	    	// An existing file is reused as is and never downloaded again.
	    	if(!rec.exists())
	    	{
				String urlString = GpsServers.url(DOWNLOAD_RECORD_FILE_URL)+"&file_name="+rec_id;

				URL url = new URL(urlString);
	    		Log.i(LOG_TAG, "downloadRecordFile URL: "+urlString);
	
				HttpURLConnection c = (HttpURLConnection) url.openConnection();
				c.setRequestMethod("GET");
				
				InputStream is = new BufferedInputStream(c.getInputStream(), 8192);
				try {
					OutputStream os = new FileOutputStream(rec.getAbsolutePath());
					try {
						//copy data
						byte[] buffer = new byte[1024];
						int len1 = 0;
						while ((len1 = is.read(buffer)) != -1) {
						    os.write(buffer, 0, len1);
						}
						
						os.flush();
					} finally {
						os.close();
					}
				} catch (IOException e) {
					// A partial file is removed so it is not taken as cached next time. The
					// rethrow reaches the outer catch, which returns null.
					rec.delete();
					throw e;
				} finally {
					is.close();
				}
	    		
	    	}

		    // Integer division, so 5000 bytes gives 4 and anything under 1024 gives 0.
		    long size = rec.length() / 1024;
	    return rec.getAbsolutePath() + " size: "+ size;
	    } 
	    catch (Exception e) 
	    {
	        e.printStackTrace();
	    }
	    
	    return null;
	}

	
	
	/**
	 * Reads the body as UTF-8, joins lines with no separator and requires a top-level JSON array;
	 * anything else throws.
	 */
	public JSONArray getJSONArrayResponse(HttpURLConnection urlConnection) throws Exception
	{
	    // creating a string builder object to store the input JSON file
	    StringBuilder builder = new StringBuilder();
	        
	    InputStream instream = urlConnection.getInputStream();
	    
		// The reader's buffer is 8 characters.
		BufferedReader in = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8);
		try {
			String line = null;
			while ((line = in.readLine()) != null) {
				builder.append(line);
			}
		} finally {
			in.close();
		}
		
		return new JSONArray(builder.toString());
	}
	
	/**
	 * Joins lines with no separator and closes the stream it was given.
	 */
	private static String convertInputStreamToString(InputStream inputStream) throws IOException{
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream, "UTF-8"), 8);
		String line = "";
		String result = "";
		while((line = bufferedReader.readLine()) != null)
		{
		    result += line;
		}
		    
		inputStream.close();
		 
		return result;
	}

	
	
	/**
	 * Every listed key is required, since getString and the other getters throw when a key is
	 * absent. Because the catch sits outside the loop, one bad element makes the whole result
	 * null.
	 */
	private RayPlacesList readUserPlacesFromJSONArray(String rawFile, String uid)
	{			
		if(rawFile != null)
		{
			try
			{				
				JSONArray placeArray = new JSONArray(rawFile);
				RayPlacesList res = new RayPlacesList();

				for(int i=0;i<placeArray.length();i++)
				{
				    JSONObject placeJson = placeArray.getJSONObject(i);
				    RayPlace p = new RayPlace();
				    
				    p.uid = uid;
	            	p.created_by = placeJson.getString("created_by");
                    p.id = placeJson.getJSONObject("_id").getString("$oid");
                    p.name = placeJson.getString("name");
                    p.google_place_id = placeJson.getString("google_id");
                    p.google_place_ref = placeJson.getString("google_ref");
                    p.foursquare_place_id =  placeJson.getString("foursquare_id");

                    p.lat =  placeJson.getDouble("lat");
                    p.lng = placeJson.getDouble("lng");                 
                    p.phone = placeJson.getString("phone");
                    p.formatted_address = placeJson.getString("address");
                    
                    p.setCategoriesFromJSONArr(placeJson.getJSONArray("categories"));

                    p.isPublic = placeJson.getBoolean("is_public");
                    
                    p.setAccessInfoFromJSONArr(placeJson.getJSONArray("access_info"));
                    Log.i(LOG_TAG, "Access Info: "+ placeJson.getJSONArray("access_info"));

                    p.setCustomizedAccessInfoFromJSONArr(placeJson.getJSONArray("customized_access_info"));
                    Log.i(LOG_TAG, "Customized Access Info: "+ placeJson.getJSONArray("customized_access_info"));

                    
                    res.places.add(p);
                    
				}
				
				return res;				
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return null;
	}

	
	/**
	 * Any element without "_id"."$oid" makes the whole result null, not just that entry.
	 */
	private ArrayList<String> getRecordingsIdFromJSONArray(String rawFile)
	{
		try
		{
			ArrayList<String> res = new ArrayList<String>();
			JSONArray placeArray = new JSONArray(rawFile);
			
			for(int i=0;i<placeArray.length();i++)
			{
			    JSONObject placeJson = placeArray.getJSONObject(i);	    
                String fileID = placeJson.getJSONObject("_id").getString("$oid");
            	res.add(fileID);			        
			}
			
			return res;				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	/**
	 * Plain concatenation with no de-duplication, so a place returned by both searches appears
	 * twice. Null lists are skipped by the loop conditions.
	 */
	private RayPlacesList combineUserPlacesList(RayPlacesList a, RayPlacesList b)
	{
		RayPlacesList result = new RayPlacesList();
		
		for(int i = 0;a != null && a.places != null && i<a.places.size();i++)
		{	
			result.places.add(a.places.get(i));
			Log.i(LOG_TAG, "UserPlace: "+a.places.get(i).toString());
		}
		
		for(int i = 0;b != null && b.places != null && i<b.places.size();i++)
		{	
			result.places.add(b.places.get(i));
			Log.i(LOG_TAG, "UserPlace: "+b.places.get(i).toString());
		}
		
		return result;
	}
	

}
