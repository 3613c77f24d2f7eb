/*
 * Holds one book's text fields, a status code and a favorite flag, and lets Android pass a book
 * between components as a Parcelable. The main constructor stores a text field only when it
 * carries a real value. writeToParcel flattens every field in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.ray.manager.mediaplayer.library.books;

import android.os.Parcel;
import android.os.Parcelable;

public class Book implements Parcelable {
	private String mId;
	private String mLibraryId;
	private String mName;
	private String mNameUrl;
	private String mAuthor;
	private String mAuthorUrl;
	private String mReader;
	private String mReaderUrl;
	private String mIntro;
	private String mIntroUrl;
	private int mStatus;
	private boolean mIsFavorite;

	/**
	 * These codes are stored in mStatus as a plain int, and neither constructor checks that a
	 * status is one of these seven values.
	 */
	public static final int STATUS_RAY_NA = 220 ;
	public static final int STATUS_RAY_OFFLINE = 221;
	public static final int STATUS_RAY_PROCESS = 222;
	public static final int STATUS_RAY_PLAYABLE = 223;
	public static final int STATUS_RAY_FINISHED = 224;
	public static final int STATUS_RAY_REQUESTED = 225;
	public static final int STATUS_RAY_DELETED = 226;

	/**
	 * The Parcelable framework uses this to rebuild a Book through the Parcel constructor, or to
	 * allocate a typed array of the requested size.
	 */
	public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
		public Book createFromParcel(Parcel in) {
			return new Book(in);
		}

		public Book[] newArray(int size) {
			return new Book[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in Book(Parcel); adding, removing or
		// reordering a field in only one place shifts every later read.
		dest.writeString(mId);
		dest.writeString(mLibraryId);
		dest.writeString(mName);
		dest.writeString(mNameUrl);
		dest.writeString(mAuthor);
		dest.writeString(mAuthorUrl);
		dest.writeString(mReader);
		dest.writeString(mReaderUrl);
		dest.writeString(mIntro);
		dest.writeString(mIntroUrl);
		dest.writeInt(mStatus);
		// The flag travels as one byte: 1 for true and 0 for false.
		dest.writeByte((byte) (mIsFavorite?1:0));
	}

	public Book(String id,
				String libraryId,
				String name,
				String nameUrl,
				String author,
				String authorUrl,
				String reader,
				String readerUrl,
				String intro,
				String introUrl,
				int status,
				boolean isFavorite) {
		mId = id;
		mLibraryId = libraryId;
		// Each text field is set only when its argument is non-null, non-empty and not the literal
		// text "null"; otherwise the field stays null. So the getters return null for all three
		// inputs, e.g. an author of "null" leaves mAuthor null.
		if (name != null &&
			!name.equals("") &&
			!name.equals("null")) {
			mName = name;
		}
		if (nameUrl != null &&
			!nameUrl.equals("") &&
			!nameUrl.equals("null")) {
			mNameUrl = nameUrl;
		}
		if (author != null &&
			!author.equals("") &&
			!author.equals("null")) {
			mAuthor = author;
		}
		if (authorUrl != null &&
			!authorUrl.equals("") &&
			!authorUrl.equals("null")) {
			mAuthorUrl = authorUrl;
		}
		if (reader != null &&
			!reader.equals("") &&
			!reader.equals("null")) {
			mReader = reader;
		}
		if (readerUrl != null &&
			!readerUrl.equals("") &&
			!readerUrl.equals("null")) {
			mReaderUrl = readerUrl;
		}
		if (intro != null &&
			!intro.equals("") &&
			!intro.equals("null")) {
			mIntro = intro;
		}
		if (introUrl != null &&
			!introUrl.equals("") &&
			!introUrl.equals("null")) {
			mIntroUrl = introUrl;
		}
		mStatus = status;
		mIsFavorite = isFavorite;
	}

	public Book(Parcel in) {
		mId = in.readString();
		mLibraryId = in.readString();
		mName = in.readString();
		mNameUrl = in.readString();
		mAuthor = in.readString();
		mAuthorUrl = in.readString();
		mReader = in.readString();
		mReaderUrl = in.readString();
		mIntro = in.readString();
		mIntroUrl = in.readString();
		mStatus = in.readInt();
		// Any byte other than 1 reads back as false.
		mIsFavorite = (in.readByte() == 1);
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

	public String getNameUrl() {
		return mNameUrl;
	}

	public String getAuthor() {
		return mAuthor;
	}

	public String getAuthorUrl() {
		return mAuthorUrl;
	}

	public String getReader() {
		return mReader;
	}

	public String getReaderUrl() {
		return mReaderUrl;
	}

	public String getIntro() {
		return mIntro;
	}

	public String getIntroUrl() {
		return mIntroUrl;
	}

	public int getStatus() {
		return mStatus;
	}

	public boolean getIsFavorite() {
		return mIsFavorite;
	}

	/**
	 * This is the only mutator, so every other field is fixed once the book is constructed.
	 */
	public void setFavorite(boolean isFavorite) {
		mIsFavorite = isFavorite;
	}


}
