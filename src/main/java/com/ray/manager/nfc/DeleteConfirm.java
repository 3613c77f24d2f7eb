/*
 * Confirmation screen whose spoken title is the manage-delete confirmation token; everything else
 * comes from the base confirmation activity.
 */
package com.ray.manager.nfc;

import com.solrotia.RayConfirmationActivity;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class DeleteConfirm extends RayConfirmationActivity {

    @Override
    protected RayNameItem getTitleToken() {
        return new RayNameItem(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
    }

}
