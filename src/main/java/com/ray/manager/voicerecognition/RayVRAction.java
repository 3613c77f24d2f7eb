/*
 * Base class for voice actions. A subclass supplies its candidate phrases, and then the recognized
 * text is set. getSimilarity picks the phrase that best fits the text. prepare uses the selected
 * index and the text to store an ActionLauncher, which is read back through getAction. Scores
 * range from 0 to 1 and come from an edit distance over space-free strings, after letters that
 * sound alike are merged.
 */
package com.ray.manager.voicerecognition;

import android.content.Context;

import com.dalvirix.menuactions.ActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public abstract class RayVRAction {
	private String mRecognizedText;
	/**
	 * -1 means no phrase is selected; CallContactVRAction branches on this in prepare.
	 */
	private int mSelectedIndex = -1;
	private ActionLauncher mAction;
	private ArrayList<RaySpeechToken> mRelevantWords;

	private Context mContext;

	public RayVRAction() {
	}

	public RayVRAction(Context context) {
		mContext = context;
	}

	public void setRecognizedText(String recognizedText) {
		mRecognizedText = recognizedText;
	}

	public String getRecognizedText() {
		return mRecognizedText;
	}

	public void setSelectedIndex(int selectedIndex) {
		mSelectedIndex = selectedIndex;
	}

	public int getSelectedIndex() {
		return mSelectedIndex;
	}

	public abstract RaySpeechToken prepare();

	public abstract ActionLauncher getDefaultAction();

	public Context getContext() {
		return mContext;
	}

	public void setAction(ActionLauncher action) {
		mAction = action;
	}

	public ActionLauncher getAction() {
		return mAction;
	}

	public void setRelevantWords(ArrayList<RaySpeechToken> relevantWords) {
		mRelevantWords = relevantWords;
	}

	public ArrayList<RaySpeechToken> getRelevantWords() {
		return mRelevantWords;
	}

	public SimilarityView getSimilarity() {
		SimilarityView result = null;
		double highestResult = -1d;
		int highindex = -1;

		// Null or blank text yields null without touching the phrase list.
		if (mRecognizedText != null && !mRecognizedText.trim().equals("")) {

			int similarLength;
			String similarStr;
			String[] similarStrArr;

			String[] thisStrArr = mRecognizedText.split(" ");
			int thisStrArrLength = thisStrArr.length;

			double[] individualWordsSim = new double[mRelevantWords.size()];
			for (int i = 0; i < mRelevantWords.size(); i++) {
				similarStr = SoltaLin.getSystem(mContext).getText(mRelevantWords.get(i));
				similarStrArr = similarStr.split(" ");
				similarLength = similarStrArr.length;

				double sim2 = 0d;
				// The longer side is cut to the other side's word count, joined without spaces and
				// compared to the shorter side, so a phrase that matches the start of the
				// utterance scores 1.0. For example, text "call to x" against phrase "call to"
				// compares "callto" with "call to": distance 0 over 6 letters.
				if (similarLength >= thisStrArrLength) {
					for (int j = 0; j < similarLength; j++) {
						String composedStr = "";
						for (int k = 0; k < thisStrArrLength; k++) {
							composedStr += similarStrArr[k];
						}
						double currentSim = similarity(composedStr, mRecognizedText);
						if (currentSim > sim2) {
							sim2 = currentSim;
						}
					}
				} else {
					for (int j = 0; j < thisStrArrLength; j++) {
						String composedStr = "";
						for (int k = 0; k < similarLength; k++) {
							composedStr += thisStrArr[k];
						}
						double currentSim = similarity(composedStr, similarStr);
						if (currentSim > sim2) {
							sim2 = currentSim;
						}
					}
				}
				individualWordsSim[i] = sim2;
			}

			// When a tie has equal word counts on both sides, the earlier phrase stays selected.
			for (int l = 0; l < individualWordsSim.length; l++) {
				if (individualWordsSim[l] > highestResult) {
					highestResult = individualWordsSim[l];
					highindex = l;
				} else if (individualWordsSim[l] == highestResult) {
					// on a tie, prefer the phrase with more words
					String str0 = SoltaLin.getSystem(getContext()).getText(getRelevantWords().get(highindex));
					String str1 = SoltaLin.getSystem(getContext()).getText(getRelevantWords().get(l));
					String[] arr0 = str0.split(" ");
					String[] arr1 = str1.split(" ");
					if (arr0.length < arr1.length) {
						highestResult = individualWordsSim[l];
						highindex = l;
					}
				}

			}

			if (highindex > -1) {
				result = new SimilarityView(highindex, highestResult);
			}
		}

		return result;
	}

	protected double similarity(String s1, String s2) {
		double result;

		// The swap happens before cleaning. bigLen is the longer cleaned length with spaces
		// removed, matching what the edit distance compares.
		if (s1.length() < s2.length()) { // s1 should always be bigger
			String swap = s1;
			s1 = s2;
			s2 = swap;
		}

		s1 = swapSimilarHearingLetters(SoltaLin.cleanNikudFromString(s1));
		s2 = swapSimilarHearingLetters(SoltaLin.cleanNikudFromString(s2));
		int bigLen = Math.max(s1.replace(" ", "").length(), s2.replace(" ", "").length());

		if (bigLen == 0) {
			result = 1.0; /* the longer string is empty after cleaning */
		} else {
			// For example, "abcd" against "abce" gives distance 1 and bigLen 4, so the score is
			// 0.75, which passes the 0.65 contact threshold.
			result = (double) (bigLen - computeEditDistance(s1, s2)) / (double) bigLen;
		}

		return result;
	}

	/**
	 * Folds final letter forms into their regular forms and merges letters that sound alike, so
	 * near spellings compare as equal; null is returned unchanged.
	 */
	private static String swapSimilarHearingLetters(String s) {
		String str = s;

		if (str != null) {
			str = str.replace("ט", "ת");

			str = str.replace("ך", "כ");

			str = str.replace("ן", "נ");

			str = str.replace("ף", "פ");

			str = str.replace("ץ", "צ");

			str = str.replace("ע", "א");
			str = str.replace("ה", "א");
			// This runs after the final-kaf mapping, so both kaf forms end up as qof.
			str = str.replace("כ", "ק");

		}

		return str;

	}

	/**
	 * Single-row Levenshtein distance between the lowercased, space-free strings: costs[j] holds
	 * the distance from the current prefix of ss1 to the first j characters of ss2.
	 */
	private int computeEditDistance(CharSequence s1, CharSequence s2) {
		s1 = s1.toString().toLowerCase(SoltaLin.getSystem(mContext).getCurrentLocale());
		s2 = s2.toString().toLowerCase(SoltaLin.getSystem(mContext).getCurrentLocale());
		String ss1 = s1.toString().replace(" ", "");
		String ss2 = s2.toString().replace(" ", "");

		int[] costs = new int[ss2.length() + 1];
		for (int i = 0; i <= ss1.length(); i++) {
			int lastValue = i;
			for (int j = 0; j <= ss2.length(); j++) {
				if (i == 0) {
					costs[j] = j;
				} else {
					if (j > 0) {
						int newValue = costs[j - 1];
						if (ss1.charAt(i - 1) != ss2.charAt(j - 1)) {
							newValue = Math.min(Math.min(newValue, lastValue), costs[j]) + 1;
						}
						// costs[j-1] is read as the diagonal cell before it is overwritten with
						// this row's left value, so the row is written one cell behind. That is
						// why its last cell is stored after the loop.
						costs[j - 1] = lastValue;
						lastValue = newValue;
					}
				}
			}
			if (i > 0) {
				costs[ss2.length()] = lastValue;
			}
		}
		// An empty ss2 returns the length of ss1, because each row stores its own index here.
		return costs[ss2.length()];
	}

}
