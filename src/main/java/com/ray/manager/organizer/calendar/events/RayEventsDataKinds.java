/*
 * String constants for a note data kind: item and directory MIME types and the column name.
 */
package com.ray.manager.organizer.calendar.events;

public class RayEventsDataKinds {
	public RayEventsDataKinds() {
		
	}
	
	public class Note{
		 public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ray_event_note";
		 public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ray_event_note";
		 public static final String PATH = "data1";
	}

}
