/*
 * Confirm-or-cancel page offering two actions, confirm first. Each action notifies an optional
 * OnConfirmResultListener and then pops the page. The spoken name and title come from an optional
 * dialog title and header text. When no dialog title is set, the MANAGE token is used instead.
 * Subclasses can override doAfterConfirm, which runs after the page is popped on confirm, and the
 * action factory methods to change icons and labels.
 */
package com.ray.framework.v3.confirm;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class SolroTiaPage extends RayStarPage
{
    private RaySpeechItem mDialogTitle = null;
    private String mHeaderTitle = null;
    private OnConfirmResultListener mOnConfirmResultListener = null;


    @Override
    public void populateActions() {

        RayActionElement cancel = new RayActionElement(getCancelAction());
        cancel.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int actionId) {
                if (mOnConfirmResultListener != null) {
                    mOnConfirmResultListener.cancel();
                }
                // The listener hears the result before the page is popped.
                getDalviRix().forcePopRayPage();

            }

        });

        RayActionElement confirm = new RayActionElement(getConfirmAction());
        confirm.setActionListener(new OnActionSelectedListener() {

            @Override
            public void onActionSelected(int actionId) {
                if (mOnConfirmResultListener != null) {
                    mOnConfirmResultListener.confirm();
                }

                getDalviRix().forcePopRayPage();

                // Runs after the pop, and is empty here.
                doAfterConfirm();
            }

        });

        RayActionElement[] actions = { confirm, cancel };
        setActions(actions);
    }

    @Override
    protected RaySpeechItem getPageName() 
    {
        if (mDialogTitle == null) {
        	return RaySpeechToken.UI.MANAGE;
        }
        return mDialogTitle;
    }

    @Override
    protected void sayTitle() 
    {
        if (mDialogTitle == null) {
            mSoltaLin.speak(RaySpeechToken.UI.MANAGE);
            return;
        }
        // Header text is spoken only after a dialog title. Without a dialog title, the MANAGE
        // branch above returns and the header is never spoken.
        if (mHeaderTitle == null) {
            mSoltaLin.speak(mDialogTitle);
            return;
        }
        RaySpeechItem[] items = { mDialogTitle, new RaySpeechTTS(mHeaderTitle) };
        mSoltaLin.speak(items);
    }

    protected RayElement getCancelAction() 
    {
        // Icon, spoken token and visible text all come from the same CANCEL_DO token, and
        // populateActions wraps the result in another RayActionElement.
        RayElement action = new RayActionElement();
        action.setIcon(R.drawable.ic_dialog_cancel);
        action.setSpeechElement(RaySpeechToken.Actions.CANCEL_DO);
        action.setText(mSoltaLin.getText(RaySpeechToken.Actions.CANCEL_DO));
        return action;
    }

    protected RayElement getConfirmAction() 
    {
        RayElement action = new RayActionElement();
        action.setIcon(R.drawable.ic_dialog_confirm);
        action.setSpeechElement(RaySpeechToken.Actions.CONFIRM_DO);
        action.setText(mSoltaLin.getText(RaySpeechToken.Actions.CONFIRM_DO));
        return action;
    }

    @Override
    public void onLoadRayPage() 
    {
        setRayPageIcon(R.drawable.ic_dialog_icon);
        // mHeaderTitle is read at load time, so a header set afterwards does not reach the
        // subtitle here.
        setRayPageSubtitle(mHeaderTitle, null);
    }
    
    public void setDialogTitle(RaySpeechItem title)
    {
    	mDialogTitle = title;
    }

    public void setHeaderTitle(String title)
    {
        mHeaderTitle = title;
    }
    
    public void setOnConfirmResultListener(OnConfirmResultListener listener)
    {
        mOnConfirmResultListener = listener;
    }

    public void doAfterConfirm()
    {
    }
}
