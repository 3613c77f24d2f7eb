/*
 * Orders library object views by creation date, oldest first. Null views sort after all non-null
 * ones, and views with a null date sort after all dated ones.
 */
package com.ray.manager.mediaplayer.library;

import java.io.Serializable;
import java.util.Comparator;

public class LibraryObjectComparator implements Serializable, Comparator<LibraryObjectView> {

	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(LibraryObjectView object1, LibraryObjectView object2) {
		// A null argument counts as greater, so ascending sorts push nulls to the end; two nulls
		// compare equal.
		if (object1 == null) {
			if (object2 == null) {
				return 0;
			} else {
				return 1;
			}
		} else if (object2 == null) {
			return -1;
		}
		
		if (object1.getDateCreated() == null) {
			if (object2.getDateCreated() == null) {
				return 0;
			} else {
				return 1;
			}			
		} else if (object2.getDateCreated() == null) {
			return -1;
		}
		
		// Comparing with < and > instead of subtracting keeps a large gap between two long
		// timestamps from overflowing an int result.
		long date1 = object1.getDateCreated().getTime();
		long date2 = object2.getDateCreated().getTime();
			
		if (date1 < date2) {
			return -1;
		} else if (date1 > date2) {
			return 1;
		} else {
			return 0;
		}
	}
}
