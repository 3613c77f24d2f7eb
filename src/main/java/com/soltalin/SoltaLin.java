/*
 * Process-wide helper reached through the SoltaLin object from getSystem or through its many
 * static methods. getSystem stores the application context in the static mContext on its first
 * call and builds the speech, vibration, logging, text and recording helpers. Many static methods
 * read mContext, so getSystem (or getRayAccount/getClfbAccount, which set it when unset) has to
 * run before them. Language handling chains a stored setting, the device locale and an
 * installed-package check into one index 0..12; that index then picks resource suffixes, locales
 * and speech items. Storage paths are resolved once and cached in the "sd_card_path" setting.
 * Speech items are queued on the controller, serialized to JSON, or carried in custom-scheme Uris
 * that getSpeechFromUri turns back into items.
 */
package com.soltalin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProviderClient;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;

import com.ray.framework.v3.activity.RayTheme;
import com.ray.framework.v3.activity.RayTheme.RayColor;
import com.ixdelio.RaySmsProvider;
import com.ixdelio.SoltaLinScreenProvider;
import com.ixdelio.SoltaLinWifiLockProvider;
import com.tallanex.FileUtils;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechLabel;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.SpeechUtils;
import com.tallanex.zip.ZipResourceFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton: the private constructor runs only through getSystem, and most instance methods
 * delegate to the controllers it creates or to settings read through mContext. Static state such
 * as mSpeechController, mContext and the cached zip file is shared with code that never calls
 * getSystem.
 */
public class SoltaLin {
	private static final String TAG = "SoltaLin";
	public static final int COMMON = -1;
	/**
	 * Theme codes stored in the "ui_theme" setting and switched on in getTheme. THEME_DEFAULT, and
	 * any code other than 1, 2 or 4, makes getTheme return null. The black theme is 4, not 3.
	 */
	public static final int THEME_DEFAULT = 0;
	public static final int THEME_DARK = 1;
	public static final int THEME_LIGHT = 2;
	public static final int THEME_BLACK = 4;
	/**
	 * Text size codes; getTextSize returns the stored integer as it is, so values outside 0..2
	 * pass through.
	 */
	public static final int TEXT_SIZE_NORMAL = 0;
	public static final int TEXT_SIZE_LARGE = 1;
	public static final int TEXT_SIZE_EXTRA_LARGE = 2;
	/**
	 * Color codes are the keys of mColorsMap. COLOR_DEFAULT has no entry there, so getColor(0)
	 * returns null and getTheme falls back to yellow for it.
	 */
	public static final int COLOR_DEFAULT = 0;
	public static final int COLOR_RED = 1;
	public static final int COLOR_PINK = 2;
	public static final int COLOR_PURPLE = 3;
	public static final int COLOR_DEEP_PURPLE = 4;
	public static final int COLOR_INDIGO = 5;
	public static final int COLOR_BLUE = 6;
	public static final int COLOR_LIGHT_BLUE = 7;
	public static final int COLOR_CYAN = 8;
	public static final int COLOR_TEAL = 9;
	public static final int COLOR_GREEN = 10;
	public static final int COLOR_LIGHT_GREEN = 11;
	public static final int COLOR_LIME = 12;
	public static final int COLOR_YELLOW = 13;
	public static final int COLOR_AMBER = 14;
	public static final int COLOR_ORANGE = 15;
	public static final int COLOR_DEEP_ORANGE = 16;
	public static final int COLOR_BROWN = 17;
	public static final int COLOR_GRAY = 18;
	public static final int COLOR_BLUE_GRAY = 19;
	public static final int SCROLL_TYPE_RAY = 0;

	/**
	 * Return values of getWifiStatus and getMobileStatus.
	 */
	public static final int CONNECTED = 0;
	public static final int CONNECTING = 1;
	public static final int DISCONNECTED = -1;

	public static final int DEFAULT_DELAY_FOR_SPEECH = 150;

	/**
	 * Name of an empty marker file in the app's private files directory. isRayMode reports true
	 * while it exists, turnOnRayMode creates it and turnOffRayMode deletes it.
	 */
	public static final String RAY_MODE_FILE="ray_mode";
	public static final int ACTIVITY_TYPE_STAR = 1;
	public static final int ACTIVITY_TYPE_ACTION = 2;
	public static final int ACTIVITY_TYPE_LIST = 3;
	public static final int ACTIVITY_TYPE_DIALER = 4;
	public static final int ACTIVITY_TYPE_KEYBOARD = 5;

	/**
	 * getHelpIntent tries CONTEXTUAL_HELP_ACTION_V3 first and uses this older action only when
	 * nothing resolves the newer one.
	 */
	private static final String CONTEXTUAL_HELP_ACTION = "com.ray.CONTEXTUAL_HELP";
	private static final String CONTEXTUAL_HELP_ACTION_V3 = "com.ray.manager.CONTEXTUAL_HELP";
	public static final String EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME = "com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_NAME";
	public static final String EXTRA_CONTEXTUAL_HELP_ACTIVITY_ITEMS_NUM = "com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ITEMS_NUM";
	public static final String EXTRA_CONTEXTUAL_HELP_ACTIVITY_ACTIONS = "com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_ACTIONS";
	public static final String EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE = "com.ray.manager.EXTRA_CONTEXTUAL_HELP_ACTIVITY_TYPE";


	/**
	 * Controllers
	 */
	static SoltaLinSpeechController mSpeechController = null;
	


	/**
	 * The language indices below run 0..12, matching this count. The range checks in
	 * getCurrentLanguage, getKeyboardLanguage and getKeyboardAlternativeLanguage use the literal
	 * 12, so adding a language means changing those too.
	 */
	public static final int NUM_OF_LANGUAGES = 13;
	public static final String INTERNAL_PACKAGE = "com.ray.internal";
	public static final String LANGUAGE_KEY = "LANGUAGE";
    /**
     * Appended directly to getAppDirectory() in getLanguageFolderPath, so it keeps its leading
     * slash.
     */
    private static final String LANGUAGE_LOCATION = "/com.ray.language";
    /**
     * These indices key the three package tables, the switches in getLocale, getLangPostfix and
     * getStringFromApp, and the stored language settings, so their values must stay stable.
     */
    public static final int ENGLISH_GB = 0;
    public static final int ENGLISH_US = 1;
    public static final int HEBREW = 2;
    public static final int FRENCH = 3;
    public static final int ARABIC = 4;
    public static final int DUTCH = 5;
    public static final int PORTUGUESE_BR = 6;
    public static final int TURKISH = 7;
    public static final int RUSSIAN = 8;
    public static final int GERMAN = 9;
    public static final int SPANISH = 10;
    public static final int CHINESE = 11;
    public static final int HUNGARIAN = 12;
	public static final int TIMEOUT_IN_SECONDS = 30;
	/**
	 * Scheme names written by the get*Uri builders and matched again in getTextFromUri and
	 * getSpeechFromUri. Neither reader has a branch for URI_FILE, so getSpeechFromUri returns null
	 * for a file Uri.
	 */
	private static final String URI_SPEECH = "speech";
	private static final String URI_TEXT = "text";
	private static final String URI_TOKEN = "token";
	private static final String URI_FILE = "file";
	private static final String URI_PHONE = "phone";
	private static final String URI_DATE = "date";
	private static final String URI_APPROX_TIME = "atime";
	/**
	 * Set to the application context by getSystem. getRayAccount and getClfbAccount store whatever
	 * context they receive if it is still null.
	 */
	private static Context mContext;
	/**
	 * Package names probed by isLanguagePackageExists in the order new table, old table, carrier
	 * table. SparseArray.get returns null for an index with no entry.
	 */
	private static SparseArray<String> mLanguagePack = new SparseArray<String>();
	private static SparseArray<String> mLanguagePackOld = new SparseArray<String>();
	private static SparseArray<String> mLanguagePackCarrier = new SparseArray<String>();
	
	/**
	 * Maps COLOR_* codes to theme colors for getColor and getTheme.
	 */
	private static SparseArray<RayColor> mColorsMap = new SparseArray<RayTheme.RayColor>();
	
	/**
	 * One cached zip resource and the path it was opened from; getZipResource reopens only when
	 * asked for a different path.
	 */
	private static ZipResourceFile mResourceFile = null;
	private static String mResourcePath = null;

	/**
	 * -1 until setPermissionsCheckRunTime stores the current time in milliseconds. It is static,
	 * so every caller sees the same value.
	 */
	private static long mPermissionsCheckRunTime = -1;
	

	static {
		// ENGLISH_US maps to the manager package in this table and in the old one, so US English
		// counts as present wherever that package is installed.
		mLanguagePack.put(HEBREW, "com.ray.tts.hebrew");
		mLanguagePack.put(FRENCH, "com.ray.tts.french");
		mLanguagePack.put(ARABIC, "com.ray.tts.arabic");
		mLanguagePack.put(ENGLISH_US, "com.ray.manager");
		mLanguagePack.put(ENGLISH_GB, "com.ray.tts.english_gb");
		mLanguagePack.put(DUTCH, "com.ray.tts.dutch");
		mLanguagePack.put(PORTUGUESE_BR, "com.ray.tts.portuguesebr");
		mLanguagePack.put(TURKISH, "com.ray.tts.turkish");
		mLanguagePack.put(RUSSIAN, "com.ray.tts.russian");
		mLanguagePack.put(GERMAN, "com.ray.tts.german");
		mLanguagePack.put(SPANISH, "com.ray.tts.spanish");
		mLanguagePack.put(CHINESE, "com.ray.tts.chinese");
		mLanguagePack.put(HUNGARIAN, "com.ray.tts.hungarian");
		
		mLanguagePackOld.put(HEBREW, "com.ray.pack.hebrew");
		mLanguagePackOld.put(FRENCH, "com.ray.pack.french");
		mLanguagePackOld.put(ARABIC, "com.ray.pack.arabic");
		mLanguagePackOld.put(ENGLISH_US, "com.ray.manager");
		mLanguagePackOld.put(ENGLISH_GB, "com.ray.pack.english_gb");
		mLanguagePackOld.put(DUTCH, "com.ray.pack.dutch");
		mLanguagePackOld.put(PORTUGUESE_BR, "com.ray.pack.portuguesebr");
		mLanguagePackOld.put(TURKISH, "com.ray.pack.turkish");
		mLanguagePackOld.put(RUSSIAN, "com.ray.pack.russian");
		mLanguagePackOld.put(GERMAN, "com.ray.pack.german");
		mLanguagePackOld.put(SPANISH, "com.ray.pack.spanish");
		mLanguagePackOld.put(CHINESE, "com.ray.pack.chinese");
		mLanguagePackOld.put(HUNGARIAN, "com.ray.pack.hungarian");
		
		// Only Hebrew has a carrier package entry.
		mLanguagePackCarrier.put(HEBREW, "com.ray.carrier");
		
		// There is no entry for COLOR_DEFAULT (0); lookups for it and for any unknown code return
		// null.
		mColorsMap.put(COLOR_RED, RayColor.RED);
		mColorsMap.put(COLOR_PINK, RayColor.PINK);
		mColorsMap.put(COLOR_PURPLE, RayColor.PURPLE);
		mColorsMap.put(COLOR_DEEP_PURPLE, RayColor.DEEP_PURPLE);
		mColorsMap.put(COLOR_INDIGO, RayColor.INDIGO);
		mColorsMap.put(COLOR_BLUE, RayColor.BLUE);
		mColorsMap.put(COLOR_LIGHT_BLUE, RayColor.LIGHT_BLUE);
		mColorsMap.put(COLOR_CYAN, RayColor.CYAN);
		mColorsMap.put(COLOR_TEAL, RayColor.TEAL);
		mColorsMap.put(COLOR_GREEN, RayColor.GREEN);
		mColorsMap.put(COLOR_LIGHT_GREEN, RayColor.LIGHT_GREEN);
		mColorsMap.put(COLOR_LIME, RayColor.LIME);
		mColorsMap.put(COLOR_YELLOW, RayColor.YELLOW);
		mColorsMap.put(COLOR_AMBER, RayColor.AMBER);
		mColorsMap.put(COLOR_ORANGE, RayColor.ORANGE);
		mColorsMap.put(COLOR_DEEP_ORANGE, RayColor.DEEP_ORANGE);
		mColorsMap.put(COLOR_BROWN, RayColor.BROWN);
		mColorsMap.put(COLOR_GRAY, RayColor.GRAY);
		mColorsMap.put(COLOR_BLUE_GRAY, RayColor.BLUE_GRAY);
	}

	/**
	 * Chooses the app storage root. If getLargestSDCard finds no usable card, it uses the older
	 * /mnt scan. On API 19+ a single external files dir is returned directly; otherwise the first
	 * dir whose lowercased path contains "ext" wins, and failing that the largest writable dir
	 * found earlier. Example: dirs [/storage/emulated/0/..., /storage/extSdCard/...] return the
	 * second. Any exception, such as a null entry in the dir array, falls through to the
	 * largest-dir result.
	 */
	@SuppressLint("NewApi")
	private static String getRayFilesPath(){
		String sdCardPath=getLargestSDCard();
		if(sdCardPath==null)
			return getRayOldFilesPath();
		
		try{
			if(mContext!=null && Build.VERSION.SDK_INT>=19){
				File[] externalDirs = mContext.getExternalFilesDirs(null);
				if(externalDirs.length==1) return externalDirs[0].getAbsolutePath();
				for (int i = 0; i < externalDirs.length; i++) {
					String absolutePath = externalDirs[i].getAbsolutePath();
					if(absolutePath.toLowerCase().contains("ext"))
						return absolutePath;
				}
			}
		}catch(Exception e){}
		
		return sdCardPath;
	}

	/**
	 * Older layout: the largest /mnt card (or primary external storage) plus a fixed
	 * "/com.soltalin/files" subpath.
	 */
	public static String getRayOldFilesPath(){
		String path=getOldLargestSDCard();
		if(path==null) return null;
		return path+"/com.soltalin/files";
	}
	
	/**
	 * Keeps one ZipResourceFile open at a time. On IOException the previous file and path stay in
	 * place, so a failed open of a new path still returns the old file. If the very first open
	 * fails, the result is null and the next call tries again.
	 */
	public static ZipResourceFile getZipResource(String resourcePath){
		if(mResourceFile==null){
			try {
				mResourceFile = new ZipResourceFile(resourcePath);
				mResourcePath=resourcePath;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			if(!mResourcePath.equals(resourcePath)){
				try {
					mResourceFile = new ZipResourceFile(resourcePath);
					mResourcePath=resourcePath;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mResourceFile;
	}
	
	/**
	 * On API 19+ picks, among the non-null writable external files dirs, the one with the largest
	 * total capacity (block size times block count, not free space). It returns null when none is
	 * writable, and also below API 19 when a context exists. Without mContext it uses the /mnt
	 * scan instead. The System.out lines only trace each candidate.
	 */
	@SuppressLint("NewApi")
	private static String getLargestSDCard(){
		
		String path=null;
		if(mContext!=null){
			if(Build.VERSION.SDK_INT>=19){
				File appsDir[] = mContext.getExternalFilesDirs(null);
				// Because max starts at 0, a dir reporting zero total size is never picked.
				double max = 0.0f;
				for (int i = 0; i < appsDir.length; i++) {
					if (appsDir[i] == null) continue;
					System.out.println("appsDir[" + i + "]="
							+ appsDir[i].getAbsolutePath());
					if(!appsDir[i].canWrite())
						System.out.println("NOT WRITEABLE");
					else{
					StatFs stat = new StatFs(appsDir[i].getPath());
					long totalSpace = stat.getBlockSizeLong() * stat.getBlockCountLong();
					double space = totalSpace;
					if (space > max) {
						max = space;
						path = appsDir[i].getAbsolutePath();
					}
					System.out.println("appsDir[" + i + "]="
							+ appsDir[i].getAbsolutePath() + "("
							+ totalSpace + ")"
							+ " WRITE= " + appsDir[i].canWrite());
					}
				}
				
			}
		}else{
			path=getOldLargestSDCard();
		}
		return path;
	}
	
	/**
	 * Scans /mnt/ for subdirectories whose lowercased name contains "sdcard" and returns the one
	 * with the largest total capacity.
	 */
	private static String getOldLargestSDCard(){
		String path = null;

		File file = new File("/mnt/");

		File[] files = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()
						&& file.getName().toLowerCase().contains("sdcard"))
					return true;
				return false;
			}

		});
		if (files != null) {
			double max = 0.0f;
			for (File f : files) {
				StatFs stat = new StatFs(f.getPath());
				// Casting the block size to long makes the product a long. For example, 4096-byte
				// blocks times 1,000,000 blocks is 4,096,000,000, which is beyond the int maximum
				// of 2,147,483,647.
				double bytesAvailable = (long) stat.getBlockSize() * stat.getBlockCount();
				if (bytesAvailable > max) {
					max = bytesAvailable;
					path = f.getAbsolutePath();
				}
			}
		}
		// Used when /mnt cannot be listed (listFiles returns null) or no matching dir exists; it
		// falls back to the primary external storage directory.
		if(path==null)
			path=Environment.getExternalStorageDirectory().getAbsolutePath();
		
		return path;
	}
	
    /**
     * Both the backup and restore paths sit under getAppDirectory(), so they move with the cached
     * "sd_card_path" setting.
     */
    public static String getRayBackupFilesPath(){
    	return SoltaLin.getAppDirectory() + "/backup";
    }
    
    public static String getRayRestoreFilesPath(){
    	return SoltaLin.getAppDirectory()+"/restore";
    }
    
    /**
     * Builds a relative path (no leading slash) to this app's default shared-preferences XML. The
     * overloads below keep mContext's data dir but take the file's package name from their
     * argument.
     */
    public String getPreferenceFilePath(){
    	return "data/data/" + mContext.getPackageName() + "/shared_prefs/" + mContext.getPackageName() + "_preferences.xml";
    }
    
    public String getPreferenceFilePath(String packageName){
    	return "data/data/" + mContext.getPackageName() + "/shared_prefs/" + packageName + "_preferences.xml";
    }
    
    /**
     * Static variant: the directory comes from mContext and the file name from context, so
     * getSystem must already have set mContext.
     */
    public static String getPreferenceFilePath(Context context){
    	return "data/data/" + mContext.getPackageName() + "/shared_prefs/" + context.getPackageName() + "_preferences.xml";
    }
    
	
	/**
	 * The single instance created by getSystem.
	 */
	private static SoltaLin theObject = null;
	/**
	 * Lazy singleton: only the first call stores context.getApplicationContext() into mContext and
	 * constructs the object. Later calls ignore their context argument.
	 */
	public static SoltaLin getSystem(Context context) {
		if (theObject == null) {
			mContext = context.getApplicationContext();
			theObject = new SoltaLin();
		}
		return theObject;
	}

	/**
	 * Singleton
	 */
	private SoltaLin() {
		// mContext is already set when this runs, because getSystem assigns it before calling new.
		// The speech controller is built first. RayTextBroker gets the manager package's
		// Resources, which are null when that package is not installed.
		initializeSpeechService();
		mVibrationController = new SoltaLinVibrationController(mContext);
		mTestLogger = new TestLogger(mContext);
		mTextBroker = new RayTextBroker(getRayResources());
		mRecorder = new SoltaLinRecorder();
	}

	/**
	 * Returns null, after printing the stack trace, when the package is not installed.
	 */
	public Resources getResources(String packageName) {
		PackageManager pm = mContext.getPackageManager();
		Resources resources = null;
		try {
			resources = pm.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resources;
	}

	public Resources getRayResources(){
		return getResources("com.ray.manager");
	}

	public void startLog() {
		mTestLogger.startLog();
	}

	public void endLog() {
		mTestLogger.endLog();
	}

	public void openLog() {
		mTestLogger.openLog();
	}

	public void closeLog() {
		mTestLogger.closeLog();
	}

	public RayLogEntry readLogEntry() {
		return mTestLogger.readLogEntry();
	}

	public void addLogEntry(int type, String sessionName, String logEntry) {
		mTestLogger.addLogEntry(type, sessionName, logEntry);
	}

	/**
	 * Brackets the entries with startLog/endLog so they are written as one batch, each with the
	 * same type and session name.
	 */
	public void addLogBatchEntry(int type, String sessionName, String... logEntry) {
		startLog();
		for (String s : logEntry)
			addLogEntry(type, sessionName, s);
		endLog();
	}

	SoltaLinVibrationController mVibrationController = null;
	SoltaLinShakeController mShakeController = null;
	TestLogger mTestLogger;
	RayTextBroker mTextBroker;

	/*
	 * RECORDING
	 */
	SoltaLinRecorder mRecorder;
	/**
	 * 30 * 1000 = 30000 and 10 * 60 * 1000 = 600000; these are passed as the interval and length
	 * arguments by startRecording(String).
	 */
	private static final int DEFAULT_BEEP_INTERVAL = 30 * 1000;
	private static final int DEFAULT_RECORD_LENGTH = 10 * 60 * 1000;

	public void startRecording(String fileName) {
		startRecording(fileName, DEFAULT_BEEP_INTERVAL, DEFAULT_RECORD_LENGTH);
	}
	
	/**
	 * Resolution order: a device passing isEmporiaPhone takes its own path. Otherwise a non-empty
	 * cached "sd_card_path" setting wins. Otherwise getRayFilesPath computes a path and it is
	 * stored, so later calls skip the scan. Without mContext nothing is read or stored, and the
	 * scan runs on every call.
	 */
	public static String getAppDirectory(){
		String path=null;
		if(isEmporiaPhone())
			return getEmporiaStorage();
		if(mContext!=null){
			String sdCardPath=RaySettings.getSetting(mContext, "sd_card_path");
			if(sdCardPath!=null && sdCardPath.equals("")==false)
				return sdCardPath;
		}
		
		path=getRayFilesPath();
		if(mContext!=null && path!=null && path.equals("")==false){
			RaySettings.setSetting(mContext, "sd_card_path", path,false);
		}
		return path;
	}
	
	/**
	 * Case-insensitive substring test on Build.BRAND; getAppDirectory and isPackageExist branch on
	 * it.
	 */
	public static boolean isEmporiaPhone(){
		return Build.BRAND.toLowerCase().contains("emporia");
	}
	
	public static boolean isLG410Phone(){
		return Build.MODEL.toLowerCase().contains("h410");
	}
	
	/**
	 * True only for the model matched by isLG410Phone.
	 */
	public static boolean isKeypadPhone(){
		if(isLG410Phone())
			return true;
		return false;
	}
	
	public static boolean isSamsungJ700(){
		return Build.MODEL.toLowerCase().contains("j700");
	}
	
	/**
	 * A cached path is kept if it contains "storage/emulated/0" or is writable. Otherwise the
	 * fixed /storage/sdcard1 path is created and used when writable, and if not, getRayFilesPath
	 * decides. The result is stored back in "sd_card_path".
	 */
	private static String getEmporiaStorage(){
		String path = null;
		if(mContext!=null){
			String sdCardPath=RaySettings.getSetting(mContext, "sd_card_path");
			if(sdCardPath!=null && sdCardPath.equals("")==false)
				if (sdCardPath.toLowerCase().contains("storage/emulated/0"))
					return sdCardPath;
				else if (new File(sdCardPath).canWrite())
					return sdCardPath;
		}
		
		path="/storage/sdcard1/com.ray.manager";
		File dir=new File(path);
		dir.mkdirs();
		if(dir.exists()==false || new File(path).canWrite()==false){
			path = SoltaLin.getRayFilesPath();
		}
		
		if(mContext!=null && path!=null && path.equals("")==false){
			RaySettings.setSetting(mContext, "sd_card_path", path,false);
		}
		return path;
	}

	public void startRecording(String fileName, int interval, int length) {
		// Recording runs with the application context held in mContext.
		mRecorder.startRecording(mContext, fileName, interval, length);
	}

	public boolean stopRecording() {
		// Returns false when there is no recorder; otherwise returns the recorder's own result.
		if (mRecorder != null)
			return mRecorder.stopRecording();
		return false;
	}

	/* Init Functions */
	private void initializeSpeechService() {
		// Replaces the static controller with a new one bound to mContext; both the constructor
		// and resetSpeechService call this.
		mSpeechController = new SoltaLinSpeechController(mContext);
	}

	public void resetSpeechService() {
		initializeSpeechService();
	}




	/* Vibrations Controller */
	public int insertVibePattern(String v) {
		return mVibrationController.insertPattern(v);
	}

	public void vibratePattern(int index) {
		mVibrationController.vibratePattern(index);
	}

	public void vibratePattern(String v) {
		mVibrationController.vibratePattern(v);
	}


	public void registerForShakeDetect(OnShakeDetectListener shakeDetect) {
		mShakeController.registerForShakeDetect(shakeDetect);
	}

	public void unregisterFromShakeDetect(OnShakeDetectListener shakeDetect) {
		mShakeController.unregisterFromShakeDetect(shakeDetect);
	}

	public void unregisterAllShakeListeners() {
		mShakeController.unregisterAllShakeListeners();
	}

	/* Shake Listener Interface */
	public interface OnShakeDetectListener {
		public void onShakeDetected();
	}
	
	/* Speech service */
	public boolean isSpeaking() {
		return mSpeechController.isSpeaking();
	}
	
	public interface OnSpeechCompleteListener {
		public void onSpeechComplete();
	}

	public void speak(RaySpeechItem speechItem) {
		speak(speechItem, new RaySpeechProperties());
	}

	public void speak(RaySpeechItem speechItem,
			RaySpeechProperties speechProperties) {
		mSpeechController.speak(speechItem, speechProperties);
	}
	
	public void speak(ArrayList<RaySpeechItem> speechItems) {
		// Copies the list into an array and speaks it with default properties, so the rules of
		// speak(RaySpeechItem[], RaySpeechProperties) apply.
		RaySpeechItem[] speechItemsArray = new RaySpeechItem[speechItems.size()];
		speechItems.toArray(speechItemsArray);
		speak(speechItemsArray);
	}

	public void speak(List<RaySpeechItem> speechItems,
			RaySpeechProperties speechProperties) {
		RaySpeechItem[] speechItemsArray = new RaySpeechItem[speechItems.size()];
		speechItems.toArray(speechItemsArray);
		speak(speechItemsArray,speechProperties);
	}
	
	public void speak(RaySpeechItem[] speechItems) {
		speak(speechItems, new RaySpeechProperties());
	}

	/**
	 * Queues each item with its own copy of the properties. Only the first item keeps the caller's
	 * cancel-previous choice; later ones never cancel, so they queue behind it. Only the last item
	 * is marked to execute on complete. Example with 3 items: cancelPrevious = [caller, false,
	 * false], executeOnComplete = [false, false, true]. An empty array queues nothing.
	 */
	public void speak(RaySpeechItem[] speechItems,
			RaySpeechProperties speechProperties) {
		for(int i=0 ; i<speechItems.length ; i++){
			RaySpeechProperties currentSpeechProperties = new RaySpeechProperties(speechProperties);
			if(i>0)
				currentSpeechProperties.setCancelPrevious(false);
			currentSpeechProperties.setOnSpeechCompleteListener(speechProperties.getOnSpeechCompleteListener());
			if(i==(speechItems.length-1))
				currentSpeechProperties.setExecuteOnComplete(true);
			else
				currentSpeechProperties.setExecuteOnComplete(false);
			mSpeechController.speak(speechItems[i], currentSpeechProperties);
		}
	}
	
	public void clearSpeech() {
		mSpeechController.clearSpeech();
	}
	
	/**
	 * Reads "system_default_language"; if it is unset, derives the value from the device locale
	 * and stores it. A stored value outside 0..12 is rewritten to "0" and used as 0. If that
	 * language's package is missing, ENGLISH_US is returned while the stored value stays. Example:
	 * stored "15" becomes "0", and the result is 0 when the GB English pack is present, else 1. A
	 * non-numeric stored value throws NumberFormatException from parseInt.
	 */
	public static int getCurrentLanguage() {
		if(mContext==null)
			return getLocaleWithPackage();
		
		String index=RaySettings.getSetting(mContext, "system_default_language");
		if(index==null){
			index=String.valueOf(getLocaleWithPackage());
			RaySettings.setSetting(mContext, "system_default_language", index,false);
		}
		int ret=Integer.parseInt(index);
		
		if(ret<0 || ret>12){
			RaySettings.setSetting(mContext, "system_default_language", "0",false);
			ret=0;
		}
		
		if(isLanguagePackageExists(mContext, ret)==false)
			return ENGLISH_US;
		
		return ret;
	}
	
	/**
	 * Maps the default locale's language code to an index, taking a language only when its package
	 * exists. It matches Hebrew by the legacy code "iw" that Locale.getLanguage() has returned.
	 * English picks GB or US by country, and stays ENGLISH_US for other countries or a missing GB
	 * pack. A known language whose pack is missing falls through to the final else and is logged
	 * like an unknown one; de_DE without the German pack gives ENGLISH_US plus a log line.
	 */
	private static int getLocaleWithPackage(){
		int index = ENGLISH_US;
		Locale locale = Locale.getDefault();
		if (locale != null)
			if (locale.getLanguage().toLowerCase().equals("iw") &&
				isLanguagePackageExists(mContext, HEBREW)) {
				index = HEBREW;
			} else if (locale.getLanguage().toLowerCase().equals("fr") &&
				isLanguagePackageExists(mContext, FRENCH)) {
				index = FRENCH;
			} else if (locale.getLanguage().toLowerCase().equals("nl") &&
				isLanguagePackageExists(mContext, DUTCH)) {
				index = DUTCH;
			} else if (locale.getLanguage().toLowerCase().equals("pt") &&
				isLanguagePackageExists(mContext, PORTUGUESE_BR)) {
				index = PORTUGUESE_BR;
			} else if (locale.getLanguage().toLowerCase().equals("tr") &&
				isLanguagePackageExists(mContext, TURKISH)) {
				index = TURKISH;
			} else if (locale.getLanguage().toLowerCase().equals("ru") &&
				isLanguagePackageExists(mContext, RUSSIAN)) {
				index = RUSSIAN;
			} else if (locale.getLanguage().toLowerCase().equals("de") &&
				isLanguagePackageExists(mContext, GERMAN)) {
				index = GERMAN;
			} else if (locale.getLanguage().toLowerCase().equals("es") &&
				isLanguagePackageExists(mContext, SPANISH)) {
				index = SPANISH;
			} else if (locale.getLanguage().toLowerCase().equals("zh") &&
				isLanguagePackageExists(mContext, CHINESE)) {
				index = CHINESE;
			} else if (locale.getLanguage().toLowerCase().equals("hu") &&
				isLanguagePackageExists(mContext, HUNGARIAN)) {
				index = HUNGARIAN;
			} else if (locale.getLanguage().toLowerCase().equals("en")){
				if (locale.getCountry().toLowerCase().equals("gb")) {
					if (isLanguagePackageExists(mContext, ENGLISH_GB)) {
						index = ENGLISH_GB;
					}
				} else if (locale.getCountry().toLowerCase().equals("us")) {
					if (isLanguagePackageExists(mContext, ENGLISH_US)) {
						index = ENGLISH_US;
					}
				}
			} else if (locale.getLanguage().toLowerCase().equals("ar") &&
				isLanguagePackageExists(mContext, ARABIC)) {
				index = ARABIC;
			} else
				Log.i(TAG,
						"Language Not Found: " + locale.getLanguage());
		return index;
	}
	
	/**
	 * Returns true as soon as the speech controller reports the language available. Otherwise it
	 * probes the new, old and carrier package names in turn, and returns false only when all three
	 * lookups fail. Past the first check, context must be non-null.
	 */
	public static boolean isLanguagePackageExists(Context context, int forLanguage) {
		if(mSpeechController!=null && mSpeechController.isLanguageAvailable(forLanguage))
			return true;
		try {
			context.getPackageManager().getPackageInfo(mLanguagePack.get(forLanguage), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			try {
				context.getPackageManager().getPackageInfo(mLanguagePackOld.get(forLanguage), PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException ex) {
				try {
					context.getPackageManager().getPackageInfo(mLanguagePackCarrier.get(forLanguage), PackageManager.GET_META_DATA);
				} catch (PackageManager.NameNotFoundException ex2) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the whole content of a system file when it exists; returns null when it is absent or
	 * cannot be read.
	 */
	public static String getRayLocale(){
		File f=new File("/system/etc/ray_locale");
		if(f.exists()){
			try {
				return FileUtils.getStringFromFile(f.getAbsolutePath());
			} catch (Exception e) {
			}
		}
		return null;
	}

	
	/**
	 * Null for an index with no table entry.
	 */
	public static String getLanguagePackage(int forLanguage) {
		return mLanguagePack.get(forLanguage);
	}
	
	public static String getOldLanguagePackage(int forLanguage) {
		return mLanguagePackOld.get(forLanguage);
	}
	
	public static String getCurrentLangPostfix() {
		return getLangPostfix(getCurrentLanguage());
	}
	
	public Locale getCurrentLocale(){
		return getLocale(getCurrentLanguage());
	}
	
	/**
	 * French uses Locale.FRENCH with no country. Any index outside the table, including -1, yields
	 * en_US.
	 */
	public static Locale getLocale(int language){
		Locale locale;
		switch (language) {
		case SoltaLin.ENGLISH_GB:
			locale = new Locale("en", "GB");
			break;
		case SoltaLin.ENGLISH_US:
			locale = new Locale("en", "US");
			break;
		case SoltaLin.HEBREW:
			locale = new Locale("iw", "IL");
			break;
		case SoltaLin.FRENCH:
			locale = Locale.FRENCH;
			break;
		case SoltaLin.ARABIC:
			locale = new Locale("ar", "EG");
			break;
		case SoltaLin.DUTCH:
			locale = new Locale("nl", "NL");
			break;
		case SoltaLin.PORTUGUESE_BR:
			locale = new Locale("pt", "BR");
			break;
		case SoltaLin.TURKISH:
			locale = new Locale("tr", "TR");
			break;
		case SoltaLin.GERMAN:
			locale = new Locale("de", "DE");
			break;
		case SoltaLin.SPANISH:
			locale = new Locale("es", "ES");
			break;
		case SoltaLin.CHINESE:
			locale = new Locale("zh", "CN");
			break;
		case SoltaLin.RUSSIAN:
			locale = new Locale("ru", "RU");
			break;
		case SoltaLin.HUNGARIAN:
			locale = new Locale("hu", "HU");
			break;
		default:
			locale = new Locale("en", "US");
			break;
		}
		return locale;
	}

	
	/**
	 * Same steps as getCurrentLanguage, but for the "keyboard_default_language" key, which is
	 * first seeded from the effective system language. It reads mContext directly, so getSystem
	 * must have run first.
	 */
	public static int getKeyboardLanguage() {
		String index=RaySettings.getSetting(mContext, "keyboard_default_language");
		if(index==null){
			index=String.valueOf(getCurrentLanguage());
			RaySettings.setSetting(mContext, "keyboard_default_language", index,false);
		}
		int ret=Integer.parseInt(index);
		
		if(ret<0 || ret>12){
			RaySettings.setSetting(mContext, "keyboard_default_language", "0",false);
			ret=0;
		}
		
		if(isLanguagePackageExists(mContext, ret)==false)
			return ENGLISH_US;
		
		return ret;
	}
	
	/**
	 * Same as getKeyboardLanguage, for the "keyboard_alternative_language" key.
	 */
	public static int getKeyboardAlternativeLanguage() {
		String index=RaySettings.getSetting(mContext, "keyboard_alternative_language");
		if(index==null){
			index=String.valueOf(getCurrentLanguage());
			RaySettings.setSetting(mContext, "keyboard_alternative_language", index,false);
		}
		int ret=Integer.parseInt(index);
		
		if(ret<0 || ret>12){
			RaySettings.setSetting(mContext, "keyboard_alternative_language", "0",false);
			ret=0;
		}
		
		if(isLanguagePackageExists(mContext, ret)==false)
			return ENGLISH_US;
		
		return ret;
	}
	
	/**
	 * Based on the effective language, so a Hebrew setting without its package resolves to
	 * ENGLISH_US and gives false.
	 */
	public static boolean isRTL() {
		int langIndex = getCurrentLanguage();
		return	(langIndex == HEBREW) ||
				(langIndex == ARABIC);
	}
	
	/**
	 * Null for COLOR_DEFAULT and for unknown codes.
	 */
	public RayColor getColor(int colorCode){
		return mColorsMap.get(colorCode);
	}
	
	

	public Handler getSpeechControllerHandler() {
		return mSpeechController.getQueueHandler();
	}



	// Context get text functions
	public String getText(String token, int fromLanguageToCurrentLanguage) {
		// Looks up the string resource named token + "_" + the language suffix; for example,
		// "hello" with FRENCH looks up "hello_fr". When no such resource exists, the token itself
		// is returned.
		return getStringLanguageFromResources(token,fromLanguageToCurrentLanguage);
	}
	
	public String getText(String token) {
		return getText(token, getCurrentLanguage());
	}

	public String getText(RayNameItem nameItem) {
		return getText(nameItem, getCurrentLanguage());
	}

	public String getText(RaySpeechItem speechItem) {
		return getText(speechItem.getToken(), getCurrentLanguage());
	}

	/**
	 * Joins each token's text with single spaces and no trailing space. Tokens ["first", "last"]
	 * give getText("first") + " " + getText("last"), and an empty token array gives "".
	 */
	public String getText(RayNameItem nameItem,
			int fromLanguageToCurrentLanguage) {
		String fullName = "";
		String[] nameTokens = nameItem.getTokens();
		for (int i = 0; i < nameTokens.length; i++) {
			fullName += getText(nameTokens[i], fromLanguageToCurrentLanguage);
			if (i < nameTokens.length - 1)
				fullName += " ";
		}
		return fullName;
	}

	public String getText(RaySpeechItem speechItem,
			int fromLanguageToCurrentLanguage) {
		return getText(speechItem.getToken(), fromLanguageToCurrentLanguage);
	}
	
	
	/**
	 * On API 17+ getRealSize reports the full display size; older versions use getHeight instead.
	 * The width and Activity overloads below follow the same split.
	 */
	@SuppressLint("NewApi")
	public static int getDisplayHeight(Display display) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
			return size.y;
		} else {
			return display.getHeight();
		}
	}
	
	@SuppressLint("NewApi")
	public static int getDisplayWidth(Display display) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
			return size.x;
		} else {
			return display.getWidth();
		}
	}
	
	/**
	 * Same as the Display overload, applied to the activity's default display.
	 */
	@SuppressLint("NewApi")
	public static int getDisplayHeight(Activity activity) {
		Display display=activity.getWindowManager()
				.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
			return size.y;
		} else {
			return display.getHeight();
		}
	}
	
	@SuppressLint("NewApi")
	public static int getDisplayWidth(Activity activity) {
		Display display=activity.getWindowManager()
				.getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point size = new Point();
            display.getRealSize(size);
			return size.x;
		} else {
			return display.getWidth();
		}
	}
	
	

	public TestLogger getTestLogger() {
		return mTestLogger;
	}

	/**
	 * Looks the name up unchanged, first in this app's package and then in the manager package;
	 * returns null when neither has it.
	 */
	public String getStringFromResources(String name,int language){
		Resources resources = mContext.getResources();
		int resourceId = resources.getIdentifier(name, "string",
				mContext.getPackageName());
		if (resourceId == 0) {
			resources = getRayResources();
			resourceId = resources.getIdentifier(name, "string",
					"com.ray.manager");
			
			
		}
		if(resourceId==0)
			return null;
		
		return resources.getString(resourceId);
	}

	/**
	 * Appends "_" plus the language suffix and checks this app's package before the manager
	 * package, so an entry here wins. Returns the bare name when neither package has it.
	 */
	public String getStringLanguageFromResources(String name,int language){
		String postFix = getLangPostfix(language);
		Resources resources = mContext.getResources();
		int resourceId = resources.getIdentifier(name+"_"+postFix, "string",
				mContext.getPackageName());
		if (resourceId == 0) {
			resources = getRayResources();
			resourceId = resources.getIdentifier(name + "_" + postFix,
					"string", "com.ray.manager");
			
			
		}
		if(resourceId==0)
			return name;
		
		return resources.getString(resourceId);
	}

	/**
	 * Same two-package lookup order, for a bool resource.
	 */
	public boolean getBooleanFromResources(String name){
		Resources resources = mContext.getResources();
		int resourceId = resources.getIdentifier(name, "bool",
				mContext.getPackageName());
		if (resourceId == 0) {
			resources = getRayResources();
			resourceId = resources.getIdentifier(name, "bool",
					"com.ray.manager");
		}
		

		return resources.getBoolean(resourceId);
	}
	
	/**
	 * The suffixes mirror getLangPostfix: both Englishes use "_en" and Brazilian Portuguese uses
	 * "_br". The language is the effective one from getCurrentLanguage. Returns null when the
	 * package lacks that string.
	 */
	public String getStringFromApp(String appPackage,String name){
		Resources resources = getResources(appPackage);
		int resourceId=0;
		
		switch (getCurrentLanguage()) {
		case ENGLISH_GB:
		case ENGLISH_US:
			resourceId = resources.getIdentifier(name+"_en", "string",
					appPackage);
			break;
		case HEBREW:
			resourceId = resources.getIdentifier(name+"_he", "string",
					appPackage);
			break;
		case FRENCH:
			resourceId = resources.getIdentifier(name+"_fr", "string",
					appPackage);
			break;
		case ARABIC:
			resourceId = resources.getIdentifier(name+"_ar", "string",
					appPackage);
			break;
		case DUTCH:
			resourceId = resources.getIdentifier(name+"_nl", "string",
					appPackage);
			break;
		case PORTUGUESE_BR:
			resourceId = resources.getIdentifier(name+"_br", "string",
					appPackage);
			break;
		case TURKISH:
			resourceId = resources.getIdentifier(name+"_tr", "string",
					appPackage);
			break;
		case RUSSIAN:
			resourceId = resources.getIdentifier(name+"_ru", "string",
					appPackage);
			break;
		case GERMAN:
			resourceId = resources.getIdentifier(name+"_de", "string",
					appPackage);
			break;
		case SPANISH:
			resourceId = resources.getIdentifier(name+"_es", "string",
					appPackage);
			break;
		case CHINESE:
			resourceId = resources.getIdentifier(name+"_zh", "string",
					appPackage);
			break;
		case HUNGARIAN:
			resourceId = resources.getIdentifier(name+"_hu", "string",
					appPackage);
			break;
		}

		if(resourceId!=0)
			return resources.getString(resourceId);
		else
			return null;
	}
	
	/**
	 * Returns true at the first char whose code is in 0x05D0..0x05EA. Null and empty strings give
	 * false.
	 */
	public static boolean isHebrewString(String string){
		if(string==null)
			return false;
		
		char[] chars = string.toCharArray();
		for (char c : chars) {
			int i = (int) c;
			
			if (i >= 0x05D0 && i <= 0x05EA) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same first-match scan, over 0x0600..0x06FF.
	 */
	public static boolean isArabicString(String string){
		if(string==null)
			return false;
		
		char[] chars = string.toCharArray();
		for (char c : chars) {
			int i = (int) c;
			
			if (i >= 0x0600 && i <= 0x06ff) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Same first-match scan, over 0x0400..0x04FF.
	 */
	public static boolean isRussianString(String string){		
		if(string==null)
			return false;
		
		char[] chars = string.toCharArray();
		for (char c : chars) {
			int i = (int) c;
			
			if ((i >= 0x0400 && i <= 0x04ff)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True if any char falls in one of the ten listed ranges.
	 */
	public static boolean isChineseString(String string){		
		if(string==null)
			return false;
		
		char[] chars = string.toCharArray();
		for (char c : chars) {
			int i = (int) c;
			
			if ((i >= 0x2e80 && i <= 0x2eff)||
				(i >= 0x3000 && i <= 0x303f)||
				(i >= 0x31c0 && i <= 0x31ef)||
				(i >= 0x3200 && i <= 0x32ff)||
				(i >= 0x3300 && i <= 0x33ff)||
				(i >= 0x3400 && i <= 0x4dbf)||
				(i >= 0x4dc0 && i <= 0x4dff)||
				(i >= 0x4e00 && i <= 0x9fff)||
				(i >= 0xf900 && i <= 0xfaff)||
				(i >= 0xfe30 && i <= 0xfe4f)
					) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Needs mContext. The older action is returned without checking that anything resolves it.
	 */
	public static final Intent getHelpIntent(){
		PackageManager packageManager = mContext.getPackageManager();
		Intent intent = new Intent(CONTEXTUAL_HELP_ACTION_V3);
		if(intent.resolveActivity(packageManager)==null)
			intent=new Intent(CONTEXTUAL_HELP_ACTION);
		return intent;
	}
	/**
	 * Keeps only letters and digits and tries parseDouble on the result; success means the text is
	 * a number, and the current language is returned. Example: "(03) 555-1234" becomes "035551234"
	 * and parses. Letters are kept too, so "12abc" fails and goes to the script checks.
	 */
	public static int getLanguageOfString(String text){
		try{
			String tempText="";
			
			char[] charsArray = text.toCharArray();
			for(int i=0;i<charsArray.length;i++){
				char c=charsArray[i];
				
				if(Character.isLetterOrDigit(c))
					tempText+=String.valueOf(c);
			
			}
			Double.parseDouble(tempText);
			
			return getCurrentLanguage();
		}
		catch(Exception e){
			// The script checks run in this order and the first match wins. A null text also lands
			// here, because toCharArray throws, and none of the checks match it.
			if (SoltaLin.isHebrewString(text))
				return HEBREW;
			if (SoltaLin.isArabicString(text))
				return ARABIC;
			if (SoltaLin.isRussianString(text))
				return RUSSIAN;
			if (SoltaLin.isChineseString(text))
				return CHINESE;
			
			//the text is  not a number
			switch (getCurrentLanguage()) {
			case HEBREW:
			case ARABIC:
			case RUSSIAN:
			case CHINESE:
				return ENGLISH_US;
			default: 
				return getCurrentLanguage();
			}
		}
	}
	
	/**
	 * Acquires a client only to test that the Uri resolves, and releases it in finally. Any
	 * exception is logged and reported as false.
	 */
	public static boolean isProviderExist(Context context, Uri uri) {
		ContentProviderClient providerClient = null;
		boolean exist = false;
		try {
			providerClient = context.getContentResolver()
					.acquireContentProviderClient(uri);
			exist = providerClient != null;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			if (providerClient != null) {
				providerClient.release();
			}
		}
		return exist;
	}
	
	/**
	 * Looks the number up through PhoneLookup and returns the first match's display name. It
	 * returns the number itself when nothing matches or context or number is null. Null comes back
	 * only when the query returns no cursor.
	 */
	public static String getContactDisplayName(Context context,String phoneNum) {
		String contactName = null;
		if(context!=null && phoneNum!=null && Uri.encode(phoneNum)!=null){
			Cursor cursor = context.getContentResolver().query(
					Uri.withAppendedPath(
							ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
							Uri.encode(phoneNum)), new String[] {
							ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null,
					null);
			
			if(cursor==null) return null;
			if (cursor.moveToFirst()) {
				contactName = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
			}
			if(cursor!=null && cursor.isClosed()==false)
				cursor.close();
		}
		if(contactName!=null)
			return contactName;
		else
			return phoneNum;
	}
	
	/*keys are phone numbers, values are contact names*/
	public static Map<String,String> getAllContactDisplayNameMap(Context context){
		// Later rows overwrite earlier ones for the same number. Rows come sorted by display name
		// ascending, so a number shared by several contacts maps to the alphabetically last name.
		// Rows with a null number are skipped; null names are kept.
		Map<String,String> ret=new HashMap<String, String>();
		Cursor cursor=context.getContentResolver()
				.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME+" ASC");
		if(cursor.moveToFirst()){
			do{
				String number=cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String name=cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				if(number!=null)
					ret.put(number, name);
			}while(cursor.moveToNext());
		}
		cursor.close();
		
		
		return ret;
	}
	
	/**
	 * Returns the first non-null lookup key among contacts matching the number, or null.
	 */
	public static String getContactLookupKey(Context context, String phoneNum) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
		String lookupKey =null;
		if(context == null) return null;
		
		String [] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY };

		Cursor cursor = 
              context.getContentResolver().query(uri, projection, null, null, null);
		
		
		if (null != cursor) {
			
			for(boolean isMoved = cursor.moveToFirst(); isMoved; isMoved = cursor.moveToNext())
				if (null != (lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY))))
					break;

			if(cursor!=null && !cursor.isClosed())
				cursor.close();
		}

		return lookupKey;
	}
	
	
	/**
	 * contactID must be a decimal long: a non-numeric value throws NumberFormatException out of
	 * this method, since only IOException is caught. Returns null when the contact has no photo.
	 */
	public static Drawable getContactPhoto(Context context,String contactID){
		Drawable image=null;
		try {
			InputStream is = ContactsContract.Contacts
					.openContactPhotoInputStream(context
							.getContentResolver(), ContentUris.withAppendedId(
							ContactsContract.Contacts.CONTENT_URI, new Long(
									contactID).longValue()));
			if (is != null) {
				image=new BitmapDrawable(context.getResources(), is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}
	
	/**
	 * For each contact matching the number, looks for a raw contact under the account from
	 * getRayAccount and returns the SOURCE_ID of the first one found. Returns null when none
	 * matches. The inner cursor is closed on both paths.
	 */
	public static String getContactSourceID(Context context, String phoneNum){
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
		String sourceId =null;
		if(context == null) return null;
		
		

		Cursor phonesCursor = context.getContentResolver().query(uri, null, null,
				null, null);
		
		String rayAccount = SoltaLin.getRayAccount(context);
		
		if (null != phonesCursor) {
			
			for(boolean isMoved = phonesCursor.moveToFirst(); isMoved; isMoved = phonesCursor.moveToNext()){
				String phoneContactID = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.Contacts._ID));
				
				String [] selectArgs = new String[] { rayAccount, phoneContactID };

		        Cursor cursor = context.getContentResolver().query(
		                ContactsContract.RawContacts.CONTENT_URI,
		                null,
		                ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.CONTACT_ID + "=?",
		                selectArgs,
		                null);
		        
		        
		        if (cursor.moveToFirst()) {
		        	sourceId = cursor.getString
		                    (cursor.getColumnIndex(ContactsContract.RawContacts.SOURCE_ID));
		        	cursor.close();
		        	break;
		        }
		        cursor.close();
			}

			if(phonesCursor!=null && !phonesCursor.isClosed())
				phonesCursor.close();
		}
		
		return sourceId;
	}
	
	/**
	 * Every phone row overwrites res, so with several numbers the last row returned by the query
	 * wins. Returns null when the contact has none.
	 */
	public static String getContactPhoneNumber(Context context, long contactID) {
		String res = null;
		String[] selectorPhoneID = new String[]{
	            "" + contactID
	    };
		Cursor phonesCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            null,
	            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
	            selectorPhoneID,
	            null);

		boolean doWhile = phonesCursor.moveToFirst();
		while(doWhile){
			res = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			doWhile = phonesCursor.moveToNext();
		}
		
		phonesCursor.close();
		
		return res;
	}
	
	/**
	 * Same loop as getContactPhoneNumber(Context, long), but it reads the normalized number
	 * column.
	 */
	public static String getContactFullPhoneNumber(Context context, long contactID) {
		String res = null;
		String[] selectorPhoneID = new String[]{
	            "" + contactID
	    };
		Cursor phonesCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            null,
	            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
	            selectorPhoneID,
	            null);

		boolean doWhile = phonesCursor.moveToFirst();
		while(doWhile){
			res = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER));
			doWhile = phonesCursor.moveToNext();
		}
		
		phonesCursor.close();
		
		return res;
	}
	
	/**
	 * lookupKey is parsed as a full Uri and queried directly, so callers pass a contact Uri
	 * string, not a bare key. The first row's _ID is taken unless it is -1. The result is also -1
	 * when context is null or no row exists.
	 */
	public static long getContactIdByLookupKey(Context context, String lookupKey) {
		long contacID = -1;		
		if(context == null) return contacID;
		
		Uri uri = Uri.parse(lookupKey);
		Cursor phoneCursor = context.getContentResolver().query( uri, null, null, null, null );
		if (null != phoneCursor) {
			
			for(boolean isMoved = phoneCursor.moveToFirst(); isMoved; isMoved = phoneCursor.moveToNext())
				if ((contacID = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.Contacts._ID))) != -1)
					break;
			
			if(phoneCursor!=null && !phoneCursor.isClosed())
				phoneCursor.close();
		}
		

		return contacID;
	}
	
	
	/**
	 * A new cursor sits before the first row, so moveToNext visits every row, and the last match's
	 * number wins. The selection uses the raw column name "sourceid".
	 */
	public static String getContactPhoneNumber(Context context, String sourceID) {
		String res = null;
		String[] selectorPhoneID = new String[]{
				sourceID
	    };
		Cursor phonesCursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
	            null,
	            "sourceid=?",
	            selectorPhoneID,
	            null);

		while(phonesCursor.moveToNext())
			res = phonesCursor.getString(phonesCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		
		phonesCursor.close();
		
		return res;
	}
	
	/**
	 * Returns the display name of the first raw contact with this contact ID under the account
	 * from getRayAccount, or null when none exists.
	 */
	public static String getContactDisplayName(Context context, long contactID) {
		String res = null;
		String[] selectorPhoneID = new String[]{
				getRayAccount(context),
	            "" + contactID
	    };
		Cursor rawContactsCursor = context.getContentResolver().query(
				ContactsContract.RawContacts.CONTENT_URI,
	            null,
	            ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND " + ContactsContract.RawContacts.CONTACT_ID + "=?",
	            selectorPhoneID,
	            null);


		if(rawContactsCursor.moveToFirst())
			res = rawContactsCursor.getString(rawContactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		rawContactsCursor.close();
		
		return res;
	}
	
	public String getContactDisplayName(String num){
		return getContactDisplayName(mContext, num);
	}
	
	/**
	 * Version name of the manager package. It becomes "0" when the package is missing, the name is
	 * null, or the name is at most one character; for example, "5" becomes "0".
	 */
	public static String getVersion(Context context){
    	String versionName=null;
    	try{
    		PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.ray.manager", 0);
    		versionName=packageInfo.versionName;
    	}
    	catch (Exception e) {
    	}
    	if(versionName==null || versionName.length()<=1)
    		versionName="0";
    	return versionName;
    }


	
	/**
	 * Same rule as getVersion, for any package name.
	 */
	public static String getVersionOfApplication(Context context,String packageName){
    	String versionName=null;
    	try{
    		PackageManager packageManager=null;
    		
			
    		packageManager = context.getPackageManager();
		
	    	try{
	    	PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
	    	versionName=packageInfo.versionName;
	    	}
	    	catch (Exception e) {
	    	}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    	
    	if(versionName==null || versionName.length()<=1)
    		versionName="0";
    	return versionName;
    }
	
	/**
	 * Builds one XML string. A Data element carries the current time as dd/MM/yy HH:mm. A Device
	 * element holds Build.PRODUCT, the manager version and the telephony device ID. Each installed
	 * package whose name starts with "com.ray" adds an Application element with its version and
	 * its framework_version string, or "0". If listing the packages throws, the list stops, but
	 * the closing tags are still appended.
	 */
	public static String getDeviceVersionsXML(Context context){
		StringBuffer sb=new StringBuffer();
		String imei= ((TelephonyManager)context.getSystemService("phone"))
				.getDeviceId();
		
		Calendar now=Calendar.getInstance();
		
		sb.append("<Data Date=\""+new SimpleDateFormat("dd/MM/yy HH:mm").format(now.getTime())+"\">");
		
		sb.append("<Device Type=\""+Build.PRODUCT+"\" Version=\""+getVersion(context)+"\" ID=\""+imei+"\">");
		
		PackageManager pm=null;
		try{
			pm=context.getPackageManager();
		}
		catch(Exception e){
			e.printStackTrace();
			sb.append("</Device>");
			sb.append("</Data>");
			return sb.toString();
		}
			
		try{	
			List<PackageInfo> packages=pm.getInstalledPackages(PackageManager.GET_ACTIVITIES);
			for(int i=0;i<packages.size();i++){
				PackageInfo packageInfo=packages.get(i);
				if(packageInfo.packageName.startsWith("com.ray")){
					String frameworkVersion="0";
					try{
						Resources resources = pm.getResourcesForApplication(packageInfo.packageName);
						if(resources!=null){
							int resourceID = resources.getIdentifier("framework_version", "string",
								packageInfo.packageName);
							if(resourceID>0){
								frameworkVersion=resources.getString(resourceID);
							}
						}
					}
					catch(Exception e){}
					sb.append("<Application PackcageName=\""+packageInfo.packageName+"\" Version=\""+packageInfo.versionName+"\" FrameWorkVersion=\""+frameworkVersion+"\"/>");
				}
			}
		}
		catch(Exception e){}
		
		return sb.append("</Device>").append("</Data>").toString();
	}
	
	/**
	 * Holds a partial wake lock, which keeps the CPU but not the screen on, for 5000 ms by
	 * sleeping on the calling thread, so the caller is blocked for that time. An interrupt only
	 * shortens the wait before the release.
	 */
	public static void wakePhone(Context context){
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock screenOnWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ray_wake");
		
		screenOnWakeLock.acquire();
		try {
			Thread.sleep(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		screenOnWakeLock.release();
	}
	
	/**
	 * Every item is tagged with context's package name. Items that convertRaySpeechItemToJSON
	 * turns into null are skipped, so the array may be shorter than the input.
	 */
	static public JSONArray convertRaySpeechArrayToJSON(Context context,RaySpeechItem[] speechItems){
		JSONArray speechArray = new JSONArray();
		for(int i=0 ; i<speechItems.length ; i++){
			JSONObject jsonObject = convertRaySpeechItemToJSON(context.getPackageName(), speechItems[i]);
			if(jsonObject!=null)
				speechArray.put(jsonObject);
		}
		return speechArray;
	}
	
	static public RaySpeechItem[] convertJSONToRaySpeechItemArray(JSONArray speechArray) throws JSONException{
		// The length matches the JSON array; an unknown type tag leaves a null slot rather than
		// shortening it.
		RaySpeechItem[] speechItems = new RaySpeechItem[speechArray.length()];
		for(int i=0 ; i<speechItems.length ; i++){
			JSONObject currentSpeechJSON = speechArray.getJSONObject(i);
			RaySpeechItem currentSpeech = SoltaLin.convertJSONToRaySpeechItem(currentSpeechJSON);
			speechItems[i] = currentSpeech;
		}
		return speechItems;
	}
	
	/**
	 * The first matching instanceof decides the type tag, which convertJSONToRaySpeechItem maps
	 * back. Any other item type, or an exception while building the object, gives null.
	 */
	static public JSONObject convertRaySpeechItemToJSON(String packageName,RaySpeechItem item){
		try{
		if(item instanceof RaySpeechToken){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_TOKEN,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechFile){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_FILE,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechDigits){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_DIGITS,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechLabel){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_LABEL,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechTTS){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_TTS,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechEffect){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_EFFECT,packageName,item.getToken());
		}
		else if(item instanceof RaySpeechNumber){
			return parseRaySpeechItemToJSON(SPEECH_TYPE_NUMBER,packageName,item.getToken());
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		//should not get here
		return null;
	}
	
	static public RaySpeechItem convertJSONToRaySpeechItem(JSONObject item) throws JSONException{
		// All three keys are required even for types that ignore the package; getString throws
		// JSONException when any is missing. Only token and label items get the package back.
		String type = item.getString("type");//TODO: string hard coded
		String packageName = item.getString("package");//TODO: string hard coded
		String text = item.getString("text"); //TODO: string hard coded
		
		if (SPEECH_TYPE_TOKEN.equals(type)){
			return new RaySpeechToken(packageName, text);
		}
		if (SPEECH_TYPE_FILE.equals(type)){
			return new RaySpeechFile(text);
		}
		if (SPEECH_TYPE_DIGITS.equals(type)){
			return new RaySpeechDigits(text);
		}
		if (SPEECH_TYPE_LABEL.equals(type)){
			return new RaySpeechLabel(packageName, text);
		}
		if (SPEECH_TYPE_TTS.equals(type)){
			return new RaySpeechTTS(text);
		}
		if (SPEECH_TYPE_EFFECT.equals(type)){
			return new RaySpeechEffect(text);
		}
		if (SPEECH_TYPE_NUMBER.equals(type)){
			return new RaySpeechNumber(text);
		}
		//should not get here
		return null;
	}

	/**
	 * These key names also appear as literals in convertJSONToRaySpeechItem, so both places must
	 * change together.
	 */
	private static final String JSON_SPEECH_TYPE = "type";//TODO: string hard coded	
	private static final String JSON_SPEECH_PACKAGE = "package";//TODO: string hard coded
	private static final String JSON_SPEECH_TEXT = "text";	//TODO: string hard coded
	
	/**
	 * Type tags are written into and read back from JSON; changing one makes previously stored
	 * JSON of that type come back as null items.
	 */
	private static final String SPEECH_TYPE_TOKEN = "token";//TODO: string hard coded
	private static final String SPEECH_TYPE_FILE = "file";//TODO: string hard coded
	private static final String SPEECH_TYPE_DIGITS = "digits";//TODO: string hard coded
	private static final String SPEECH_TYPE_LABEL = "label";//TODO: string hard coded
	private static final String SPEECH_TYPE_TTS = "tts";//TODO: string hard coded
	private static final String SPEECH_TYPE_EFFECT = "effect";//TODO: string hard coded
	private static final String SPEECH_TYPE_NUMBER = "number";//TODO: string hard coded
	
	static private JSONObject parseRaySpeechItemToJSON(String type,String packageName,String text) throws JSONException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put(JSON_SPEECH_TYPE, type);
		jsonObject.put(JSON_SPEECH_PACKAGE, packageName);
		jsonObject.put(JSON_SPEECH_TEXT, text);
		return jsonObject;
	}
	
	
	/**
	 * Encodes the value as the decimal path under scheme "atime" with the literal authority
	 * "empty". getSpeechFromUri parses it back with Long.parseLong and hands it to daysToken as a
	 * millisecond timestamp.
	 */
	public static Uri getApproxTimeUri(long elapsedTime){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_APPROX_TIME);
		builder.authority("empty");
		builder.path(String.valueOf(elapsedTime));
		return builder.build();
	}
	
	/**
	 * The package goes in the authority and the text in the path. Uri.Builder.path leaves '/'
	 * intact and both readers use only the first path segment, so the text "a/b" reads back as
	 * "a".
	 */
	public static Uri getSpeechUri(String appPackage,String text){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_SPEECH);
		builder.authority(appPackage);
		builder.path(text);
		return builder.build();
	}
	
	public static Uri getTokenUri(String appPackage,String text){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_TOKEN);
		builder.authority(appPackage);
		builder.path(text);
		return builder.build();
	}
	public static Uri getFileUri(String filePath){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_FILE);
		builder.authority("empty");
		builder.path(filePath);
		return builder.build();
	}
	public static Uri getTextUri(String text){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_TEXT);
		builder.authority("empty");
		builder.path(text);
		return builder.build();
	}
	public static Uri getPhoneUri(String phoneNumber){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_PHONE);
		builder.authority("empty");
		builder.path(phoneNumber);
		return builder.build();
	}
	/**
	 * The SimpleDateFormat pattern is carried in the authority and the date text in the path;
	 * getSpeechFromUri rebuilds the format from the authority to parse the text.
	 */
	public static Uri getDateUri(String text,String format){
		Uri.Builder builder=new Uri.Builder();
		builder.scheme(URI_DATE);
		builder.authority(format);
		builder.path(text);
		return builder.build();
	}
	
	/**
	 * Speech, text, phone and date Uris return their first path segment. A token Uri resolves the
	 * language-suffixed string from the authority package when that package is installed, else
	 * from the manager package, and may be null when the string is absent. Other schemes return
	 * "".
	 */
	public String getTextFromUri(Uri uri){
		if(URI_SPEECH.equals(uri.getScheme())){
			return uri.getPathSegments().get(0);
		}
		else if(URI_TOKEN.equals(uri.getScheme())){
			String text="";
			try {
				if(isPackageExist(mContext,uri.getAuthority()))
					text=getStringFromApp(uri.getAuthority(), uri.getPathSegments().get(0));
				else
					text=getStringFromApp("com.ray.manager", uri.getPathSegments().get(0));
			} catch (Exception e) {
				text=getStringFromApp("com.ray.manager", uri.getPathSegments().get(0));
			}
			return text;
		}
		else if(URI_TEXT.equals(uri.getScheme())){
			return uri.getPathSegments().get(0);
		}
		else if(URI_PHONE.equals(uri.getScheme())){
			return uri.getPathSegments().get(0);
		}
		else if(URI_DATE.equals(uri.getScheme())){
			return uri.getPathSegments().get(0);
		}
		return "";
	}
	
	/**
	 * Turns each scheme back into speech items: speech becomes a label tied to the authority
	 * package, token a token built from the path only, text TTS, phone digits, atime one
	 * relative-day token, and date a weekday plus formatted date. Unknown schemes return null
	 * instead of an empty list.
	 */
	public ArrayList<RaySpeechItem> getSpeechFromUri(Uri uri){
		ArrayList<RaySpeechItem> ret=new ArrayList<RaySpeechItem>();
		
		if(URI_SPEECH.equals(uri.getScheme())){
			String appPackage=uri.getAuthority();
			String text=uri.getPathSegments().get(0);
			ret.add(new RaySpeechLabel(appPackage, text));
		}
		else if(URI_TOKEN.equals(uri.getScheme())){
			ret.add(new RaySpeechToken(uri.getPathSegments().get(0)));
		}
		else if(URI_TEXT.equals(uri.getScheme())){
			ret.add(new RaySpeechTTS(uri.getPathSegments().get(0)));
		}
		else if(URI_PHONE.equals(uri.getScheme())){
			ret.add(new RaySpeechDigits(uri.getPathSegments().get(0)));
		}
		else if(URI_APPROX_TIME.equals(uri.getScheme())){
			long time=Long.parseLong(uri.getPathSegments().get(0));
			ret.add(daysToken(time));
		}
		else if(URI_DATE.equals(uri.getScheme())){
			SimpleDateFormat format;
			try{
				format=new SimpleDateFormat(uri.getAuthority());
				Calendar c = Calendar.getInstance();
				c.setTime(format.parse(uri.getPathSegments().get(0)));
				ret.addAll(SoltaLin.getDateToken(c,false));
			}
			catch(Exception e){
				// the date could not be parsed, speak the raw text instead
				ret.add(new RaySpeechTTS(uri.getPathSegments().get(0)));
			}
		}
		else{
			return null;
		}		
		return ret;
	}
	
	
	
	/**
	 * Follows every character with a space, including the last: "123" becomes "1 2 3 ". Null or
	 * empty input returns null.
	 */
	public static String insertSpaces(String text) {
		char[] dest = {};
		if(text!=null && text.length()>0){
			dest = new char[text.length()*2];
			for (int i = 0; i < text.length(); i++) {
				dest[(i * 2)] = text.charAt(i);
				dest[(i * 2) + 1] = ' ';
			}
			return new String(dest);
		}
		return null;
	}
	
	/**
	 * Counts calendar days by moving c1 forward one day until its date equals today's, stopping
	 * once the count passes 7. Counts map as 0 today, 1 yesterday, 2 day before, 3..7 this week, 8
	 * more than a week. A time late yesterday gives 1 even minutes later, and a future time never
	 * meets today, so it ends at 8.
	 */
	public static RaySpeechItem daysToken(long time){
		Calendar c1 = Calendar.getInstance();
		c1.setTimeInMillis(time);
		Calendar c2 = Calendar.getInstance();
		c2.setTimeInMillis(System.currentTimeMillis());
		int count=0;
		while(!isEqual(c1, c2)){
			c1.add(Calendar.DATE, 1);
			count++;
			if(count>7)
				break;
		}
		
		return count==0?RaySpeechToken.Time.TODAY:
			(count==1?RaySpeechToken.Time.YESTERDAY:
				(count==2?RaySpeechToken.Time.DAY_BEFORE_YESTERDAY:
					(count<=7?RaySpeechToken.Time.THIS_WEEK:
						RaySpeechToken.Time.MORE_THAN_A_WEEK)));
	}
	
	/**
	 * Same-date test on year, month and day of month, ignoring the time of day.
	 */
	private static boolean isEqual(Calendar c1,Calendar c2){
		return c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH)&&
				c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR)&&
				c1.get(Calendar.DATE)==c2.get(Calendar.DATE);
	}

	/**
	 * Uses the stored "selected_account" field; when it is blank, searches the device accounts and
	 * stores a non-blank result. Blank or whitespace-only names come back as null.
	 */
	public static String getRayAccount(Context context) {
		if (mContext == null)
			mContext = context;
		String account = RayManager.getField(mContext, "selected_account");//TODO: string hard coded
		if (account == null || account.trim().equals("")) {
			account = getClfbAccount(context);
			if (account != null && account.trim().equals("") == false)
				RayManager.setField(context, "selected_account",account);//TODO: string hard coded
		}

		return (account == null || account.trim().equals("")) ? null
				: account;
	}

	/**
	 * Returns the name of the last account whose lowercased name contains "clfb", or null when
	 * none does.
	 */
	public static String getClfbAccount(Context context) {
		if (mContext == null)
			mContext = context;

		//Find the clfb account name
		final AccountManager manager = AccountManager.get(context);
		final Account[] accounts = manager.getAccounts();
		final int size = accounts.length;
		
		String clfbAccountName = null;
		
		for(int i = 0; i < size; ++i) {
			//check for clfb account
			Account acct = accounts[i];
			if(acct.name.toLowerCase().contains("clfb"))//TODO: string hard coded
				clfbAccountName = acct.name;
		}
		return clfbAccountName;
	}

	/**
	 * Reads the duration in milliseconds and reduces it by integer division to whole minutes,
	 * rounding down: 179000 ms gives 2. Any failure returns 0. The player and stream are released
	 * in finally.
	 */
	public static int audioFileLength(String fileName) {
		int minutes=0;
		FileInputStream input = null;
		MediaPlayer mp = null;
		try {
			input = new FileInputStream(new File(fileName));
			FileDescriptor inputFD = input
					.getFD();
			mp = new MediaPlayer();
			mp.setDataSource(inputFD);
			mp.prepare();
			minutes = mp.getDuration() / 1000 / 60;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(mp!=null)
				mp.release();
			if(input!=null)
				try {
					input.close();
				} catch (Exception e) {
				}
		}
		return minutes;

	}
	
	/**
	 * Creates the file if it is missing; parent directories are not made, and a creation failure
	 * skips the write. Then appends the line and a line separator.
	 */
	public static void appendLogFile(String filePath,String line){
		File logFile = new File(filePath);
		if (logFile.exists() == false) {
		    try {
		        logFile.createNewFile();
		    } catch (IOException e) {
		        e.printStackTrace();
		        return;
		    }
		}
		try
		{
		    //BufferedWriter for performance, true to set append to file flag
			BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
		    buf.append(line);
		    buf.newLine();
		    buf.close();
		}
		catch (IOException e)
		{
		    e.printStackTrace();
		}
	}

	
	/**
	 * Keys 0..11 match Calendar.MONTH, which counts January as 0. getMonth returns null for other
	 * values.
	 */
	private static final SparseArray<RaySpeechToken> mMonthMap;
	
	public static RaySpeechItem getMonth(int month){
		return mMonthMap.get(month);
	}
	static {
		mMonthMap = new SparseArray<RaySpeechToken>();
		mMonthMap.put(0, RaySpeechToken.Date.JANUARY);
		mMonthMap.put(1, RaySpeechToken.Date.FEBRUARY);
		mMonthMap.put(2, RaySpeechToken.Date.MARCH);
		mMonthMap.put(3, RaySpeechToken.Date.APRIL);
		mMonthMap.put(4, RaySpeechToken.Date.MAY);
		mMonthMap.put(5, RaySpeechToken.Date.JUNE);
		mMonthMap.put(6, RaySpeechToken.Date.JULY);
		mMonthMap.put(7, RaySpeechToken.Date.AUGUST);
		mMonthMap.put(8, RaySpeechToken.Date.SEPTEMBER);
		mMonthMap.put(9, RaySpeechToken.Date.OCTOBER);
		mMonthMap.put(10, RaySpeechToken.Date.NOVEMBER);
		mMonthMap.put(11, RaySpeechToken.Date.DECEMBER);
	};

	/**
	 * Keys 1..7 match Calendar.DAY_OF_WEEK, where SUNDAY is 1.
	 */
	private static final SparseArray<RaySpeechToken> mDaysMap;

	static {
		mDaysMap = new SparseArray<RaySpeechToken>();
		mDaysMap.put(1, RaySpeechToken.Date.SUNDAY);
		mDaysMap.put(2, RaySpeechToken.Date.MONDAY);
		mDaysMap.put(3, RaySpeechToken.Date.TUESDAY);
		mDaysMap.put(4, RaySpeechToken.Date.WEDNESDAY);
		mDaysMap.put(5, RaySpeechToken.Date.THURSDAY);
		mDaysMap.put(6, RaySpeechToken.Date.FRIDAY);
		mDaysMap.put(7, RaySpeechToken.Date.SATURDAY);
	}
	
	/**
	 * With displayTodayAndYesterday set, a date on today or yesterday is spoken as that single
	 * token. Otherwise Hebrew and Arabic get a leading DAY token, then the weekday, then the date
	 * as TTS text: MM/dd/yy for US English and dd/MM/yy for every other language.
	 */
	public static ArrayList<RaySpeechItem> getDateToken(Calendar calendar,boolean displayTodayAndYesterday){
		ArrayList<RaySpeechItem> ret=new ArrayList<RaySpeechItem>();
		Calendar now;
		
		if(displayTodayAndYesterday){
			now=Calendar.getInstance();
			if(SoltaLin.isSameDay(calendar, now)){
				ret.add(RaySpeechToken.Time.TODAY);
				return ret;
			}
			
			// now moves back one calendar day, so the second test matches yesterday's date.
			now.add(Calendar.DATE, -1);
			if(SoltaLin.isSameDay(calendar, now)){
				ret.add(RaySpeechToken.Time.YESTERDAY);
				return ret;
			}
		}
		
		if(SoltaLin.getCurrentLanguage()==SoltaLin.HEBREW || SoltaLin.getCurrentLanguage()==SoltaLin.ARABIC)
			ret.add(RaySpeechToken.Time.DAY);
		ret.add(mDaysMap.get(calendar.get(Calendar.DAY_OF_WEEK)));
		
		
		
		
		String date=null;
		if(SoltaLin.getCurrentLanguage()==SoltaLin.ENGLISH_US)
			date=new SimpleDateFormat("MM/dd/yy").format(calendar.getTime());
		else
			date=new SimpleDateFormat("dd/MM/yy").format(calendar.getTime());
		ret.add(new RaySpeechTTS(date));
		
		
	
		
		return ret;
	}
	
	public static ArrayList<RaySpeechItem> getDateToken(){
		return getDateToken(Calendar.getInstance(), false);
	}
	
	public static ArrayList<RaySpeechItem> getTimeToken(){
		return getTimeToken(Calendar.getInstance());
	}
	
	/**
	 * A single TTS item holding the 24-hour HH:mm text.
	 */
	public static ArrayList<RaySpeechItem> getTimeToken(Calendar calendar){
		ArrayList<RaySpeechItem> ret=new ArrayList<RaySpeechItem>();
		
		String date=null;
		date=new SimpleDateFormat("HH:mm").format(calendar.getTime());
		ret.add(new RaySpeechTTS(date));
		
		return ret;
	}
	
	private static boolean isSameDay(Calendar c1, Calendar c2) {
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DATE) == c2.get(Calendar.DATE);
	}

	/**
	 * Free space of the app directory in GiB, rounded to two decimals; 0 when no directory is
	 * known. The int block count times the long block size multiplies as a long. Example:
	 * 3,000,000,000 / 1,073,741,824 = 2.7939..., times 100 rounds to 279, giving 2.79.
	 */
	public static double getSDCardFreeSpace(){
		final double GIG = 1024 *1024*1024;
		String path = getAppDirectory();
		if(path == null) return 0;

		StatFs stat = new StatFs(path);

		long blockSize = stat.getBlockSize();
		long bytesAvailable = stat.getAvailableBlocks() * blockSize;
		
		return (Math.round((double)bytesAvailable / GIG * 100.0))/100.0;
	}
	
	/**
	 * Inserts an empty row at CONTENT_URI/packageName, and screenSoundOn deletes the same Uri.
	 * Both do nothing when the provider is not installed.
	 */
	public static void screenSoundOff(Context context,String packageName){
		if(isProviderExist(context,SoltaLinScreenProvider.CONTENT_URI)==false)
			return;
		Uri uri = Uri.withAppendedPath(SoltaLinScreenProvider.CONTENT_URI, packageName);
		ContentValues values = new ContentValues();
		context.getContentResolver().insert(uri, values);
	}
	
	public static void screenSoundOn(Context context,String packageName){
		if(isProviderExist(context,SoltaLinScreenProvider.CONTENT_URI)==false)
			return;
		Uri uri = Uri.withAppendedPath(SoltaLinScreenProvider.CONTENT_URI, packageName);
		context.getContentResolver().delete(uri, null, null);
	}
	
	/**
	 * Same insert/delete pairing, against the Wi-Fi lock provider and keyed by package name.
	 */
	public static void wifiLockOn(Context context,String packageName){
		if(isProviderExist(context,SoltaLinWifiLockProvider.CONTENT_URI)==false)
			return;
		Uri uri = Uri.withAppendedPath(SoltaLinWifiLockProvider.CONTENT_URI, packageName);
		ContentValues values = new ContentValues();
		context.getContentResolver().insert(uri, values);
	}
	
	public static void wifiLockOff(Context context,String packageName){
		if(isProviderExist(context,SoltaLinWifiLockProvider.CONTENT_URI)==false)
			return;
		Uri uri = Uri.withAppendedPath(SoltaLinWifiLockProvider.CONTENT_URI, packageName);
		context.getContentResolver().delete(uri, null, null);
	}
	
	public static String getMD5CheckSum(File file) throws NoSuchAlgorithmException,
    IOException {

  	// Digests the file in 1 KB chunks and renders each byte as two lowercase hex digits, padding
  	// values below 0x10 with a 0 (0x0A gives "0a"). The 16 digest bytes therefore always give 32
  	// characters.
  	MessageDigest digest = MessageDigest.getInstance("MD5");
  	FileInputStream in = new FileInputStream(file);
	
  	byte[] buffer = new byte[1024];
  	int read = 0;
  	while ((read = in.read(buffer)) != -1) {
  		digest.update(buffer, 0, read);
  	}
  	try{
  	in.close();
  	}catch(Exception e){}
  	byte[] md5sum = digest.digest();

  	StringBuffer sb = new StringBuffer();
  	for (int i = 0; i < md5sum.length; i++) {
  	if ((0xFF & md5sum[i]) < 0x10) {
  		sb.append("0"
            + Integer.toHexString((0xFF & md5sum[i])));
  	} else {
  		sb.append(Integer.toHexString(0xFF & md5sum[i]));
  	}
  	}

	return sb.toString().toLowerCase();
}
	
	public static String getOldMD5CheckSum(File file) throws NoSuchAlgorithmException,
			IOException {
		// Base64 of the digest, lowercased. Base64.DEFAULT appends a line break, and Base64 is
		// case-sensitive, so the value only compares equal to another value made by this method.
		MessageDigest digest = MessageDigest.getInstance("MD5");
		FileInputStream in = new FileInputStream(file);
		
		byte[] buffer = new byte[1024];
		int read = 0;
		while ((read = in.read(buffer)) != -1) {
			digest.update(buffer, 0, read);
		}
		try{
		in.close();
		}catch(Exception e){}
		byte[] md5sum = digest.digest();
		return Base64.encodeToString(md5sum, Base64.DEFAULT).toLowerCase();
	}

	
	/**
	 * Inserts one message row with these column names into the SMS provider and returns the new
	 * row's Uri.
	 */
	public static Uri registerSMS(Context c, int type, String num, String body,
			String path, int isRead, long timeReceived) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("phone_num", num);
		values.put("body", body);
		values.put("audio_file", path);
		values.put("is_read", isRead);
		values.put("received_date", timeReceived);

		return c.getContentResolver().insert(RaySmsProvider.CONTENT_URI, values);
	}
	
	/**
	 * Check if a delivery ack is requested for sent SMS
	 * @param context
	 * @return
	 */
	private static boolean getIsNeedSMSSendAck(Context context) {

		// Only the exact setting value "1" asks for delivery acks.
		String raySmsPref = RaySettings.getSetting(context, "ray_sms_send_ack");
		return (raySmsPref != null && raySmsPref.equals("1"));
		
	}
	
	/**
	 * Registers the outgoing message first so its row exists: the Uri's last segment becomes the
	 * message ID, and its hashCode the PendingIntent request code. That keeps intents of different
	 * messages apart, while FLAG_UPDATE_CURRENT refreshes their extras. The row stores type 1,
	 * unread, the current time and a random string in the audio file column.
	 */
	public static void sendSms(Context context,String number, String txt) throws Exception {
		
		final String action = "com.ray.manager.communication.sms.SMS_SENT";
		
		//update DB
		Uri allert = registerSMS(context, 1,number, txt, SpeechUtils.getRandomString(),
				0, System.currentTimeMillis());
		String msgId = allert.getLastPathSegment();
		int requestCode = msgId.hashCode();
		
		//ack
		ArrayList<PendingIntent> deliveryIntents = null;
		// deliveryIntents stays null when no ack is wanted.
		boolean isNeedAck = getIsNeedSMSSendAck(context);
		
		if (isNeedAck) {
			 
			Intent intentdelivery = new Intent("com.ray.manager.communication.sms.SMS_ACK");
			intentdelivery.putExtra("SMS_ID", msgId);
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, requestCode, intentdelivery, PendingIntent.FLAG_UPDATE_CURRENT);
			
			deliveryIntents = new ArrayList<PendingIntent>();
			deliveryIntents.add(deliveredPI);
		}
		   
		//sent
		Intent intent = new Intent(action);
		intent.putExtra("PHONE_NUMBER", number);
		intent.putExtra("MESSAGE", txt);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		SmsManager manager = SmsManager.getDefault();
		
	    // divideMessage splits txt into parts that each fit one SMS.
	    ArrayList<String> parts = manager.divideMessage(txt);
	    
	    //the same sent intent is used for every part
	    for (int i = 0; i< parts.size(); i++)
	    	sentIntents.add(sentPI);
		
		manager.sendMultipartTextMessage(number, null, parts, sentIntents, deliveryIntents);
	}
	
	/**
	 * Sends without a provider row. The sent request code is the hashCode of number + text. The
	 * delivery list always holds one element, which is null when no ack is wanted, and the
	 * delivery broadcast uses request code 0 with no extras. The sent list has one entry whatever
	 * the part count.
	 */
	public static void sendSmsWithoutRegisterInApp(Context context,String number, String txt) throws Exception {
		
		final String action = "com.ray.manager.communication.sms.SMS_SENT";
		   
		//ack
		ArrayList<PendingIntent> deliveryIntents = null;
		boolean isNeedAck = getIsNeedSMSSendAck(context);
		
		PendingIntent deliveredPI = isNeedAck ? PendingIntent.getBroadcast(context, 0, new Intent("com.ray.manager.communication.sms.SMS_ACK"), 0): null;
		
		deliveryIntents = new ArrayList<PendingIntent>();
		deliveryIntents.add(deliveredPI);
			   
		//sent
		Intent intent = new Intent(action);
		intent.putExtra("PHONE_NUMBER", number);
		intent.putExtra("MESSAGE", txt);
		PendingIntent sentPI = PendingIntent.getBroadcast(context, (number + txt).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
		sentIntents.add(sentPI);
		SmsManager manager = SmsManager.getDefault();
		
	    ArrayList<String> parts = manager.divideMessage(txt);	    
		manager.sendMultipartTextMessage(number, null, parts, sentIntents, deliveryIntents);
	}

	public static boolean isRayMode(Context context){
		File file = new File(context.getFilesDir().getPath()+"/"+RAY_MODE_FILE);
		if(file != null && file.exists())
			return true;
		return false;
	}
	
	/**
	 * Creating the empty file is the whole on-switch; an existing file is left as it is.
	 */
	public static void turnOnRayMode(Context context){
		File file = new File(context.getFilesDir().getPath()+"/"+RAY_MODE_FILE);
		if(file == null)
			return;
		if(file.exists())
			return;
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void turnOffRayMode(Context context){
		File file = new File(context.getFilesDir().getPath()+"/"+RAY_MODE_FILE);
		if(file == null)
			return;
		if(file.exists())
			file.delete();
	}
	
	/**
	 * Does nothing without a controller, and getSpeechSpeed reports 1.0f in that case.
	 */
	public void setSpeechSpeed(float speed){
		if(mSpeechController!=null)
			mSpeechController.setSpeechSpeed(speed);
	}
	
	public float getSpeechSpeed(){
		if(mSpeechController!=null)
			return mSpeechController.getSpeechSpeed();
		return 1.0f;
	}
	
	public void updateLanguage(int language){
		if(mSpeechController!=null)
			mSpeechController.updateLanguage(language);
	}
	
	/**
	 * Connected is tested before connecting, because isConnectedOrConnecting is also true when
	 * already connected.
	 */
	public int getWifiStatus(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi.isConnected())
			return CONNECTED;
		else if (wifi.isConnectedOrConnecting())
			return CONNECTING;
		return DISCONNECTED;
	}
	
	/**
	 * An unavailable mobile network counts as DISCONNECTED without looking further.
	 */
	public int getMobileStatus(){
		ConnectivityManager conMan = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile.isAvailable()) {
			if (mobile.isConnected())
				return CONNECTED;
			else if (mobile.isConnectedOrConnecting())
				return CONNECTING;
		}
		return DISCONNECTED;
	}

	/**
	 * Removes every occurrence of the sixteen listed characters (U+05B0..U+05B9, U+05BC,
	 * U+05C0..U+05C4) and leaves all other characters. Null returns null.
	 */
	public static String cleanNikudFromString(String str) {
		if(str!=null){
			str=str.replace("\u05B0", "");
			str=str.replace("\u05B1", "");
			str=str.replace("\u05B2", "");
			str=str.replace("\u05B3", "");
			str=str.replace("\u05B4", "");
			str=str.replace("\u05B5", "");
			str=str.replace("\u05B6", "");
			str=str.replace("\u05B7", "");
			str=str.replace("\u05B8", "");
			str=str.replace("\u05B9", "");
			str=str.replace("\u05C0", "");
			str=str.replace("\u05C1", "");
			str=str.replace("\u05C2", "");
			str=str.replace("\u05C3", "");
			str=str.replace("\u05C4", "");
			str=str.replace("\u05BC", "");
			return str;
			
		}
		return str;
	}
	public boolean isLanguageAvailableInTTS(int index) {
		return mSpeechController.isLanguageAvailable(index);
	}
	
	/**
	 * Anything at the path that is not a directory, such as a plain file, is deleted, then missing
	 * directories are created. The File is returned whether or not mkdirs succeeded.
	 */
	public static File getLanguageFolder(){
		File folder=new File(getLanguageFolderPath());
		if (folder.isDirectory() == false) {
			folder.delete();
		}
		if (folder.exists() == false) {
			folder.mkdirs();
		}
		return folder;
	}
	
	private static String getLanguageFolderPath(){
		return getAppDirectory() + LANGUAGE_LOCATION;
	}

	/**
	 * Among files ending in fileType + ".zip", a single match is returned whatever its name. With
	 * several, the largest integer before the first '.' wins, compared numerically, so
	 * "12.voice.zip" beats "3.voice.zip". Names without a numeric prefix count as 0 and are never
	 * chosen, so several such files give null.
	 */
	public static String getLatestLanguagePack(final String fileType){
		File dir = getLanguageFolder();
		String [] languageFilesList=dir.list(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {
				if(filename.endsWith(fileType+".zip"))
					return true;
				return false;
			}
		});
		if (languageFilesList==null || languageFilesList.length<1) {
			return null;
		}
		String languageFile=null;
		if(languageFilesList.length==1) {
			languageFile=languageFilesList[0];
		}else {
			int max = 0;
			for(String file : languageFilesList){
				int version=0;
				try{
					version=Integer.parseInt(file.split("\\.")[0]);
				}catch(Exception e){}catch(Error e1){}
				
				if(version>max){
					max = version ;
					languageFile = file;
				}
			}
		}
		
		if(languageFile != null)
			return getLanguageFolderPath()+"/"+languageFile;
		else
			return null;
	}
	
	public static boolean isRayInternalExist(Context context) {
		return SoltaLin.isPackageExist(context, INTERNAL_PACKAGE);
	}
	
	/**
	 * On a device passing isEmporiaPhone whose Build.DISPLAY contains "ray", every package counts
	 * as present without a lookup. Otherwise only NameNotFoundException gives false; any other
	 * exception is printed and true is returned.
	 */
	public static boolean isPackageExist(Context context,String packageName){
		if(isEmporiaPhone() && Build.DISPLAY.toLowerCase().contains("ray"))
			return true;
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception e){
			e.printStackTrace();
		}
		return true;
	}

	public void setPermissionsCheckRunTime(){
		mPermissionsCheckRunTime = System.currentTimeMillis();
	}
	
	public long getPermissionsCheckRunTime(){
		return mPermissionsCheckRunTime;
	}
	
	/**
	 * A missing or non-numeric "menu_style" gives 0; getTextSize and getScrollType follow the same
	 * rule for their keys.
	 */
	public int getMenuStyle(){
		String styleStr = RaySettings.getSetting(mContext, "menu_style");
		int styleInt = 0;
		if (styleStr != null){
			try{	
				styleInt = Integer.parseInt(styleStr);
			}
			catch (Exception exc){}
		}
		return styleInt;
	}
	
	/**
	 * Returns null when neither setting exists or the theme parses to THEME_DEFAULT, which
	 * includes a non-numeric theme string. An unmapped or missing color becomes yellow, so
	 * "ui_theme" = "2" with no "ui_color" gives the light yellow theme. Theme codes other than 1,
	 * 2 and 4 also give null.
	 */
	public RayTheme getTheme(){
		String themeStr = RaySettings.getSetting(mContext, "ui_theme");
		int themeInt = 0;
		if (themeStr != null){
			try{	
				themeInt = Integer.parseInt(themeStr);
			}
			catch (Exception exc){}
		}
		String colorStr = RaySettings.getSetting(mContext, "ui_color");
		int colorInt = 0;
		if (colorStr != null){
			try{	
				colorInt = Integer.parseInt(colorStr);
			}
			catch (Exception exc){}
		}
		if((themeStr == null && colorStr == null)||themeInt == THEME_DEFAULT) return null;
		
		RayColor rayColor = mColorsMap.get(colorInt);
		if(rayColor == null) rayColor = RayColor.YELLOW; 
		
		switch(themeInt){
			case THEME_LIGHT:
				return RayTheme.getLightTheme(rayColor);
			case THEME_BLACK:
				return RayTheme.getBlackTheme(rayColor);
			case THEME_DARK:
				return RayTheme.getDarkTheme(rayColor);
			default:
				return null;
		}
	}
	
	public int getTextSize(){
		String sizeStr = RaySettings.getSetting(mContext, "text_size");
		int sizeInt = 0;
		if (sizeStr != null){
			try{	
				sizeInt = Integer.parseInt(sizeStr);
			}
			catch (Exception exc){}
		}
		return sizeInt;
	}
	
	public int getScrollType(){
		String typeStr = RaySettings.getSetting(mContext, "scroll_type");
		int typeInt = 0;
		if (typeStr != null){
			try{	
				typeInt = Integer.parseInt(typeStr);
			}
			catch (Exception exc){}
		}
		return typeInt;
	}
	
	/**
	 * Returns the same calendar day at 00:00:00, keeping the input's milliseconds; null for a
	 * non-positive time.
	 */
	public static Calendar getEndDayDate(long date){
		if(date<=0) return null;
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		
		c.set( Calendar.HOUR_OF_DAY, 0);
    	c.set( Calendar.MINUTE, 0);
    	c.set( Calendar.SECOND, 0);
		
		return c;
	}
	
	/**
	 * Returns the same calendar day at 23:59:59, keeping the input's milliseconds; null for a
	 * non-positive time.
	 */
	public static Calendar getStartDayDate(long date){
		if(date<=0) return null;
		
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		
		c.set( Calendar.HOUR_OF_DAY, 23);
		c.set( Calendar.MINUTE, 59);
		c.set( Calendar.SECOND, 59);
		
		return c;
	}
	
	/**
	 * Dumps each key and value to stdout. Nested Bundles are recursed between START/END markers,
	 * and String and Parcelable arrays are printed element by element. For a PendingIntent, its
	 * Intent's action, data and extras are printed.
	 */
	public static void printBundle(Bundle bundle){
		if(bundle != null){
			for (String key : bundle.keySet()) {
				System.out.println("--" + key
						+ " = " + (bundle.get(key)));
				if(bundle.get(key) != null){
					if(bundle.get(key) instanceof Bundle){
						System.out.println("!!---START---!!");
						printBundle((Bundle)bundle.get(key));
						System.out.println("!!----END----!!");
					}
					else if(bundle.get(key) instanceof String[]){
						String [] arr = (String[])bundle.get(key);
						for(int i=0;i<arr.length;i++)
							System.out.println("## "+i+" ."+arr[i]);
					}else if(bundle.get(key) instanceof Parcelable[]){
						Parcelable [] arr = (Parcelable [])bundle.get(key);
						for(int i=0;i<arr.length;i++)
							System.out.println("%% "+i+" ."+arr[i]);
					}else if(bundle.get(key) instanceof PendingIntent){
						Intent iAction =  getIntent((PendingIntent) bundle.get(key));
						System.out.println("ii " + iAction.getAction());
						System.out.println("ii "+ iAction.getDataString());
						if(iAction.getExtras() != null)
							printBundle(iAction.getExtras());
					}
					
				}
			}
		}
	}
	
	/**
	 * Looks up a method named getIntent declared on PendingIntent and invokes it by reflection.
	 * Any failure returns null.
	 */
	public static Intent getIntent(PendingIntent PI) throws IllegalStateException {
	    Intent i = null;
	    Method m;
	    try {
	        m = android.app.PendingIntent.class.getDeclaredMethod("getIntent");
	        i = (Intent) m.invoke(PI);
	    } catch (Exception e) {
	    }
	    return i;
	}
	
	/**
	 * Suffix for language-specific resource names; FRENCH gives "fr", so
	 * getStringLanguageFromResources looks up name + "_fr". Both Englishes share "en", Brazilian
	 * Portuguese uses "br", and unknown indices fall back to "en".
	 */
	public static String getLangPostfix(int language){
		switch (language) {
		case SoltaLin.ENGLISH_GB:
		case SoltaLin.ENGLISH_US:
			return "en"; //TODO : string hard coded
		case SoltaLin.HEBREW:
			return "he"; //TODO : string hard coded
		case SoltaLin.FRENCH:
			return "fr"; //TODO : string hard coded
		case SoltaLin.ARABIC:
			return "ar"; //TODO : string hard coded
		case SoltaLin.DUTCH:
			return "nl"; //TODO : string hard coded
		case SoltaLin.PORTUGUESE_BR:
			return "br"; //TODO : string hard coded
		case SoltaLin.TURKISH:
			return "tr"; //TODO : string hard coded
		case SoltaLin.RUSSIAN:
			return "ru"; //TODO : string hard coded
		case SoltaLin.GERMAN:
			return "de"; //TODO : string hard coded
		case SoltaLin.SPANISH:
			return "es"; //TODO : string hard coded
		case SoltaLin.CHINESE:
			return "zh"; //TODO : string hard coded
		case SoltaLin.HUNGARIAN:
			return "hu"; //TODO : string hard coded
		default:
			return "en"; //TODO : string hard coded
		}	
	}
	
	/**
	 *  Returns true if APP supports blocking screen
	 */
	public static boolean isBlockingScreenSupported() {
		return true;
	}
}
