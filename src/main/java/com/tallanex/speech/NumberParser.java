/*
 * Turns a number into a list of spoken word tokens, with extra rules for HEBREW and ARABIC. The
 * public entry takes a string, splits it at the decimal point and speaks each side as a whole
 * number, joined by POINT. The integer core splits a value into thousands, hundreds, tens and
 * units. Recursion through getNum and getNumTenth handles counts above twenty, such as 25
 * thousand.
 */
package com.tallanex.speech;

import java.util.ArrayList;

import com.soltalin.SoltaLin;

public class NumberParser {

    /**
     * Example, 1234 in English: th=1, h=2, t=3, n=4 gives ONE THOUSANDS TWO HUNDREDS THIRTY FOUR,
     * and in HEBREW THOUSAND TWO_HUNDREDS THIRTY AND FOUR. Negative input leaves every part at or
     * below zero, so the result is an empty list.
     */
    private static ArrayList<RaySpeechToken> parseNum(int n, int lang){

        int th = n / 1000;

        n = n % 1000;

        int h = n / 100;

        n = n % 100;

        int t;

        // Only 21 to 99 is split into tens and units; 0 to 20 stays whole in n so getNum speaks it
        // as one word, 20 included. A round value such as 30 leaves n at 0, so only THIRTY is
        // spoken.
        if (n > 20){

            t = n / 10;

            n = n % 10;

        } else {

            t = 0;

        }

        ArrayList<RaySpeechToken> num = new ArrayList<RaySpeechToken>();

        if (th > 0) {
            // HEBREW and ARABIC use a single token for one thousand and for two thousand. Other
            // languages say the count followed by THOUSANDS.
            if (th == 1) {
                if (lang == SoltaLin.HEBREW || lang == SoltaLin.ARABIC) {
                    num.add(RaySpeechToken.Number.THOUSAND);
                } else {
                    num.addAll(getNum(th, lang));
                    num.add(RaySpeechToken.Number.THOUSANDS);
                }
            } else if (th == 2) {
                if (lang == SoltaLin.HEBREW || lang == SoltaLin.ARABIC) {
                    num.add(RaySpeechToken.Number.TWO_THOUSANDS);
                } else {
                    num.addAll(getNum(th, lang));
                    num.add(RaySpeechToken.Number.THOUSANDS);
                }
            } else {
                num.addAll(getNum(th, lang));
                num.add(RaySpeechToken.Number.THOUSANDS);
            }
        }

        if (h > 0) {
            // One hundred is the single HUNDRED token in every language.
            if (h == 1) {
                num.add(RaySpeechToken.Number.HUNDRED);
            } else if (h == 2) {
                if (lang == SoltaLin.HEBREW || lang == SoltaLin.ARABIC) {
                    num.add(RaySpeechToken.Number.TWO_HUNDREDS);
                } else {
                    num.addAll(getNum(h, lang));
                    num.add(RaySpeechToken.Number.HUNDREDS);
                }
            } else {
                num.addAll(getNum(h, lang));
                num.add(RaySpeechToken.Number.HUNDREDS);
            }
        }

        if (t > 0){
            num.addAll(getNumTenth(t, lang));
        }


        // The list is still empty only when the value is below 100 with no tens word, so the units
        // are spoken alone. This is the one path that yields ZERO, for input 0.
        if (num.size() < 1) {

            try {
                num.addAll(getNum(n, lang));
            }catch (Exception e){
                e.printStackTrace();

            }

        } else {
            // Zero units after a larger part add nothing, so 1000 ends after the thousands token
            // and 300 after the hundreds.
            if (n > 0){
                // AND joins the units when no tens word comes before them (105: HUNDRED AND FIVE),
                // and always does in HEBREW and ARABIC (25: TWENTY AND FIVE).
                if (t == 0 || lang == SoltaLin.HEBREW || lang == SoltaLin.ARABIC){
                    num.add(RaySpeechToken.UI.AND);
                }
                num.addAll(getNum(n, lang));
            }
        }

        return num;
    }
	
	public static ArrayList<RaySpeechToken> parseNum(String num, int lang){
		return parseNumSTR(num, lang);
	}
	
	/**
	 * Returns null for a null string or any text that fails to parse. Without a dot the string
	 * must parse as an int, so '1e3' or an out-of-range value gives null.
	 */
	private static ArrayList<RaySpeechToken> parseNumSTR(String nums, int lang){
		if(nums == null)
			return null;
        int n = 0;
        int m = 0;
        if (nums.indexOf(".") != -1) {
        	try{
        		// rejects strings that are not valid numbers
        		Double.parseDouble(nums);
            	// Splits at the first dot. For '3.14' the integer part is 3 and the fraction is
            	// read as the whole number 14: THREE POINT FOURTEEN. An empty part before the dot,
            	// as in '.5', makes parseInt fail and return null.
            	String left = nums.substring(0, nums.indexOf("."));
            	String rigt = nums.substring(nums.indexOf(".") + 1);
            	n = Integer.parseInt(left);
            	if (!rigt.equals("")) {
            		m = Integer.parseInt(rigt);
            	}
        	}
        	catch(Exception e){
        		return null;
        	}   	
        }else{
        	try{
        		n = Integer.parseInt(nums);
        	}
        	catch(Exception e){
        		return null;
        	}
        }
        ArrayList<RaySpeechToken> result = parseNum(n, lang);
        // An m of 0, from '5.' or '3.0', skips POINT, so the result equals the plain integer's.
        if (m > 0) {
        	result.add(RaySpeechToken.Key.POINT);
        	result.addAll(parseNum(m, lang));
        }
        return result;
	}

    /**
     * Maps a tens digit from 2 to 9, as parseNum produces for values 21 to 99, to its single tens
     * word.
     */
    private static ArrayList<RaySpeechToken> getNumTenth(int num, int lang){
        if (num > 9) {
            return parseNum(num, lang);
        } else {
            ArrayList<RaySpeechToken> list = new ArrayList<RaySpeechToken>();
            switch (num){
                case 1:
                    list.add(RaySpeechToken.Number.TEN);

                    break;

                case 2:
                    list.add(RaySpeechToken.Number.TWENTY);

                    break;

                case 3:
                    list.add(RaySpeechToken.Number.THIRTY);

                    break;

                case 4:
                    list.add(RaySpeechToken.Number.FORTY);

                    break;

                case 5:

                    list.add(RaySpeechToken.Number.FIFTY);

                    break;

                case 6:

                    list.add(RaySpeechToken.Number.SIXTY);

                    break;

                case 7:

                    list.add(RaySpeechToken.Number.SEVENTY);

                    break;

                case 8:

                    list.add(RaySpeechToken.Number.EIGHTY);

                    break;

                case 9:
                    list.add(RaySpeechToken.Number.NINETY);

                    break;
            }
            return list;
        }
    }


    /**
     * Values up to 20 map to one token each and larger values recurse into parseNum. A negative
     * value matches no case and gives an empty list.
     */
    private static ArrayList<RaySpeechToken> getNum(int num, int lang){

        if (num > 20) {
            return parseNum(num, lang);
        } else {
            ArrayList<RaySpeechToken> list = new ArrayList<RaySpeechToken>();
            switch (num){

                case 0:
                    list.add(RaySpeechToken.Number.ZERO);

                    break;

                case 1:
                    list.add(RaySpeechToken.Number.ONE);

                    break;

                case 2:
                    list.add(RaySpeechToken.Number.TWO);

                    break;

                case 3:
                    list.add(RaySpeechToken.Number.THREE);

                    break;

                case 4:
                    list.add(RaySpeechToken.Number.FOUR);

                    break;

                case 5:

                    list.add(RaySpeechToken.Number.FIVE);

                    break;

                case 6:

                    list.add(RaySpeechToken.Number.SIX);

                    break;

                case 7:

                    list.add(RaySpeechToken.Number.SEVEN);

                    break;

                case 8:

                    list.add(RaySpeechToken.Number.EIGHT);

                    break;

                case 9:
                    list.add(RaySpeechToken.Number.NINE);

                    break;

                case 10:
                    list.add(RaySpeechToken.Number.TEN);

                    break;

                case 11:

                    list.add(RaySpeechToken.Number.ELEVEN);

                    break;

                case 12:

                    list.add(RaySpeechToken.Number.TWELVE);

                    break;

                case 13:

                    list.add(RaySpeechToken.Number.THIRTEEN);

                    break;

                case 14:
                    list.add(RaySpeechToken.Number.FOURTEEN);

                    break;

                case 15:

                    list.add(RaySpeechToken.Number.FIFTEEN);

                    break;

                case 16:

                    list.add(RaySpeechToken.Number.SIXTEEN);

                    break;

                case 17:

                    list.add(RaySpeechToken.Number.SEVENTEEN);

                    break;

                case 18:
                    list.add(RaySpeechToken.Number.EIGHTEEN);

                    break;

                case 19:
                    list.add(RaySpeechToken.Number.NINETEEN);

                    break;

                case 20:
                    list.add(RaySpeechToken.Number.TWENTY);

                    break;
            }
            return list;
        }
    }
}
