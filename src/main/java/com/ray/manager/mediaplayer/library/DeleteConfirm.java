/*
 * Confirmation screen for deleting library content that supplies the manage-delete-confirm token
 * as its title to the base confirmation activity.
 */
package com.ray.manager.mediaplayer.library;

import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class DeleteConfirm extends RayConfirmationActivity {

    @Override
    protected RayNameItem getTitleToken() {
        return new RayNameItem(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
    }
}
