/*
 * Builds paths for ".amr" recordings inside a fixed folder on external storage, creating the
 * folder when it is missing.
 */
package com.ray.manager.gps.places.utilities;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public final class ReviewUtils {
	
	public static final String RAY_RECORDING_DIR = "/rayplacesrecordings";
	public static final String LOG_TAG = "REVIEW_UTILS";

	public String getRecordingName(String place_id)
	{
		String timestamp = Long.valueOf(System.currentTimeMillis()/1000).toString();
		String result = place_id+"_"+timestamp;
		
		Log.i(LOG_TAG, "Recording name: "+result);

		return result;
	}

	public static String getLocalPath(String name)
	{
		// For name "abc" this gives ".../rayplacesrecordings/abc.amr". Each call also runs the
		// folder check below.
		String result = getRecordingDir()+"/"+name+".amr";
		Log.i(LOG_TAG, "Recording path: "+result);

		return result;
	}
	
	public static String getRecordingDir()
	{
		File result = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+RAY_RECORDING_DIR);
		if(!result.exists()){result.mkdirs();}
		return result.getAbsolutePath();
	}

}
