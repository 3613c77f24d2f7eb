/*
 * Orders files by name in natural order. Each name is split into alternating runs of digits and
 * non-digits, and the runs are compared pair by pair. Two numeric runs are compared by value, and
 * any other pair by String.compareTo. For example, "track2" vs "track10" gives ["track","2"] vs
 * ["track","10"]; since 2 < 10 the result is -1, where a plain string compare would put "track10"
 * first. Null files sort after non-null ones.
 */
package com.ray.manager.gps.movibility.comparators;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class FileNameComparator
		implements Serializable, Comparator<File>
{
	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(File f1, File f2)
	{
		// Two nulls are equal; a null file sorts after any non-null file.
		if (f1 == null)
		{
			if (f2 == null)
				;
			else
				return 1;
			return 0;
		}
		else if (f2 == null)
		{
			return -1;
		}
		return FileNameComparator.compareStrings(f1.getName(), f2.getName());
	}

	public static int compareStrings(String s1, String s2)
	{
		ArrayList<String> tokens1 = getTokensFromString(s1);
		ArrayList<String> tokens2 = getTokensFromString(s2);

		int res = 0;
		String t1, t2;

		for (int i = 0; i < tokens1.size() && i < tokens2.size(); i++)
		{
			t1 = tokens1.get(i);
			t2 = tokens2.get(i);
			try
			{
				double d1 = Double.parseDouble(t1);
				double d2 = Double.parseDouble(t2);
				if (d1 < d2)
					res = -1;
				else if (d1 == d2)
					res = 0;
				else
					res = 1;
			}
			catch (Exception e)
			{
				// When either token is not a number, parseDouble throws, and the tokens are
				// compared case-sensitively as strings.
				try
				{
					res = t1.compareTo(t2);
				}
				catch (Exception e2)
				{
					res = 0;
					break;
				}
			}
			if (res != 0)
				break;
		}
		// When every shared token is equal, the name with fewer tokens sorts first: "a" vs "a1"
		// gives -1.
		if (res == 0)
		{
			if (tokens1.size() < tokens2.size())
			{
				res = -1;
			}
			else if (tokens1.size() > tokens2.size())
			{
				res = 1;
			}
		}
		return res;
	}

	/**
	 * Splits at each digit/non-digit boundary: "ab12c" gives ["ab","12","c"]. Whitespace-only runs
	 * are dropped at a boundary, so "1 2" gives ["1","2"]. A null string gives an empty list.
	 */
	private static ArrayList<String> getTokensFromString(String s)
	{
		ArrayList<String> res = new ArrayList<String>();
		if (s != null)
		{
			char chars[] = s.toCharArray();
			String curName = "";
			char temp;
			boolean isLastNumber = false;
			boolean isNumber;
			for (int i = 0; i < chars.length; i++)
			{
				temp = chars[i];
				isNumber = (temp >= '0' && temp <= '9');
				if (isNumber)
				{
					if (!isLastNumber)
					{
						if (curName != null && !curName.trim().equals(""))
							res.add(new String(curName));
						curName = "" + temp;
					}
					else
					{
						curName += temp;
					}
				}
				else
				{
					if (isLastNumber)
					{
						if (curName != null && !curName.trim().equals(""))
							res.add(new String(curName));
						curName = "" + temp;
					}
					else
					{
						curName += temp;
					}
				}
				isLastNumber = isNumber;
			}
			if (curName != null && !curName.equals(""))
				res.add(new String(curName));

		}
		return res;
	}
}
