/*
 * Speech tokens, one per denomination, each built from a short string id and handed to SoltaLin
 * for playback. RayMoneyActivity.initMoneySounds keys them by MoneyConst codes. There are no
 * separate tokens for NIS_N50 and NIS_N200; those codes reuse NIS_50 and NIS_200.
 */
package com.ray.manager.money;

import com.tallanex.speech.RaySpeechToken;

public class MoneyToken {
	/**
	 * Built once when the class loads and shared as constants, so every lookup in the sound table
	 * returns the same instance.
	 */
	public static final RaySpeechToken NIS_20 = new RaySpeechToken("nis20");
	public static final RaySpeechToken NIS_50 = new RaySpeechToken("nis50");
	public static final RaySpeechToken NIS_100 = new RaySpeechToken("nis100");
	public static final RaySpeechToken NIS_200 = new RaySpeechToken("nis200");
	
	public static final RaySpeechToken USD_1 = new RaySpeechToken("usd1");
	public static final RaySpeechToken USD_2 = new RaySpeechToken("usd2");
	public static final RaySpeechToken USD_5 = new RaySpeechToken("usd5");
	public static final RaySpeechToken USD_10 = new RaySpeechToken("usd10");
	public static final RaySpeechToken USD_20 = new RaySpeechToken("usd20");
	public static final RaySpeechToken USD_50 = new RaySpeechToken("usd50");
	public static final RaySpeechToken USD_100 = new RaySpeechToken("usd100");
	
	public static final RaySpeechToken EURO_5 = new RaySpeechToken("euro5");
	public static final RaySpeechToken EURO_10 = new RaySpeechToken("euro10");
	public static final RaySpeechToken EURO_20 = new RaySpeechToken("euro20");
	public static final RaySpeechToken EURO_50 = new RaySpeechToken("euro50");
	public static final RaySpeechToken EURO_100 = new RaySpeechToken("euro100");
	public static final RaySpeechToken EURO_500 = new RaySpeechToken("euro500");
}
