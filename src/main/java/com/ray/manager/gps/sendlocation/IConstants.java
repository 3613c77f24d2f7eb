package com.ray.manager.gps.sendlocation;

/**
 * Message field names and error strings, plus the connection codes that startGPS returns.
 * LocationProvider.startGPS returns GPS_CONNECTED even when both providers are on, so
 * GPS_NETWORK_CONNECTED is never produced there.
 */
public class IConstants {
	/** unknown error message sent to the GCM server */
	public static final String GENERAL_ERROR = "general_error";
	/** location error message sent to the GCM server */
	public static final String LOCATION_ERROR = "location_error";
	/** Network error message sent to the GCM server */
	public static final String INTERNET_ERROR = "internet_error";
	/** app location data filed name */
	public static final String LOCATION = "location";
	/** app message action name */
	public static final String ACTION = "action";
	/** app message id name */
	public static final String MESSAGE_ID = "messageId";
	// ////////////////// LOCATION VARIABLES ///////////////////
	/** Number of tries for location updates */
	public static final int NUM_OF_TRIES = 5;
	/** No location provider found */
	public static final int NO_CONNECTION = 0;
	/** GPS is not enabled and Network is enabled */
	public static final int NETWORK_CONNECTED = 2;
	/** GPS connection is enabled */
	public static final int GPS_CONNECTED = 1;
	/** GPS and Network is enabled */
	public static final int GPS_NETWORK_CONNECTED = 3;
	/** GPS name */
	public static final String GPS = "gps";
	/** name of the GCM servlet */
	public static final String GCM_SERVLET = "GCMServlet";
	/** the user's email */
	public static final String EMAIL = "email";
	/** device id of the phone */
	public static final String DEVICE_ID = "device_id";
	/** user id of the phone */
	public static final String USER_ID = "user_id";
	/** a string showing if the user showed the alert location of his phone */
	public static final String SHOW_PHONE_LOCATION = "showPhoneLocation";

}
