/*
 * Reads, writes and deletes named fields through the content provider at
 * RayManagerProvider.CONTENT_URI. The field name, and for writes the value too, travel as path
 * segments rather than in ContentValues or selection arguments. Each method first checks that the
 * provider exists and returns 0 or null without touching the resolver when it does not.
 */
package com.tallanex.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ixdelio.RayManagerProvider;
import com.soltalin.SoltaLin;

public class RayManager {
	
	public static int setField(Context context, String fieldName, String value){
		if(!SoltaLin.isProviderExist(context, RayManagerProvider.CONTENT_URI)) return 0;
		int rowsUpdated = 0;
		// withAppendedPath takes the segment as already encoded, so a '/' in fieldName or value
		// adds path segments and '?' or '#' changes the URI. Example: field speed with value 3
		// targets CONTENT_URI/speed/3.
		Uri rowURI = Uri.withAppendedPath(RayManagerProvider.CONTENT_URI, fieldName+"/"+value);
		ContentValues values = new ContentValues();
		rowsUpdated = context.getContentResolver().update(rowURI, values, null, null);
		return rowsUpdated;
	}
	
	public static int removeField(Context context, String fieldName){
		if(!SoltaLin.isProviderExist(context, RayManagerProvider.CONTENT_URI)) return 0;
		int rowsDeleted = 0;
		Uri rowURI = Uri.withAppendedPath(RayManagerProvider.CONTENT_URI, fieldName);
		rowsDeleted = context.getContentResolver().delete(rowURI, null, null);
		System.out.println("Accounts deleted = " + rowsDeleted);
		return rowsDeleted;
	}
	
	public static String getField(Context context, String fieldName){
		if(!SoltaLin.isProviderExist(context, RayManagerProvider.CONTENT_URI)) return null;
		String value = null;
		Cursor cursor = context.getContentResolver().query(Uri.withAppendedPath(RayManagerProvider.CONTENT_URI, fieldName), null, null, null, null);
		// A null cursor or an empty result leaves value null; only the first row's manager_value
		// column is read.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) 
				{
					value = cursor.getString(cursor.getColumnIndex("manager_value"));
				}
			} finally {
				cursor.close();
			}
		}
		return value;
	}
}
