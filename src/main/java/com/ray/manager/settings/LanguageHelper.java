/*
 * Static helpers for language packs and their saved JSON. A fixed table pairs numeric language ids
 * with package names, and getLanguageList returns, in table order, the ids for which
 * SoltaLin.isLanguagePackageExists answers true. saveLanguageJSON and getLanguageJSON write and
 * read one string in the default SharedPreferences under the s_lan_array key.
 */
package com.ray.manager.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Pair;

import com.soltalin.SoltaLin;

import java.util.ArrayList;

public class LanguageHelper
{
	public static final String LANGUAGE_ARRAY = "lan_array";
	private static final String SAVED_LANGUAGE_ARRAY = "s_lan_array";
	/**
	 * Table order, not id order, decides the list order: id 1 comes first, then 0, then 2 through
	 * 12.
	 */
	private static ArrayList<Pair<Integer, String>> mLanguagePair = new ArrayList<Pair<Integer, String>>();
	static {
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(1), "com.ray.manager"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(0), "com.ray.pack.english_gb"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(2), "com.ray.pack.hebrew"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(3), "com.ray.pack.french"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(4), "com.ray.pack.arabic"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(5), "com.ray.pack.dutch"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(6), "com.ray.pack.portuguesebr"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(7), "com.ray.pack.turkish"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(8), "com.ray.pack.russian"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(9), "com.ray.pack.german"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(10), "com.ray.pack.spanish"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(11), "com.ray.pack.chinese"));
		mLanguagePair.add(new Pair<Integer, String>(Integer.valueOf(12), "com.ray.pack.hungarian"));
	}

	public static ArrayList<Integer> getLanguageList(Context context)
	{
		// A new list is built on each call, so the result reflects the packages present at that
		// moment.
		ArrayList<Integer> array = new ArrayList<Integer>();
		for (Pair<Integer, String> lang : mLanguagePair)
		{
			// The check is made by id only; with ids 1, 0 and 3 present, the result is [1, 0, 3].
			if (SoltaLin.isLanguagePackageExists(context, lang.first))
				array.add(lang.first);
		}
		return array;
	}

	private static boolean isPackageExist(Context context, String target)
	{
		PackageManager packageManger = context.getPackageManager();
		try
		{
			packageManger.getPackageInfo(target, PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public static void saveLanguageJSON(Context context, String value)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SAVED_LANGUAGE_ARRAY, value);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}

	public static String getLanguageJSON(Context context)
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns an empty string when nothing has been saved.
		return preferences.getString(SAVED_LANGUAGE_ARRAY, "");
	}
}
