/*
 * Describes one file to download for a volume: its library, magazine and volume IDs, source URL,
 * local target file, expected MD5, size and an int status. Identity in equals and hashCode rests
 * only on the three IDs and the URL. Two items that differ only in file, checksum, size or status
 * therefore count as the same.
 */
package com.ray.manager.mediaplayer.library.magazines;

import java.io.File;

public class RayVolumeDownloadItem {
	private String mLibraryId;
	private String mMagazineId;
	private String mVolumeId;
    private String mFileUrl;
    private File mLocalFile;
    private String mMd5;
    private long mSize;
    /**
     * Status value handed in at construction; callers decide what it means.
     */
    private int mOrgStatus;

	  public RayVolumeDownloadItem(String libraryId, String magazineId, String volumeId, String fileUrl, File localFile, String md5, long size, int orgStatus) {
	    	mFileUrl = fileUrl;
	    	mLibraryId = libraryId;
	    	mMagazineId = magazineId;
	    	mVolumeId = volumeId;
	    	mLocalFile = localFile;
	    	mMd5 = md5;
	    	mSize = size;
	    	mOrgStatus = orgStatus;
	  }

	public String getLibraryId() {
		return mLibraryId;
	}

	public void setLibraryId(String libraryId) {
		this.mLibraryId = libraryId;
	}

	public String getMagazineId() {
		return mMagazineId;
	}

	public void setMagazineId(String magazineId) {
		this.mMagazineId = magazineId;
	}

	public String getVolumeId() {
		return mVolumeId;
	}

	public void setVolumeId(String volumeId) {
		this.mVolumeId = volumeId;
	}

	public String getFileUrl() {
		return mFileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.mFileUrl = fileUrl;
	}

	public File getLocalFile() {
		return mLocalFile;
	}

	public void setLocalFile(File localFile) {
		this.mLocalFile = localFile;
	}

	public String getMd5() {
		return mMd5;
	}

	public void setSize(long size) {
		this.mSize = size;
	}

	public long getSize() {
		return mSize;
	}

	public void setMd5(String md5) {
		this.mMd5 = md5;
	}

	public int getOrgStatus() {
		return mOrgStatus;
	}

	public void setOrgStatus(int orgStatus) {
		this.mOrgStatus = orgStatus;
	}

	  /**
	   * The three IDs must be non-null because they are dereferenced directly. Only the URL may be
	   * null, and two null URLs match.
	   */
	  @Override
	  public boolean equals(Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (!(o instanceof RayVolumeDownloadItem)) {
	      return false;
	    }
	    RayVolumeDownloadItem item = (RayVolumeDownloadItem) o;
	    if(!mLibraryId.equals(item.mLibraryId)) {
	      return false;
	    }
	    if(!mMagazineId.equals(item.mMagazineId)) {
		      return false;
	    }
	    if(!mVolumeId.equals(item.mVolumeId)) {
		      return false;
	    }
	    return (mFileUrl != null ? mFileUrl.equals(item.mFileUrl) : item.mFileUrl == null);
	  }

	  /**
	   * Combines the same four fields as equals with the usual multiply-by-31 step, so equal items
	   * give equal hashes. Changing an ID or URL through a setter while the item sits in a
	   * hash-based collection changes its hash, and the item stays stored under the old one.
	   */
	  @Override
	  public int hashCode() {
	    int result = mLibraryId.hashCode();
	    result = 31 * result + mMagazineId.hashCode();
	    result = 31 * result + mVolumeId.hashCode();
	    result = 31 * result + (mFileUrl != null ? mFileUrl.hashCode() : 0);
	    return result;
	  }

}
