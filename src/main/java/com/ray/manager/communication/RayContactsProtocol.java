package com.ray.manager.communication;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ray.manager.RayApp;
import com.ray.manager.network.RayProtocol;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class RayContactsProtocol extends RayProtocol
{

	public static final String NOTES_PATH = "notes";
	public static final String NOTE_SERVLET = "AddOrRemoveNoteToContactServlet";
	/** RaySettings field holding the Ray server's address (ending in "/"). */
	public static final String RAY_SERVER_URL_FIELD = "ray_server_url";
	public RayContactsProtocol( Context context )
	{
		super( context );
	}


	/**
	 * POSTs the recorded note of the contact (its file at getNotePath(lookupKet), AAC audio) to the
	 * note servlet with action=add, the lookup key and Note_name (the contact's source id); the
	 * server's answer goes to the listener. Without a server address or a note file the error
	 * listener is called.
	 */
	public void uploadNoteToServer( String lookupKet, String Note_name,
									Response.Listener< String > listener, Response.ErrorListener err_listener )
	{
		String server = RaySettings.getSetting( getContext(), RAY_SERVER_URL_FIELD );
		File note = new File( getNotePath( lookupKet ) );
		if ( server == null || server.length() == 0 || !note.exists() )
		{
			err_listener.onErrorResponse( new VolleyError( "No server or no note for " + lookupKet ) );
			return;
		}
		final byte[] audio = new byte[ (int) note.length() ];
		try
		{
			InputStream in = new FileInputStream( note );
			for ( int read = 0, n; read < audio.length && ( n = in.read( audio, read, audio.length - read ) ) > 0; read += n );
			in.close();
		}
		catch ( Exception e )
		{
			err_listener.onErrorResponse( new VolleyError( e ) );
			return;
		}
		String url = Uri.parse( server + NOTE_SERVLET ).buildUpon().appendQueryParameter( "action", "add" )
				.appendQueryParameter( "lookup", lookupKet ).appendQueryParameter( "contact", Note_name ).build().toString();
		( (RayApp) getContext().getApplicationContext() ).getNetworkQueue().add(
				new StringRequest( Request.Method.POST, url, listener, err_listener )
				{
					@Override
					public String getBodyContentType()
					{
						return "audio/aac";
					}

					@Override
					public byte[] getBody()
					{
						return audio;
					}
				} );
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
