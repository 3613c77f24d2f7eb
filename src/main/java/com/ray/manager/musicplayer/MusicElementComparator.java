/*
 * Sorts tracks by track number, then by a natural-order comparison of track names, pushing null
 * elements and null names to the end. compareStrings splits each name into runs of digits and
 * non-digits and compares the runs pairwise, numerically when both parse as numbers.
 */
package com.ray.manager.musicplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

public class MusicElementComparator implements Serializable,Comparator<MusicElement> {

	private static final long serialVersionUID = -4384613254338458813L;

	@Override
	public int compare(MusicElement lhs, MusicElement rhs) {

		if (lhs == null) {
			if (rhs == null) {
				return 0;
			}
			else return 1;
		}
		else {
			if (rhs == null) {
				return -1;
			}
			else {
				// sort by track
				if (lhs.getTrackNumber() < rhs.getTrackNumber()) return -1;
				if (lhs.getTrackNumber() > rhs.getTrackNumber()) return 1;

				// then sort by name
				if (lhs.getTrackName() == null) {
					if (rhs.getTrackName() == null) return 0;
					else return 1;
				}
				else {
					if (rhs.getTrackName() == null) return -1;
					else {
						return compareStrings(lhs.getTrackName(),rhs.getTrackName());
					}
				}
			}
		}
	}

	public static int compareStrings(String s1,String s2) {

		int res = 0;
		ArrayList<String> token1 = getTokensFromString(s1);
		ArrayList<String> token2 = getTokensFromString(s2);

		// Compares token pairs until one differs; for "Track 2" vs "Track 10" the tokens are
		// ["Track ","2"] and ["Track ","10"], so 2 < 10 gives -1 where plain string order would
		// give 1.
		for (int i = 0;i < token1.size() && i < token2.size();i++) {

			String t1 = token1.get(i);
			String t2 = token2.get(i);

			try {
				// try to compare numbers
				double d1 = Double.parseDouble(t1);
				double d2 = Double.parseDouble(t2);

				if (d1 < d2) res = -1;
				else if (d1 == d2) res = 0;
				else res = 1;
			}
			catch (Exception e) {
				// compare strings alphabetically
				try {
					res = t1.compareTo(t2);
				}
				catch (Exception ex) {
					res = 0;
					break;
				}
			}

			if (res != 0) break;
		}

		// When all shared tokens tie, the name with fewer tokens sorts first.
		if (res == 0) {
			if (token1.size() < token2.size()) res = -1;
			else if (token1.size() > token2.size()) res = 1;
		}

		return res;
	}
	
	private static ArrayList<String> getTokensFromString(String str) {

		ArrayList<String> res = new ArrayList<String>();
		if (str != null) {

			char[] ca = str.toCharArray();
			String txt = "";
			boolean isNumber = false;

			// A new token starts whenever the character switches between digit and non-digit;
			// whitespace-only tokens are dropped at those switches, but the last token is kept
			// unless it is empty.
			for (int i = 0;i < ca.length;i++) {

				char c = ca[i];
				if (c >= '0' && c <= '9') { // numeric
					if (isNumber) {
						txt += c;
					}
					else {
						if (txt != null && !txt.trim().equals("")) res.add(new String(txt));
						txt = "" + c;
					}

					isNumber = true;
				}
				else { // string
					if (isNumber) {
						if (txt != null && !txt.trim().equals("")) res.add(new String(txt));
						txt = "" + c;
					}
					else {
						txt = txt + c;
					}

					isNumber = false;
				}
			}

			if (txt != null && !txt.equals("")) res.add(new String(txt));
		}
		return res;
	}
}
