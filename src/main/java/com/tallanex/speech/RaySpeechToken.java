/*
 * Resolves a token string to something playable, either a prerecorded mp3 asset or the token's
 * localized text, and predefines many shared token instances grouped into nested classes.
 * getFileResource searches four places in turn: the language directory of the caller's or a forced
 * package, the common directory of that same package, the root of a language pack found through
 * SoltaLin, and the common directory of com.ray.manager. It returns the first hit as an encoded
 * path inside a SpeechResource. getTTSResource asks SoltaLin for the token's text and retries in
 * com.ray.manager when the token comes back unchanged. Two static SparseArrays, filled at class
 * initialization, map a language id to a directory and to a pack name.
 */
package com.tallanex.speech;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.util.SparseArray;

import com.soltalin.SoltaLin;

public class RaySpeechToken extends RaySpeechItem {

	/**
	 * Maps a language id to an asset directory prefix. Every value ends in a slash, so prefix plus
	 * token plus ".mp3" forms a relative asset path; for example id 5 and token "red" give
	 * "nl/red.mp3". Key -1 holds the shared "common/" directory that getFileResource tries second.
	 * The array is static and written only by the static initializer, so every instance reads the
	 * same table.
	 */
	private static SparseArray<String> mLanguageDir = new SparseArray<String>();
	/**
	 * Maps a language id to the package name handed to SoltaLin.getLatestLanguagePack in the pack
	 * stage of getFileResource; for example id 7 gives "com.ray.pack.turkish". Both tables have
	 * the same keys, -1 and 0 through 12. A language present in only one of them would reach only
	 * one of the lookup stages.
	 */
	private static SparseArray<String> mLanguagePackage = new SparseArray<String>();

	/**
	 * Base name of every lookup. The file searched for is this string plus ".mp3", the same string
	 * is the key passed to getText in getTTSResource, and getText() of this class returns it
	 * unchanged. It is final, so an instance always resolves the same token.
	 */
	private final String mToken;
	/**
	 * Scratch context, reassigned at the start of each getFileResource and getTTSResource call and
	 * read only later in that same call. It is instance state, so the static constants below,
	 * which every caller shares, keep whatever context the most recent call stored.
	 */
	private Context mContext;
	/**
	 * Package whose assets the first stage of getFileResource searches instead of the caller's;
	 * null means the caller's own context. Only the two-argument constructor sets it. If the
	 * package is not installed, the lookup falls back to the caller's context rather than failing.
	 */
	private String mForcedPackageName = null;

	/**
	 * Maps language ids to asset directories and to language pack packages;
	 * id -1 stands for the common resources.
	 */
	static {
		// Keys are language ids, not positions. SparseArray looks values up by integer key, so the
		// ids need not be contiguous, and the value for key 4 is found directly as "ar/".
		mLanguageDir.put(0, "en/");
		mLanguageDir.put(1, "en_us/");
		mLanguageDir.put(2, "heb/");
		mLanguageDir.put(3, "fr/");
		mLanguageDir.put(4, "ar/");
		mLanguageDir.put(5, "nl/");
		mLanguageDir.put(6, "pt/");
		mLanguageDir.put(7, "tt/");
		mLanguageDir.put(9, "de/");
		mLanguageDir.put(10, "es/");
		mLanguageDir.put(11, "ze/");
		mLanguageDir.put(12, "hu/");
		// Inserted after key 12, but SparseArray keeps its keys sorted and get searches by key, so
		// the order of these put calls has no effect on lookups.
		mLanguageDir.put(8, "ru/");

		// getFileResource reads key -1 directly for its second probe and for the com.ray.manager
		// stage, whatever language was chosen.
		mLanguageDir.put(-1, "common/");

		// Key 1 is inserted before key 0; as with the directory table, insertion order does not
		// matter. Each name here is only passed to SoltaLin.getLatestLanguagePack, and the name
		// that call returns is the one actually searched.
		mLanguagePackage.put(1, "com.ray.pack.english_us");
		mLanguagePackage.put(0, "com.ray.pack.english_gb");
		mLanguagePackage.put(2, "com.ray.pack.hebrew");
		mLanguagePackage.put(3, "com.ray.pack.french");
		mLanguagePackage.put(4, "com.ray.pack.arabic");
		mLanguagePackage.put(5, "com.ray.pack.dutch");
		mLanguagePackage.put(6, "com.ray.pack.portuguesebr");
		mLanguagePackage.put(7, "com.ray.pack.turkish");
		mLanguagePackage.put(8, "com.ray.pack.russian");
		mLanguagePackage.put(9, "com.ray.pack.german");
		mLanguagePackage.put(10, "com.ray.pack.spanish");
		mLanguagePackage.put(11, "com.ray.pack.chinese");
		mLanguagePackage.put(12, "com.ray.pack.hungarian");

		// Key -1 gives "com.ray.manager". getFileResource and getTTSResource write that package
		// name as string literals instead of reading this entry, so changing the value here would
		// not move those lookups.
		mLanguagePackage.put(-1, "com.ray.manager");
	}

	/**
	 * Makes a token that is resolved against the calling context's own assets first. Every
	 * predefined constant in the nested classes uses this form, so none of them forces a package.
	 */
	public RaySpeechToken(String token) {
		this.mToken = token;
		this.mForcedPackageName = null;
	}

	/**
	 * Makes a token whose first-stage lookup runs in the assets of packagename, reached through
	 * createPackageContext. The later stages are unchanged, and getTTSResource ignores the forced
	 * package entirely.
	 */
	public RaySpeechToken(String packagename, String token) {
		this.mToken = token;
		this.mForcedPackageName = packagename;
	}

	/*
	 * Use with caution: Not every Speech item has a file resource
	 */

	@Override
	public SpeechResource getFileResource(Context context, int language) {
		// The stages run from most to least specific, and the first hit returns. For token "red",
		// language 3 and no forced package, the method probes "fr/red.mp3" and then
		// "common/red.mp3" in the caller's APK. Next it probes "red.mp3" in the pack returned for
		// "com.ray.pack.french", and last "common/red.mp3" in com.ray.manager.
		boolean fileExist = false;
		// 1. Local package
		// use the current package
		if (mForcedPackageName == null) {
			// With no forced package, the first stage reads the caller's own assets, and the built
			// path carries the caller's package name.
			mContext = context;
		} else {
			try {
				// Flags 0 request a plain context over the other package, used here only to open
				// its assets. NameNotFoundException is the only failure caught; in that case the
				// stack trace is printed and the caller's context is used as if no package had
				// been forced.
				mContext = context.createPackageContext(mForcedPackageName, 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				mContext = context;
			}
		}

		// get current Language
		if (language == -1) {
			// A language of -1 asks for the current language. The language settled here chooses
			// both the directory for the first probe and the pack for the pack stage. For example,
			// with a current language of 2 the method probes "heb/<token>.mp3" and asks for a pack
			// under "com.ray.pack.hebrew".
			language = SoltaLin.getCurrentLanguage();
		}
		// Builds the relative asset path; for example language 1 and token "yes" give "en_us/" +
		// "yes" + ".mp3" = "en_us/yes.mp3". The same string is both probed and embedded in the
		// returned path.
		String PathToCheck = mLanguageDir.get(language) + mToken + ".mp3";

		// check if file exists in APK
		fileExist = checkAssets(mContext, PathToCheck);
		// The first hit wins. A file found in the language directory is returned even if the
		// common directory or a pack also has a file of that name.
		if (fileExist) {
			// The package name recorded is that of mContext. With a forced package the path
			// therefore names the forced package rather than the caller, and a forced package that
			// failed to load yields the caller's name. The result has the form
			// "<package>:/:en/yes.mp3".
			String PathToPlay = buildAssetsPath(mContext.getPackageName(), PathToCheck);
			// Returns a one-element array with true. Every successful stage returns this same
			// shape; only the final return uses null with false.
			return new SpeechResource(new String[] { PathToPlay }, true);
		}

		// check if file exists in Common
		PathToCheck = mLanguageDir.get(-1) + mToken + ".mp3";

		// The second probe runs in the same context as the first, so a forced package supplies
		// both its language-specific and its common files before any pack is consulted.
		fileExist = checkAssets(mContext, PathToCheck);
		if (fileExist) {
			// Uses the same encoding as the first probe; only the directory part differs, as in
			// "<package>:/:common/yes.mp3".
			String PathToPlay = buildAssetsPath(mContext.getPackageName(), PathToCheck);
			return new SpeechResource(new String[] { PathToPlay }, true);
		}

		// 2. Expension Package
		// get Package and path for the latest version
		String ExpPackageName;
		// The package name kept for this language id is passed to SoltaLin.getLatestLanguagePack,
		// e.g. "com.ray.pack.hebrew" for id 2. A null result skips the pack stage entirely. The
		// assignment inside the condition keeps the returned name for the checks below.
		if ((ExpPackageName = SoltaLin.getLatestLanguagePack(mLanguagePackage.get(language))) != null) {
			// Pack files sit at the root of the pack, without a language directory, because the
			// pack itself was chosen per language. Token "yes" looks for "yes.mp3".
			PathToCheck = mToken + ".mp3";
			// check if file exists
			fileExist = checkExternalAssets(ExpPackageName, PathToCheck);
			if (fileExist) {
				// With a returned pack name P and token "yes", the result is "ext:/:P:/:yes.mp3".
				// The "ext" prefix separates pack files from APK assets in the encoded string.
				String PathToPlay = buildExternalAssetsPath(ExpPackageName, PathToCheck);
				return new SpeechResource(new String[] { PathToPlay }, true);
			}
		}

		// 3. check default pack (com.ray.manager)
		try {
			// Built from the original context argument, not from mContext, so this stage looks in
			// com.ray.manager whether or not a package was forced. If that package is not
			// installed, the exception is printed and the method falls through to the not-found
			// result.
			final Context defaultContext = context.createPackageContext("com.ray.manager", 0);

			// check if file exists in the common assets of the default pack
			String CommonPath = mLanguageDir.get(-1) + mToken + ".mp3";

			// When the caller is itself com.ray.manager, this repeats the second probe of the
			// first stage on the same path.
			fileExist = checkAssets(defaultContext, CommonPath);
			if (fileExist) {
				// The package name is written as a literal rather than taken from defaultContext,
				// and it matches the string passed to createPackageContext above.
				String PathToPlay = buildAssetsPath("com.ray.manager", CommonPath);
				return new SpeechResource(new String[] { PathToPlay }, true);
			}
		} catch (Exception e) {
			// Any exception from this stage is only printed, so the method still ends with the
			// not-found result instead of propagating.
			e.printStackTrace();
		}

		// if nothing returned -> no file resource exist
		return new SpeechResource(null, false);
	}

	/**
	 * Tests whether an asset exists in the APK behind AssetsContext. openFd throws when the path
	 * is absent, and the descriptor is closed at once because only success matters. openFd also
	 * throws for an asset stored compressed, so such a file counts as missing too. Any exception,
	 * including a NullPointerException from a null context, gives false; a path looks like
	 * "common/red.mp3".
	 */
	private boolean checkAssets(Context AssetsContext, String pathToCheck) {
		try {
			AssetsContext.getAssets().openFd(pathToCheck).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Tests whether a file exists in a pack opened by SoltaLin.getZipResource. A null descriptor
	 * gives false, and so does any Exception, such as a NullPointerException when no zip resource
	 * comes back for the package. Any Error gives false as well, so a damaged or absent pack never
	 * aborts the lookup. The descriptor is closed right away, since only its presence is used.
	 */
	private boolean checkExternalAssets(String ZipPackage, String pathToCheck) {
		try {
			AssetFileDescriptor afd = SoltaLin.getZipResource(ZipPackage).getAssetFileDescriptor(pathToCheck);
			if (afd != null) {
				afd.close();
				return true;
			} else
				return false;
		} catch (Exception e) {
			return false;
		} catch (Error err) {
			return false;
		}

	}

	/**
	 * Encodes a package and an asset-relative path as "pack:/:filename"; for example
	 * "com.ray.manager" and "common/red.mp3" give "com.ray.manager:/:common/red.mp3". No escaping
	 * is done, so the parts are joined exactly as given.
	 */
	private String buildAssetsPath(String pack, String filename) {
		return pack + ":/:" + filename;
	}

	/**
	 * Uses the same encoding with an "ext:/:" prefix for pack files; for example pack P and
	 * "red.mp3" give "ext:/:P:/:red.mp3". The two forms differ only by that prefix.
	 */
	private String buildExternalAssetsPath(String pack, String filename) {
		return "ext:/:" + pack + ":/:" + filename;
	}

	/*
	 * Looks up the token's text in the given context, falling back to the
	 * com.ray.manager package when no text is found.
	 */
	@Override
	public SpeechResource getTTSResource(Context packContext) {

		// Overwrites the shared field with the supplied context. Unlike getFileResource, no forced
		// package is applied and no language id is taken; the text comes from whatever
		// SoltaLin.getSystem returns for this context.
		mContext = packContext;

		// A token that comes back unchanged counts as a miss, because the comparison treats
		// getText returning its own input as no text found. For example, if token "yes" yields a
		// translation, that text is returned. If getText returns "yes" itself, the lookup is
		// repeated in com.ray.manager.
		String PathToPlay = SoltaLin.getSystem(mContext).getText(mToken);
		if (PathToPlay.equals(mToken)) {
			try {
				// Builds a fallback context for the same token. If the package cannot be opened,
				// the exception is printed and the first result, which equals the token, is
				// returned.
				final Context defaultContext = mContext.createPackageContext("com.ray.manager", 0);
				PathToPlay = SoltaLin.getSystem(defaultContext).getText(mToken);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Always reports success with a single string, which may be the bare token when neither
		// lookup produced text.
		return new SpeechResource(new String[] { PathToPlay }, true);
	}

	/**
	 * Returns the raw token, not the localized text that getTTSResource obtains.
	 */
	@Override
	public String getText() {
		return mToken;
	}

	

    /**
     * Each field is a shared instance created once when Colors is first used. Java initializes a
     * nested class on its own, so touching Colors does not build the tokens of the other nested
     * classes. Creating these instances initializes RaySpeechToken first, so both language tables
     * are filled before any lookup can run. For example, RED with language 6 probes "pt/red.mp3"
     * and then "common/red.mp3".
     */
    public static class Colors {
        public static final RaySpeechToken WHITE = new RaySpeechToken("white");
        public static final RaySpeechToken BLACK = new RaySpeechToken("black");
        public static final RaySpeechToken RED = new RaySpeechToken("red");
        public static final RaySpeechToken PINK = new RaySpeechToken("pink");
        public static final RaySpeechToken PURPLE = new RaySpeechToken("purple");
        /**
         * Multi-word colors use underscores in the token, and the token is the file base name
         * verbatim. DEEP_PURPLE is looked up as "deep_purple.mp3" and as the text key
         * "deep_purple".
         */
        public static final RaySpeechToken DEEP_PURPLE = new RaySpeechToken("deep_purple");
        public static final RaySpeechToken INDIGO = new RaySpeechToken("indigo");
        public static final RaySpeechToken BLUE = new RaySpeechToken("blue");
        public static final RaySpeechToken LIGHT_BLUE = new RaySpeechToken("light_blue");
        public static final RaySpeechToken CYAN = new RaySpeechToken("cyan");
        public static final RaySpeechToken TEAL = new RaySpeechToken("teal");
        public static final RaySpeechToken GREEN = new RaySpeechToken("green");
        public static final RaySpeechToken LIGHT_GREEN = new RaySpeechToken("light_green");
        public static final RaySpeechToken LIME = new RaySpeechToken("lime");
        public static final RaySpeechToken YELLOW = new RaySpeechToken("yellow");
        public static final RaySpeechToken AMBER = new RaySpeechToken("amber");
        public static final RaySpeechToken ORANGE = new RaySpeechToken("orange");
        public static final RaySpeechToken DEEP_ORANGE = new RaySpeechToken("deep_orange");
        public static final RaySpeechToken BROWN = new RaySpeechToken("brown");
        public static final RaySpeechToken GRAY = new RaySpeechToken("gray");
        public static final RaySpeechToken BLUE_GRAY = new RaySpeechToken("blue_gray");
    }

	/**
	 * Contacts tokens resolve by string like all the others. For example, CONTACT_INFO with
	 * language 10 probes "es/contact_info.mp3", then "common/contact_info.mp3". After that it
	 * tries "contact_info.mp3" in the pack SoltaLin returns for "com.ray.pack.spanish".
	 */
	public static class Contacts {
		/**
		 * Being static final, each field is one object shared by every caller. Each lookup sets
		 * mContext again at its start, so a value left by an earlier call is not read by a later
		 * one.
		 */
		public static final RaySpeechToken CONTACT_REMOVED_FROM_FAVORITES = new RaySpeechToken("contact_removed_from_favorites");
		public static final RaySpeechToken CONTACT_ADDED_TO_FAVORITES = new RaySpeechToken("contact_added_to_favorites");
		public static final RaySpeechToken CONTACT_INFO = new RaySpeechToken("contact_info");
		public static final RaySpeechToken DELETE_CONTACT = new RaySpeechToken("delete_contact");
		public static final RaySpeechToken CONTACT_DELETED = new RaySpeechToken("contact_deleted");
		public static final RaySpeechToken CONTACT_SELECTED = new RaySpeechToken("contact_selected");
		public static final RaySpeechToken CONTACT = new RaySpeechToken("contact");
		public static final RaySpeechToken CONTACTS = new RaySpeechToken("contacts");
		public static final RaySpeechToken CONTACTS_LIST = new RaySpeechToken("contacts_list");
		public static final RaySpeechToken ADD_TO_CONTACTS = new RaySpeechToken("add_to_contacts");
		public static final RaySpeechToken SELECT_CONTACT = new RaySpeechToken("select_contact");
		public static final RaySpeechToken CONTACT_MANAGE = new RaySpeechToken("contact_manage");
		public static final RaySpeechToken CONTACTS_MANAGE = new RaySpeechToken("contacts_manage");
		public static final RaySpeechToken CONTACT_ADDED_SUCCESS = new RaySpeechToken("contact_added_success");
		public static final RaySpeechToken CONTACT_ADDED_ERROR = new RaySpeechToken("contact_added_error");
		public static final RaySpeechToken FAV_LIST = new RaySpeechToken("fav_list");
		/**
		 * Carries the same token string as CONTACT_ADDED_TO_FAVORITES, so both resolve to the same
		 * file and text. They are still separate objects, made by separate new expressions.
		 */
		public static final RaySpeechToken CONTACT_ADDED_TO_FAV = new RaySpeechToken("contact_added_to_favorites");
		/**
		 * Carries the same string as CONTACT_REMOVED_FROM_FAVORITES, with the same effect: one
		 * file and one text, two objects.
		 */
		public static final RaySpeechToken CONTACT_REMOVED_FAV = new RaySpeechToken("contact_removed_from_favorites");
		public static final RaySpeechToken ADD_NEW_CONTACT = new RaySpeechToken("add_new_contact");
		public static final RaySpeechToken CONTACTS_MENU = new RaySpeechToken("contacts_menu");
		public static final RaySpeechToken ADD_RECORDED_NAME = new RaySpeechToken("add_recorded_name");
		public static final RaySpeechToken PLAY_RECORDED_NAME = new RaySpeechToken("play_recorded_name");
		public static final RaySpeechToken DELETE_RECORDED_NAME = new RaySpeechToken("delete_recorded_name");
		public static final RaySpeechToken RECORDED_NAME_DELETED = new RaySpeechToken("recorded_name_deleted");
		public static final RaySpeechToken PHONE_NUMBERS_LIST = new RaySpeechToken("phone_numbers_list");
		public static final RaySpeechToken EMAILS_LIST = new RaySpeechToken("emails_list");
		public static final RaySpeechToken SEND_EMAIL = new RaySpeechToken("send_email");
        /**
         * EMAILS_ADDRESS uses the token "email", the same string as Apps.EMAIL, so the two resolve
         * identically.
         */
        public static final RaySpeechToken EMAILS_ADDRESS = new RaySpeechToken("email");
		public static final RaySpeechToken EDIT_CONTACT = new RaySpeechToken("edit_contact");
		public static final RaySpeechToken EDIT_EMAIL = new RaySpeechToken("edit_email");
        public static final RaySpeechToken EDIT_PHONE = new RaySpeechToken("edit_phone");
		public static final RaySpeechToken EDIT_NAME = new RaySpeechToken("edit_name");
		public static final RaySpeechToken CONTACT_UPDATE_SUCCESS = new RaySpeechToken("contact_update_success");
		public static final RaySpeechToken CONTACT_UPDATE_ERROR = new RaySpeechToken("contact_update_error");
		public static final RaySpeechToken ENTER_NAME = new RaySpeechToken("enter_name");
		public static final RaySpeechToken ENTER_EMAIL = new RaySpeechToken("enter_email");
	}

	/**
	 * Within RaySpeechToken this nested Calendar shadows any imported type of the same simple
	 * name, so code in this file naming Calendar means this holder, and java.util.Calendar would
	 * have to be written in full. For example, APPOINTMENT with language 12 probes
	 * "hu/appointment.mp3".
	 */
	public static class Calendar {
		public static final RaySpeechToken ALERT_ON_APPOINTMENT = new RaySpeechToken("alert_on_appointment");
		public static final RaySpeechToken APPOINTMENT = new RaySpeechToken("appointment");
		public static final RaySpeechToken APPOINTMENT_SAVED = new RaySpeechToken("appointment_saved");
		public static final RaySpeechToken SAVE_APPOINTMENT = new RaySpeechToken("save_appointment");
		public static final RaySpeechToken APPOINTMENT_FROM_PHONE = new RaySpeechToken("appointment_from_phone");
		public static final RaySpeechToken APPOINTMENT_WAS_NOT_SET = new RaySpeechToken("appointment_was_not_set");
		public static final RaySpeechToken APPOINTMENT_ALERT = new RaySpeechToken("appointment_alert");
		public static final RaySpeechToken APPOINTMENTS = new RaySpeechToken("appointments");
		public static final RaySpeechToken APPOINTMENTS_LIST = new RaySpeechToken("appointments_list");
		public static final RaySpeechToken ADD_APPOINTMENT = new RaySpeechToken("add_appointment");
		public static final RaySpeechToken APPOINTMENT_MANAGE = new RaySpeechToken("appointment_manage");
		public static final RaySpeechToken APPOINTMENT_DELETED = new RaySpeechToken("appointment_deleted");
		/**
		 * APPOINTMENT_DELETED_ERR is looked up as "appointment_deleted_error", the full string
		 * rather than the abbreviated field name.
		 */
		public static final RaySpeechToken APPOINTMENT_DELETED_ERR = new RaySpeechToken("appointment_deleted_error");
		public static final RaySpeechToken DELETE_APPOINTMENT = new RaySpeechToken("delete_appointment");
		public static final RaySpeechToken UPDATE_APPOINTMENT = new RaySpeechToken("update_appointment");
		public static final RaySpeechToken APPOINTMENT_DETAILS = new RaySpeechToken("appointment_details");
		public static final RaySpeechToken SET_ALERT = new RaySpeechToken("set_alert");
		public static final RaySpeechToken UPDATE_ALERT = new RaySpeechToken("update_alert");
		public static final RaySpeechToken ALERT_WAS_SET = new RaySpeechToken("alert_was_set");
		public static final RaySpeechToken ALERT_WAS_NOT_SET = new RaySpeechToken("alert_was_not_set");
		public static final RaySpeechToken ALERT_SELECTED = new RaySpeechToken("alert_selected");
		public static final RaySpeechToken ALERT_NONE = new RaySpeechToken("alert_none");
		public static final RaySpeechToken ALERT_TEN_MINUTES = new RaySpeechToken("alert_ten_minutes");
		public static final RaySpeechToken ALERT_HALF_HOUR = new RaySpeechToken("alert_half_hour");
        /**
         * ALERT_TEN_MINUTES through ALERT_TWO_HOURS are fixed spoken labels. The durations they
         * name are not stored anywhere in this class.
         */
        public static final RaySpeechToken ALERT_HOUR = new RaySpeechToken("alert_hour");
		public static final RaySpeechToken ALERT_TWO_HOURS = new RaySpeechToken("alert_two_hours");
		public static final RaySpeechToken CALENDAR_MENU = new RaySpeechToken("calendar_menu");
		public static final RaySpeechToken MANAGE_YOUR_CALENDAR = new RaySpeechToken("manage_your_calendar");
		/**
		 * Calendar.EVENTS and Apps.EVENTS both use "events", and Calendar.LOCATION and
		 * Apps.LOCATION both use "location", so each pair resolves to one file.
		 */
		public static final RaySpeechToken EVENTS = new RaySpeechToken("events");
		public static final RaySpeechToken ADD_EVENT = new RaySpeechToken("add_event");
		public static final RaySpeechToken NEW_EVENT = new RaySpeechToken("new_event");
		public static final RaySpeechToken EVENT_MANAGE = new RaySpeechToken("event_manage");
        public static final RaySpeechToken LOCATION = new RaySpeechToken("location");
    }

    /**
     * Every entry is an independent one-argument token, so each resolves in the caller's package
     * first. For example, CAMERA with language 0 probes "en/camera.mp3", then "common/camera.mp3".
     * Next it tries "camera.mp3" in the pack for "com.ray.pack.english_gb", and last
     * "common/camera.mp3" in com.ray.manager.
     */
    public static class Apps {
        public static final RaySpeechToken RAY_VISION = new RaySpeechToken("ray_vision");
		public static final RaySpeechToken LOCK_SCREEN = new RaySpeechToken("lock_screen");
        public static final RaySpeechToken ASSISTANCE = new RaySpeechToken("assistance");
        public static final RaySpeechToken NOTIFICATIONS = new RaySpeechToken("notifications");
        public static final RaySpeechToken MESSAGES = new RaySpeechToken("messages");
        /**
         * The field name and the token need not match, and only the string is used in lookups;
         * RECORDINGS is looked up as "records". Renaming a field leaves playback unchanged, while
         * editing the string changes which file is searched for.
         */
        public static final RaySpeechToken RECORDINGS = new RaySpeechToken("records");
        public static final RaySpeechToken CAMERA = new RaySpeechToken("camera");
        public static final RaySpeechToken BUSES = new RaySpeechToken("buses");
        public static final RaySpeechToken CLOCK = new RaySpeechToken("clock");
		public static final RaySpeechToken BOOKS = new RaySpeechToken("books");
        public static final RaySpeechToken BANKNOTES = new RaySpeechToken("banknotes");
        public static final RaySpeechToken ENTERTAINMENT = new RaySpeechToken("entertainment");
        public static final RaySpeechToken PANIC = new RaySpeechToken("panic");
        public static final RaySpeechToken OTHER = new RaySpeechToken("other");
        public static final RaySpeechToken GALLERY = new RaySpeechToken("gallery");
        public static final RaySpeechToken RADIO = new RaySpeechToken("radio");
        public static final RaySpeechToken COLORS = new RaySpeechToken("colors");
		public static final RaySpeechToken WIZARD = new RaySpeechToken("wizard");
        public static final RaySpeechToken REMINDER = new RaySpeechToken("reminder");
        public static final RaySpeechToken INFORMATION_AND_SETTINGS = new RaySpeechToken("information_and_settings");
        public static final RaySpeechToken EXIT_RAY = new RaySpeechToken("exit_ray");
        public static final RaySpeechToken EXIT_RAY_NO_CONFIRM = new RaySpeechToken("exit_ray_no_confirm");
        public static final RaySpeechToken EXIT_TO_ANDROID = new RaySpeechToken("exit_to_android");
        public static final RaySpeechToken QUICK_EXIT_TO_ANDROID = new RaySpeechToken("quick_exit_to_android");
        public static final RaySpeechToken EMAIL = new RaySpeechToken("email");
        public static final RaySpeechToken BROWSER = new RaySpeechToken("browser");
        public static final RaySpeechToken MAPS = new RaySpeechToken("maps");
        public static final RaySpeechToken LIBRARY = new RaySpeechToken("library");
        public static final RaySpeechToken PHONE = new RaySpeechToken("phone");
		public static final RaySpeechToken DIALER = new RaySpeechToken("dialer");
        public static final RaySpeechToken FAVORITES = new RaySpeechToken("favorites");
        public static final RaySpeechToken MORE = new RaySpeechToken("more");
        public static final RaySpeechToken APPLICATION_LIST = new RaySpeechToken("application_list");
        public static final RaySpeechToken ANDROID_APPLICATIONS = new RaySpeechToken("android_applications");
        public static final RaySpeechToken ANDROID_APPLICATIONS_MENU = new RaySpeechToken("android_applications_menu");
        public static final RaySpeechToken ANDROID_APPLICATIONS_LIST = new RaySpeechToken("android_applications_list");
        /**
         * INTERNET, TELEPHONE and CLOCK here reuse the strings of Status.INTERNET,
         * Telephony.TELEPHONE and UI.CLOCK, so each pair plays the same file.
         */
        public static final RaySpeechToken INTERNET = new RaySpeechToken("internet");
        public static final RaySpeechToken MUSIC = new RaySpeechToken("music");
        public static final RaySpeechToken APPLICATION_LAUNCHER = new RaySpeechToken("application_launcher");
        public static final RaySpeechToken CALENDAR = new RaySpeechToken("calendar");
        public static final RaySpeechToken HISTORY = new RaySpeechToken("history");
        public static final RaySpeechToken ALARM_CLOCK = new RaySpeechToken("alarm_clock");
        public static final RaySpeechToken RECORDER = new RaySpeechToken("recorder");
        public static final RaySpeechToken EVENTS = new RaySpeechToken("events");
		public static final RaySpeechToken LOCATION = new RaySpeechToken("location");
        public static final RaySpeechToken TELEPHONE = new RaySpeechToken("telephone");
        public static final RaySpeechToken HOME_MENU = new RaySpeechToken("home_menu");
        public static final RaySpeechToken HOME = new RaySpeechToken("home");
        public static final RaySpeechToken KEYBOARD = new RaySpeechToken("keyboard");
        public static final RaySpeechToken INTERNET_PLAYER = new RaySpeechToken("internet_player");
        public static final RaySpeechToken INTERNET_RADIO = new RaySpeechToken("internet_radio");
        public static final RaySpeechToken EMERGENCY = new RaySpeechToken("emergency");
        public static final RaySpeechToken SPEED_DIAL = new RaySpeechToken("speed_dial");
        public static final RaySpeechToken SELECT_APPLICATION = new RaySpeechToken("select_application");
        /**
         * Nothing in this class formats an amount. These currency entries are single words, looked
         * up as "shekel.mp3", "dollar.mp3" and "euro.mp3".
         */
        public static final RaySpeechToken SHEKEL = new RaySpeechToken("shekel");
        public static final RaySpeechToken DOLLAR = new RaySpeechToken("dollar");
        public static final RaySpeechToken EURO = new RaySpeechToken("euro");
        public static final RaySpeechToken AUDIBLE_READER = new RaySpeechToken("audible_reader");
        public static final RaySpeechToken IDEALGROUP_READER = new RaySpeechToken("idealgroup_reader");
        public static final RaySpeechToken APPLICATION_SELECTED = new RaySpeechToken("application_selected");
        public static final RaySpeechToken LAUNCHING_APPLICATION = new RaySpeechToken("launching_application");
        public static final RaySpeechToken PODCAST = new RaySpeechToken("podcast");
		/**
		 * CONTACTS_MENU and CONTACTS_LIST here repeat the strings of the same-named Contacts
		 * fields, so either field reaches the same file.
		 */
		public static final RaySpeechToken CONTACTS_MENU = new RaySpeechToken("contacts_menu");
		public static final RaySpeechToken CONTACTS_LIST = new RaySpeechToken("contacts_list");
        public static final RaySpeechToken REMOTE_SUPPORT = new RaySpeechToken("remote_support");
        public static final RaySpeechToken REBOOT = new RaySpeechToken("reboot");
        public static final RaySpeechToken CALCULATOR = new RaySpeechToken("calculator");
		public static final RaySpeechToken MOVIBILITY = new RaySpeechToken("movibility");
		public static final RaySpeechToken APPLICATION_STORE = new RaySpeechToken("application_store");
        public static final RaySpeechToken PLACES = new RaySpeechToken("places");
        public static final RaySpeechToken NFC = new RaySpeechToken("nfc");
        public static final RaySpeechToken TAG_READER = new RaySpeechToken("tag_reader");
		public static final RaySpeechToken GPS_MENU = new RaySpeechToken("gps_menu");
		public static final RaySpeechToken VOICE_RECOGNITION = new RaySpeechToken("voice_recognition");
		public static final RaySpeechToken VOICE_COMMANDS = new RaySpeechToken("voice_commands");
        public static final RaySpeechToken APPLICATION_NOT_INSTALLED = new RaySpeechToken("application_not_installed");
		/**
		 * WHATSAPP_RAY is looked up as "ray_whatsapp", with the words in the opposite order from
		 * the field name.
		 */
		public static final RaySpeechToken WHATSAPP_RAY = new RaySpeechToken("ray_whatsapp");
        public static final RaySpeechToken WHATSAPP = new RaySpeechToken("whatsapp");
		public static final RaySpeechToken BARD = new RaySpeechToken("bard");
        public static final RaySpeechToken MEDIA_PLAYER = new RaySpeechToken("media_player");
        public static final RaySpeechToken ORGANIZER = new RaySpeechToken("organizer");
        public static final RaySpeechToken COMMUNICATION = new RaySpeechToken("communication");
        public static final RaySpeechToken SOCIAL = new RaySpeechToken("social");
        public static final RaySpeechToken FACEBOOK = new RaySpeechToken("facebook");
        public static final RaySpeechToken BACK_TO_ANDROID = new RaySpeechToken("back_to_android");
        public static final RaySpeechToken MY_LOCATION = new RaySpeechToken("my_location");
        public static final RaySpeechToken OCR = new RaySpeechToken("ocr");
        public static final RaySpeechToken WEATHER = new RaySpeechToken("weather");
        public static final RaySpeechToken IMAGE_RECOGNITION = new RaySpeechToken("image_recognition");
        public static final RaySpeechToken VISUAL_ASSIST = new RaySpeechToken("visual_assist");
        public static final RaySpeechToken RAY_TUTORIAL = new RaySpeechToken("ray_tutorial");
        public static final RaySpeechToken RSS_READER = new RaySpeechToken("rss_reader");
        public static final RaySpeechToken PAYMENT = new RaySpeechToken("payment");
        /**
         * If none of the four stages holds "team_viewer_qs.mp3", getFileResource returns a
         * SpeechResource with null paths and false. getTTSResource can still supply text for the
         * same token.
         */
        public static final RaySpeechToken TEAM_VIEWER_QS = new RaySpeechToken("team_viewer_qs");
	}

    /**
     * For example, YES with language 4 probes "ar/yes.mp3" and then "common/yes.mp3". All of these
     * fields are built without a forced package.
     */
    public static class Actions {
        public static final RaySpeechToken DOWNLOAD = new RaySpeechToken("download");
        public static final RaySpeechToken REQUEST_BOOK = new RaySpeechToken("request_book");
        public static final RaySpeechToken DIAL = new RaySpeechToken("dial");
        public static final RaySpeechToken DELETE = new RaySpeechToken("delete");
		public static final RaySpeechToken READ = new RaySpeechToken("read");
        public static final RaySpeechToken MUTE = new RaySpeechToken("mute");
		public static final RaySpeechToken ANSWER_DO = new RaySpeechToken("answer_do");
        /**
         * ADD_FAVORITE and REMOVE_FAVORITE are looked up as "add_fav" and "remove_fav", which are
         * shorter than the field names.
         */
        public static final RaySpeechToken ADD_FAVORITE = new RaySpeechToken("add_fav");
        public static final RaySpeechToken PREV_SCREEN = new RaySpeechToken("prev_screen");
        public static final RaySpeechToken BACK_TO_HOME = new RaySpeechToken("back_to_home");
        public static final RaySpeechToken SEND = new RaySpeechToken("send");
        public static final RaySpeechToken REMOVE_FAVORITE = new RaySpeechToken("remove_fav");
        public static final RaySpeechToken PLAY_INFO = new RaySpeechToken("play_info");
        public static final RaySpeechToken REWIND = new RaySpeechToken("rewind");
        public static final RaySpeechToken REFRESH = new RaySpeechToken("refresh");
		public static final RaySpeechToken YES = new RaySpeechToken("yes");
		public static final RaySpeechToken NO = new RaySpeechToken("no");
		/**
		 * CANCELATION and CONFIRMATION use "cancel" and "confirm", while CANCEL_DO and CONFIRM_DO
		 * use the "_do" strings, so these are four distinct files.
		 */
		public static final RaySpeechToken CANCELATION = new RaySpeechToken("cancel");
		public static final RaySpeechToken CANCEL_DO = new RaySpeechToken("cancel_do");
		public static final RaySpeechToken CONFIRMATION = new RaySpeechToken("confirm");
		public static final RaySpeechToken CONFIRM_DO = new RaySpeechToken("confirm_do");
        public static final RaySpeechToken OFF = new RaySpeechToken("off");
        public static final RaySpeechToken ON = new RaySpeechToken("on");
        public static final RaySpeechToken SET_PASSWORD = new RaySpeechToken("set_password");
        public static final RaySpeechToken CHANGE_PASSWORD = new RaySpeechToken("change_password");
        public static final RaySpeechToken INFORMATION = new RaySpeechToken("information");
        public static final RaySpeechToken ACTIVATE = new RaySpeechToken("activate");
        public static final RaySpeechToken LAST = new RaySpeechToken("last");
        public static final RaySpeechToken STOP = new RaySpeechToken("stop");
        public static final RaySpeechToken POWER_ACTION = new RaySpeechToken("power_action");
        public static final RaySpeechToken BACK = new RaySpeechToken("back");
        /**
         * EDIT shares "edit" with Various.EDIT, and REQUEST_BOOK above shares "request_book" with
         * Library.REQUEST_BOOK.
         */
        public static final RaySpeechToken EDIT = new RaySpeechToken("edit");
		public static final RaySpeechToken RESPONSE = new RaySpeechToken("response");
		public static final RaySpeechToken TEXT_RESPONSE = new RaySpeechToken("text_response");
		public static final RaySpeechToken VOICE_RESPONSE = new RaySpeechToken("voice_response");
        public static final RaySpeechToken RAY_EXIT = new RaySpeechToken("ray_exit");
        /**
         * CONTINUE is looked up as "continue_do", not as "continue".
         */
        public static final RaySpeechToken CONTINUE = new RaySpeechToken("continue_do");
	}

    /**
     * All seven strings carry the "nfc_" prefix. For example, NFC_EVENT_UP with language 11 probes
     * "ze/nfc_event_up.mp3", and later the pack found for "com.ray.pack.chinese".
     */
    public static class Nfc {
        public static final RaySpeechToken NFC_READER = new RaySpeechToken("nfc_reader");
        public static final RaySpeechToken NFC_UPDATE_SUCCESS = new RaySpeechToken("nfc_update_success");
        public static final RaySpeechToken NFC_ADD_SUCCESS = new RaySpeechToken("nfc_add_success");
        public static final RaySpeechToken NFC_EVENT_UP = new RaySpeechToken("nfc_event_up");
        public static final RaySpeechToken NFC_EVENT_DOWN = new RaySpeechToken("nfc_event_down");
        public static final RaySpeechToken NFC_EVENT_SELECT = new RaySpeechToken("nfc_event_select");
        public static final RaySpeechToken NFC_EVENT_BACK = new RaySpeechToken("nfc_event_back");
    }

	/**
	 * Several strings here also appear in other groups: EDIT as Actions.EDIT, STAR as Key.STAR,
	 * ACTION and ACTIONS as the UI fields, and FINISH_TYPING as Keyboard.FINISH_TYPING. Each such
	 * pair resolves to the same file and text.
	 */
	public static class Various {
		public static final RaySpeechToken AGENDA = new RaySpeechToken("agenda");
		public static final RaySpeechToken AGENDA_LIST = new RaySpeechToken("agenda_list");
		public static final RaySpeechToken ALERT = new RaySpeechToken("alert");
		public static final RaySpeechToken BUSY = new RaySpeechToken("busy");
		public static final RaySpeechToken CONTROL = new RaySpeechToken("control");
		public static final RaySpeechToken CONTROLS = new RaySpeechToken("controls");
		public static final RaySpeechToken DISMISS = new RaySpeechToken("dismiss");
        public static final RaySpeechToken EDIT = new RaySpeechToken("edit");
		public static final RaySpeechToken EDIT_DO = new RaySpeechToken("edit_do");
		public static final RaySpeechToken END = new RaySpeechToken("end");
		public static final RaySpeechToken ERASE = new RaySpeechToken("erase");
		public static final RaySpeechToken FAST_CONNECTION = new RaySpeechToken("fast_connection");
		/**
		 * goto is reserved in Java only in lower case, so the upper-case field name is legal; its
		 * token is "goto".
		 */
		public static final RaySpeechToken GOTO = new RaySpeechToken("goto");
		public static final RaySpeechToken HELP = new RaySpeechToken("help");
		public static final RaySpeechToken HOLD = new RaySpeechToken("hold");
		public static final RaySpeechToken ISSUE = new RaySpeechToken("issue");
        public static final RaySpeechToken ISSUES = new RaySpeechToken("issues");
        public static final RaySpeechToken ITEM = new RaySpeechToken("item");
        public static final RaySpeechToken ITEMS = new RaySpeechToken("items");
		public static final RaySpeechToken JUMP = new RaySpeechToken("jump");
        public static final RaySpeechToken LASTS = new RaySpeechToken("lasts");
		public static final RaySpeechToken LEISURE = new RaySpeechToken("leisure");
		public static final RaySpeechToken MEDIA = new RaySpeechToken("media");
        public static final RaySpeechToken MAIN_MENU = new RaySpeechToken("main_menu");
		public static final RaySpeechToken SECOND_MENU = new RaySpeechToken("second_menu");
		public static final RaySpeechToken THIRD_MENU = new RaySpeechToken("third_menu");
		public static final RaySpeechToken MODE = new RaySpeechToken("mode");
		public static final RaySpeechToken MESSAGE = new RaySpeechToken("message");
		public static final RaySpeechToken NOT_AVAILABLE = new RaySpeechToken("not_available");
		public static final RaySpeechToken OPEN = new RaySpeechToken("open");
		public static final RaySpeechToken PREVIOUS_THE = new RaySpeechToken("previous_the");
		/**
		 * The string "ray" here differs from Theme.RAY, whose string is "theme_ray", so the two
		 * are different files.
		 */
		public static final RaySpeechToken RAY = new RaySpeechToken("ray");
		public static final RaySpeechToken TO_CONFIG = new RaySpeechToken("to_config");
		public static final RaySpeechToken SCREEN = new RaySpeechToken("screen");
		public static final RaySpeechToken STAR = new RaySpeechToken("star");
		public static final RaySpeechToken START_DO = new RaySpeechToken("start_do");
		public static final RaySpeechToken APPS_LIST = new RaySpeechToken("apps_list");
		public static final RaySpeechToken TASK = new RaySpeechToken("task");
		public static final RaySpeechToken VIBRATE = new RaySpeechToken("vibrate");
		public static final RaySpeechToken VOICE_MAIL = new RaySpeechToken("voice_mail");
		public static final RaySpeechToken STANDARD_LAUNCHER = new RaySpeechToken("standard_launcher");
		public static final RaySpeechToken FREE = new RaySpeechToken("free");
		public static final RaySpeechToken FILES = new RaySpeechToken("files");
		public static final RaySpeechToken FILES_LIST = new RaySpeechToken("files_list");
        public static final RaySpeechToken FINISH = new RaySpeechToken("finish");
		public static final RaySpeechToken INTRO = new RaySpeechToken("intro");
		public static final RaySpeechToken LISTEN = new RaySpeechToken("listen");
        public static final RaySpeechToken NAME = new RaySpeechToken("name");
		public static final RaySpeechToken CULTURE = new RaySpeechToken("culture");
		public static final RaySpeechToken DATES = new RaySpeechToken("dates");
		public static final RaySpeechToken WAIT = new RaySpeechToken("wait");
		public static final RaySpeechToken UNIDENTIFIED = new RaySpeechToken("unidentified");
		public static final RaySpeechToken SENDER = new RaySpeechToken("sender");
        public static final RaySpeechToken ID = new RaySpeechToken("id");
        public static final RaySpeechToken ACTION = new RaySpeechToken("action");
        public static final RaySpeechToken ACTIONS = new RaySpeechToken("actions");
		public static final RaySpeechToken DONE_TYPING = new RaySpeechToken("done_typing");
		public static final RaySpeechToken FINISH_TYPING = new RaySpeechToken("finish_typing");
		public static final RaySpeechToken END_TYPING = new RaySpeechToken("end_typing");
		public static final RaySpeechToken CONNECTED_ACCOUNT = new RaySpeechToken("connected_account");
		public static final RaySpeechToken NO_ACCOUNT = new RaySpeechToken("no_account");
	}

	/**
	 * For example, SPEECH_SPEED with language 9 probes "de/speech_speed.mp3". Several strings
	 * differ from the field names. KEYBOARD_ALTERNATE_LANGUAGE uses "keyboard_alt_language", and
	 * the scroll types use "ray_scroll" and "touch_scroll". CONFIG_TTS_PUNCTUATION,
	 * CONFIG_LIBRARY_DELAY and CONFIG_SCREEN_TOUCH_OFF drop the "config_" prefix.
	 */
	public static class Settings {
		public static final RaySpeechToken DOWN_MENU = new RaySpeechToken("down_menu");
		public static final RaySpeechToken DOWN_LEFT_MENU = new RaySpeechToken("down_left_menu");
		public static final RaySpeechToken HOME_DOWN_MENU = new RaySpeechToken("home_down_menu");
		public static final RaySpeechToken HOME_DOWN_LEFT_MENU = new RaySpeechToken("home_down_left_menu");
		public static final RaySpeechToken POWER_DOWN_MENU = new RaySpeechToken("power_down_menu");
		public static final RaySpeechToken POWER_DOWN_LEFT_MENU = new RaySpeechToken("power_down_left_menu");
		public static final RaySpeechToken SETTINGS = new RaySpeechToken("settings");
		public static final RaySpeechToken SETTINGS_LIST = new RaySpeechToken("settings_list");
		public static final RaySpeechToken RAY_SERVER_URL = new RaySpeechToken("ray_server_url");
		public static final RaySpeechToken SERVER_LIST = new RaySpeechToken("server_list");
		/**
		 * These three are spoken labels; this class holds no server configuration.
		 */
		public static final RaySpeechToken PRODUCTION_SERVER = new RaySpeechToken("production_server");
		public static final RaySpeechToken TESTING_SERVER = new RaySpeechToken("testing_server");
		public static final RaySpeechToken DEVELOPMENT_SERVER = new RaySpeechToken("development_server");
		public static final RaySpeechToken BOOKS_DOWNLOAD_VIA_DATA = new RaySpeechToken("books_download_via_data");
		public static final RaySpeechToken MAGAZINES_DOWNLOAD_VIA_DATA = new RaySpeechToken("magazines_download_via_data");
        public static final RaySpeechToken UPDATE_DOWNLOAD_VIA_DATA = new RaySpeechToken("update_download_via_data");
		public static final RaySpeechToken UPDATE_BOOKS_CATALOG = new RaySpeechToken("update_books_catalog");
		public static final RaySpeechToken TOGGLE_BLACK_SCREEN = new RaySpeechToken("toggle_black_screen");
		/**
		 * The language settings here are spoken labels only. The language actually used for
		 * lookups comes from the language argument, or from SoltaLin.getCurrentLanguage, in
		 * getFileResource.
		 */
		public static final RaySpeechToken SYSTEM_LANGUAGE = new RaySpeechToken("system_language");
        public static final RaySpeechToken KEYBOARD_LANGUAGE = new RaySpeechToken("keyboard_language");
        public static final RaySpeechToken KEYBOARD_ALTERNATE_LANGUAGE = new RaySpeechToken("keyboard_alt_language");
        public static final RaySpeechToken ACCESSIBILITY_MODE = new RaySpeechToken("accessibility_mode");
		public static final RaySpeechToken LANGUAGE_LIST = new RaySpeechToken("language_list");
		public static final RaySpeechToken CHANGE_LANGUAGE = new RaySpeechToken("change_language");
		public static final RaySpeechToken TOGGLE_SMS_ACK = new RaySpeechToken("toggle_sms_ack");
        public static final RaySpeechToken TOGGLE_SPEECH_RECOGNISER = new RaySpeechToken("toggle_speech_recogniser");
        public static final RaySpeechToken SPEECH_SPEED = new RaySpeechToken("speech_speed");
        public static final RaySpeechToken AUTH_GOOGLE_DRIVE = new RaySpeechToken("auth_google_drive");
        public static final RaySpeechToken RAY_KEYBOARD = new RaySpeechToken("ray_keyboard");
        public static final RaySpeechToken RAY_PHONE = new RaySpeechToken("ray_phone");
        public static final RaySpeechToken EXTENDED_SETTINGS = new RaySpeechToken("extended_settings");
        public static final RaySpeechToken CONFIG_UI_COLOR = new RaySpeechToken("config_ui_color");
        public static final RaySpeechToken CONFIG_UI_THEME = new RaySpeechToken("config_ui_theme");
        public static final RaySpeechToken CONFIG_MENU_STYLE = new RaySpeechToken("config_menu_style");
        public static final RaySpeechToken CONFIG_TEXT_SIZE = new RaySpeechToken("config_text_size");
		public static final RaySpeechToken CONFIG_SCROLL_TYPE = new RaySpeechToken("config_scroll_type");
		public static final RaySpeechToken SCROLL_TYPE_RAY = new RaySpeechToken("ray_scroll");
		public static final RaySpeechToken SCROLL_TYPE_TOUCH = new RaySpeechToken("touch_scroll");
        public static final RaySpeechToken CONFIG_TTS_PUNCTUATION = new RaySpeechToken("tts_punctuation");
        public static final RaySpeechToken GOTO_PAYMENT = new RaySpeechToken("goto_payment");
        public static final RaySpeechToken CONFIG_LIBRARY_DELAY = new RaySpeechToken("library_delay");
        public static final RaySpeechToken CONFIG_SCREEN_TOUCH_OFF = new RaySpeechToken("screen_touch_off");
        public static final RaySpeechToken BLE_CONTROL = new RaySpeechToken("ble_control");
    }

	/**
	 * Four list tokens; for example RSS_HEADERS_LIST with language 5 probes
	 * "nl/rss_headers_list.mp3".
	 */
	public static class InternetRadio {
        public static final RaySpeechToken CHANNELS_LIST = new RaySpeechToken("channels_list");
		public static final RaySpeechToken PODCASTS_LIST = new RaySpeechToken("podcasts_list");
        public static final RaySpeechToken RSS_LIST = new RaySpeechToken("rss_list");
        public static final RaySpeechToken RSS_HEADERS_LIST = new RaySpeechToken("rss_headers_list");
    }

	/**
	 * For example, PLAY_BOOK with language 2 probes "heb/play_book.mp3", then
	 * "common/play_book.mp3", then "play_book.mp3" in the pack found for "com.ray.pack.hebrew".
	 */
	public static class Library {
        public static final RaySpeechToken BOOK = new RaySpeechToken("book");
        public static final RaySpeechToken BOOKS_CATALOG = new RaySpeechToken("books_catalog");
        public static final RaySpeechToken BOOKS_LIST = new RaySpeechToken("books_list");
		public static final RaySpeechToken BOOK_DOWNLOAD_STATUS = new RaySpeechToken("book_download_status");
		/**
		 * MAGAZINE_DOWNLOAD_STATUS is looked up by the plural string "magazines_download_status".
		 */
		public static final RaySpeechToken MAGAZINE_DOWNLOAD_STATUS = new RaySpeechToken("magazines_download_status");
        public static final RaySpeechToken DOWNLOADING_BOOK = new RaySpeechToken("downloading_book");
        public static final RaySpeechToken NOT_DOWNLOADING_BOOKS = new RaySpeechToken("not_downloading_books");
		public static final RaySpeechToken NOT_DOWNLOADING_MAGAZINES = new RaySpeechToken("not_downloading_magazines");
		public static final RaySpeechToken MY_BOOK_LIST = new RaySpeechToken("my_book_list");
        public static final RaySpeechToken MY_BOOKS = new RaySpeechToken("my_books");
		public static final RaySpeechToken MY_MAGAZINES = new RaySpeechToken("my_magazines");
		public static final RaySpeechToken MY_MAGAZINES_LIST = new RaySpeechToken("my_magazines_list");
        public static final RaySpeechToken PLAY_BOOK = new RaySpeechToken("play_book");
        public static final RaySpeechToken BOOK_MANAGE = new RaySpeechToken("book_manage");
		public static final RaySpeechToken DOWNLOAD_STARTED_MAGAZINE = new RaySpeechToken("download_started_magazine");
		public static final RaySpeechToken DOWNLOAD_STARTED_BOOK = new RaySpeechToken("download_started_book");
		public static final RaySpeechToken BOOK_ALREADY_EXISTS = new RaySpeechToken("book_already_exists");
		public static final RaySpeechToken MAGAZINE_ALREADY_EXISTS = new RaySpeechToken("magazine_already_exists");
		public static final RaySpeechToken BOOK_IN_DOWNLOAD = new RaySpeechToken("book_in_download");
        public static final RaySpeechToken MAGAZINE_IN_DOWNLOAD = new RaySpeechToken("magazine_in_download");
		public static final RaySpeechToken DOWNLOAD_FINISHED_MAGAZINE = new RaySpeechToken("download_finished_magazine");
		public static final RaySpeechToken DOWNLOAD_FINISHED_BOOK = new RaySpeechToken("download_finished_book");
        /**
         * Some manage tokens put the noun first in the string: MANAGE_MAGAZINE is
         * "magazine_manage" and MANAGE_LIBRARY is "library_manage".
         */
        public static final RaySpeechToken MANAGE_MAGAZINE = new RaySpeechToken("magazine_manage");
        public static final RaySpeechToken MAGAZINE_CATALOG = new RaySpeechToken("magazine_catalog");
        public static final RaySpeechToken MAGAZINE_LIST = new RaySpeechToken("magazine_list");
        public static final RaySpeechToken MAGAZINE = new RaySpeechToken("magazine");
        public static final RaySpeechToken MAGAZINES = new RaySpeechToken("magazines");
        public static final RaySpeechToken PLAY_MAGAZINE = new RaySpeechToken("play_magazine");
		public static final RaySpeechToken LIBRARY_MENU = new RaySpeechToken("library_menu");
		public static final RaySpeechToken MY_LIBRARY = new RaySpeechToken("my_library");
		public static final RaySpeechToken MY_LIBRARY_LIST = new RaySpeechToken("my_library_list");
		public static final RaySpeechToken MANAGE_LIBRARY = new RaySpeechToken("library_manage");
        public static final RaySpeechToken ARTICLE = new RaySpeechToken("article");
        public static final RaySpeechToken ARTICLES = new RaySpeechToken("articles");
        public static final RaySpeechToken ARTICLES_LIST = new RaySpeechToken("articles_list");
        public static final RaySpeechToken NEW_ITEM_LIB = new RaySpeechToken("new_item_lib");
        public static final RaySpeechToken AUTHOR = new RaySpeechToken("author");
        public static final RaySpeechToken READER = new RaySpeechToken("reader");
        public static final RaySpeechToken VOLUMES_LIST = new RaySpeechToken("volumes_list");
        public static final RaySpeechToken VOLUME = new RaySpeechToken("volume");
        public static final RaySpeechToken VOLUMES = new RaySpeechToken("volumes");
		public static final RaySpeechToken RECORDINGS_LIST = new RaySpeechToken("recordings_list");
		public static final RaySpeechToken DELETE_RECORDINGS = new RaySpeechToken("delete_recordings");
        public static final RaySpeechToken BOOKS_IN_DOWNLOAD = new RaySpeechToken("books_in_download");
        public static final RaySpeechToken MAGAZINES_IN_DOWNLOAD = new RaySpeechToken("magazines_in_download");
        /**
         * BOOKS_MENU, BOOKS_NEW, BOOKS_RECOMMENDED and BOOKS_MOST_POPULAR use
         * "books_catalog_menu", "new_books", "recommended_books" and "most_popular". Search for
         * the matching asset by string, not by field name.
         */
        public static final RaySpeechToken BOOKS_MENU = new RaySpeechToken("books_catalog_menu");
        public static final RaySpeechToken BOOKS_NEW = new RaySpeechToken("new_books");
        public static final RaySpeechToken BOOKS_RECOMMENDED = new RaySpeechToken("recommended_books");
        public static final RaySpeechToken BOOKS_NEW_THREE_MONTHS = new RaySpeechToken("new_books_three_months");
        public static final RaySpeechToken BOOKS_MOST_POPULAR = new RaySpeechToken("most_popular");
        public static final RaySpeechToken BOOK_REMOVED_FROM_FAVORITES = new RaySpeechToken("book_removed_from_favorites");
        public static final RaySpeechToken BOOK_ADDED_TO_FAVORITES = new RaySpeechToken("book_added_to_favorites");
        public static final RaySpeechToken BOOK_REQUESTED = new RaySpeechToken("book_requested");
        /**
         * REQUEST_BOOK repeats the string of Actions.REQUEST_BOOK.
         */
        public static final RaySpeechToken REQUEST_BOOK = new RaySpeechToken("request_book");
		public static final RaySpeechToken MAGAZINES_MENU = new RaySpeechToken("magazines_catalog_menu");
		public static final RaySpeechToken MAGAZINES_ALL = new RaySpeechToken("all_magazines");
		public static final RaySpeechToken VOLUMES_NEW = new RaySpeechToken("new_volumes");
		public static final RaySpeechToken REGISTER_MAGAINES = new RaySpeechToken("register_magazines");
		public static final RaySpeechToken MANAGE_REGISTER_MAGAZINE = new RaySpeechToken("manage_register_magazine");
		public static final RaySpeechToken REGISTER_MAGAZINE_SUCCESS = new RaySpeechToken("register_magazine_success");
		public static final RaySpeechToken UNREGISTER_MAGAZINE_SUCCESS = new RaySpeechToken("unregister_magazine_success");
		public static final RaySpeechToken SEARCH_TERM_LENGTH_ERROR = new RaySpeechToken("search_term_length_error");
		public static final RaySpeechToken BOOK_ID = new RaySpeechToken("book_id");
    }

	/**
	 * The single token PARSE_ERROR looks for "ocr_parse_error.mp3", so the group prefix appears in
	 * the string though not in the field name.
	 */
	public static class OCR {
		public static final RaySpeechToken PARSE_ERROR = new RaySpeechToken("ocr_parse_error");
	}

    /**
     * Letter tokens for Hebrew, Latin, Arabic and Cyrillic characters. No mapping from a char to
     * these fields exists in this class, so a caller picks the field directly. For example,
     * HEBREW_ALEF with language 2 probes "heb/hebrew_letter_alef.mp3".
     */
    public static class Letter {
		public static final RaySpeechToken HEBREW_ALEF = new RaySpeechToken("hebrew_letter_alef");
		public static final RaySpeechToken HEBREW_BET = new RaySpeechToken("hebrew_letter_bet");
		public static final RaySpeechToken HEBREW_GIMMEL = new RaySpeechToken("hebrew_letter_gimmel");
		public static final RaySpeechToken HEBREW_DALET = new RaySpeechToken("hebrew_letter_dalet");
		public static final RaySpeechToken HEBREW_HEH = new RaySpeechToken("hebrew_letter_heh");
		public static final RaySpeechToken HEBREW_VAV = new RaySpeechToken("hebrew_letter_vav");
		public static final RaySpeechToken HEBREW_ZAIN = new RaySpeechToken("hebrew_letter_zain");
		public static final RaySpeechToken HEBREW_HET = new RaySpeechToken("hebrew_letter_het");
		public static final RaySpeechToken HEBREW_TET = new RaySpeechToken("hebrew_letter_tet");
		public static final RaySpeechToken HEBREW_YOD = new RaySpeechToken("hebrew_letter_yod");
		public static final RaySpeechToken HEBREW_CAF = new RaySpeechToken("hebrew_letter_caf");
		/**
		 * Final forms carry a "_sof" suffix in both the field and the string; for example
		 * HEBREW_CAF_SOF is "hebrew_letter_caf_sof".
		 */
		public static final RaySpeechToken HEBREW_CAF_SOF = new RaySpeechToken("hebrew_letter_caf_sof");
		public static final RaySpeechToken HEBREW_LAMED = new RaySpeechToken("hebrew_letter_lamed");
		public static final RaySpeechToken HEBREW_MEM = new RaySpeechToken("hebrew_letter_mem");
		public static final RaySpeechToken HEBREW_MEM_SOF = new RaySpeechToken("hebrew_letter_mem_sof");
		public static final RaySpeechToken HEBREW_NUN = new RaySpeechToken("hebrew_letter_nun");
		public static final RaySpeechToken HEBREW_NUN_SOF = new RaySpeechToken("hebrew_letter_nun_sof");
		public static final RaySpeechToken HEBREW_SAMECH = new RaySpeechToken("hebrew_letter_samech");
		public static final RaySpeechToken HEBREW_AIN = new RaySpeechToken("hebrew_letter_ain");
		public static final RaySpeechToken HEBREW_PEY = new RaySpeechToken("hebrew_letter_pey");
		public static final RaySpeechToken HEBREW_PEY_SOF = new RaySpeechToken("hebrew_letter_pey_sof");
		public static final RaySpeechToken HEBREW_TZADI = new RaySpeechToken("hebrew_letter_tzadi");
		public static final RaySpeechToken HEBREW_TZADI_SOF = new RaySpeechToken("hebrew_letter_tzadi_sof");
		public static final RaySpeechToken HEBREW_KOF = new RaySpeechToken("hebrew_letter_kof");
		public static final RaySpeechToken HEBREW_REISH = new RaySpeechToken("hebrew_letter_reish");
		public static final RaySpeechToken HEBREW_SHIN = new RaySpeechToken("hebrew_letter_shin");
		public static final RaySpeechToken HEBREW_TAF = new RaySpeechToken("hebrew_letter_taf");
		
        /**
         * Lower-case Latin letters use the bare letter as the token, so LATIN_Q looks for "q.mp3".
         * Asset names in an APK are case-sensitive, and capitals get their own "capital_" strings
         * below.
         */
        public static final RaySpeechToken LATIN_A = new RaySpeechToken("a");
        public static final RaySpeechToken LATIN_B = new RaySpeechToken("b");
        public static final RaySpeechToken LATIN_C = new RaySpeechToken("c");
        public static final RaySpeechToken LATIN_D = new RaySpeechToken("d");
        public static final RaySpeechToken LATIN_E = new RaySpeechToken("e");
        public static final RaySpeechToken LATIN_F = new RaySpeechToken("f");
        public static final RaySpeechToken LATIN_G = new RaySpeechToken("g");
        public static final RaySpeechToken LATIN_H = new RaySpeechToken("h");
        public static final RaySpeechToken LATIN_I = new RaySpeechToken("i");
        public static final RaySpeechToken LATIN_J = new RaySpeechToken("j");
        public static final RaySpeechToken LATIN_K = new RaySpeechToken("k");
        public static final RaySpeechToken LATIN_L = new RaySpeechToken("l");
        public static final RaySpeechToken LATIN_M = new RaySpeechToken("m");
        public static final RaySpeechToken LATIN_N = new RaySpeechToken("n");
        public static final RaySpeechToken LATIN_O = new RaySpeechToken("o");
        public static final RaySpeechToken LATIN_P = new RaySpeechToken("p");
        public static final RaySpeechToken LATIN_Q = new RaySpeechToken("q");
        public static final RaySpeechToken LATIN_R = new RaySpeechToken("r");
        public static final RaySpeechToken LATIN_S = new RaySpeechToken("s");
        public static final RaySpeechToken LATIN_T = new RaySpeechToken("t");
        public static final RaySpeechToken LATIN_U = new RaySpeechToken("u");
        public static final RaySpeechToken LATIN_V = new RaySpeechToken("v");
        public static final RaySpeechToken LATIN_W = new RaySpeechToken("w");
        public static final RaySpeechToken LATIN_X = new RaySpeechToken("x");
        public static final RaySpeechToken LATIN_Y = new RaySpeechToken("y");
        public static final RaySpeechToken LATIN_Z = new RaySpeechToken("z");
        /**
         * For example, LATIN_CAPITAL_M with language 1 probes "en_us/capital_m.mp3" and then
         * "common/capital_m.mp3".
         */
        public static final RaySpeechToken LATIN_CAPITAL_A = new RaySpeechToken("capital_a");
        public static final RaySpeechToken LATIN_CAPITAL_B = new RaySpeechToken("capital_b");
        public static final RaySpeechToken LATIN_CAPITAL_C = new RaySpeechToken("capital_c");
        public static final RaySpeechToken LATIN_CAPITAL_D = new RaySpeechToken("capital_d");
        public static final RaySpeechToken LATIN_CAPITAL_E = new RaySpeechToken("capital_e");
        public static final RaySpeechToken LATIN_CAPITAL_F = new RaySpeechToken("capital_f");
        public static final RaySpeechToken LATIN_CAPITAL_G = new RaySpeechToken("capital_g");
        public static final RaySpeechToken LATIN_CAPITAL_H = new RaySpeechToken("capital_h");
        public static final RaySpeechToken LATIN_CAPITAL_I = new RaySpeechToken("capital_i");
        public static final RaySpeechToken LATIN_CAPITAL_J = new RaySpeechToken("capital_j");
        public static final RaySpeechToken LATIN_CAPITAL_K = new RaySpeechToken("capital_k");
        public static final RaySpeechToken LATIN_CAPITAL_L = new RaySpeechToken("capital_l");
        public static final RaySpeechToken LATIN_CAPITAL_M = new RaySpeechToken("capital_m");
        public static final RaySpeechToken LATIN_CAPITAL_N = new RaySpeechToken("capital_n");
        public static final RaySpeechToken LATIN_CAPITAL_O = new RaySpeechToken("capital_o");
        public static final RaySpeechToken LATIN_CAPITAL_P = new RaySpeechToken("capital_p");
        public static final RaySpeechToken LATIN_CAPITAL_Q = new RaySpeechToken("capital_q");
        public static final RaySpeechToken LATIN_CAPITAL_R = new RaySpeechToken("capital_r");
        public static final RaySpeechToken LATIN_CAPITAL_S = new RaySpeechToken("capital_s");
        public static final RaySpeechToken LATIN_CAPITAL_T = new RaySpeechToken("capital_t");
        public static final RaySpeechToken LATIN_CAPITAL_U = new RaySpeechToken("capital_u");
        public static final RaySpeechToken LATIN_CAPITAL_V = new RaySpeechToken("capital_v");
        public static final RaySpeechToken LATIN_CAPITAL_W = new RaySpeechToken("capital_w");
        public static final RaySpeechToken LATIN_CAPITAL_X = new RaySpeechToken("capital_x");
        public static final RaySpeechToken LATIN_CAPITAL_Y = new RaySpeechToken("capital_y");
        public static final RaySpeechToken LATIN_CAPITAL_Z = new RaySpeechToken("capital_z");
        /**
         * Accented lower-case letters spell the accent in the string; for example LATIN_E_ACUTE is
         * "e_acute" and LATIN_AE is "a_e".
         */
        public static final RaySpeechToken LATIN_A_GRAVE = new RaySpeechToken("a_grave");
        public static final RaySpeechToken LATIN_A_ACUTE = new RaySpeechToken("a_acute");
        public static final RaySpeechToken LATIN_A_CIRCONFLEXE = new RaySpeechToken("a_circonflexe");
        public static final RaySpeechToken LATIN_A_TILDE = new RaySpeechToken("a_tilde");
        public static final RaySpeechToken LATIN_A_DIAERESIS = new RaySpeechToken("a_diaeresis");
        public static final RaySpeechToken LATIN_A_RING = new RaySpeechToken("a_ring");
        public static final RaySpeechToken LATIN_AE = new RaySpeechToken("a_e");
        public static final RaySpeechToken LATIN_C_CEDILLA = new RaySpeechToken("c_cedilla");
        public static final RaySpeechToken LATIN_E_GRAVE = new RaySpeechToken("e_grave");
        public static final RaySpeechToken LATIN_E_ACUTE = new RaySpeechToken("e_acute");
        public static final RaySpeechToken LATIN_E_CIRCONFLEXE = new RaySpeechToken("e_circonflexe");
        public static final RaySpeechToken LATIN_E_DIAERESIS = new RaySpeechToken("e_diaeresis");
        public static final RaySpeechToken LATIN_G_BREVE = new RaySpeechToken("g_breve");
        public static final RaySpeechToken LATIN_I_GRAVE = new RaySpeechToken("i_grave");
        public static final RaySpeechToken LATIN_I_ACUTE = new RaySpeechToken("i_acute");
        public static final RaySpeechToken LATIN_I_CIRCONFLEXE = new RaySpeechToken("i_circonflexe");
        public static final RaySpeechToken LATIN_I_DIAERESIS = new RaySpeechToken("i_diaeresis");
        public static final RaySpeechToken LATIN_I_DOTLESS = new RaySpeechToken("i_dotless");
        public static final RaySpeechToken LATIN_N_TILDE = new RaySpeechToken("n_tilde");
        public static final RaySpeechToken LATIN_O_GRAVE = new RaySpeechToken("o_grave");
        public static final RaySpeechToken LATIN_O_ACUTE = new RaySpeechToken("o_acute");
        public static final RaySpeechToken LATIN_O_CIRCONFLEXE = new RaySpeechToken("o_circonflexe");
        public static final RaySpeechToken LATIN_O_TILDE = new RaySpeechToken("o_tilde");
        public static final RaySpeechToken LATIN_O_DIAERESIS = new RaySpeechToken("o_diaeresis");
        public static final RaySpeechToken LATIN_O_STROKE = new RaySpeechToken("o_stroke");
        public static final RaySpeechToken LATIN_O_DOUBLE_ACUTE = new RaySpeechToken("o_double_acute");
        public static final RaySpeechToken LATIN_S_CEDILLA = new RaySpeechToken("s_cedilla");
        public static final RaySpeechToken LATIN_S_SHARP = new RaySpeechToken("s_sharp");
        public static final RaySpeechToken LATIN_U_GRAVE = new RaySpeechToken("u_grave");
        public static final RaySpeechToken LATIN_U_ACUTE = new RaySpeechToken("u_acute");
        public static final RaySpeechToken LATIN_U_CIRCONFLEXE = new RaySpeechToken("u_circonflexe");
        public static final RaySpeechToken LATIN_U_DIAERESIS = new RaySpeechToken("u_diaeresis");
        public static final RaySpeechToken LATIN_U_DOUBLE_ACUTE = new RaySpeechToken("u_double_acute");
        public static final RaySpeechToken LATIN_Y_ACUTE = new RaySpeechToken("y_acute");
        public static final RaySpeechToken LATIN_Y_DIAERESIS = new RaySpeechToken("y_diaeresis");
        /**
         * Accented capitals are looked up by their own strings; for example LATIN_CAPITAL_E_ACUTE
         * is "capital_e_acute".
         */
        public static final RaySpeechToken LATIN_CAPITAL_A_GRAVE = new RaySpeechToken("capital_a_grave");
        public static final RaySpeechToken LATIN_CAPITAL_A_ACUTE = new RaySpeechToken("capital_a_acute");
        public static final RaySpeechToken LATIN_CAPITAL_A_CIRCONFLEXE = new RaySpeechToken("capital_a_circonflexe");
        public static final RaySpeechToken LATIN_CAPITAL_A_TILDE = new RaySpeechToken("capital_a_tilde");
        public static final RaySpeechToken LATIN_CAPITAL_A_DIAERESIS = new RaySpeechToken("capital_a_diaeresis");
        public static final RaySpeechToken LATIN_CAPITAL_A_RING = new RaySpeechToken("capital_a_ring");
        public static final RaySpeechToken LATIN_CAPITAL_AE = new RaySpeechToken("capital_a_e");
        public static final RaySpeechToken LATIN_CAPITAL_C_CEDILLA = new RaySpeechToken("capital_c_cedilla");
        public static final RaySpeechToken LATIN_CAPITAL_E_GRAVE = new RaySpeechToken("capital_e_grave");
        public static final RaySpeechToken LATIN_CAPITAL_E_ACUTE = new RaySpeechToken("capital_e_acute");
        public static final RaySpeechToken LATIN_CAPITAL_E_CIRCONFLEXE = new RaySpeechToken("capital_e_circonflexe");
        public static final RaySpeechToken LATIN_CAPITAL_E_DIAERESIS = new RaySpeechToken("capital_e_diaeresis");
        public static final RaySpeechToken LATIN_CAPITAL_G_BREVE = new RaySpeechToken("capital_g_breve");
        public static final RaySpeechToken LATIN_CAPITAL_I_GRAVE = new RaySpeechToken("capital_i_grave");
        public static final RaySpeechToken LATIN_CAPITAL_I_ACUTE = new RaySpeechToken("capital_i_acute");
        public static final RaySpeechToken LATIN_CAPITAL_I_CIRCONFLEXE = new RaySpeechToken("capital_i_circonflexe");
        public static final RaySpeechToken LATIN_CAPITAL_I_DIAERESIS = new RaySpeechToken("capital_i_diaeresis");
        public static final RaySpeechToken LATIN_CAPITAL_I_DOTLESS = new RaySpeechToken("capital_i_dotless");
        public static final RaySpeechToken LATIN_CAPITAL_N_TILDE = new RaySpeechToken("capital_n_tilde");
        public static final RaySpeechToken LATIN_CAPITAL_O_GRAVE = new RaySpeechToken("capital_o_grave");
        public static final RaySpeechToken LATIN_CAPITAL_O_ACUTE = new RaySpeechToken("capital_o_acute");
        public static final RaySpeechToken LATIN_CAPITAL_O_CIRCONFLEXE = new RaySpeechToken("capital_o_circonflexe");
        public static final RaySpeechToken LATIN_CAPITAL_O_TILDE = new RaySpeechToken("capital_o_tilde");
        public static final RaySpeechToken LATIN_CAPITAL_O_DIAERESIS = new RaySpeechToken("capital_o_diaeresis");
        public static final RaySpeechToken LATIN_CAPITAL_O_STROKE = new RaySpeechToken("capital_o_stroke");
        public static final RaySpeechToken LATIN_CAPITAL_O_DOUBLE_ACUTE = new RaySpeechToken("o_capital_double_acute");
        public static final RaySpeechToken LATIN_CAPITAL_S_CEDILLA = new RaySpeechToken("capital_s_cedilla");
        public static final RaySpeechToken LATIN_CAPITAL_S_SHARP = new RaySpeechToken("capital_s_sharp");
        public static final RaySpeechToken LATIN_CAPITAL_U_GRAVE = new RaySpeechToken("capital_u_grave");
        public static final RaySpeechToken LATIN_CAPITAL_U_ACUTE = new RaySpeechToken("capital_u_acute");
        public static final RaySpeechToken LATIN_CAPITAL_U_CIRCONFLEXE = new RaySpeechToken("capital_u_circonflexe");
        public static final RaySpeechToken LATIN_CAPITAL_U_DIAERESIS = new RaySpeechToken("capital_u_diaeresis");
        public static final RaySpeechToken LATIN_CAPITAL_U_DOUBLE_ACUTE = new RaySpeechToken("capital_u_double_acute");
        public static final RaySpeechToken LATIN_CAPITAL_Y_ACUTE = new RaySpeechToken("capital_y_acute");
        public static final RaySpeechToken LATIN_CAPITAL_Y_DIAERESIS = new RaySpeechToken("capital_y_diaeresis");

		/**
		 * Arabic letters use "arabic_letter_" plus a name. For example, ARABIC_BEH with language 4
		 * probes "ar/arabic_letter_beh.mp3".
		 */
		public static final RaySpeechToken ARABIC_ALIF = new RaySpeechToken("arabic_letter_alif");
		public static final RaySpeechToken ARABIC_BEH = new RaySpeechToken("arabic_letter_beh");
		public static final RaySpeechToken ARABIC_TEH = new RaySpeechToken("arabic_letter_teh");
		public static final RaySpeechToken ARABIC_THEH = new RaySpeechToken("arabic_letter_theh");
		public static final RaySpeechToken ARABIC_JEEM = new RaySpeechToken("arabic_letter_jeem");
		public static final RaySpeechToken ARABIC_HAH = new RaySpeechToken("arabic_letter_hah");
		public static final RaySpeechToken ARABIC_KHAH = new RaySpeechToken("arabic_letter_khah");
		public static final RaySpeechToken ARABIC_DAL = new RaySpeechToken("arabic_letter_dal");
		public static final RaySpeechToken ARABIC_THAL = new RaySpeechToken("arabic_letter_thal");
		public static final RaySpeechToken ARABIC_REH = new RaySpeechToken("arabic_letter_reh");
		public static final RaySpeechToken ARABIC_ZAIN = new RaySpeechToken("arabic_letter_zain");
		public static final RaySpeechToken ARABIC_SEEN = new RaySpeechToken("arabic_letter_seen");
		public static final RaySpeechToken ARABIC_SHEEN = new RaySpeechToken("arabic_letter_sheen");
		public static final RaySpeechToken ARABIC_SAD = new RaySpeechToken("arabic_letter_sad");
		public static final RaySpeechToken ARABIC_DAD = new RaySpeechToken("arabic_letter_dad");
		public static final RaySpeechToken ARABIC_TAH = new RaySpeechToken("arabic_letter_tah");
		public static final RaySpeechToken ARABIC_ZAH = new RaySpeechToken("arabic_letter_zah");
		public static final RaySpeechToken ARABIC_AIN = new RaySpeechToken("arabic_letter_ain");
		public static final RaySpeechToken ARABIC_GHAIN = new RaySpeechToken("arabic_letter_ghain");
		public static final RaySpeechToken ARABIC_FEH = new RaySpeechToken("arabic_letter_feh");
		public static final RaySpeechToken ARABIC_QAF = new RaySpeechToken("arabic_letter_qaf");
		public static final RaySpeechToken ARABIC_KAF = new RaySpeechToken("arabic_letter_kaf");
		public static final RaySpeechToken ARABIC_LAM = new RaySpeechToken("arabic_letter_lam");
		public static final RaySpeechToken ARABIC_MEEM = new RaySpeechToken("arabic_letter_meem");
		public static final RaySpeechToken ARABIC_NOON = new RaySpeechToken("arabic_letter_noon");
		public static final RaySpeechToken ARABIC_HEH = new RaySpeechToken("arabic_letter_heh");
		public static final RaySpeechToken ARABIC_WAW = new RaySpeechToken("arabic_letter_waw");
		public static final RaySpeechToken ARABIC_YEH = new RaySpeechToken("arabic_letter_yeh");

		/**
		 * These letter variants keep the same prefix; for example ARABIC_TA_MARBUTAH is
		 * "arabic_letter_ta_marbutah".
		 */
		public static final RaySpeechToken ARABIC_ALIF_MADDAH = new RaySpeechToken("arabic_letter_alif_maddah");
		public static final RaySpeechToken ARABIC_TA_MARBUTAH = new RaySpeechToken("arabic_letter_ta_marbutah");
		public static final RaySpeechToken ARABIC_ALIF_MAQSURAH = new RaySpeechToken("arabic_letter_alif_maqsurah");
		public static final RaySpeechToken ARABIC_TCHEH = new RaySpeechToken("arabic_letter_tchen");
		public static final RaySpeechToken ARABIC_PEH = new RaySpeechToken("arabic_letter_peh");
		public static final RaySpeechToken ARABIC_JEH = new RaySpeechToken("arabic_letter_jeh");

		/**
		 * The hamza forms follow the same pattern; for example ARABIC_ALIF_HAMZA_BELOW is
		 * "arabic_letter_alif_hamza_below".
		 */
		public static final RaySpeechToken ARABIC_HAMZA = new RaySpeechToken("arabic_letter_hamza");
		public static final RaySpeechToken ARABIC_ALIF_HAMZA_ABOVE = new RaySpeechToken("arabic_letter_alif_hamza_above");
		public static final RaySpeechToken ARABIC_ALIF_HAMZA_BELOW = new RaySpeechToken("arabic_letter_alif_hamza_below");
		public static final RaySpeechToken ARABIC_YA_HAMZA = new RaySpeechToken("arabic_letter_ya_hamza");
		public static final RaySpeechToken ARABIC_WAW_HAMZA = new RaySpeechToken("arabic_letter_waw_hamza");
		public static final RaySpeechToken ARABIC_GAF = new RaySpeechToken("arabic_letter_gaf");
		
		/**
		 * Cyrillic capitals use "cyrillic_capital_", and the lower-case letters below use
		 * "cyrillic_". For example, CYRILLIC_CAPITAL_ZHE with language 8 probes
		 * "ru/cyrillic_capital_zhe.mp3", and later the pack found for "com.ray.pack.russian".
		 */
		public static final RaySpeechToken CYRILLIC_CAPITAL_A = new RaySpeechToken("cyrillic_capital_a");
		public static final RaySpeechToken CYRILLIC_CAPITAL_BE = new RaySpeechToken("cyrillic_capital_be");
		public static final RaySpeechToken CYRILLIC_CAPITAL_VE = new RaySpeechToken("cyrillic_capital_ve");
		public static final RaySpeechToken CYRILLIC_CAPITAL_GHE = new RaySpeechToken("cyrillic_capital_ghe");
		public static final RaySpeechToken CYRILLIC_CAPITAL_DE = new RaySpeechToken("cyrillic_capital_de");
		public static final RaySpeechToken CYRILLIC_CAPITAL_IE = new RaySpeechToken("cyrillic_capital_ie");
		public static final RaySpeechToken CYRILLIC_CAPITAL_IO = new RaySpeechToken("cyrillic_capital_io");
		public static final RaySpeechToken CYRILLIC_CAPITAL_ZHE = new RaySpeechToken("cyrillic_capital_zhe");
		public static final RaySpeechToken CYRILLIC_CAPITAL_ZE = new RaySpeechToken("cyrillic_capital_ze");
		public static final RaySpeechToken CYRILLIC_CAPITAL_I = new RaySpeechToken("cyrillic_capital_i");
		public static final RaySpeechToken CYRILLIC_CAPITAL_SHORT_I = new RaySpeechToken("cyrillic_capital_short_i");
		public static final RaySpeechToken CYRILLIC_CAPITAL_KA = new RaySpeechToken("cyrillic_capital_ka");
		public static final RaySpeechToken CYRILLIC_CAPITAL_EL = new RaySpeechToken("cyrillic_capital_el");
		public static final RaySpeechToken CYRILLIC_CAPITAL_EM = new RaySpeechToken("cyrillic_capital_em");
		public static final RaySpeechToken CYRILLIC_CAPITAL_EN = new RaySpeechToken("cyrillic_capital_en");
		public static final RaySpeechToken CYRILLIC_CAPITAL_O = new RaySpeechToken("cyrillic_capital_o");
		public static final RaySpeechToken CYRILLIC_CAPITAL_PE = new RaySpeechToken("cyrillic_capital_pe");
		public static final RaySpeechToken CYRILLIC_CAPITAL_ER = new RaySpeechToken("cyrillic_capital_er");
		public static final RaySpeechToken CYRILLIC_CAPITAL_ES = new RaySpeechToken("cyrillic_capital_es");
		public static final RaySpeechToken CYRILLIC_CAPITAL_TE = new RaySpeechToken("cyrillic_capital_te");
		public static final RaySpeechToken CYRILLIC_CAPITAL_U = new RaySpeechToken("cyrillic_capital_u");
		public static final RaySpeechToken CYRILLIC_CAPITAL_EF = new RaySpeechToken("cyrillic_capital_ef");
		public static final RaySpeechToken CYRILLIC_CAPITAL_HA = new RaySpeechToken("cyrillic_capital_ha");
		public static final RaySpeechToken CYRILLIC_CAPITAL_TSE = new RaySpeechToken("cyrillic_capital_tse");
		public static final RaySpeechToken CYRILLIC_CAPITAL_CHE = new RaySpeechToken("cyrillic_capital_che");
		public static final RaySpeechToken CYRILLIC_CAPITAL_SHA = new RaySpeechToken("cyrillic_capital_sha");
		public static final RaySpeechToken CYRILLIC_CAPITAL_SHCHA = new RaySpeechToken("cyrillic_capital_shcha");
		public static final RaySpeechToken CYRILLIC_CAPITAL_HARD_SIGN = new RaySpeechToken("cyrillic_capital_hard_sign");
		public static final RaySpeechToken CYRILLIC_CAPITAL_YERU = new RaySpeechToken("cyrillic_capital_yeru");
		public static final RaySpeechToken CYRILLIC_CAPITAL_SOFT_SIGN = new RaySpeechToken("cyrillic_capital_soft_sign");
		public static final RaySpeechToken CYRILLIC_CAPITAL_E = new RaySpeechToken("cyrillic_capital_e");
		public static final RaySpeechToken CYRILLIC_CAPITAL_YU = new RaySpeechToken("cyrillic_capital_yu");
		public static final RaySpeechToken CYRILLIC_CAPITAL_YA = new RaySpeechToken("cyrillic_capital_ya");

		/**
		 * These are the lower-case counterparts; for example CYRILLIC_ZHE is "cyrillic_zhe". The
		 * 33 capitals and 33 lower-case letters are separate fields with no shared table.
		 */
		public static final RaySpeechToken CYRILLIC_A = new RaySpeechToken("cyrillic_a");
		public static final RaySpeechToken CYRILLIC_BE = new RaySpeechToken("cyrillic_be");
		public static final RaySpeechToken CYRILLIC_VE = new RaySpeechToken("cyrillic_ve");
		public static final RaySpeechToken CYRILLIC_GHE = new RaySpeechToken("cyrillic_ghe");
		public static final RaySpeechToken CYRILLIC_DE = new RaySpeechToken("cyrillic_de");
		public static final RaySpeechToken CYRILLIC_IE = new RaySpeechToken("cyrillic_ie");
		public static final RaySpeechToken CYRILLIC_IO = new RaySpeechToken("cyrillic_io");
		public static final RaySpeechToken CYRILLIC_ZHE = new RaySpeechToken("cyrillic_zhe");
		public static final RaySpeechToken CYRILLIC_ZE = new RaySpeechToken("cyrillic_ze");
		public static final RaySpeechToken CYRILLIC_I = new RaySpeechToken("cyrillic_i");
		public static final RaySpeechToken CYRILLIC_SHORT_I = new RaySpeechToken("cyrillic_short_i");
		public static final RaySpeechToken CYRILLIC_KA = new RaySpeechToken("cyrillic_ka");
		public static final RaySpeechToken CYRILLIC_EL = new RaySpeechToken("cyrillic_el");
		public static final RaySpeechToken CYRILLIC_EM = new RaySpeechToken("cyrillic_em");
		public static final RaySpeechToken CYRILLIC_EN = new RaySpeechToken("cyrillic_en");
		public static final RaySpeechToken CYRILLIC_O = new RaySpeechToken("cyrillic_o");
		public static final RaySpeechToken CYRILLIC_PE = new RaySpeechToken("cyrillic_pe");
		public static final RaySpeechToken CYRILLIC_ER = new RaySpeechToken("cyrillic_er");
		public static final RaySpeechToken CYRILLIC_ES = new RaySpeechToken("cyrillic_es");
		public static final RaySpeechToken CYRILLIC_TE = new RaySpeechToken("cyrillic_te");
		public static final RaySpeechToken CYRILLIC_U = new RaySpeechToken("cyrillic_u");
		public static final RaySpeechToken CYRILLIC_EF = new RaySpeechToken("cyrillic_ef");
		public static final RaySpeechToken CYRILLIC_HA = new RaySpeechToken("cyrillic_ha");
		public static final RaySpeechToken CYRILLIC_TSE = new RaySpeechToken("cyrillic_tse");
		public static final RaySpeechToken CYRILLIC_CHE = new RaySpeechToken("cyrillic_che");
		public static final RaySpeechToken CYRILLIC_SHA = new RaySpeechToken("cyrillic_sha");
		public static final RaySpeechToken CYRILLIC_SHCHA = new RaySpeechToken("cyrillic_shcha");
		public static final RaySpeechToken CYRILLIC_HARD_SIGN = new RaySpeechToken("cyrillic_hard_sign");
		public static final RaySpeechToken CYRILLIC_YERU = new RaySpeechToken("cyrillic_yeru");
		public static final RaySpeechToken CYRILLIC_SOFT_SIGN = new RaySpeechToken("cyrillic_soft_sign");
		public static final RaySpeechToken CYRILLIC_E = new RaySpeechToken("cyrillic_e");
		public static final RaySpeechToken CYRILLIC_YU = new RaySpeechToken("cyrillic_yu");
		public static final RaySpeechToken CYRILLIC_YA = new RaySpeechToken("cyrillic_ya");

    }

    /**
     * Key and punctuation tokens; for example COMMA with language 3 probes "fr/comma.mp3". STAR
     * shares "star" with Various.STAR, while ASTERISK is a separate file.
     */
    public static class Key {
		public static final RaySpeechToken LETTER_SPACE = new RaySpeechToken("letter_space");
		public static final RaySpeechToken HASH = new RaySpeechToken("hash");
		public static final RaySpeechToken STAR = new RaySpeechToken("star");
		public static final RaySpeechToken ASTERISK = new RaySpeechToken("asterisk");
		public static final RaySpeechToken PERCENT = new RaySpeechToken("percent");
		public static final RaySpeechToken DOT = new RaySpeechToken("dot");
		public static final RaySpeechToken APOSTROPHE = new RaySpeechToken("apostrophe");
		public static final RaySpeechToken AT = new RaySpeechToken("at");
		public static final RaySpeechToken COLON = new RaySpeechToken("colon");
		public static final RaySpeechToken COMMA = new RaySpeechToken("comma");
		public static final RaySpeechToken DASH = new RaySpeechToken("dash");
		public static final RaySpeechToken EXP_MARK = new RaySpeechToken("exp_mark");
		public static final RaySpeechToken LEFT_BRACKET = new RaySpeechToken("left_bracket");
		public static final RaySpeechToken NEW_LINE = new RaySpeechToken("new_line");
		public static final RaySpeechToken PLUS = new RaySpeechToken("plus");
		/**
		 * PLUS and PLUS_STR are two distinct strings, "plus" and "plus_str", and so two files.
		 */
		public static final RaySpeechToken PLUS_STR = new RaySpeechToken("plus_str");
		public static final RaySpeechToken QUESTION_MARK = new RaySpeechToken("question_mark");
		/**
		 * ARABIC_QUESTION_MARK uses its own string, "arabic_question_mark", separate from
		 * QUESTION_MARK.
		 */
		public static final RaySpeechToken ARABIC_QUESTION_MARK = new RaySpeechToken("arabic_question_mark");
		public static final RaySpeechToken RIGHT_BRACKET = new RaySpeechToken("right_bracket");
		public static final RaySpeechToken SEMICOLON = new RaySpeechToken("semicolon");
		public static final RaySpeechToken SLASH = new RaySpeechToken("slash");
		public static final RaySpeechToken POINT = new RaySpeechToken("point");
	}

    /**
     * Nothing in this class turns an integer into these fields. For example, FOURTEEN with
     * language 0 probes "en/fourteen.mp3".
     */
    public static class Number {
		public static final RaySpeechToken TEN = new RaySpeechToken("ten");
		public static final RaySpeechToken ELEVEN = new RaySpeechToken("eleven");
		public static final RaySpeechToken TWELVE = new RaySpeechToken("twelve");
		public static final RaySpeechToken THIRTEEN = new RaySpeechToken("thirteen");
		public static final RaySpeechToken FOURTEEN = new RaySpeechToken("fourteen");
		public static final RaySpeechToken FIFTEEN = new RaySpeechToken("fifteen");
		public static final RaySpeechToken SIXTEEN = new RaySpeechToken("sixteen");
		public static final RaySpeechToken SEVENTEEN = new RaySpeechToken("seventeen");
		public static final RaySpeechToken EIGHTEEN = new RaySpeechToken("eighteen");
		public static final RaySpeechToken NINETEEN = new RaySpeechToken("nineteen");
		/**
		 * The tens from TWENTY to NINETY each have their own string; for example NINETY with
		 * language 5 probes "nl/ninety.mp3".
		 */
		public static final RaySpeechToken TWENTY = new RaySpeechToken("twenty");
		public static final RaySpeechToken THIRTY = new RaySpeechToken("thirty");
		public static final RaySpeechToken FORTY = new RaySpeechToken("forty");
		public static final RaySpeechToken FIFTY = new RaySpeechToken("fifty");
		public static final RaySpeechToken SIXTY = new RaySpeechToken("sixty");
		public static final RaySpeechToken SEVENTY = new RaySpeechToken("seventy");
		public static final RaySpeechToken EIGHTY = new RaySpeechToken("eighty");
		public static final RaySpeechToken NINETY = new RaySpeechToken("ninety");
		public static final RaySpeechToken HUNDRED = new RaySpeechToken("hundred");
		/**
		 * HUNDRED and HUNDREDS, and THOUSAND and THOUSANDS, are separate strings. TWO_HUNDREDS,
		 * THREE_HUNDREDS and TWO_THOUSANDS each have their own file.
		 */
		public static final RaySpeechToken HUNDREDS = new RaySpeechToken("hundreds");
		public static final RaySpeechToken TWO_HUNDREDS = new RaySpeechToken("two_hundreds");
		public static final RaySpeechToken THREE_HUNDREDS = new RaySpeechToken("three_hundreds");
		public static final RaySpeechToken THOUSAND = new RaySpeechToken("thousand");
		public static final RaySpeechToken THOUSANDS = new RaySpeechToken("thousands");
		public static final RaySpeechToken TWO_THOUSANDS = new RaySpeechToken("two_thousands");
		public static final RaySpeechToken ZERO = new RaySpeechToken("zero");
		public static final RaySpeechToken ONE = new RaySpeechToken("one");
		public static final RaySpeechToken TWO = new RaySpeechToken("two");
		public static final RaySpeechToken THREE = new RaySpeechToken("three");
		public static final RaySpeechToken FOUR = new RaySpeechToken("four");
		public static final RaySpeechToken FIVE = new RaySpeechToken("five");
		public static final RaySpeechToken SIX = new RaySpeechToken("six");
		public static final RaySpeechToken SEVEN = new RaySpeechToken("seven");
		public static final RaySpeechToken EIGHT = new RaySpeechToken("eight");
		public static final RaySpeechToken NINE = new RaySpeechToken("nine");
		/**
		 * The _STR digits are separate strings from ZERO to NINE; for example ONE_STR looks for
		 * "one_str.mp3" rather than "one.mp3".
		 */
		public static final RaySpeechToken ZERO_STR = new RaySpeechToken("zero_str");
		public static final RaySpeechToken ONE_STR = new RaySpeechToken("one_str");
		public static final RaySpeechToken TWO_STR = new RaySpeechToken("two_str");
		public static final RaySpeechToken THREE_STR = new RaySpeechToken("three_str");
		public static final RaySpeechToken FOUR_STR = new RaySpeechToken("four_str");
		public static final RaySpeechToken FIVE_STR = new RaySpeechToken("five_str");
		public static final RaySpeechToken SIX_STR = new RaySpeechToken("six_str");
		public static final RaySpeechToken SEVEN_STR = new RaySpeechToken("seven_str");
		public static final RaySpeechToken EIGHT_STR = new RaySpeechToken("eight_str");
		public static final RaySpeechToken NINE_STR = new RaySpeechToken("nine_str");
		/**
		 * Java identifiers cannot begin with a digit, hence the leading underscore. The strings
		 * spell the decimal point as "_dot_"; for example _1_25 with language 9 probes
		 * "de/1_dot_25.mp3".
		 */
		public static final RaySpeechToken _0_25 = new RaySpeechToken("0_dot_25");
		public static final RaySpeechToken _0_5 = new RaySpeechToken("0_dot_5");
		public static final RaySpeechToken _0_75 = new RaySpeechToken("0_dot_75");
		public static final RaySpeechToken _1_25 = new RaySpeechToken("1_dot_25");
		public static final RaySpeechToken _1_5 = new RaySpeechToken("1_dot_5");
		public static final RaySpeechToken _1_75 = new RaySpeechToken("1_dot_75");
		
		/**
		 * ARABIC_ZERO to ARABIC_NINE reuse the strings "zero" to "nine", the same as ZERO to NINE
		 * above, so each pair resolves to one file and one text. Only the language in effect
		 * changes what is found.
		 */
		public static final RaySpeechToken ARABIC_ZERO = new RaySpeechToken("zero");
		public static final RaySpeechToken ARABIC_ONE = new RaySpeechToken("one");
		public static final RaySpeechToken ARABIC_TWO = new RaySpeechToken("two");
		public static final RaySpeechToken ARABIC_THREE = new RaySpeechToken("three");
		public static final RaySpeechToken ARABIC_FOUR = new RaySpeechToken("four");
		public static final RaySpeechToken ARABIC_FIVE = new RaySpeechToken("five");
		public static final RaySpeechToken ARABIC_SIX = new RaySpeechToken("six");
		public static final RaySpeechToken ARABIC_SEVEN = new RaySpeechToken("seven");
		public static final RaySpeechToken ARABIC_EIGHT = new RaySpeechToken("eight");
		public static final RaySpeechToken ARABIC_NINE = new RaySpeechToken("nine");
	}

	/**
	 * For example, FAST_FORWARD with language 12 probes "hu/fast_forward.mp3". LIST_PARTS is
	 * looked up as "parts_list".
	 */
	public static class Player {
		public static final RaySpeechToken CHAPTER = new RaySpeechToken("chapter");
		public static final RaySpeechToken CHAPTERS_LIST = new RaySpeechToken("chapters_list");
		public static final RaySpeechToken EPISODES_LIST = new RaySpeechToken("episodes_list");
		public static final RaySpeechToken CHAPTERS = new RaySpeechToken("chapters");
		public static final RaySpeechToken PAUSE = new RaySpeechToken("pause");
		public static final RaySpeechToken FAST_FORWARD = new RaySpeechToken("fast_forward");
		public static final RaySpeechToken FAST_BACKWARD = new RaySpeechToken("fast_backward");
		public static final RaySpeechToken SPEED_SELECT = new RaySpeechToken("speed_select");
		public static final RaySpeechToken SPEED_LIST = new RaySpeechToken("speed_list");
		public static final RaySpeechToken SPEED_SELECTED = new RaySpeechToken("speed_selected");
		public static final RaySpeechToken SPEED = new RaySpeechToken("speed");
		public static final RaySpeechToken PARTS = new RaySpeechToken("parts");
		public static final RaySpeechToken LIST_PARTS = new RaySpeechToken("parts_list");
		public static final RaySpeechToken PLAYER = new RaySpeechToken("player");
		public static final RaySpeechToken NEXT = new RaySpeechToken("next");
		public static final RaySpeechToken PREVIOUS = new RaySpeechToken("previous");
		public static final RaySpeechToken PLAY = new RaySpeechToken("play");
	}

    /**
     * For example, UNREAD_MESSAGES with language 7 probes "tt/unread_messages.mp3". MESSAGES_LIST
     * shares "messages_list" with Telephony.MESSAGES_LIST.
     */
    public static class SMS {
        public static final RaySpeechToken READ_MESSAGE = new RaySpeechToken("read_message");
        public static final RaySpeechToken SEND_MESSAGE = new RaySpeechToken("send_message");
        public static final RaySpeechToken UNREAD_MESSAGES = new RaySpeechToken("unread_messages");
        public static final RaySpeechToken UNREAD_MESSAGES_LIST = new RaySpeechToken("unread_messages_list");
        public static final RaySpeechToken READ_MESSAGES = new RaySpeechToken("read_messages");
        public static final RaySpeechToken READ_MESSAGES_LIST = new RaySpeechToken("read_messages_list");
        public static final RaySpeechToken SENT_MESSAGES = new RaySpeechToken("sent_messages");
        public static final RaySpeechToken SENT_MESSAGES_LIST = new RaySpeechToken("sent_messages_list");
        public static final RaySpeechToken MESSAGES_MENU = new RaySpeechToken("messages_menu");
        public static final RaySpeechToken MESSAGES_LOG = new RaySpeechToken("messages_log");
		public static final RaySpeechToken SET_MESSAGE = new RaySpeechToken("set_message");
		public static final RaySpeechToken MESSAGE_CONTACT = new RaySpeechToken("message_contact");
		public static final RaySpeechToken MESSAGE_FAVORITE = new RaySpeechToken("message_favorite");
		public static final RaySpeechToken MESSAGES_LIST = new RaySpeechToken("messages_list");
    }

    /**
     * The unit tokens DEGREES_TYPE_CELSIUS and DEGREES_TYPE_FAHRENHEIT are looked up as "celsius"
     * and "fahrenheit"; no temperature conversion is done here.
     */
    public static class Weather {
		public static final RaySpeechToken CURRENT_WEATHER = new RaySpeechToken("current_weather");
		public static final RaySpeechToken DEGREES = new RaySpeechToken("degrees");
        public static final RaySpeechToken DEGREES_TYPE_CELSIUS = new RaySpeechToken("celsius");
        public static final RaySpeechToken DEGREES_TYPE_FAHRENHEIT = new RaySpeechToken("fahrenheit");
    }

	/**
	 * For example, VOICE_MESSAGE with language 10 probes "es/voice_message.mp3". The error tokens
	 * carry an "error_" prefix in the string.
	 */
	public static class Messanger {
		public static final RaySpeechToken CONVERSATIONS = new RaySpeechToken("conversations");
		public static final RaySpeechToken CONVERSATIONS_LIST = new RaySpeechToken("conversations_list");
		public static final RaySpeechToken ERROR_CONTACT_NOT_FOUND = new RaySpeechToken("error_contact_not_found");
		public static final RaySpeechToken ERROR_MESSAGE_NOT_SENT = new RaySpeechToken("error_message_not_sent");
		public static final RaySpeechToken ERROR_MESSAGE_TIMEOUT = new RaySpeechToken("error_message_timeout");
		public static final RaySpeechToken INCOMING_VOICE_MESSAGE = new RaySpeechToken("incoming_voice_message");
		public static final RaySpeechToken OUTGOING_VOICE_MESSAGE = new RaySpeechToken("outgoing_voice_message");
		public static final RaySpeechToken ERROR_PLAY_NOTE = new RaySpeechToken("error_play_note");
		public static final RaySpeechToken RECEIVED_MESSAGE = new RaySpeechToken("received_message");
		public static final RaySpeechToken SENT_MESSAGE = new RaySpeechToken("sent_message");
		public static final RaySpeechToken SENT_SUCCESS = new RaySpeechToken("sent_success");
		public static final RaySpeechToken SET_ACCESSIBILITY = new RaySpeechToken("set_accessibility");
		public static final RaySpeechToken VOICE_MESSAGE = new RaySpeechToken("voice_message");
	}

	/**
	 * Games.SIMON is a token with the string "simon". It has no link in code to the nested class
	 * Simon below; the two are reached by different qualified names.
	 */
	public static class Games {
		public static final RaySpeechToken BLACKJACK = new RaySpeechToken("blackjack");
		public static final RaySpeechToken SIMON = new RaySpeechToken("simon");
	}

	/**
	 * UP, DOWN, RIGHT and LEFT use plain words. For example, YOUR_TURN with language 6 probes
	 * "pt/your_turn.mp3".
	 */
	public static class Simon {
		public static final RaySpeechToken MODE_SELECT = new RaySpeechToken("mode_select");
		public static final RaySpeechToken MODE_ALL = new RaySpeechToken("mode_all");
		public static final RaySpeechToken MODE_VIBRATION = new RaySpeechToken("mode_vibration");
		public static final RaySpeechToken MODE_SOUND = new RaySpeechToken("mode_sound");
		public static final RaySpeechToken MODE_COLOR = new RaySpeechToken("mode_color");
		public static final RaySpeechToken CORRECT = new RaySpeechToken("correct");
		public static final RaySpeechToken WRONG_STEP = new RaySpeechToken("wrong_step");
		public static final RaySpeechToken TRY_AGAIN = new RaySpeechToken("try_again");
		public static final RaySpeechToken UP = new RaySpeechToken("up");
		public static final RaySpeechToken DOWN = new RaySpeechToken("down");
		public static final RaySpeechToken RIGHT = new RaySpeechToken("right");
		public static final RaySpeechToken LEFT = new RaySpeechToken("left");
		public static final RaySpeechToken YOUR_TURN = new RaySpeechToken("your_turn");
		public static final RaySpeechToken SIMON_TURN = new RaySpeechToken("simon_turn");
		public static final RaySpeechToken GAME_SCREEN = new RaySpeechToken("game_screen");
		public static final RaySpeechToken WRONG_TIMEOUT = new RaySpeechToken("wrong_timeout");
	}

	/**
	 * Every string carries the "emoji_" prefix. EMOJI_UNKNOWN is an ordinary token like the
	 * others, looked up as "emoji_unknown.mp3".
	 */
	public static class Emoji {
		public static final RaySpeechToken EMOJI_OK = new RaySpeechToken("emoji_ok");
		public static final RaySpeechToken EMOJI_LIKE = new RaySpeechToken("emoji_like");
		public static final RaySpeechToken EMOJI_DISLIKE = new RaySpeechToken("emoji_dislike");
		public static final RaySpeechToken EMOJI_SMILING_FACE = new RaySpeechToken("emoji_smiling_face");
		public static final RaySpeechToken EMOJI_ANGRY_FACE = new RaySpeechToken("emoji_angry_face");
		public static final RaySpeechToken EMOJI_SAD_FACE = new RaySpeechToken("emoji_sad_face");
		public static final RaySpeechToken EMOJI_UNKNOWN = new RaySpeechToken("emoji_unknown");

	}

	/**
	 * For example, NOTE_RECORDED with language 1 probes "en_us/note_recorded.mp3".
	 */
	public static class Note {
		public static final RaySpeechToken ADD_NOTE = new RaySpeechToken("add_note");
		public static final RaySpeechToken PLAY_NOTE = new RaySpeechToken("play_note");
		public static final RaySpeechToken SET_NOTE = new RaySpeechToken("set_note");
		public static final RaySpeechToken DELETE_NOTE = new RaySpeechToken("delete_note");
		public static final RaySpeechToken NOTE_DELETED = new RaySpeechToken("note_deleted");
		public static final RaySpeechToken NOTE_RECORDED = new RaySpeechToken("note_recorded");
	}

	/**
	 * Apps.HISTORY ("history") is a different string from HISTORY_LIST ("history_list"), and so a
	 * different file.
	 */
	public static class History {
		public static final RaySpeechToken DELETE_HISTORY = new RaySpeechToken("delete_history");
		public static final RaySpeechToken HISTORY_LIST = new RaySpeechToken("history_list");
		public static final RaySpeechToken MANAGE_HISTORY = new RaySpeechToken("manage_history");
	}

	/**
	 * For example, NEW_NOTIFICATION with language 3 probes "fr/new_notification.mp3", then
	 * "common/new_notification.mp3".
	 */
	public static class Notificiation {
		public static final RaySpeechToken LIST_NOTIFICATIONS = new RaySpeechToken("notifications_list");
		public static final RaySpeechToken DELETE_NOTIFICATION = new RaySpeechToken("delete_notification");
		public static final RaySpeechToken NOTIFICATION = new RaySpeechToken("notification");
		public static final RaySpeechToken MANAGE_NOTIFICATION = new RaySpeechToken("manage_notification");
		public static final RaySpeechToken NEW_NOTIFICATION = new RaySpeechToken("new_notification");
		public static final RaySpeechToken MANAGE_NOTIFICATIONS = new RaySpeechToken("manage_notifications");
		public static final RaySpeechToken EVENTS_LIST = new RaySpeechToken("notifications_list");
		public static final RaySpeechToken NOTIFICATION_DELETED = new RaySpeechToken("notification_deleted");
	}

	/**
	 * Apps.RECORDINGS is "records", while RECORDS_LIST here is "records_list". For example,
	 * RECORD_SAVED with language 5 probes "nl/record_saved.mp3".
	 */
	public static class Record {
		public static final RaySpeechToken RECORD_DO = new RaySpeechToken("record_do");
		public static final RaySpeechToken RECORDS_LIST = new RaySpeechToken("records_list");
		public static final RaySpeechToken ADD_RECORD = new RaySpeechToken("add_record");
		public static final RaySpeechToken RECORD_SAVED = new RaySpeechToken("record_saved");
		public static final RaySpeechToken RECORD_MANAGE = new RaySpeechToken("record_manage");
		public static final RaySpeechToken DELETE_RECORD = new RaySpeechToken("delete_record");
		public static final RaySpeechToken RECORD_DELETED = new RaySpeechToken("record_deleted");
		public static final RaySpeechToken RECORD_DELETE_ERROR = new RaySpeechToken("record_delete_error");
		public static final RaySpeechToken PLAY_RECORD = new RaySpeechToken("play_record");
		public static final RaySpeechToken RECORD_DETAILS = new RaySpeechToken("record_details");
		public static final RaySpeechToken RECORDED_IN = new RaySpeechToken("recorded_in");
		public static final RaySpeechToken RECORD_CANCELED = new RaySpeechToken("record_canceled");
		public static final RaySpeechToken RECORD_FINISHED = new RaySpeechToken("record_finished");
		public static final RaySpeechToken RECORDING = new RaySpeechToken("recording");
		public static final RaySpeechToken RECORDING_DELETED = new RaySpeechToken("recording_deleted");
	}

	/**
	 * LIFT, LIFT_FINGER and LIST_SCREEN carry a "tutorial_" prefix in their strings, while the
	 * ITEM entries do not. ITEM_1 to ITEM_8 each pair with an _SELECTED token, 16 fields in all,
	 * and no array ties a number to a field.
	 */
	public static class RayTutorial {
		public static final RaySpeechToken TOUCH = new RaySpeechToken("touch");
		public static final RaySpeechToken TOUCH_ANYWHERE = new RaySpeechToken("touch_anywhere");
		public static final RaySpeechToken CLICK_TO_STOP = new RaySpeechToken("click_to_stop");
		public static final RaySpeechToken DRAG = new RaySpeechToken("drag");
		public static final RaySpeechToken DRAG_FINGER = new RaySpeechToken("drag_finger");
		public static final RaySpeechToken LIFT = new RaySpeechToken("tutorial_lift");
		public static final RaySpeechToken LIFT_FINGER = new RaySpeechToken("tutorial_lift_finger");
		public static final RaySpeechToken LIST_SCREEN = new RaySpeechToken("tutorial_list_screen");
		public static final RaySpeechToken ITEM_1 = new RaySpeechToken("item_1");
		public static final RaySpeechToken ITEM_1_SELECTED = new RaySpeechToken("item_1_selected");
		public static final RaySpeechToken ITEM_2 = new RaySpeechToken("item_2");
		public static final RaySpeechToken ITEM_2_SELECTED = new RaySpeechToken("item_2_selected");
		public static final RaySpeechToken ITEM_3 = new RaySpeechToken("item_3");
		public static final RaySpeechToken ITEM_3_SELECTED = new RaySpeechToken("item_3_selected");
		public static final RaySpeechToken ITEM_4 = new RaySpeechToken("item_4");
		public static final RaySpeechToken ITEM_4_SELECTED = new RaySpeechToken("item_4_selected");
		public static final RaySpeechToken ITEM_5 = new RaySpeechToken("item_5");
		public static final RaySpeechToken ITEM_5_SELECTED = new RaySpeechToken("item_5_selected");
		public static final RaySpeechToken ITEM_6 = new RaySpeechToken("item_6");
		public static final RaySpeechToken ITEM_6_SELECTED = new RaySpeechToken("item_6_selected");
		public static final RaySpeechToken ITEM_7 = new RaySpeechToken("item_7");
		public static final RaySpeechToken ITEM_7_SELECTED = new RaySpeechToken("item_7_selected");
		public static final RaySpeechToken ITEM_8 = new RaySpeechToken("item_8");
		public static final RaySpeechToken ITEM_8_SELECTED = new RaySpeechToken("item_8_selected");
		public static final RaySpeechToken LIST_TOUCH_ANYWHERE = new RaySpeechToken("list_touch_anywhere");
	}

    /**
     * For example, LOW_BATTERY with language 0 probes "en/low_battery.mp3". SIGNAL_STRENGTH_0 to
     * SIGNAL_STRENGTH_5 are six separate fields. Nothing here maps a level number to them, and a
     * level outside 0 to 5 has no field.
     */
    public static class Status {
		public static final RaySpeechToken RAY_WELCOME = new RaySpeechToken("ray_welcome");
		public static final RaySpeechToken BETTERY_LEVEL = new RaySpeechToken("battery_level");
        public static final RaySpeechToken BATTERY = new RaySpeechToken("battery");
        public static final RaySpeechToken LOW_BATTERY = new RaySpeechToken("low_battery");
        public static final RaySpeechToken SIGNAL_STRENGTH_0 = new RaySpeechToken("signal_strength_0");
        public static final RaySpeechToken SIGNAL_STRENGTH_1 = new RaySpeechToken("signal_strength_1");
        public static final RaySpeechToken SIGNAL_STRENGTH_2 = new RaySpeechToken("signal_strength_2");
        public static final RaySpeechToken SIGNAL_STRENGTH_3 = new RaySpeechToken("signal_strength_3");
        public static final RaySpeechToken SIGNAL_STRENGTH_4 = new RaySpeechToken("signal_strength_4");
        public static final RaySpeechToken SIGNAL_STRENGTH_5 = new RaySpeechToken("signal_strength_5");
		/**
		 * The language-name tokens are plain words such as "hebrew" and are not keys of
		 * mLanguageDir, whose Hebrew directory is "heb/". Speaking a language name and selecting a
		 * language are separate steps.
		 */
		public static final RaySpeechToken ENGLISH = new RaySpeechToken("english");
		public static final RaySpeechToken ENGLISH_GB = new RaySpeechToken("english_gb");
		public static final RaySpeechToken ENGLISH_US = new RaySpeechToken("english_us");
		public static final RaySpeechToken HEBREW = new RaySpeechToken("hebrew");

		public static final RaySpeechToken FRENCH = new RaySpeechToken("french");
		public static final RaySpeechToken ARABIC = new RaySpeechToken("arabic");
		public static final RaySpeechToken DUTCH = new RaySpeechToken("dutch");
		public static final RaySpeechToken PORTUGUESE_BR = new RaySpeechToken("portuguese_br");
		public static final RaySpeechToken TURKISH = new RaySpeechToken("turkish");
		public static final RaySpeechToken RUSSIAN = new RaySpeechToken("russian");
        public static final RaySpeechToken GERMAN = new RaySpeechToken("german");
        public static final RaySpeechToken SPANISH = new RaySpeechToken("spanish");
        public static final RaySpeechToken CHINESE = new RaySpeechToken("chinese");
        public static final RaySpeechToken HUNGARIAN = new RaySpeechToken("hungarian");

		public static final RaySpeechToken NO_SERVICE = new RaySpeechToken("no_service");
		public static final RaySpeechToken MANAGE_ACCESSIBILITY_MODE = new RaySpeechToken("manage_accessibility_mode");
		public static final RaySpeechToken POWER_PRESSED = new RaySpeechToken("power_pressed");
		public static final RaySpeechToken POWER_MENU = new RaySpeechToken("power_menu");
		public static final RaySpeechToken POWER_DOWN = new RaySpeechToken("power_down");
		public static final RaySpeechToken AIRPLANE_MODE = new RaySpeechToken("airplane_mode");
		public static final RaySpeechToken FLIGHT_MODE = new RaySpeechToken("flight_mode");
		public static final RaySpeechToken CONNECTIVITY_MODE = new RaySpeechToken("connectivity_mode");
		public static final RaySpeechToken CHARGING_FINISHED = new RaySpeechToken("charging_finished");
		public static final RaySpeechToken CHARGING_STARTED = new RaySpeechToken("charging_started");
        public static final RaySpeechToken GENERAL_ERROR = new RaySpeechToken("general_error");
        public static final RaySpeechToken INTERNET_ERROR = new RaySpeechToken("internet_error");
        public static final RaySpeechToken DOWNLOAD_FINISHED = new RaySpeechToken("download_finished");
        public static final RaySpeechToken DOWNLOAD_STARTED = new RaySpeechToken("download_started");
        public static final RaySpeechToken SUPPORT_DETAILS = new RaySpeechToken("support_details");
        public static final RaySpeechToken INTERNET_STATUS = new RaySpeechToken("internet_status");
        public static final RaySpeechToken MEMORY_STATUS = new RaySpeechToken("memory_status");
        public static final RaySpeechToken CONNECTED = new RaySpeechToken("connected");
        public static final RaySpeechToken CONNECTING = new RaySpeechToken("connecting");
		public static final RaySpeechToken DISCONNECTED = new RaySpeechToken("disconnected");
		public static final RaySpeechToken VERSION = new RaySpeechToken("version");
		public static final RaySpeechToken MODEL = new RaySpeechToken("model");
		public static final RaySpeechToken BRAND = new RaySpeechToken("brand");
        public static final RaySpeechToken SUPPORT = new RaySpeechToken("support");
        public static final RaySpeechToken RAY_X3 = new RaySpeechToken("ray_x3");
        public static final RaySpeechToken G300 = new RaySpeechToken("g300");
        public static final RaySpeechToken NOT_ENOUGH_MEM = new RaySpeechToken("not_enough_mem");
        public static final RaySpeechToken DOWNLOAD_CANCELED = new RaySpeechToken("download_canceled");
        public static final RaySpeechToken CANCEL_DOWNLOAD = new RaySpeechToken("cancel_download");
        public static final RaySpeechToken LESS_THAN_2G = new RaySpeechToken("less_than_2g");
        public static final RaySpeechToken NETWORK_RECEPTION = new RaySpeechToken("network_reception");
        public static final RaySpeechToken NORMAL_MODE = new RaySpeechToken("normal_mode");
        public static final RaySpeechToken VIBRATE_MODE = new RaySpeechToken("vibrate_mode");
        public static final RaySpeechToken MOBILE_NETWORK = new RaySpeechToken("mobile_network");
        public static final RaySpeechToken PING_TIME = new RaySpeechToken("ping_time");
		public static final RaySpeechToken DOWNLOAD_FINISHED_VERSION = new RaySpeechToken("download_finished_version");
		public static final RaySpeechToken UPGRADE_AVAILABLE = new RaySpeechToken("upgrade_available");
        public static final RaySpeechToken MOBILE_SERVICE = new RaySpeechToken("mobile_service");
		public static final RaySpeechToken NO_SD_CARD = new RaySpeechToken("no_sd_card");
        public static final RaySpeechToken SYSTEM_STATUS = new RaySpeechToken("system_status");
        public static final RaySpeechToken INTERNET = new RaySpeechToken("internet");
        public static final RaySpeechToken USER_INFO = new RaySpeechToken("user_info");
        public static final RaySpeechToken FLIGHT_MODE_ON = new RaySpeechToken("flight_mode_on");
        public static final RaySpeechToken CHARGING = new RaySpeechToken("charging");
        public static final RaySpeechToken ABOUT = new RaySpeechToken("about");
        public static final RaySpeechToken INFORMATION_AND_SETTINGS_LIST = new RaySpeechToken("information_and_settings_list");
	}

	/**
	 * For example, INCOMING_CALL with language 7 probes "tt/incoming_call.mp3" and then
	 * "common/incoming_call.mp3". TELEPHONE and MESSAGES_LIST repeat strings from Apps and SMS.
	 */
	public static class Telephony {
		public static final RaySpeechToken ALL_MESSAGES = new RaySpeechToken("all_messages");
		public static final RaySpeechToken LAST_TEXT_MESSAGE = new RaySpeechToken("last_text_message");
		public static final RaySpeechToken LAST_VOICE_MESSAGE = new RaySpeechToken("last_voice_message");
		public static final RaySpeechToken LAST_MESSAGE = new RaySpeechToken("last_message");
		public static final RaySpeechToken FAX = new RaySpeechToken("fax");
		public static final RaySpeechToken MOBILE = new RaySpeechToken("mobile");
		public static final RaySpeechToken WORK = new RaySpeechToken("work");
		public static final RaySpeechToken CALL_ENDED = new RaySpeechToken("call_ended");
		public static final RaySpeechToken CALL_LOG = new RaySpeechToken("call_log");
		public static final RaySpeechToken SMS_LOG = new RaySpeechToken("sms_log");
		public static final RaySpeechToken CALL_REJECTED = new RaySpeechToken("call_rejected");
		public static final RaySpeechToken CALL = new RaySpeechToken("call");
		public static final RaySpeechToken CALLING = new RaySpeechToken("calling");
		public static final RaySpeechToken UNANSWERED_CALLS = new RaySpeechToken("unanswered_calls");
		/**
		 * INCOMING_CALLS, OUTGOING_CALLS and UNANSWERED_CALLS have matching _LIST variants further
		 * down, each with its own string and file.
		 */
		public static final RaySpeechToken INCOMING_CALLS = new RaySpeechToken("incoming_calls");
		public static final RaySpeechToken OUTGOING_CALLS = new RaySpeechToken("outgoing_calls");
		public static final RaySpeechToken NEW_MESSAGES = new RaySpeechToken("new_messages");
		public static final RaySpeechToken MESSAGE_ARRIVED = new RaySpeechToken("message_arrived");
		public static final RaySpeechToken NEW_VOICE_MAIL = new RaySpeechToken("new_voice_mail");
		public static final RaySpeechToken NEW_MESSAGE = new RaySpeechToken("new_message");
		public static final RaySpeechToken MESSAGE_SENT = new RaySpeechToken("message_sent");
		public static final RaySpeechToken MESSAGE_NOT_SENT = new RaySpeechToken("message_not_sent");
		public static final RaySpeechToken MESSAGE_DELETED = new RaySpeechToken("message_deleted");
		public static final RaySpeechToken INCOMING_MESSAGE = new RaySpeechToken("incoming_message");
		public static final RaySpeechToken OUTGOING_MESSAGE = new RaySpeechToken("outgoing_message");
		public static final RaySpeechToken UNANSWERED_CALL = new RaySpeechToken("unanswered_call");
		public static final RaySpeechToken OUTGOING_CALL = new RaySpeechToken("outgoing_call");
		public static final RaySpeechToken CALL_MANAGE = new RaySpeechToken("call_manage");
		public static final RaySpeechToken INCOMING_CALL_MANAGE = new RaySpeechToken("incoming_call_manage");
		public static final RaySpeechToken OUTGOING_CALL_MANAGE = new RaySpeechToken("outgoing_call_manage");
		public static final RaySpeechToken MISSED_CALL_MANAGE = new RaySpeechToken("missed_call_manage");
		public static final RaySpeechToken INCOMING_CALLS_LIST = new RaySpeechToken("incoming_calls_list");
		public static final RaySpeechToken OUTGOING_CALLS_LIST = new RaySpeechToken("outgoing_calls_list");
		public static final RaySpeechToken UNANSWERED_CALLS_LIST = new RaySpeechToken("unanswered_calls_list");
		public static final RaySpeechToken CALLS_LIST = new RaySpeechToken("calls_list");
		
		public static final RaySpeechToken NUMBER_WAS_NOT_SET = new RaySpeechToken("number_was_not_set");
		public static final RaySpeechToken MESSAGE_WAS_NOT_SET = new RaySpeechToken("message_was_not_set");
		public static final RaySpeechToken TYPED_MESSAGE = new RaySpeechToken("typed_message");
		public static final RaySpeechToken TYPED_NUMBER = new RaySpeechToken("typed_number");
		public static final RaySpeechToken RETURN_MESSAGE = new RaySpeechToken("return_message");
		public static final RaySpeechToken MANAGE_MESSAGE = new RaySpeechToken("manage_message");
		public static final RaySpeechToken MESSAGES_LIST = new RaySpeechToken("messages_list");
		public static final RaySpeechToken ONE_MESSAGE = new RaySpeechToken("one_message");
		public static final RaySpeechToken ONE_NEW_MESSAGE = new RaySpeechToken("one_new_message");
		public static final RaySpeechToken INCOMING_CALL = new RaySpeechToken("incoming_call");
		public static final RaySpeechToken IS_CALLING = new RaySpeechToken("is_calling");
		public static final RaySpeechToken CALL_DO = new RaySpeechToken("call_do");
		public static final RaySpeechToken CALLING_TO = new RaySpeechToken("calling_to");
		public static final RaySpeechToken TELEPHONE_MENU = new RaySpeechToken("telephone_menu");
		public static final RaySpeechToken TELEPHONE = new RaySpeechToken("telephone");
		public static final RaySpeechToken SPEAKER_OFF = new RaySpeechToken("speaker_off");
		public static final RaySpeechToken SPEAKER_ON = new RaySpeechToken("speaker_on");
		public static final RaySpeechToken RINGING = new RaySpeechToken("ringing");
		public static final RaySpeechToken SET_PHONE_NUM = new RaySpeechToken("set_phone_num");
		public static final RaySpeechToken SET_SPEED_DIAL = new RaySpeechToken("set_speed_dial");
		public static final RaySpeechToken SPEED_DIAL_MENU = new RaySpeechToken("speed_dial_menu");
		public static final RaySpeechToken SYNC_SIM_CONTACTS = new RaySpeechToken("sync_sim_contacts");
		public static final RaySpeechToken SET_NAME = new RaySpeechToken("set_name");
		
		public static final RaySpeechToken CALL_CONTACT = new RaySpeechToken("call_contact");
		public static final RaySpeechToken CALL_FAVORITE = new RaySpeechToken("call_favorite");
		public static final RaySpeechToken ENTER_MESSAGE = new RaySpeechToken("enter_message");
		public static final RaySpeechToken ENTER_PHONE_NUMBER = new RaySpeechToken("enter_phone_number");

	}

	/**
	 * For example, TOMORROW with language 11 probes "ze/tomorrow.mp3". HOUR is "hour", distinct
	 * from Calendar.ALERT_HOUR's "alert_hour".
	 */
	public static class Time {
		public static final RaySpeechToken THIS_WEEK = new RaySpeechToken("this_week");
		public static final RaySpeechToken TODAY = new RaySpeechToken("today");
		public static final RaySpeechToken TOMORROW = new RaySpeechToken("tomorrow");
		public static final RaySpeechToken YESTERDAY = new RaySpeechToken("yesterday");
		public static final RaySpeechToken DAY_BEFORE_YESTERDAY = new RaySpeechToken("day_before_yesterday");
		public static final RaySpeechToken MORE_THAN_A_WEEK = new RaySpeechToken("more_than_a_week");
		public static final RaySpeechToken THE_TIME_IS = new RaySpeechToken("the_time_is");
		public static final RaySpeechToken THIS_MONTH = new RaySpeechToken("this_month");

		public static final RaySpeechToken MONTH = new RaySpeechToken("month");
		public static final RaySpeechToken DAY = new RaySpeechToken("day");

		public static final RaySpeechToken FIFTEEN_MINUTES = new RaySpeechToken("fifteen_minutes");
		public static final RaySpeechToken HALF_HOUR = new RaySpeechToken("half_hour");
		public static final RaySpeechToken HOUR = new RaySpeechToken("hour");
		public static final RaySpeechToken TWO_HOURS = new RaySpeechToken("two_hours");
		public static final RaySpeechToken FOUR_HOURS = new RaySpeechToken("four_hours");
		public static final RaySpeechToken FULL_DAY = new RaySpeechToken("full_day");
		public static final RaySpeechToken WEEK = new RaySpeechToken("week");

		public static final RaySpeechToken MINUTES = new RaySpeechToken("minutes");

		public static final RaySpeechToken SECOND = new RaySpeechToken("second");
		public static final RaySpeechToken SECONDS = new RaySpeechToken("seconds");

	}

	/**
	 * Within RaySpeechToken this nested class shadows java.lang.System. Code in this file writing
	 * System.out would reach this holder and not compile, so java.lang.System must be written in
	 * full here. For example, NOT_RECOGNIZED looks for "<dir>not_recognized.mp3".
	 */
	public static class System {
		public static final RaySpeechToken NOT_IMPLEMENTED = new RaySpeechToken("not_implemented");
		public static final RaySpeechToken NOT_RECOGNIZED = new RaySpeechToken("not_recognized");
		public static final RaySpeechToken EMPTY = new RaySpeechToken("empty");
		public static final RaySpeechToken NO_PERMISSION_FOR_APP = new RaySpeechToken("no_permission_for_app");
		public static final RaySpeechToken PERMISSION_LIMIT_FOR_APP = new RaySpeechToken("permission_limit_for_app");
	}

	/**
	 * WI_FI is the token "wifi", while the other entries use "wifi_" or "forget_" strings. For
	 * example, WIFI_LIST with language 8 probes "ru/wifi_list.mp3".
	 */
	public static class Wifi {
		public static final RaySpeechToken WIFI_RECEPTION = new RaySpeechToken("wifi_reception");
		public static final RaySpeechToken WI_FI = new RaySpeechToken("wifi");
		public static final RaySpeechToken WIFI_LIST = new RaySpeechToken("wifi_list");
		public static final RaySpeechToken WIFI_SEARCH = new RaySpeechToken("wifi_search");
		public static final RaySpeechToken WIFI_DEFINITION = new RaySpeechToken("wifi_definition");
		public static final RaySpeechToken WIFI_CONNECT_OK = new RaySpeechToken("wifi_connect_ok");
		public static final RaySpeechToken WIFI_CONNECT_ERROR = new RaySpeechToken("wifi_connect_error");
		public static final RaySpeechToken WIFI_MANAGE = new RaySpeechToken("wifi_manage");
		public static final RaySpeechToken FORGET_NETWORK = new RaySpeechToken("forget_network");
		public static final RaySpeechToken FORGET_WIFI = new RaySpeechToken("forget_wifi");
		public static final RaySpeechToken WIFI_FORGET_FAILED = new RaySpeechToken("wifi_forget_failed");
		public static final RaySpeechToken WIFI_FORGET_SUCCESS = new RaySpeechToken("wifi_forget_success");
		public static final RaySpeechToken WIFI_CONNECT_KNOWN = new RaySpeechToken("wifi_connect_known");
	}

    /**
     * ACTION and ACTIONS repeat the strings of the Various fields, and CLOCK repeats Apps.CLOCK.
     * For example, PLEASE_WAIT with language 2 probes "heb/please_wait.mp3".
     */
    public static class UI {
		public static final RaySpeechToken ACTION = new RaySpeechToken("action");
		public static final RaySpeechToken ACTIONS = new RaySpeechToken("actions");
		public static final RaySpeechToken MANAGE = new RaySpeechToken("manage");
		public static final RaySpeechToken EMPTY_LIST = new RaySpeechToken("empty_list");
		public static final RaySpeechToken NUM_OF_ITEMS = new RaySpeechToken("num_of_items");
		public static final RaySpeechToken SINGLE_ITEM = new RaySpeechToken("single_item");
		public static final RaySpeechToken CURRENT_ITEM = new RaySpeechToken("current_item");
		public static final RaySpeechToken FROM = new RaySpeechToken("from");
		public static final RaySpeechToken ACTIVATION_MANAGE = new RaySpeechToken("activation_manage");
		public static final RaySpeechToken AND = new RaySpeechToken("and");
		public static final RaySpeechToken OR = new RaySpeechToken("or");
		public static final RaySpeechToken SELECT_HOUR = new RaySpeechToken("select_hour");
		public static final RaySpeechToken SELECT_MINUTES = new RaySpeechToken("select_minutes");
		public static final RaySpeechToken PHOTO = new RaySpeechToken("photo");
		public static final RaySpeechToken ANSWER = new RaySpeechToken("answer");
		public static final RaySpeechToken LENGTH = new RaySpeechToken("length");
		public static final RaySpeechToken FINISHED = new RaySpeechToken("finished");
		public static final RaySpeechToken DELETED = new RaySpeechToken("deleted");
		public static final RaySpeechToken START = new RaySpeechToken("start");
		public static final RaySpeechToken START_IN = new RaySpeechToken("start_in");
		public static final RaySpeechToken CLOCK = new RaySpeechToken("clock");
		public static final RaySpeechToken IN = new RaySpeechToken("in");
		public static final RaySpeechToken TYPE_TITLE = new RaySpeechToken("type_title");
		public static final RaySpeechToken UPDATE_TITLE = new RaySpeechToken("update_title");
		public static final RaySpeechToken TYPED_TITLE = new RaySpeechToken("typed_title");
		public static final RaySpeechToken UPDATE_END_DATE = new RaySpeechToken("update_end_date");
		public static final RaySpeechToken SELECT_YEAR = new RaySpeechToken("select_year");
		public static final RaySpeechToken SELECT_MONTH = new RaySpeechToken("select_month");
		public static final RaySpeechToken SELECT_DAY = new RaySpeechToken("select_day");
		public static final RaySpeechToken UPDATE_START_DATE = new RaySpeechToken("update_start_date");
		public static final RaySpeechToken START_DATE_NOT_SET = new RaySpeechToken("start_date_not_set");
		public static final RaySpeechToken END_DATE_NOT_SET = new RaySpeechToken("end_date_not_set");
		public static final RaySpeechToken SELECT_DURATION = new RaySpeechToken("select_duration");
		public static final RaySpeechToken SET_START_DATE = new RaySpeechToken("set_start_date");
		public static final RaySpeechToken TIME = new RaySpeechToken("time");
		public static final RaySpeechToken TIME_AND_DATE = new RaySpeechToken("time_and_date");
		public static final RaySpeechToken DATE_SELECTED = new RaySpeechToken("date_selected");
		public static final RaySpeechToken YEAR_SELECTED = new RaySpeechToken("year_selected");
		public static final RaySpeechToken MONTH_SELECTED = new RaySpeechToken("month_selected");
		public static final RaySpeechToken DAY_SELECTED = new RaySpeechToken("day_selected");
		public static final RaySpeechToken HOUR_SELECTED = new RaySpeechToken("hour_selected");
		public static final RaySpeechToken MINUTES_SELECTED = new RaySpeechToken("minutes_selected");
		public static final RaySpeechToken AT_TIME = new RaySpeechToken("at_time");
		public static final RaySpeechToken TIME_SELECTED = new RaySpeechToken("time_selected");
		public static final RaySpeechToken DURATION_SELECTED = new RaySpeechToken("duration_selected");
		public static final RaySpeechToken DURATION = new RaySpeechToken("duration");
		public static final RaySpeechToken UPDATE_DURATION = new RaySpeechToken("update_duration");
		public static final RaySpeechToken END_IN = new RaySpeechToken("end_in");
		public static final RaySpeechToken UNDEFINED = new RaySpeechToken("undefined");
		public static final RaySpeechToken NOT_READY = new RaySpeechToken("not_ready");
		public static final RaySpeechToken DETAILS = new RaySpeechToken("details");
		public static final RaySpeechToken DATE = new RaySpeechToken("date");
		public static final RaySpeechToken MANAGE_DELETE_CONFIRM = new RaySpeechToken("manage_delete_confirm");
		public static final RaySpeechToken MANAGE_EXIT_CONFIRM = new RaySpeechToken("manage_exit_confirm");
		public static final RaySpeechToken DELETING = new RaySpeechToken("deleting");
		public static final RaySpeechToken NOT_SET = new RaySpeechToken("not_set");
		public static final RaySpeechToken PLEASE_WAIT = new RaySpeechToken("please_wait");
		public static final RaySpeechToken ERROR_LAUNCHING_ACTION = new RaySpeechToken("error_launching_action");
		public static final RaySpeechToken MANAGE_ON_OFF = new RaySpeechToken("manage_on_off");
		public static final RaySpeechToken UNKNOWN = new RaySpeechToken("unknown");
		public static final RaySpeechToken AVAILABLE = new RaySpeechToken("available");
		/**
		 * Unit words such as GIGABYTE and MILLISECONDS are tokens only; this class attaches no
		 * numbers to them.
		 */
		public static final RaySpeechToken GIGABYTE = new RaySpeechToken("gigabyte");
		public static final RaySpeechToken MILLISECONDS = new RaySpeechToken("milliseconds");
        public static final RaySpeechToken UNRECOGNIZED = new RaySpeechToken("unrecognized");
		public static final RaySpeechToken LOADING = new RaySpeechToken("loading");
		public static final RaySpeechToken SEARCH = new RaySpeechToken("search");
		public static final RaySpeechToken VOICE_DIALING = new RaySpeechToken("voice_dialing");
		public static final RaySpeechToken VOICE_DIALING_OFF = new RaySpeechToken("voice_dialing_off");
        public static final RaySpeechToken VOICE_DIALING_ON = new RaySpeechToken("voice_dialing_on");
		public static final RaySpeechToken VOICE_TYPING = new RaySpeechToken("voice_typing");
		public static final RaySpeechToken VOICE_TYPING_ON = new RaySpeechToken("voice_typing_on");
        public static final RaySpeechToken VOICE_TYPING_OFF = new RaySpeechToken("voice_typing_off");
		public static final RaySpeechToken ENTER_YOUR_PHONE_NUMBER = new RaySpeechToken("enter_your_phone_number");
		public static final RaySpeechToken DEFAULT_VALUE = new RaySpeechToken("default_value");
		public static final RaySpeechToken VOICE_START_APPLICATION = new RaySpeechToken("voice_start_application");
	}

	/**
	 * FINISH_TYPING shares "finish_typing" with Various.FINISH_TYPING. For example, DELETE_WORD
	 * with language 4 probes "ar/delete_word.mp3".
	 */
	public static class Keyboard {
		public static final RaySpeechToken FINISH_TYPING = new RaySpeechToken("finish_typing");
		public static final RaySpeechToken DELETE_NUMBER = new RaySpeechToken("delete_number");
		public static final RaySpeechToken DELETE_WORD = new RaySpeechToken("delete_word");
		public static final RaySpeechToken DELETE_WHOLE = new RaySpeechToken("delete_whole");
		public static final RaySpeechToken SET_CAPS_OFF = new RaySpeechToken("set_caps_off");
		public static final RaySpeechToken SET_CAPS_ON = new RaySpeechToken("set_caps_on");
		public static final RaySpeechToken TYPED_TEXT = new RaySpeechToken("typed_text");
		public static final RaySpeechToken ERASED = new RaySpeechToken("erased");
		public static final RaySpeechToken EMPTY_TEXT = new RaySpeechToken("empty_text");
		public static final RaySpeechToken TYPED_WORD = new RaySpeechToken("typed_word");
        public static final RaySpeechToken TYPE_SEARCH_TERM = new RaySpeechToken("type_search_term");
		public static final RaySpeechToken WAITING_FOR_ACTION = new RaySpeechToken("waiting_for_action");
		public static final RaySpeechToken UNRECOGNIZED_ACTION = new RaySpeechToken("unrecognized_action");
		public static final RaySpeechToken VOICE_RECOGNITION_NOT_ACTIVE = new RaySpeechToken("voice_recognition_not_active");
	}

	/**
	 * The strings differ from the field names. DARK, LIGHT, COLOR and RAY use a "theme_" prefix,
	 * and STAR and MATRIX a "_menu" suffix. The size entries NORMAL, LARGE and EXTRA_LARGE use the
	 * bare words.
	 */
	public static class Theme {
		public static final RaySpeechToken DARK = new RaySpeechToken("theme_dark");
		public static final RaySpeechToken LIGHT = new RaySpeechToken("theme_light");
		public static final RaySpeechToken COLOR = new RaySpeechToken("theme_color");
		public static final RaySpeechToken RAY = new RaySpeechToken("theme_ray");
		public static final RaySpeechToken STAR = new RaySpeechToken("star_menu");
		public static final RaySpeechToken MATRIX = new RaySpeechToken("matrix_menu");
		public static final RaySpeechToken NORMAL = new RaySpeechToken("normal");
		public static final RaySpeechToken LARGE = new RaySpeechToken("large");
		public static final RaySpeechToken EXTRA_LARGE = new RaySpeechToken("extra_large");
	}

	/**
	 * The fields are declared Sunday to Saturday and January to December, but nothing here indexes
	 * them, so their order has no effect at run time. This nested Date also shadows any imported
	 * Date within RaySpeechToken. For example, MAY with language 3 probes "fr/may.mp3".
	 */
	public static class Date {
		public static final RaySpeechToken SUNDAY = new RaySpeechToken("sunday");
		public static final RaySpeechToken MONDAY = new RaySpeechToken("monday");
		public static final RaySpeechToken TUESDAY = new RaySpeechToken("tuesday");
		public static final RaySpeechToken WEDNESDAY = new RaySpeechToken("wednesday");
		public static final RaySpeechToken THURSDAY = new RaySpeechToken("thursday");
		public static final RaySpeechToken FRIDAY = new RaySpeechToken("friday");
		public static final RaySpeechToken SATURDAY = new RaySpeechToken("saturday");
        public static final RaySpeechToken JANUARY = new RaySpeechToken("january");
		public static final RaySpeechToken FEBRUARY = new RaySpeechToken("february");
        public static final RaySpeechToken MARCH = new RaySpeechToken("march");
		public static final RaySpeechToken APRIL = new RaySpeechToken("april");
		public static final RaySpeechToken MAY = new RaySpeechToken("may");
		public static final RaySpeechToken JUNE = new RaySpeechToken("june");
		public static final RaySpeechToken JULY = new RaySpeechToken("july");
		public static final RaySpeechToken AUGUST = new RaySpeechToken("august");
		public static final RaySpeechToken SEPTEMBER = new RaySpeechToken("september");
		public static final RaySpeechToken OCTOBER = new RaySpeechToken("october");
		public static final RaySpeechToken NOVEMBER = new RaySpeechToken("november");
		public static final RaySpeechToken DECEMBER = new RaySpeechToken("december");
	}

    /**
     * The single token is looked up as "assistance_warning.mp3". Apps.ASSISTANCE ("assistance") is
     * a separate file.
     */
    public static class Assitance {
        public static final RaySpeechToken ASSISTANCE_WARNING = new RaySpeechToken("assistance_warning");
    }

	/**
	 * These are spoken labels only; no purchase logic exists in this class. PURCHASE_WELCOME is
	 * looked up as "purchase_license_welcome". For example, BUY_SUBSCRIPTION with language 12
	 * probes "hu/buy_subscription.mp3".
	 */
	public static class InAppTokens {
		public static final RaySpeechToken PURCHASE_SCREEN = new RaySpeechToken("purchase_screen");
		public static final RaySpeechToken PURCHASE_WELCOME = new RaySpeechToken("purchase_license_welcome");
		public static final RaySpeechToken PURCHASE_WARNING = new RaySpeechToken("purchase_warning");
		public static final RaySpeechToken BUY_PREMIUM = new RaySpeechToken("buy_premium");
		public static final RaySpeechToken BUY_SUBSCRIPTION = new RaySpeechToken("buy_subscription");
		public static final RaySpeechToken PURCHASE_SUCCESSFUL = new RaySpeechToken("purchase_successful");
		public static final RaySpeechToken FREE_TRIAL = new RaySpeechToken("free_trial");
		public static final RaySpeechToken FREE_TRIAL_WELCOME = new RaySpeechToken("free_trial_welcome");
		public static final RaySpeechToken USE_FREE_TRIAL = new RaySpeechToken("use_free_trial");
		public static final RaySpeechToken PRODUCTS_LIST = new RaySpeechToken("products_list");
		public static final RaySpeechToken PURCHASE_ERROR = new RaySpeechToken("purchase_error");
		public static final RaySpeechToken PURCHASE_CANCELED = new RaySpeechToken("purchase_canceled");
	}
}
