/*
 * Defines sound-effect tokens, such as beeps and screen sounds, as shared RaySpeechToken instances
 * built from a name. Only the TTS lookup is overridden: an effect has no text to synthesize, so it
 * reports a null result with ok false, and file lookup is left to RaySpeechToken.
 */
package com.tallanex.speech;

import android.content.Context;

public class RaySpeechEffect extends RaySpeechToken {

	public RaySpeechEffect(String text) {
		super(text);
	}

    @Override
    public SpeechResource getTTSResource(Context context) {
        // result is null rather than an empty array, so reading it without checking ok throws.
        return new SpeechResource(null, false);
    }
	
	/**
	 * Each constant is created once, when Beep is first used, and shared by every caller. Its
	 * string is the name passed to RaySpeechToken.
	 */
	public static class Beep{
		public static final RaySpeechEffect BEEP = new RaySpeechEffect("beep");
		public static final RaySpeechEffect LONG = new RaySpeechEffect("beep_long");
		public static final RaySpeechEffect CYCLE = new RaySpeechEffect("cycle_beep");
		public static final RaySpeechEffect DOWN = new RaySpeechEffect("down_beep");
        public static final RaySpeechEffect SELECT = new RaySpeechEffect("select_beep");
		public static final RaySpeechEffect TOUCH = new RaySpeechEffect("touch_beep");
		public static final RaySpeechEffect UP = new RaySpeechEffect("up_beep");
		public static final RaySpeechEffect VOLUME = new RaySpeechEffect("volume_beep");
		public static final RaySpeechEffect WAIT = new RaySpeechEffect("wait_beep");
		public static final RaySpeechEffect SCREEN_OUT = new RaySpeechEffect("screen_out");
		public static final RaySpeechEffect SCREEN_ACTION = new RaySpeechEffect("beep_action_screen");
		public static final RaySpeechEffect SCREEN_HOME = new RaySpeechEffect("beep_home_screen");
		public static final RaySpeechEffect SCREEN_LIST = new RaySpeechEffect("beep_list_screen");
		public static final RaySpeechEffect CANCEL = new RaySpeechEffect("cancel_beep");
        public static final RaySpeechEffect SCREEN_LOCK = new RaySpeechEffect("lock_screen_beep");
        public static final RaySpeechEffect SCREEN_OFF = new RaySpeechEffect("screen_off");
        public static final RaySpeechEffect SCREEN_ON = new RaySpeechEffect("screen_on");
        public static final RaySpeechEffect BOOT = new RaySpeechEffect("boot");
	}
}
