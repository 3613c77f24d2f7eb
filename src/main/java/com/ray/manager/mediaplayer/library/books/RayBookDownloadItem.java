/*
 * Describes one file to download for a book: its source URL, its local destination, its expected
 * MD5 and size, and whether it is audio. Identity rests only on library id, book id and file URL.
 * Two items with those three equal therefore match in collections, even when their local file,
 * checksum, size or flags differ.
 */
package com.ray.manager.mediaplayer.library.books;

import java.io.File;

public class RayBookDownloadItem {
	private String mLibraryId;
	private String mBookId;
	private String mFileUrl;
	private File mLocalFile;
	private String mMd5;
	private long mSize;
	private boolean mIsAudio;

	// Note: the in download & error flags do not take part in equals & hashCode functions
	private boolean mIsInDownload;
	private boolean mIsError;

	public RayBookDownloadItem(String libraryId, String bookId, String fileUrl,
							   File localFile, String md5, long size, boolean isAudio) {
		mFileUrl = fileUrl;
		mLibraryId = libraryId;
		mBookId = bookId;
		mLocalFile = localFile;
		mMd5 = md5;
		mSize = size;
		mIsAudio = isAudio;
		mIsInDownload = false;
		mIsError = false;
	}

	/**
	 * Copies the descriptive fields from another item but resets mIsInDownload and mIsError to
	 * false, so a copy starts as an entry that is not downloading and has no error.
	 */
	public RayBookDownloadItem(RayBookDownloadItem item) {
		mFileUrl = item.getFileUrl();
		mLibraryId = item.getLibraryId();
		mBookId = item.getBookId();
		mLocalFile = item.getLocalFile();
		mMd5 = item.getMd5();
		mSize = item.getSize();
		mIsAudio = item.isIsAudio();
		mIsInDownload = false;
		mIsError = false;
	}

	public String getLibraryId() {
		return mLibraryId;
	}

	public void setLibraryId(String libraryId) {
		mLibraryId = libraryId;
	}

	public String getBookId() {
		return mBookId;
	}

	public void setBookId(String bookId) {
		mBookId = bookId;
	}

	public String getFileUrl() {
		return mFileUrl;
	}

	public void setFileUrl(String fileUrl) {
		mFileUrl = fileUrl;
	}

	public File getLocalFile() {
		return mLocalFile;
	}

	public void setLocalFile(File localFile) {
		mLocalFile = localFile;
	}

	public String getMd5() {
		return mMd5;
	}

	public void setSize(long size) {
		mSize = size;
	}

	public long getSize() {
		return mSize;
	}
 
	public void setMd5(String md5) {
		mMd5 = md5;
	}

	public boolean isIsAudio() {
		return mIsAudio;
	}

	public void setIsAudio(boolean isAudio) {
		mIsAudio = isAudio;
	}

	public boolean isInDownload() {
		return mIsInDownload;
	}

	public void setIsInDownload(boolean isInDownload) {
		mIsInDownload = isInDownload;
	}

	public boolean isError() {
		return mIsError;
	}

	public void setIsError(boolean isError) {
		mIsError = isError;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof RayBookDownloadItem)) return false;

		RayBookDownloadItem item = (RayBookDownloadItem) obj;

		// mLibraryId and mBookId are dereferenced directly, so both must be non-null on this item.
		// Only mFileUrl may be null, and two null URLs count as equal.
		if (!mLibraryId.equals(item.mLibraryId)) return false;
		if (!mBookId.equals(item.mBookId)) return false;
		return (mFileUrl != null) ?
				mFileUrl.equals(item.mFileUrl) : item.mFileUrl == null;
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, using the 31 multiplier, so equal
		// items always give equal hashes; a null URL adds 0.
		int result = mLibraryId.hashCode();
		result = 31 * result + mBookId.hashCode();
		result = 31 * result + ((mFileUrl != null) ? mFileUrl.hashCode() : 0);
		return result;
	}
}
