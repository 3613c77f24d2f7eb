/*
 * Shows a confirmation page and returns the user's choice to the calling activity. The optional
 * title extra becomes the page's spoken title. Both the confirm and cancel callbacks finish the
 * activity with RESULT_OK and put the choice in the boolean EXTRA_CONFIRM extra.
 */
package com.ray.manager.gps.places.mainactions;

import android.content.Intent;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.tallanex.speech.RaySpeechToken;

public class ConfirmActivity extends DalviRix{
	
	public static final String EXTRA_CONFIRM = "EXTRA_CONFIRM";
	public static final String EXTRA_TITLE = "EXTRA_TITLE";
	public static final String EXTRA_YES_NO_DIALOG = "EXTRA_YES_NO_DIALOG";
	
	@Override
	public void onRayCreate(){
		String title = this.getIntent().getStringExtra(EXTRA_TITLE);
		ConfirmYesNoPage newPage = new ConfirmYesNoPage();
		// With no title extra, the page keeps whatever title it has by default.
		if (title != null){
			newPage.setDialogTitle(new RaySpeechToken(title));
		}
		newPage.setOnConfirmResultListener(new OnConfirmResultListener(){
			@Override
			public void confirm() {
				Intent data = new Intent();
	    		data.putExtra(EXTRA_CONFIRM, true);
	    		// The result code is RESULT_OK for both answers, so callers must read
	    		// EXTRA_CONFIRM to tell yes from no.
	    		setResult(RESULT_OK, data);
	    		ConfirmActivity.this.finish();
			}
			@Override
			public void cancel() {
				Intent data = new Intent();
	    		data.putExtra(EXTRA_CONFIRM, false);
	    		setResult(RESULT_OK, data);
	    		ConfirmActivity.this.finish();
			}
			
		});
		// The page reads EXTRA_YES_NO_DIALOG from its arguments; callers put it in the intent.
		newPage.setArguments(getIntent().getExtras());
		pushRayPage(newPage);
	}
}
