/*
 * Voice-driven confirmation page shown after a new review is recorded. On load it reads the
 * recording's path and a place index from the launching intent and copies both into one result
 * intent. Of its three actions, yes and no each add the boolean choice to that intent, set
 * RESULT_OK and finish the host activity, while read replays the recording. Because the result
 * intent is filled in onLoadRayPage, a choice carries the path and index only once the page has
 * loaded.
 */
package com.ray.manager.gps.places.confirmreview;

import android.app.Activity;
import android.content.Intent;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.gps.places.utilities.SpeechTokens;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;

/**
 * Page that asks confirmation after the user recorded
 * a new review and before it is saved.
 */
public class ConfirmNewReviewPage extends RayStarPage {
	// EXTRAS FROM INTENT
	public static String NEW_REVIEW_PATH_EXTRA   = "NEW_REVIEW_PATH_EXTRA";
	public static String PLACE_ARRAY_IDX_EXTRA   = "PLACE_ARRAY_IDX_EXTRA";
	
	// EXTRAS TO SEND BACK
	public static String SELECTION_RESULT_EXTRA = "SELECTION_RESULT_EXTRA";
	
	/**
	 * These are the values stored under SELECTION_RESULT_EXTRA. They are non-final statics, so
	 * reassigning them changes what every later result reports.
	 */
	public static boolean YES = true;
	public static boolean NO  = false;
	
	private String mNewReviewPath;
	
    /**
     * Built once per page and reused by both selectYes and selectNo, so it already holds the path
     * and place index from onLoadRayPage when a choice is added.
     */
    private Intent mResultIntent = new Intent();
    private RayActionElement[] mConfirmNewReviewActions;
    private RaySpeechProperties mSpeechProperties;
	
	@Override
	protected RaySpeechItem getPageName(){
		return SpeechTokens.CONFIRM_SAVING_NEW_REVIEW;
	}
	
	@Override
	public void onLoadRayPage() {
		mSpeechProperties = new RaySpeechProperties();
		// Cancel-previous is off for mSpeechProperties, which readNewReview uses for both the prompt and the
		// recording.
		mSpeechProperties.setCancelPrevious(false);
		mNewReviewPath = getDalviRix().getIntent().getStringExtra(NEW_REVIEW_PATH_EXTRA);
		// -1 is the default when the launching intent has no place index, and it is passed back as
		// is.
		int placeIdx = getDalviRix().getIntent().getIntExtra(PLACE_ARRAY_IDX_EXTRA, -1);
		mResultIntent.putExtra(NEW_REVIEW_PATH_EXTRA, mNewReviewPath);
		mResultIntent.putExtra(PLACE_ARRAY_IDX_EXTRA, placeIdx);

		setRayPageIcon(R.drawable.ic_review);		
	}	
	
    @Override
    public void populateActions(){      
    	// Positions 0, 1 and 2 hold yes, no and read in that order. Each listener ignores the
    	// position it receives and calls its own method.
    	mConfirmNewReviewActions = new RayActionElement[3];
    	
    	RayActionElement yesActionElement = new YesNewReviewElement(getActivity());
    	yesActionElement.setActionListener(new OnActionSelectedListener() {			
			@Override
			public void onActionSelected(int actionPosition) {
				selectYes();				
			}
		});    	
    	mConfirmNewReviewActions[0] = yesActionElement;
    	
    	RayActionElement noActionElement = new NoNewReviewElement(getActivity());
    	noActionElement.setActionListener(new OnActionSelectedListener() {			
			@Override
			public void onActionSelected(int actionPosition) {
				selectNo();				
			}
		});    	
    	mConfirmNewReviewActions[1] = noActionElement;    	
    	
    	RayActionElement readActionElement = new ReadReviewElement(getActivity());
    	readActionElement.setActionListener(new OnActionSelectedListener() {			
			@Override
			public void onActionSelected(int actionPosition) {
				readNewReview();				
			}
		});    	
    	mConfirmNewReviewActions[2] = readActionElement;
    	
    	setActions(mConfirmNewReviewActions);
    }
	
    public void selectYes(){
    	// Both selections report RESULT_OK, so the receiver learns the answer only from
    	// SELECTION_RESULT_EXTRA, not from the result code.
    	mResultIntent.putExtra(SELECTION_RESULT_EXTRA, YES);
    	getDalviRix().setResult(Activity.RESULT_OK, mResultIntent);
    	getDalviRix().finish();
    }	
    
    public void selectNo(){
    	mResultIntent.putExtra(SELECTION_RESULT_EXTRA, NO);
    	getDalviRix().setResult(Activity.RESULT_OK, mResultIntent);
    	getDalviRix().finish();    	
    }
    
    public void readNewReview(){
		// Speaks the prompt first, then the file at mNewReviewPath. If the launching intent had no
		// path extra, mNewReviewPath is null here.
		mSoltaLin.speak(SpeechTokens.CONFIRM_YOUR_REVIEW, mSpeechProperties);		
		mSoltaLin.speak(new RaySpeechFile(mNewReviewPath), mSpeechProperties);
    }
    
    @Override
    protected void sayTitle(){
    	// The listener hears the page name, then the prompt and recording through readNewReview,
    	// and finally the notice that the review goes public.
    	mSoltaLin.speak(SpeechTokens.CONFIRM_SAVING_NEW_REVIEW);
    	/**
    	 * read the review that we just
    	 * recorded
    	 */
    	readNewReview();
    	/**
    	 * say that we are about to make
    	 * this review public
    	 */
    	mSoltaLin.speak(SpeechTokens.CONFIRM_MAKING_REVIEW_PUBLIC);	    	
    }
}
