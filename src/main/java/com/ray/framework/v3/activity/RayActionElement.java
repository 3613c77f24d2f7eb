/*
 * Extends RayElement with a primary and an alternative selection listener and optional alternative
 * speech items. It only stores and returns these values; their use is up to callers.
 */
package com.ray.framework.v3.activity;

import com.tallanex.speech.RaySpeechItem;

public class RayActionElement extends RayElement {

	/**
	 * Null unless given through the constructor or setActionListener; the alternative listener and
	 * speech items likewise start as null.
	 */
	private OnActionSelectedListener mActionListener = null;
	private OnActionSelectedListener mAlternativeActionListener;

	private RaySpeechItem[] mAlternativeSpeechItems = null;

	public RayActionElement() {
		super();
	}
	
	public RayActionElement(RayElement element) {
		super(element);
	}

	public RayActionElement(RayElement element,
			OnActionSelectedListener actionListener) {
		super(element);
		mActionListener = actionListener;
	}

	public void setActionListener(final OnActionSelectedListener actionListener) {
		mActionListener = actionListener;
	}

	public void setAlternativeActionListener(final OnActionSelectedListener actionListener) {
		mAlternativeActionListener = actionListener;
	}

	/**
	 * Getter for the action listener.
	 * @return action listener
	 */
	public OnActionSelectedListener getActionListener() {
		return mActionListener;
	}

	/**
	 * Getter for the alternative action listener.
	 * @return alternative action listener
	 */
	public OnActionSelectedListener getAlternativeActionListener() {
		return mAlternativeActionListener;
	}
	
	/**
	 * Stores the caller's array itself, so later changes to it show through
	 * getAlternativeSpeechElements.
	 */
	public void setAlternativeSpeechElements(final RaySpeechItem[] altenrativeElements) {
		mAlternativeSpeechItems = altenrativeElements;
	}
	
	/**
	 * Replaces any earlier items with a one-element array; a null argument gives an array holding
	 * null, not a null array.
	 */
	public void setAlternativeSpeechElement(final RaySpeechItem alternativeElement) {
		mAlternativeSpeechItems = new RaySpeechItem[] {alternativeElement};
	}
	
	/**
	 * Returns null if neither setter has been called.
	 */
	public RaySpeechItem[] getAlternativeSpeechElements() {
		return mAlternativeSpeechItems;
	}
}
