/*
 * Groups settings key strings in the nested Fields class, with no authority or URI of its own.
 * Each constant is a plain string, so changing one changes which stored setting it names.
 */
package com.ixdelio;

public class RaySettingsProvider
{
	/**
	 * Keys cover theme and display, speech, language, download-over-data switches, emergency
	 * contacts, app shortcut slots and menu choices. No value types or defaults are declared here.
	 */
	public static class Fields
	{
	  public static final String UI_THEME =  "ui_theme" ;
	  public static final String UI_COLOR =  "ui_color" ;
		
		public static final String SPEECH_SPEED = "speech_speed";
		public static final String SPEECH_RECOGNISER = "speech_recogniser";
		public static final String ACCESSIBILITY_MODE = "accessibility_mode";
    	public static final String MENU_STYLE = "menu_style";
    	public static final String SCROLL_TYPE = "scroll_type";
  		public static final String TEXT_SIZE = "text_size";
    	public static final String SCREEN_TOUCH_OFF = "screen_touch_off";
		public static final String MAIN_USER_ID	= "main_user_id";
		public static final String MAIN_USER_NAME = "main_user_name";
		public static final String RAY_PHONE = "ray_phone";
		public static final String RAY_SMS_SEND_ACK = "ray_sms_send_ack";
		public static final String RAY_KEYBOARD = "ray_keyboard";
		public static final String RAY_BLACK_SCREEN = "ray_black_screen";
		public static final String RAY_LIBRARY_DELAY = "ray_library_delay";
		/**
		 * Download over mobile data is switched separately for books, magazines and updates, with
		 * one key each.
		 */
		public static final String RAY_DOWNLOAD_BOOKS_VIA_DATA = "ray_download_books_via_data";
		public static final String RAY_DOWNLOAD_MAGAZINES_VIA_DATA = "ray_download_magazines_via_data";
		public static final String RAY_DOWNLOAD_UPDATE_VIA_DATA = "ray_download_update_via_data";
		public static final String KEYBOARD_DEFAULT_LANGUAGE = "keyboard_default_language";
		public static final String SYSTEM_DEFAULT_LANGUAGE = "system_default_language";
		public static final String KEYBOARD_ALTERNATIVE_LANGUAGE = "keyboard_alternative_language";
		/**
		 * Emergency contacts are three fixed keys numbered from 1, so a fourth contact needs a new
		 * constant.
		 */
		public static final String EMERGENCY_CONTACT_1 = "emergency_contact_1";
		public static final String EMERGENCY_CONTACT_2 = "emergency_contact_2";
		public static final String EMERGENCY_CONTACT_3 = "emergency_contact_3";
		public static final String BLE_CONTROL = "ble_control";
		public static final String SYNCED = "synced";

    /**
     * Shortcut slots: four keys for the main and power down positions, plus seven APP_MORE keys
     * numbered 0 to 6. These start at 0, unlike the emergency contacts, which start at 1.
     */
    public static final String APP_MAIN_DOWN = "app_main_down";
    public static final String APP_MAIN_DOWN_LEFT = "app_main_down_left";
    public static final String APP_POWER_DOWN = "app_power_down";
    public static final String APP_POWER_DOWN_LEFT = "app_power_down_left";
    public static final String APP_MORE_0 = "app_more_0";
    public static final String APP_MORE_1 = "app_more_1";
    public static final String APP_MORE_2 = "app_more_2";
    public static final String APP_MORE_3 = "app_more_3";
    public static final String APP_MORE_4 = "app_more_4";
    public static final String APP_MORE_5 = "app_more_5";
    public static final String APP_MORE_6 = "app_more_6";

    /**
     * Menu keys for the same four down and down-left positions as the APP_ shortcut keys above,
     * with home in place of main.
     */
    public static final String HOME_DOWN_MENU = "home_down_menu";
    public static final String HOME_DOWN_LEFT_MENU = "home_down_left_menu";
    public static final String POWER_DOWN_MENU = "power_down_menu";
    public static final String POWER_DOWN_LEFT_MENU = "power_down_left_menu";
    public static final String SD_CARD_PATH = "sd_card_path";
    public static final String DIALER_DYNAMIC_PIVOT = "dialer_dynamic_pivot";

    public static final String TTS_PUNCTUATION = "tts_punctuation";
	}
}
