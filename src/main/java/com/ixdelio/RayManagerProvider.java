/*
 * Declares string constants and one URI for the provider authority com.ray.manager: the storage
 * content URI, two column names, the field keys in Fields and the flag values in Values.
 */
package com.ixdelio;

import android.net.Uri;

public class RayManagerProvider
{
	public static final String	AUTHORITY				= "com.ray.manager";
	public static final String	MANAGER_STORAGE_PATH	= "storage";
	public static final String	MANAGER_FIELD			= "manager_field";
	public static final String	MANAGER_VALUE			= "manager_value";

	public static final Uri		CONTENT_URI				= Uri.parse("content://" + AUTHORITY + "/"
																	+ MANAGER_STORAGE_PATH);

  public static class Fields
  {
		/**
		 * Field names stored in the manager provider
		 */
		public static final String	FIELD_GO_BACK					        = "go_back";				
		public static final String	FIELD_LAST_ACTIVITY						= "last_activity";		  
    public static final String	FIELD_DRIVE_AUTH_FLAG	       = "drive_auth_flag";
    public static final String WIZARD_FLAG                  = "wizard_flag_v2";
 		public static final String	SELECTED_ACCOUNT		      	  = "selected_account";
 		public static final String LANGUAGE_FLAG                = "language_flag";
 		public static final String SETTINGS_NOTIFICATIONS			  = "settings_notifications";
 		public static final String EXTENDED_SETTINGS	 =  "extended_settings"	;
 		public static final String	FIELD_CONNECTIVITY_STATUS       = "connectivity_status";
    public static final String  FIELD_BATTERY_IS_CHARGE         = "battery_is_charge";
    public static final String  FIELD_BATTERY_STATUS        = "battery_status";
    public static final String  FIELD_BATTERY_UPADTE_TIME   = "battery_update_time";	

	}

	public static class Values
	{
		/**
		 * Yes/no flags here are the strings "1" and "0", not ints, so checks against them must
		 * compare strings, unlike the int YES and NO of the element classes.
		 */
		public static final String	VALUE_YES							= "1";
		public static final String	VALUE_NO							= "0";
	}
}
