/*
 * Builds the music player's album list. populateElements first moves files from two older folders
 * into the app's Music directory. It then collects albums from the media store (external, then
 * internal) and from subfolders of that Music directory that hold .mp3 or .flac files. Each album
 * becomes an AlbumElement in mAlbums and a spoken, icon-tagged list element. Selecting an entry
 * passes the album's names and tracks to a new RayMusicPlayerPage. Loading the page may open the
 * Drive account chooser and then starts a Drive sync service for the Music folder.
 */
package com.ray.manager.musicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio.Media;

import com.ray.framework.v3.activity.ABListSorter;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.drive.RayGoogleDriveAccountChooser;
import com.ray.manager.drive.RayGoogleDriveSyncService;
import com.soltalin.SoltaLin;
import com.tallanex.notification.NotificationUtils;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RayMusicAlbumListPage extends RayListPage {

	/**
	 * Albums in the order they were built; onSelect looks up the selected entry by index in this
	 * list.
	 */
	private ArrayList<AlbumElement> mAlbums;
	private static final String GOOGLE_DRIVE_PACKAGE = "com.ray.drive";
	private static final String MUSIC_APP_PACKAGE = "com.ray.musicplayer";

	@Override
	protected RaySpeechItem getPageName() {
		return RayMusicPlayerSpeechTokens.ALBUMS_LIST;
	}
	@Override
	public void populateElements() {

		// move music files from drive account to ray manager
		File path = new File(SoltaLin.getAppDirectory()+"/Music");
		File oldFolder = new File(SoltaLin.getRayOldFilesPath() + "/" + GOOGLE_DRIVE_PACKAGE+"/Music");
		if (oldFolder.exists() && oldFolder.isDirectory()) {
			File[] files = oldFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				File newFile = new File(path + "/" + f.getName());
				// Creates the Music directory on the first move if it does not yet exist.
				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}
				// Moves each entry, including whole subfolders, into the Music directory under the
				// same name; the boolean result is not checked, so a failed move leaves the file
				// where it was without notice.
				f.renameTo(newFile);
			}
		}

		// move music files from music player dir to ray manager
		oldFolder = new File(SoltaLin.getAppDirectory() + "/" + MUSIC_APP_PACKAGE);
		if (oldFolder.exists() && oldFolder.isDirectory()) {
			File[] files = oldFolder.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				File newFile = new File(path + "/" + f.getName());
				if (!newFile.getParentFile().exists()) {
					newFile.getParentFile().mkdirs();
				}
				f.renameTo(newFile);
			}
		}

		mAlbums = new ArrayList<AlbumElement>();

		// media store
		Map<String ,Map<String , List<MusicElement> > > map = getAllMusicFiles(Media.EXTERNAL_CONTENT_URI);
		// putAll replaces rather than merges an artist key already present from external storage,
		// so that artist's external albums are dropped when the internal store has the same
		// artist.
		map.putAll(getAllMusicFiles(Media.INTERNAL_CONTENT_URI));
		for (String artistName : map.keySet()) {

			Map<String , List<MusicElement> > albumsMap = map.get(artistName);
			for (String albumName : albumsMap.keySet()) {
				
				// Copies the album's song list into an array because AlbumElement and the
				// Parcelable bundle take arrays.
				MusicElement[] songs = new MusicElement[albumsMap.get(albumName).size()];
				for (int i = 0; i<albumsMap.get(albumName).size(); i++) {
					songs[i] = albumsMap.get(albumName).get(i);
				}
				
				AlbumElement album = new AlbumElement(artistName, albumName);
				album.setAllSongs(songs);
				mAlbums.add(album);
			}
		}

		// ray manager storage
		if (path.exists() && path.isDirectory()) {
			
			// Each returned folder is an album: its own name is the album and its parent's name is
			// the artist, e.g. Music/Queen/Jazz gives artist Queen, album Jazz. A folder directly
			// under Music gets the artist name Music.
			List<String> paths = getAllFoldersThatContainsMusicFiles(path);
			for (int i = 0; i<paths.size(); i++) {

				String artistPath = paths.get(i);
				File artistFile = new File(artistPath);
				
				String artistName = artistFile.getParentFile().getName();
				String albumName = artistFile.getName();
				
				AlbumElement album = new AlbumElement(artistName, albumName);
				album.setAllSongs(getAllSongsFromFolder(artistFile));
				mAlbums.add(album);
			}
		}

		RayElement[] elements = new RayElement[mAlbums.size()];
		for (int i = 0; i<mAlbums.size(); i++) {

			AlbumElement album = mAlbums.get(i);

			ArrayList<RaySpeechItem> items = new ArrayList<RaySpeechItem>();

			// Shows "artist - album" as text but speaks artist and album as two separate TTS
			// items.
			String text = album.getArtistName() + " - " + album.getAlbumName();

			items.add(new RaySpeechTTS(album.getArtistName()));
			items.add(new RaySpeechTTS(album.getAlbumName()));

			elements[i] = new RayElement();
			elements[i].setIcon(R.drawable.ic_music_album);
			elements[i].setText(text);
			
			elements[i].setSpeechElements(items);
		}
		setElements(elements,new ABListSorter());
	}

	private MusicElement[] getAllSongsFromFolder(File dir) {
		
		// Keeps only .mp3 and .flac files in any case and sorts them by name, so the list position
		// becomes the track number.
		File[] files = dir.listFiles(new FileExtensionFilter());
		Arrays.sort(files, new FileNameComperator());

		MusicElement[] songs = new MusicElement[files.length];

		for (int i = 0; i < songs.length; i++) {

			File file = files[i];
			String filePath = file.getAbsolutePath();
			// The id is the zero-based index and the track number is one higher, e.g. the third
			// file gets id "2" and number 3.
			MusicElement song = new MusicElement(""+i, filePath);
			song.setDisplayName(file.getName());
			song.setTrackName(file.getName());
			song.setTrackNumber(i+1);
			songs[i] = song;
		}
		return songs;
	}
	@Override
	public void onSelect() {
		
		int index = getCurrentIndex();
		// Looks the album up in mAlbums by the page's current index.
		AlbumElement album = mAlbums.get(index);
		
		RayMusicPlayerPage page = new RayMusicPlayerPage();
		Bundle arguments = new Bundle();
		arguments.putString("EXTRAS_ARTIST_NAME", album.getArtistName());
		arguments.putString("EXTRAS_ALBUM_NAME", album.getAlbumName());
		// Tracks travel as a Parcelable array, relying on MusicElement's matching parcel write and
		// read order.
		arguments.putParcelableArray("EXTRAS_TRACKS", album.getAllSongs());
		page.setArguments(arguments);
		
		getDalviRix().pushRayPage(page);
	}
	@Override
	public void onLoadRayPage() {

		// Unless the stored drive_auth_flag is exactly "1" (a missing value counts as not set),
		// opens the Drive account chooser in a new task before the page continues loading.
		String flag = RayManager.getField(getDalviRix(),"drive_auth_flag");
		if (flag== null ||!flag.equals("1")) {
			
			Intent intent = new Intent(getDalviRix(), RayGoogleDriveAccountChooser.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("EXTRAS_IS_NEED_TO_RESTORE", false);
			startActivity(intent);
		}

		setRayPageIcon(R.drawable.ic_music);

		// Clears pending new-music notifications registered under both the old Drive package and
		// this app's package.
		NotificationUtils.unregisterNotification(getDalviRix(), GOOGLE_DRIVE_PACKAGE, "new_item_music");
		NotificationUtils.unregisterNotification(getDalviRix(), "com.ray.manager", "new_item_music");

		doGoogleDriveSync();
	}

	private void doGoogleDriveSync() {

		// Asks the sync service to sync the Drive folder Music with the app directory and to
		// report new files through the new_item_music notification and the ALBUMSLIST intent
		// action.
		Intent intent = new Intent(getDalviRix(), RayGoogleDriveSyncService.class);
		intent.putExtra("EXTRAS_DRIVE_FOLDER_NAME", "Music");
		intent.putExtra("EXTRAS_INTENT_TO_RUN_ON_NEW_FILES", "com.ray.manager.musicplayer.ALBUMSLIST");
		intent.putExtra("EXTRAS_PACKAGE_NAME", "com.ray.manager");
		intent.putExtra("EXTRAS_SYNC_DIRECTION", 1);
		intent.putExtra("EXTRAS_NOTIFICATION_URI", "new_item_music");
		intent.putExtra("EXTRAS_LOCAL_FOLDER_PATH", SoltaLin.getAppDirectory()+"/");
		getDalviRix().startService(intent);
	}


	class FileExtensionFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Case-insensitive match on the two supported extensions, the same test used when
			// scanning folders.
			return (name.toLowerCase().endsWith(".mp3") || name.toLowerCase().endsWith(".flac"));
		}
	}
	/**
	 * Walks the tree depth-first and adds a folder's absolute path once if that folder directly
	 * contains at least one .mp3 or .flac file. A folder whose music sits only in subfolders is
	 * not listed itself. A missing or non-directory argument yields an empty list.
	 */
	private List<String> getAllFoldersThatContainsMusicFiles(File folder) {
		
		List<String> res = new ArrayList<String>();
		
		if (folder == null || !folder.exists() || !folder.isDirectory()) {
			return res;
		}
		
		File[] list = folder.listFiles();
		
		for (int i = 0; i<list.length; i++) {
			File f = list[i];
			if (f.isDirectory()) {
				res.addAll(getAllFoldersThatContainsMusicFiles(f));
			} else {
				if ((f.getName().toLowerCase().endsWith(".mp3") || f.getName().toLowerCase().endsWith(".flac"))
						&& !res.contains(folder.getAbsolutePath())) {
					
					res.add(folder.getAbsolutePath());
				}
			}
		}
		return res;
	}
	private Map<String , Map<String , List<MusicElement> > > getAllMusicFiles(Uri uri) {

		Map<String , Map<String , List<MusicElement> > > res = new HashMap<String , Map<String , List<MusicElement> > >();

		String[] projection = new String[] {Media._ID, Media.ARTIST, Media.ALBUM,Media.TITLE, Media.DATA,Media.DISPLAY_NAME,
				Media.DURATION, Media.TRACK, "album_artist"};
		// Only rows the media store flags as music are read; columns are read by position, so the
		// projection order must match the indexes used below.
		String selection = Media.IS_MUSIC + " != 0";
		String sortOrder = Media.ARTIST + " ASC";

		Cursor cursor = getDalviRix().getContentResolver().query(uri, projection, selection, null, sortOrder);
		for (boolean hasItem = cursor.moveToFirst(); hasItem;hasItem = cursor.moveToNext()) {

			String trackId = cursor.getString(0);
			String artist = cursor.getString(1);
			String album = cursor.getString(2);
			String trackName = cursor.getString(3);
			String trackPath = cursor.getString(4);
			String displayName = cursor.getString(5);
			long trackLength = cursor.getLong(6);
			int trackNumber = cursor.getInt(7);
			String artistFromAlbum = cursor.getString(8);

			// Tracks whose path contains any of these markers, or both "system" and "media", are
			// left out of the media-store albums.
			boolean isNotFromRay = !(trackPath.contains("com.ray.") || trackPath.contains("rayplacesrecordings") || trackPath.contains("com.soltalin")
					|| trackPath.contains("WhatsApp") || (trackPath.contains("system") && trackPath.contains("media")));

			// prefer the album artist over the track artist when present
			if (artistFromAlbum != null) artist = artistFromAlbum;

			if (isNotFromRay) {

				// Groups songs into artist, then album buckets, creating each level on first use;
				// within an album the songs stay in cursor order, which is sorted by artist only.
				if (!res.containsKey(artist)) {

					res.put(artist, new HashMap<String,List<MusicElement>>());
				}
				if (!res.get(artist).containsKey(album)) {
					res.get(artist).put(album, new ArrayList<MusicElement>());
				}
				MusicElement song = new MusicElement(trackId, trackPath);
				song.setTrackLength(trackLength);
				song.setTrackName(trackName);
				song.setDisplayName(displayName);
				song.setTrackNumber(trackNumber);
				res.get(artist).get(album).add(song);
			}
		}
		cursor.close();
		return res;
	}
	/**
	 * Prints the tree under dir to standard output, with directories prefixed by - and files by
	 * --, recursing into each directory.
	 */
	private static void printAllFiles(File dir){

		for(File f: dir.listFiles()){
			if(f.isDirectory()){
				System.out.println("-" + f.getName());
				printAllFiles(f);
			}
			if(f.isFile()){
				System.out.println("--" + f.getName());
			}
		}
	}
}
