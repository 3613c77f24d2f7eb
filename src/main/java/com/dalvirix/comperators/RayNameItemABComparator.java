/*
 * Orders RayNameItem objects by text in natural order: runs of ASCII digits compare by numeric
 * value, and other runs compare as strings. compare puts nulls last. compareStrings then splits
 * both texts with getTokensFromString and compares token pairs until one pair differs, falling
 * back to token count.
 */
package com.dalvirix.comperators;

import com.tallanex.speech.RayNameItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Implementation of comparator for {@link RayNameItem} objects,
 * comparing their text with numeric parts compared as numbers
 * */
public class RayNameItemABComparator implements Serializable, Comparator<RayNameItem>
{
	private static final long serialVersionUID = -4384613254338458813L;

	/**
	 * A null item sorts after any non-null item; after that, an item with null text sorts after
	 * any item with text. Two nulls at the same level compare equal.
	 */
	@Override
	public int compare(RayNameItem elem1, RayNameItem elem2)
	{
		if (elem1 == null)
		{
			if (elem2 == null)
				return 0;
			else
				return 1;
		}
		else if (elem2 == null)
			return -1;

		if (elem1.getText() == null)
		{
			if (elem2.getText() == null)
				return 0;
			else
				return 1;
		}
		else if (elem2.getText() == null)
			return -1;
		
		return compareStrings(elem1.getText(), elem2.getText());
	}

	/**
	 * Example: "Track 2" vs "Track 10" tokenizes to ["Track ", "2"] and ["Track ", "10"]. The text
	 * tokens tie, then 2 < 10, so the result is negative.
	 */
	public static int compareStrings(String s1, String s2)
	{
		int res = 0;
		ArrayList<String> tokens1 = getTokensFromString(s1);
		ArrayList<String> tokens2 = getTokensFromString(s2);
		
		for (int i = 0; i < tokens1.size() && i < tokens2.size(); i++)
		{
			String token1 = tokens1.get(i);
			String token2 = tokens2.get(i);
			
			try
			{
				// If either token is not a number, the pair falls through to case-sensitive
				// compareTo. Two numbers such as "007" and "7" compare equal here.
				double n1 = Double.parseDouble(token1);
				double n2 = Double.parseDouble(token2);
				
				res = Double.compare(n1, n2);
			}
			catch (Exception __)
			{
				try
				{
					res = token1.compareTo(token2);
				}
				catch (Exception ___)
				{
					res = 0;
					break;
				}
			}
			
			if (res != 0)
				break;
		}
		
		
		// When all shared tokens tie, the text with fewer tokens comes first, so "a" precedes
		// "a1".
		if (res == 0)
		{
			if (tokens1.size() < tokens2.size())
				res = -1;
			else if (tokens1.size() > tokens2.size())
				res = 1;
		}
		
		return res;
	}
	
	/**
	 * Splits the string into alternating runs of digits and non-digits
	 */
	private static ArrayList<String> getTokensFromString(String text)
	{
		ArrayList<String> result = new ArrayList<String>();
		
		if (text != null)
		{
			String newStr = "";
			boolean lastWasDigit = false;
			char[] chars = text.toCharArray();
			
			for (int i = 0; i < chars.length; i++)
			{
				char c = chars[i];
				
				if (c >= '0' && c <= '9')
				{
					if (lastWasDigit)
					{
						newStr += c;
					}
					else
					{
						// A whitespace-only run before a digit is dropped, so "1 2" yields ["1",
						// "2"]. The last run is checked at the end without trim, so it keeps
						// trailing spaces.
						if (newStr != null && !newStr.trim().equals(""))
							result.add(new String(newStr));
						
						newStr = "";
						newStr += c;					
					}					
					
					lastWasDigit = true;
				}
				else
				{
					if (lastWasDigit)
					{
						if (newStr != null && !newStr.trim().equals(""))
							result.add(new String(newStr));
						
						newStr = "";
						newStr += c;
					}
					else
					{
						newStr += c;
					}
					
					lastWasDigit = false;
				}
			}
			
			if (newStr != null && !newStr.equals(""))
				result.add(new String(newStr));
		}
		
		return  result;
	}
}
