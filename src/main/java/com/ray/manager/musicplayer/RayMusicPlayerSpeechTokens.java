/*
 * Declares speech tokens for the music player screens, each built from a fixed key; the track list
 * page uses TRACKS_LIST as its page name.
 */
package com.ray.manager.musicplayer;

import com.tallanex.speech.RaySpeechToken;

public class RayMusicPlayerSpeechTokens {

    public static final RaySpeechToken MUSIC_PLAYER = new RaySpeechToken("music_player");
    public static final RaySpeechToken ALBUMS_LIST = new RaySpeechToken("albums_list");
    public static final RaySpeechToken TRACKS_LIST = new RaySpeechToken("tracks_list");
    public static final RaySpeechToken TRACKS_ACTION = new RaySpeechToken("tracks");
}
