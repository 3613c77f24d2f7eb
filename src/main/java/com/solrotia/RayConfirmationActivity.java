package com.solrotia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechItem;

/**
 * Base abstract class for confirmation activities
 */
public abstract class RayConfirmationActivity extends RayActionActivity
{
	/**
	 * These indices are both array positions in createActions and the values returned in
	 * EXTRAS_CONFIRMATION_ACTION.
	 */
	public static final int		CANCEL_INDEX				= 0;
	public static final int		CONFIRM_INDEX			= 1;
	public static final String	EXTRAS_CONFIRMATION_ACTION	= "extras_confirmation_action";

	/**
	 * By default, this activities has two buttons (cancel and confirm)
	 * You can change this behaviour by calling 
	 * {@link RayConfirmationActivity#setIsOnlyConfirmButton(boolean)} method.
	 */
	private boolean				mIsOnlyConfirmButton		= false;

	private RayNameItem			mName						= null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Actions are built before mName is set, so until the title token is stored below,
		// getActivityName returns an empty RayNameItem.
		createActions();
		registerIcons();
		

		mName = getTitleToken();
	}

	/**
	 * Method launched by action class
	 */
	public void cancel()
	{
		Intent res = new Intent();
		res.putExtra(EXTRAS_CONFIRMATION_ACTION, CANCEL_INDEX);
		// Both outcomes report RESULT_OK; the caller tells them apart only by the extra.
		setResult(Activity.RESULT_OK, res);
		finish();
	}

	/**
	 * Method launched by action class
	 */
	public void confirm()
	{
		Intent res = new Intent();
		res.putExtra(EXTRAS_CONFIRMATION_ACTION, CONFIRM_INDEX);
		setResult(Activity.RESULT_OK, res);
		finish();
	}
	
	/**
	 * Method, which clears list and recreates new actions on it
	 */
	private void createActions()
	{
		ListActionLauncher[] settingsMenuActions = null;

		if (!mIsOnlyConfirmButton)
		{
			settingsMenuActions = new ListActionLauncher[2];
			settingsMenuActions[CANCEL_INDEX] = new Cancel(this, -1);
			settingsMenuActions[CONFIRM_INDEX] = new Confirm(this, -1);
		}
		else
		{
			// With one button, Confirm sits at index 0, the same as CANCEL_INDEX; the name setters
			// rely on this.
			settingsMenuActions = new ListActionLauncher[1];
			settingsMenuActions[0] = new Confirm(this, -1);
		}

		setActionItems(settingsMenuActions);
	}

	/**
	 * Register all icons used by this activity
	 */
	private void registerIcons()
	{
		registerIcon(Confirm.class, false, "confirm_reg");
		registerIcon(Confirm.class, true, "confirm_sel");
		registerIcon(Cancel.class, false, "cancel_reg");
		registerIcon(Cancel.class, true, "cancel_sel");
	}

	@Override
	public String getActionsHeading()
	{
		return mSoltaLin.getText(mName);
	}
	
  /**
   * Must be implemented in descendatnts
   * @return title token of this window
   */
  protected abstract RayNameItem getTitleToken();
  
  @Override
  protected RayNameItem getActivityName()
  {
    if (mName == null)
      return new RayNameItem();
    
    return mName;
  }
	
	/**
	 * Change the title of the cancel button
	 * @param newCancelName the new cancel title
	 */
	protected void setCancelActionName(RaySpeechItem newCancelName)
	{
		// Only-confirm mode has no cancel action, so this call does nothing.
		if (!mIsOnlyConfirmButton)
		{
			ListActionLauncher cancelAction = getActionItem(CANCEL_INDEX);
			
			if (cancelAction != null)
			{
				cancelAction.setActionName(newCancelName);
			}
		}
	}
	
	/**
	 * Change the title of the confirm button
	 * @param newConfirmName the new confirm title
	 */
	protected void setConfirmActionName(RaySpeechItem newConfirmName)
	{
		if (!mIsOnlyConfirmButton)
		{
			ListActionLauncher confirmAction = getActionItem(CONFIRM_INDEX);
			
			if (confirmAction != null)
			{
				confirmAction.setActionName(newConfirmName);
			}			
		}
		else
		{
			// In only-confirm mode Confirm is at position 0, which equals CANCEL_INDEX.
			ListActionLauncher confirmAction = getActionItem(CANCEL_INDEX);
			
			if (confirmAction != null)
			{
				confirmAction.setActionName(newConfirmName);
			}		
		}
	}
	
	/**
	 * Set this activity to hold one action button (confirm) instead of two
	 * @param isOnlyConfirmButton is activity should hold only confirm button or not
	 */
	protected void setIsOnlyConfirmButton(boolean isOnlyConfirmButton)
	{
		mIsOnlyConfirmButton = isOnlyConfirmButton;
		// This rebuilds the list with new launchers, so names set earlier through the setters are
		// lost; set names after this call.
		createActions();
	}
}
