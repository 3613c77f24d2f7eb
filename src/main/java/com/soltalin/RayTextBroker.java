/*
 * Stores localized strings under a text id plus a two-letter language suffix and returns them by
 * the same id and language code. registerText and getText map each language constant from
 * SoltaLinSpeechController to the same suffix, so text stored under one code is found under that
 * code. The map is static, so all instances share it, and each constructor call replaces it with
 * an empty map, dropping texts registered earlier. A lookup that finds nothing falls back to the
 * id itself.
 */
package com.soltalin;

import android.content.res.Resources;
import android.util.Log;

import java.util.HashMap;

public class RayTextBroker {

	private static final String TAG = "RTB";
	
	/**
	 * Shared by all instances and reassigned by every constructor call.
	 */
	static HashMap<String,String> mTextIdsMap ;
	Resources mResources;

	public RayTextBroker(Resources resources) {

		mTextIdsMap = new HashMap<String, String>();
		mResources = resources;
	}
	
	
	
	/**
	 * Stores text under textId plus a language suffix; e.g. ("greet", HEBREW, t) puts key
	 * "greet-he". A later call with the same key replaces the earlier text. An unknown language
	 * code is only logged, and nothing is stored.
	 */
	public void registerText(String textId, int language, String text) {
		
		switch(language) {
		
		case SoltaLinSpeechController.ENGLISH_GB:
		// ENGLISH_GB falls through, so both English codes write the same "-en" key and overwrite
		// each other.
		case SoltaLinSpeechController.ENGLISH_US: mTextIdsMap.put(textId+"-en", text); break;
		case SoltaLinSpeechController.HEBREW: mTextIdsMap.put(textId+"-he", text); break;
		case SoltaLinSpeechController.FRENCH: mTextIdsMap.put(textId+"-fr", text); break;
		case SoltaLinSpeechController.ARABIC: mTextIdsMap.put(textId+"-ar", text); break;
		case SoltaLinSpeechController.DUTCH: mTextIdsMap.put(textId+"-nl", text); break;
		case SoltaLinSpeechController.PORTUGUESE_BR: mTextIdsMap.put(textId+"-pt", text); break;
		case SoltaLinSpeechController.TURKISH: mTextIdsMap.put(textId+"-tr", text); break;
		case SoltaLinSpeechController.RUSSIAN: mTextIdsMap.put(textId+"-ru", text); break;
		case SoltaLinSpeechController.GERMAN: mTextIdsMap.put(textId+"-de", text); break;
		case SoltaLinSpeechController.SPANISH: mTextIdsMap.put(textId+"-es", text); break;
		case SoltaLinSpeechController.CHINESE: mTextIdsMap.put(textId+"-zh", text); break;
		case SoltaLinSpeechController.HUNGARIAN: mTextIdsMap.put(textId+"-hu", text); break;
		default: Log.d(TAG, "Ivalid language"); break; 
		
		}
		
		
	}

	
	/**
	 * Builds the key exactly as registerText does; an unknown language code throws RayError
	 * instead of returning a value.
	 */
	public String getText(String textId, int language) {
		
		String text = null;
		
		switch(language) {
		
		case SoltaLinSpeechController.ENGLISH_GB:
		case SoltaLinSpeechController.ENGLISH_US: text = mTextIdsMap.get(textId+"-en"); break;
		case SoltaLinSpeechController.HEBREW: text = mTextIdsMap.get(textId+"-he"); break;
		case SoltaLinSpeechController.FRENCH: text = mTextIdsMap.get(textId+"-fr"); break;
		case SoltaLinSpeechController.ARABIC: text = mTextIdsMap.get(textId+"-ar"); break;
		case SoltaLinSpeechController.DUTCH: text = mTextIdsMap.get(textId+"-nl"); break;
		case SoltaLinSpeechController.PORTUGUESE_BR: text = mTextIdsMap.get(textId+"-pt"); break;
		case SoltaLinSpeechController.TURKISH: text = mTextIdsMap.get(textId+"-tr"); break;
		case SoltaLinSpeechController.RUSSIAN: text = mTextIdsMap.get(textId+"-ru"); break;
		case SoltaLinSpeechController.GERMAN: text = mTextIdsMap.get(textId+"-de"); break;
		case SoltaLinSpeechController.SPANISH: text = mTextIdsMap.get(textId+"-es"); break;
		case SoltaLinSpeechController.CHINESE: text = mTextIdsMap.get(textId+"-zh"); break;
		case SoltaLinSpeechController.HUNGARIAN: text = mTextIdsMap.get(textId+"-hu"); break;

		default: Log.d(TAG, "Ivalid language"); throw new RayError("Acessing non existing language");
		
		}
		
		// With no stored text the id itself comes back; e.g. getText("greet", FRENCH) with nothing
		// under "greet-fr" returns "greet".
		if (text==null)
			return textId;
		else
			return text;
	}


}
