/*
 * Tracks download progress for one book as counters of files and bytes, total against downloaded,
 * plus an availability flag. Callers either set the totals outright or raise the file counts one
 * at a time, while byte sizes have only setters.
 */
package com.ray.manager.mediaplayer.library.books;

public class BookDownloadView {
	private String mId;
	private String mLibraryId;
	private String mName;
	private boolean isAvailable;
	private int mTotalNumOfFiles;
	private long mTotalSize;
	private int mDownloadedNumOfFiles;
	private long mDownloadedSize;

	/**
	 * All counters start at zero and isAvailable at its default of false, so the caller fills them
	 * in afterwards.
	 */
	public BookDownloadView(String id, String libraryId, String name) {
		mTotalNumOfFiles = 0;
		mTotalSize = 0;
		mDownloadedNumOfFiles = 0;
		mDownloadedSize = 0;
		mId = id;
		mLibraryId = libraryId;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public String getName() {
		return mName;
	}

	public boolean isAvailable() {
		return isAvailable;
	}

	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}

	public int getTotalNumOfFiles() {
		return mTotalNumOfFiles;
	}

	public void setTotalNumOfFiles(int totalNumOfFiles) {
		mTotalNumOfFiles = totalNumOfFiles;
	}

	/**
	 * Each call adds one with no upper bound, so calling twice for the same file counts it twice.
	 */
	public void incTotalNumOfFiles() {
		mTotalNumOfFiles++;
	}

	public long getTotalSize() {
		return mTotalSize;
	}

	public void setTotalSize(long totalSize) {
		mTotalSize = totalSize;
	}

	public int getDownloadedNumOfFiles() {
		return mDownloadedNumOfFiles;
	}

	public void setDownloadedNumOfFiles(int downloadedNumOfFiles) {
		mDownloadedNumOfFiles = downloadedNumOfFiles;
	}

	public void incDownloadedNumOfFiles() {
		mDownloadedNumOfFiles++;
	}

	public long getDownloadedSize() {
		return mDownloadedSize;
	}

	public void setDownloadedSize(long downloadedSize) {
		mDownloadedSize = downloadedSize;
	}


}
