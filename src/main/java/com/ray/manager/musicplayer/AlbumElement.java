/*
 * Holds an artist name and album name fixed at construction, plus a song array that is set
 * separately and stays null until setAllSongs is called.
 */
package com.ray.manager.musicplayer;

public class AlbumElement {

	private MusicElement[] mAlbumSongs;
	private String mArtistName,mAlbumName;
	
	public AlbumElement(String artistName, String albumName) {
		
		mArtistName = artistName;
		mAlbumName = albumName;
	}
	public String getAlbumName() {
		return mAlbumName;
	}				
	public String getArtistName() {
		return mArtistName;
	}
	public void setAllSongs(MusicElement[] albumSongs) {
		mAlbumSongs = albumSongs;
	}
	public MusicElement[] getAllSongs() {
		return mAlbumSongs;
	}
}
