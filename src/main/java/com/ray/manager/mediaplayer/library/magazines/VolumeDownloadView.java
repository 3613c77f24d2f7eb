/*
 * Tracks download progress for one volume: file counts and byte totals for all files and for
 * downloaded ones, with the magazine and volume names set separately after construction. Counters
 * start at zero. The inc methods add one file, while the setters overwrite a value outright, and
 * nothing keeps the downloaded figures at or below the totals.
 */
package com.ray.manager.mediaplayer.library.magazines;

public class VolumeDownloadView {
	private String mLibraryId;
	private String mMagazineId;
	private String mMagazineName;
	private String mVolumeId;
	private String mVolumeName;
	private int mTotalNumOfFiles;
	private long mTotalSize;
	private int mDownloadedNumOfFiles;
	private long mDownloadedSize;
	
	public VolumeDownloadView(String libraryId, String magazineId, String volumeId) {
		mTotalNumOfFiles = 0;
		mTotalSize = 0;
		mDownloadedNumOfFiles = 0;
		mDownloadedSize = 0;
		
		mLibraryId = libraryId;
		mMagazineId = magazineId;
		mVolumeId = volumeId;
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public String getMagazineId() {
		return mMagazineId;
	}

	public String getVolumeId() {
		return mVolumeId;
	}
	
	public void setMagazineName(String mMagazineName) {
		this.mMagazineName = mMagazineName;
	}
	
	public String getMagazineName() {
		return mMagazineName;
	}
	
	public void setVolumeName(String mVolumeName) {
		this.mVolumeName = mVolumeName;
	}
	
	public String getVolumeName() {
		return mVolumeName;
	}
	
	/**
	 * Joins the two names with "__DE__": magazine "News" and volume "May" give "News__DE__May",
	 * and a name not yet set appears as "null".
	 */
	public String getName() {
		return mMagazineName + "__DE__" + mVolumeName;
	}
	
	public int getTotalNumOfFiles() {
		return mTotalNumOfFiles;
	}

	public void setTotalNumOfFiles(int totalNumOfFiles) {
		this.mTotalNumOfFiles = totalNumOfFiles;
	}
	
	public void incTotalNumOfFiles() {
		this.mTotalNumOfFiles++;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long totalSize) {
		this.mTotalSize = totalSize;
	}

	public int getDownloadedNumOfFiles() {
		return mDownloadedNumOfFiles;
	}

	public void setDownloadedNumOfFiles(int downloadedNumOfFiles) {
		this.mDownloadedNumOfFiles = downloadedNumOfFiles;
	}
	
	public void incDownloadedNumOfFiles() {
		this.mDownloadedNumOfFiles++;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		this.mDownloadedSize = downloadedSize;
	}
}
