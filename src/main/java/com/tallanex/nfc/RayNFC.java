/*
 * Looks up the entry stored for an NFC tag id in the RayNFCProvider content provider, and builds
 * recording file paths under the app directory. Both lookups run the same tag_id query and read
 * one column of the first matching row.
 */
package com.tallanex.nfc;

import android.content.Context;
import android.database.Cursor;

import com.ixdelio.RayNFCProvider;
import com.soltalin.SoltaLin;

import java.io.File;

public class RayNFC
{

	private static final String RECORDINGS_PATH = "recordings";



	/**
	 * Returns ray_value from the first matching row. It returns null if the provider is absent,
	 * the query throws or gives no cursor, or no row matches. The finally block closes the cursor
	 * even when a value is returned.
	 */
	public static String getNFCRayAction(Context ctx, String nfcTagId)
	{
		if (!SoltaLin.isProviderExist(ctx, RayNFCProvider.CONTENT_URI))
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String where = "tag_id = ?";
			cursor = ctx.getContentResolver().query(RayNFCProvider.CONTENT_URI, null, where, new String[] { nfcTagId }, null);
		}
		catch (Exception e)
		{
			return null;
		}

		if (cursor == null)
		{
			return null;
		}
		try
		{
			if (cursor.moveToFirst())
			{
				String action = cursor.getString(cursor.getColumnIndex("ray_value"));
				return action;
			}
		}
		finally
		{
			cursor.close();
		}

		return null;
	}



	/**
	 * Same lookup as getNFCRayAction, but reads recording_name instead.
	 */
	public static String getNFCRayRecording(Context ctx, String nfcTagId)
	{
		if (!SoltaLin.isProviderExist(ctx, RayNFCProvider.CONTENT_URI))
		{
			return null;
		}

		Cursor cursor = null;
		try
		{
			String where = "tag_id = ?";
			cursor = ctx.getContentResolver().query(RayNFCProvider.CONTENT_URI, null, where, new String[] { nfcTagId }, null);
		}
		catch (Exception e)
		{
			return null;
		}

		if (cursor == null)
		{
			return null;
		}
		try
		{
			if (cursor.moveToFirst())
			{
				String recordingName = cursor.getString(cursor.getColumnIndex("recording_name"));
				return recordingName;
			}
		}
		finally
		{
			cursor.close();
		}

		return null;
	}



	/**
	 * Creates the recordings directory if it is missing. It does not check that the named file
	 * exists.
	 */
	public static String getRecordingsPath(Context ctx, String recordingsName)
	{
		String path = SoltaLin.getAppDirectory() + "/" + RECORDINGS_PATH;

		File recordingsDir = new File(path);
		if (recordingsDir.exists() == false)
		{
			recordingsDir.mkdirs();
		}

		return path + "/" + recordingsName;

	}
}
