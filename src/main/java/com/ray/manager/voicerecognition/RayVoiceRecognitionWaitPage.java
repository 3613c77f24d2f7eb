/*
 * Reads the hypotheses and an optional preselected action index from the hosting activity's intent
 * and tries each hypothesis in turn. onLoadRayPage builds three actions, and doWaitAction scores
 * each hypothesis against all of them unless one was preselected. It launches the first action
 * whose prepare returns no token, falls back to the default action on the last hypothesis, or
 * queues a token to be spoken before finishWait. Earlier hypotheses take priority, because the
 * first launchable match returns at once.
 */
package com.ray.manager.voicerecognition;

import android.annotation.SuppressLint;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public class RayVoiceRecognitionWaitPage extends RayWaitPage {
	/**
	 * These indices must match the EXTRAS_SELECTED_ACTION value the service forwards, so valid
	 * preselected values are 0 to 2.
	 */
	private static final int ACTION_CALL = 0;
	private static final int ACTION_SEND_MESSAGE = 1;
	private static final int ACTION_START_APPLICATION = 2;
	private static final int NUM_OF_ACTIONS = 3;
	private RayVRAction[] mActionsArray;
	private int mSelectedAction = -1;
	
	@Override
	protected ControlOverlay getController() {
		return null;
	}

	/**
	 * Null when the intent lacks the extra; onLoadRayPage then returns before building the
	 * actions.
	 */
	ArrayList<String> data = null;
	
	@SuppressLint("NewApi")
	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_clock);		
		data = getDalviRix().getIntent().getStringArrayListExtra("results_recognition");
		
		if(data==null)
			return;
		
		mSelectedAction = getDalviRix().getIntent().getIntExtra(RayVoiceRecognitionService.EXTRAS_SELECTED_ACTION,-1);

		mActionsArray = createActionsArray();
	}

	@SuppressLint("NewApi")
	@Override
	public void doWaitAction() {
		
			// Once a token is set, later unmatched hypotheses do not replace it with the
			// unrecognized prompt, though a later matched token is still passed on.
			boolean tokenSet = false;
			for (int j=0;j<data.size();j++){
				String recognizedText = data.get(j);
				
				
				System.out.println("Check "+recognizedText);
				RayVRAction selectedAction = null;
				SimilarityView similarity = null;
				// With no preselection, the highest score at or above the threshold wins, and the
				// earlier action wins a tie; a preselected action skips scoring, so similarity
				// stays null.
				if(-1==(mSelectedAction)){
					for (int i = 0; i < mActionsArray.length; i++) {
						RayVRAction action = mActionsArray[i];
						action.setRecognizedText(recognizedText);
						SimilarityView sView = action.getSimilarity();
						if(sView!=null){
							if(sView.getSimilarity()>=IConstants.STRING_COMPARE_THRESHOLD){
								if(similarity == null || similarity.getSimilarity()<sView.getSimilarity()){
									selectedAction = action;
									similarity = sView;
								}
							}
						}else{
							System.out.println("sView=NULL");
						}
					}
				}else{
					selectedAction = mActionsArray[mSelectedAction];
					selectedAction.setRecognizedText(recognizedText);
				}
	
				if (selectedAction != null) {
					// Only a scored match has an index to set; a preselected action goes to
					// prepare without one.
					if(similarity!=null)
						selectedAction.setSelectedIndex(similarity.getIndex());
					RaySpeechToken token = selectedAction.prepare();
					if (token == null) {
						if (selectedAction.getAction() != null) {
							// Launching returns at once, so finishWait is not reached and the
							// activity is closed by launchAction.
							launchAction(selectedAction);
							return;
						}else if(j==data.size()-1){
							if(selectedAction.getDefaultAction()!=null){
								selectedAction.getDefaultAction().launch(getDalviRix());
								getDalviRix().finish();
								return;
							}
						}
					} else {
						RaySpeechProperties props = new RaySpeechProperties();
						props.setForcedLanguage(SoltaLin.getCurrentLanguage());
						props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
							@Override
							public void onSpeechComplete() {
							}
						});
						props.setRunSpeechCompleteOnInterrupt(true);
						
						setSpeechForFinish(token);
						tokenSet = true;
					}
				} else {
					RaySpeechProperties props = new RaySpeechProperties();
					props.setForcedLanguage(SoltaLin.getCurrentLanguage());
					props.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
						@Override
						public void onSpeechComplete() {
						}
					});
					props.setRunSpeechCompleteOnInterrupt(true);
					
					if (!tokenSet)
						setSpeechForFinish(RaySpeechToken.UI.UNRECOGNIZED);
				}
			
		}
		// Reached when nothing launched; any token set above is spoken as the page finishes.
		finishWait();
	}
	
	
	private RayVRAction[] createActionsArray() {
		RayVRAction[] actionsArray = new RayVRAction[NUM_OF_ACTIONS];
		actionsArray[ACTION_CALL] = new CallContactVRAction(getActivity());
		actionsArray[ACTION_SEND_MESSAGE] = new SendMessageContactVRAction(getActivity());
		actionsArray[ACTION_START_APPLICATION] = new StartApplicationVRAction(getActivity());
		return actionsArray;
	}
	
	/**
	 * Passes the page's activity to the action and then closes the hosting activity.
	 */
	private void launchAction(RayVRAction action) {
		action.getAction().launch(getActivity());
		getDalviRix().finish();
	}

}
