package com.ray.manager.musicplayer.elements;

import android.content.Context;

import com.ray.framework.v3.activity.RayActionElement;
import com.ray.manager.R;
import com.ray.manager.musicplayer.RayMusicPlayerSpeechTokens;
import com.soltalin.SoltaLin;

public class TracksElement extends RayActionElement
{
	/**
	 * Tracks action: opens the album's track list; icon, speech element and label come from the tracks token.
	 */
	public TracksElement(Context context)
	{
		setIcon(R.drawable.ic_tracks);
		setSpeechElement(RayMusicPlayerSpeechTokens.TRACKS_ACTION);
		setText(SoltaLin.getSystem(context).getText(RayMusicPlayerSpeechTokens.TRACKS_ACTION));
	}
}
