/*
 * A contract for a real-time session backend: join or leave a named session, host remote video in
 * a container, pause and resume video, send text, and report connection changes and raw messages
 * to one listener each.
 */
package com.ray.manager.assistance.connection;

import android.content.Context;
import android.view.ViewGroup;

public interface ConnectorWrapper {
	void connect(Context context, int connectionMode, String sessionName);

	void disconnect();

	void setVideoView(ViewGroup videoView);

	void removeVideoView();

	boolean isVideoPausable();

	void pasueVideo(Context context);

	void resumeVideo(Context context);
	
	void sendText(String text);
	
	void setOnConnectionChangedListener(OnConnectionChanged listener);

	void setOnMessageListener(OnMessage listener);
}
