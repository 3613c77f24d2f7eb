package com.ray.manager.communication;

import android.content.Context;

import com.android.volley.Response;
import com.ray.manager.network.RayProtocol;
import com.soltalin.SoltaLin;

public class RayContactsProtocol extends RayProtocol
{

	public static final String NOTES_PATH = "notes";
	public static final String NOTE_SERVLET = "AddOrRemoveNoteToContactServlet";
	public RayContactsProtocol( Context context )
	{
		super( context );
	}


	public void uploadNoteToServer( String lookupKet, String Note_name,
									Response.Listener< String > listener, Response.ErrorListener err_listener )
	{
	}


	/**
	 * Notes are stored in the notes subfolder of the app directory.
	 */
	public static String getNotesDirectory()
	{
		return SoltaLin.getAppDirectory() + "/" + NOTES_PATH;
	}


	/**
	 * Builds the local path of a note's audio file, e.g. note "a1" gives <app
	 * directory>/notes/a1.aac.
	 */
	public static String getNotePath( String Note_name )
	{
		return getNotesDirectory() + "/" + Note_name + ".aac";
	}
}
