/*
 * An index paired with its similarity score, both fixed at construction and read back through
 * getters.
 */
package com.ray.manager.voicerecognition;

public class SimilarityView {

	private int mIndex;
	private double mSimilarity;

	public SimilarityView(int index, double similarity) {
		mIndex = index;
		mSimilarity = similarity;
	}
	
	public int getIndex() {
		return mIndex;
	}
	
	public double getSimilarity() {
		return mSimilarity;
	}
}
