/*
 * Integer codes shared by the renderer and the activity. Currency types are 1-3, and denomination
 * codes use a separate range per currency (NIS 1-6, USD 11-17, Euro 21-26) so they stay unique as
 * sound-table keys. 0 means UNDEFINED for both kinds.
 */
package com.ray.manager.money;

public class MoneyConst {
	public static final int UNDEFINED = 0;
	
	public static final int TYPE_NIS = 1;
	public static final int TYPE_USD = 2;
	public static final int TYPE_EURO = 3;
	
	public static final int NIS_20 = 1;
	public static final int NIS_50 = 2;
	public static final int NIS_100 = 3;
	public static final int NIS_200 = 4;
	
	public static final int NIS_N50 = 5;
	public static final int NIS_N200 = 6;
	
	public static final int USD_1 = 11;
	public static final int USD_2 = 12;
	public static final int USD_5 = 13;
	public static final int USD_10 = 14;
	public static final int USD_20 = 15;
	public static final int USD_50 = 16;
	public static final int USD_100 = 17;
	
	public static final int EURO_5 = 21;
	public static final int EURO_10 = 22;
	public static final int EURO_20 = 23;
	public static final int EURO_50 = 24;
	public static final int EURO_100 = 25;
	public static final int EURO_500 = 26;
}
