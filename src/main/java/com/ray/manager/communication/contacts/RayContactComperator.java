/*
 * Orders contacts by display name in natural order: each name is split into runs of digits and
 * runs of other characters, digit runs are compared by numeric value and the other runs
 * case-insensitively. Null contacts and null names sort after everything else. The class is
 * Serializable with a fixed serialVersionUID so it can be serialized together with what it sorts.
 */
package com.ray.manager.communication.contacts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class RayContactComperator implements Serializable, Comparator<RayContact>
{

	private static final long serialVersionUID = -4384613254338458813L;

	/**
	 * Nulls go last: a null lhs returns 1 and a null rhs returns -1; two nulls are equal, and null
	 * display names follow the same rule.
	 */
	@Override
	public int compare(RayContact lhs, RayContact rhs)
	{
		//first compare by display name
		if (lhs == null)
		{
			if (rhs == null)
			{
				return 0;
			}
			return 1;
		}
		if (rhs == null)
		{
			return -1;
		}
		if (lhs.getDisplayName() == null)
		{
			if (rhs.getDisplayName() == null)
			{
				return 0;
			}
			else
			{
				return 1;
			}
		}
		if (rhs.getDisplayName() == null)
		{
			return -1;
		}
		return RayContactComperator.compareStrings(lhs.getDisplayName(), rhs.getDisplayName());
	}
	
	/**
	 * Compares token by token and stops at the first difference. "Room 10" and "Room 9" give
	 * ["Room ", "10"] and ["Room ", "9"]; the first tokens match ignoring case, then 10 > 9, so
	 * the result is 1, whereas plain string order would put "Room 10" first.
	 */
	public static int compareStrings(String string1, String string2)
	{
		ArrayList<String> tokens1 = getTokensFromString(string1);
		ArrayList<String> tokens2 = getTokensFromString(string2);

		int res = 0;
		for (int i = 0; (i < tokens1.size()) && (i < tokens2.size()); ++i)
		{
			String s1 = tokens1.get(i);
			String s2 = tokens2.get(i);
			try
			{
				// If either token is not a number, the NumberFormatException sends the pair to the
				// case-insensitive text comparison, so a digit run against a text run is compared
				// as text.
				double d1 = Double.parseDouble(s1);
				double d2 = Double.parseDouble(s2);

				if (d1 < d2)
				{
					res = -1;
				}
				else if (d1 == d2)
				{
					res = 0;
				}
				else
				{
					res = 1;
				}
			}
			catch (Exception e)
			{
				try
				{
					res = s1.compareToIgnoreCase(s2);
				}
				catch (Exception exc)
				{
					res = 0;
					break;
				}
			}
			if (res != 0)
			{
				break;
			}
		}

		if (res != 0)
		{
			return res;
		}

		// When all shared tokens are equal, the name with fewer tokens comes first, e.g. "Room"
		// before "Room 2".
		if (tokens1.size() < tokens2.size())
		{
			return -1;
		}
		else if (tokens1.size() > tokens2.size())
		{
			return 1;
		}

		return 0;
	}
	
	/**
	 * Splits a string at each switch between ASCII digits and other characters: "ab12c" gives
	 * ["ab", "12", "c"]. A whitespace-only run between two digit runs is dropped, so "1 2" gives
	 * ["1", "2"]. A null string gives an empty list.
	 */
	private static ArrayList<String> getTokensFromString(String src)
	{
		ArrayList<String> tokens = new ArrayList<String>();
		if (src != null)
		{
			char[] ca = src.toCharArray();
			boolean bIsDigit = false;
			String token = "";
			for (int i = 0; i < ca.length; ++i)
			{
				char c = ca[i];
				if ((c >= '0') && (c <= '9'))
				{
					if (bIsDigit)
					{
						token += c;
					}
					else
					{
						if ((token != null) && (!token.trim().equals("")))
						{
							tokens.add(new String(token));
						}
						token = "" + c;
						bIsDigit = true;
					}
				}
				else
				{
					if (bIsDigit)
					{
						if ((token != null) && (!token.trim().equals("")))
						{
							tokens.add(new String(token));
						}
						token = "" + c;
						bIsDigit = false;
					}
					else
					{
						token += c;
					}
				}
			}
			// The final token is checked without trim, so a trailing run of spaces is kept: "1 "
			// gives ["1", " "].
			if ((token != null) && (!token.equals("")))
			{
				tokens.add(new String(token));
			}
		}
		return tokens;
	}
	
}
