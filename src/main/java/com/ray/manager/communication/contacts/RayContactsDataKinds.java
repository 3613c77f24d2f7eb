package com.ray.manager.communication.contacts;

/**
 * Custom MIME types for app-specific rows in the contacts Data table; each kind stores its value
 * in column data1.
 */
public class RayContactsDataKinds
{
	public class Name
	{
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ray_name";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ray_name";

		public static final String PATH = "data1";
	}

	public class Note
	{
		/**
		 * The MIME type of a directory of Ray notes.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/ray_contact_note";

		/**
		 * The MIME type of a single Ray note.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/ray_contact_note";


		public static final String PATH = "data1";
	}

}
