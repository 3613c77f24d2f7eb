/*
 * Presents a three-action page for BLE control: an ON action that confirms, an OFF action that
 * cancels, and an information action that speaks the battery level reported by BleManager. Confirm
 * and cancel each notify the optional OnConfirmResultListener first and then pop the page through
 * getDalviRix. Confirm then also calls doAfterConfirm, an empty hook that subclasses may override.
 * The spoken title is the BLE_CONTROL token set in the constructor.
 */
package com.ray.manager.settings;

import com.ixreno.BleManager;
import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechToken;

public class BleConfirmPage extends RayStarPage
{
	private RaySpeechItem mDialogTitle;
	/**
	 * Optional and set through setOnConfirmResultListener; both the ON and OFF handlers skip it
	 * when it is null.
	 */
	private OnConfirmResultListener mOnConfirmResultListener;
	
	public BleConfirmPage()
	{
		mDialogTitle = RaySpeechToken.Settings.BLE_CONTROL;
		mOnConfirmResultListener = null;
	}

	@Override
	public void populateActions()
	{
		//No
		RayActionElement no = new RayActionElement(getCancelAction());
		no.setActionListener(new OnActionSelectedListener()
		{
			@Override
			public void onActionSelected(int index)
			{
				if(mOnConfirmResultListener != null)
					mOnConfirmResultListener.cancel();
				
				getDalviRix().forcePopRayPage();
			}
		});
		
		//Yes
		RayActionElement yes = new RayActionElement(getConfirmAction());
		yes.setActionListener(new OnActionSelectedListener()
		{
			@Override
			public void onActionSelected(int index)
			{
				if(mOnConfirmResultListener != null)
					mOnConfirmResultListener.confirm();
				
				// The page is popped before doAfterConfirm runs, so an override runs after the pop
				// request.
				getDalviRix().forcePopRayPage();
				doAfterConfirm();
			}
		});
		
		//Info
		RayActionElement info = new RayActionElement(getBatteryAction());
		info.setActionListener(new OnActionSelectedListener()
		{
			@Override
			public void onActionSelected(int index)
			{
				// A negative level is treated as unknown. For example, -1 speaks the battery level
				// token followed by NOT_AVAILABLE, while 80 speaks the token, then the number 80,
				// then PERCENT.
				if (BleManager.getInstance().getBatteryLevel() < 0)
				{
					RaySpeechItem[] speechItem = new RaySpeechItem[] {
					RaySpeechToken.Status.BETTERY_LEVEL,
							RaySpeechToken.Various.NOT_AVAILABLE};
					mSoltaLin.speak(speechItem);
				} else
				{
					RaySpeechItem[] speechItem = new RaySpeechItem[] {
					RaySpeechToken.Status.BETTERY_LEVEL,
							new RaySpeechNumber(Integer.valueOf(BleManager.getInstance().getBatteryLevel())),
							RaySpeechToken.Key.PERCENT};
					mSoltaLin.speak(speechItem);
				}			
			}
		});
		// Actions are shown in the order ON, OFF, information; the handlers ignore the index they
		// receive.
		setActions(new RayActionElement[] {yes, no, info});
	}

	@Override
	protected RaySpeechItem getPageName()
	{
		// Falls back to the MANAGE token when no title is set.
		if(mDialogTitle == null)
			return RaySpeechToken.UI.MANAGE;
		return mDialogTitle;
	}

	@Override
	protected void sayTitle()
	{
		mSoltaLin.speak(mDialogTitle);
	}
	
	/**
	 * Each action builder returns a new element that pairs an icon with a speech token and the
	 * display text mSoltaLin gives for that same token.
	 */
	protected RayElement getBatteryAction()
	{
		RayElement action = new RayActionElement();
		action.setIcon(R.drawable.ic_info);
		action.setSpeechElement(RaySpeechToken.Actions.INFORMATION);
		action.setText(mSoltaLin.getText(RaySpeechToken.Actions.INFORMATION));
		return action;
	}
	
	protected RayElement getConfirmAction()
	{
		RayElement action = new RayActionElement();
		action.setIcon(R.drawable.ic_dialog_confirm);
		action.setSpeechElement(RaySpeechToken.Actions.ON);
		action.setText(mSoltaLin.getText(RaySpeechToken.Actions.ON));
		return action;
	}
	
	protected RayElement getCancelAction()
	{
		RayElement action = new RayActionElement();
		action.setIcon(R.drawable.ic_dialog_cancel);
		action.setSpeechElement(RaySpeechToken.Actions.OFF);
		action.setText(mSoltaLin.getText(RaySpeechToken.Actions.OFF));
		return action;
	}

	@Override
	public void onLoadRayPage()
	{
		setRayPageIcon(R.drawable.ic_dialog_icon);
	}

	public void setOnConfirmResultListener(OnConfirmResultListener listener)
	{
		mOnConfirmResultListener = listener;
	}
	public void doAfterConfirm(){}
}
