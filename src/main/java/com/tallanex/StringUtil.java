package com.tallanex;

import java.util.StringTokenizer;

/**
 * This class contains string utils methods.
 * 
 */
public class StringUtil
{

	/**
	 * A reversed apostrophe; two of them in a row are turned into a standard
	 * quote by toXML.
	 * 
	 */
	public static final String REVERSED_APOSTROPHE = "`";

	public static final String STANDARD_APOSTROPHE = "\'";

	public static final String STANDARD_QUOTE = "\"";
	public static final int DELIMITER_TYPE_NEW_LINE = 0x02;

	public static final int DELIMITER_TYPE_COMMA = 0x01;

	private static StringUtil instance;
	private static char[] hexDigit =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
			'e', 'f' };

	private StringUtil()
	{

	}



	public static String checkNull(String str)
	{
		if (str == null)
			return "";
		return str;
	}



	/**
	 * oldString must not be null, and a null line returns null. Matches are replaced left to right
	 * without overlap, so replacing "aa" in "aaa" with "b" gives "ba".
	 */
	public static String replace(String line, String oldString, String newString)
	{
		if (line == null)
		{
			return null;
		}
		// short circute.
		if (oldString.equals(newString))
			return line;
		int i = 0;
		if ((i = line.indexOf(oldString, i)) >= 0)
		{
			int oLength = oldString.length();
			StringBuffer buf = new StringBuffer(line.length());
			int start = 0;
			while ((i = line.indexOf(oldString, start)) >= 0)
			{
				buf.append(line.substring(start, i)).append(newString);
				start = i + oLength;
			}
			buf.append(line.substring(start));
			return buf.toString();
		}
		else
		{
			return line;
		}
	}



	/**
	 * Craete a new string from the given String, padded with the given char
	 * until it reaches the given length
	 * 
	 * @param original
	 *            the original string to change
	 * @param length
	 *            the minimal length of the new string
	 * @param c
	 *            the char to pad with
	 * @param isBegin
	 *            fill at beginning or end
	 * @return the new string
	 */
	public static String complete(String original, int length, char c,
			boolean isBegin)
	{
		// The string is never truncated. If original already has length characters or more, it
		// comes back unchanged. complete("7", 3, '0', true) gives "007".
		StringBuffer sb = new StringBuffer(original);
		if (isBegin)
		{
			while (sb.length() < length)
			{
				sb.insert(0, c);
			}
		}
		else
		{
			while (sb.length() < length)
			{
				sb.append(c);
			}

		}

		return sb.toString();

	}



	public static String hebToHex(String str, String prefix)
	{
		return hebToHex(str, prefix, false);
	}



	public static String hebToHex(String str, String prefix,
			boolean replaceSpaces)
	{
		if (str == null || prefix == null)
		{
			return "";
		}

		StringBuffer sb = new StringBuffer();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			// Code points 1488 to 1514 map to 0xe0 to 0xfa. With prefix "%", char 1488 becomes
			// "%e0".
			if (chars[i] >= 1488 && chars[i] <= 1514)
			{
				// Hebrew letters are mapped to their single byte codes
				sb.append(prefix);
				sb.append(Integer.toHexString(chars[i] - 1488 + 224));
			}
			else if (replaceSpaces && Character.isWhitespace(chars[i]))
			{
				sb.append(prefix);
				// No zero padding is added: a space gives "%20" but a tab gives "%9".
				sb.append(Integer.toHexString((int) (chars[i])));;
			}
			else
			{
				sb.append(chars[i]);
			}
		}
		return sb.toString();

	}



	/**
	 * Separate a string according to the given delimiters.
	 */
	public static String[] separateByDelim(String str, String delim)
	{
		// StringTokenizer drops empty tokens, so "a,,b" split on "," yields two elements. Each
		// token is trimmed.
		StringTokenizer st = new StringTokenizer(str, delim);
		String[] strArr = new String[st.countTokens()];
		for (int i = 0; i < strArr.length; i++)
		{
			strArr[i] = st.nextToken().trim();
		}
		return strArr;
	}



	public static String toUTF(String orig)
	{
		if (instance == null)
		{
			instance = new StringUtil();
		}
		char[] ch = orig.toCharArray();
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < ch.length; ++i)
		{
			// Each char becomes a six-character escape. 'A' (0x41) gives a backslash, a 'u', then
			// "0041".
			String charStr = instance.charToHex(ch[i]);
			sb.append("\\u").append(charStr);

		}
		return sb.toString();

	}



	private String byteToHex(byte b)
	{
		char[] array =
		{ hexDigit[(b >> 4) & 0x0f], hexDigit[b & 0x0f] };
		return new String(array);
	}



	private String charToHex(char c)
	{
		// The high byte and low byte give four lowercase hex digits. byteToHex masks each nibble,
		// so sign extension from the byte cast has no effect.
		byte hi = (byte) (c >>> 8);
		byte lo = (byte) (c & 0xff);
		return byteToHex(hi) + byteToHex(lo);
	}



	/**
	 * Returns a string that has its html entities interpreted
	 * 
	 */
	public static String fromHTML(String str)
	{
		String ans = replace(str, "&amp;", "&");
		ans = replace(ans, "&quot;", "\"");
		ans = replace(ans, "&#39;", STANDARD_APOSTROPHE);
		ans = replace(ans, "&#187;", "\u05f2\u00b2\u05b2\u00bb");
		ans = replace(ans, "&lt;", "<");
		ans = replace(ans, "&gt;", ">");
		ans = replace(ans, "&nbsp;", " ");
		ans = replace(ans, "&#44;", ",");
		return ans;

	}



	public static String toXML(String str)
	{

		// translate &lt & &gt to be xml readable

		String ans = replace(str, "&lt;", "<");
		ans = replace(ans, "&gt;", ">");

		ans = replace(ans, REVERSED_APOSTROPHE + REVERSED_APOSTROPHE, STANDARD_QUOTE);
		ans = replace(ans, "Na#e", "Na_e");
		// &amp; is decoded before every & is escaped, so ampersands that are already escaped are
		// not doubled: "a &amp; b & c" becomes "a &amp; b &amp; c".
		ans = replace(ans, "&amp;", "&");

		ans = replace(ans, "&", "&amp;");

		return ans;
	}



	/**
	 * Returns a string that will be readable by a client: the "<,>" values and
	 * other special characters are translated to their html entities
	 * 
	 */
	public static String toHTML(String str)
	{
		String ans = str;
		ans = replace(ans, "\"", "&quot;");
		ans = replace(ans, STANDARD_APOSTROPHE, "&#39;");
		ans = replace(ans, "eval(", "");
		ans = replace(ans, "javascript:", "");
		ans = replace(ans, "%u003C", "&lt;");
		ans = replace(ans, "%u003c", "&lt;");
		ans = replace(ans, "%u3c", "&lt;");
		ans = replace(ans, "%u3C", "&lt;");
		ans = replace(ans, "%u003E", "&gt;");
		ans = replace(ans, "%u003e", "&gt;");
		ans = replace(ans, "%u3e", "&gt;");
		ans = replace(ans, "%u3E", "&gt;");
		ans = replace(ans, "%u0027", "&#39;");
		ans = replace(ans, "%u27", "&#39;");
		ans = replace(ans, "%u0022", "&quot;");
		ans = replace(ans, "%u22", "&quot;");
		ans = replace(ans, "&nbsp;", " ");
		ans = replace(ans, "&amp;", "&");
		// This runs after the entity substitutions above, so their own & turns into &amp;. The
		// &amp;quot; and &amp;#39; replacements below restore them.
		ans = replace(ans, "&", "&amp;");
		ans = replace(ans, "<", "&lt;");
		ans = replace(ans, ">", "&gt;");
		ans = replace(ans, STANDARD_QUOTE, "&quot;");
		ans = replace(ans, STANDARD_QUOTE, "&#39;");
		// This runs after & is escaped, so &#44; keeps its plain ampersand.
		ans = replace(ans, ",", "&#44;");
		ans = replace(ans, "&amp;quot;", "&quot;");
		ans = replace(ans, "&amp;#39;", "&#39;");
		// a double apostrophe is changed to a quote
		ans = replace(ans, "&apos;&apos;", "&quot;");
		// remove the invisible Right to Left Mark character
		ans = replace(ans, "\u200f", "");
		ans = replace(ans, "/", " - ");
		ans = replace(ans, "\n", "<br>;");
		return ans;

	}



	/**
	 * Patches entities of input xml that fail the xml parsing.
	 * 
	 */
	public static String fixXML(String str)
	{
		String ans = replace(str, "<BR>", "");

		ans = replace(ans, "&ndash;", "\u05f3\u2019\u05d2\u201a\u00ac\u05d2\u20ac\ufffd");
		ans = replace(ans, "&middot;", "\u05f2\u00b2\u05b2\u00b7");
		ans = replace(ans, "&sect;", "\u05f2\u00b2\u05b2\u00a7");
		ans = replace(ans, "&nbsp;", " ");

		ans = replace(ans, "&apos;", "'");
		ans = replace(ans, "&ldquo;", "\u05f3\u2019\u05d2\u201a\u00ac\u05df\u00bf\u00bd");
		ans = replace(ans, "&lsquo;", "\u05f3\u2019\u05d2\u201a\u00ac\u05bb\ufffd");
		ans = replace(ans, "&rsquo;", "\u05f3\u2019\u05d2\u201a\u00ac\u05d2\u201e\u00a2");
		ans = replace(ans, "&rdquo;", "\u05f3\u2019\u05d2\u201a\u00ac\u05df\u00bf\u00bd");
		ans = replace(ans, "&amp;rdquo;", "\u05f3\u2019\u05d2\u201a\u00ac\u05df\u00bf\u00bd");

		return ans;

	}
}
