/*
 * Wait page that deletes one stored tag row by its row id, then removes the tag's recording file
 * if it has one. The id arrives as a long argument read in onLoadRayPage. doWaitAction runs the
 * delete and hands the spoken outcome to finishWait. Leaving the page with back ends the whole
 * host activity.
 */
package com.ray.manager.nfc;

import android.annotation.SuppressLint;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayWaitPage;
import com.ray.manager.R;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.tallanex.nfc.RayNFC;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

public class RayDeleteTagWaitPage extends RayWaitPage {

    public static final String EXTRAS_TAG_ID = "EXTRAS_TAG_ID";

    private long mTagId;

    @Override
    public void onLoadRayPage() {
        // Bundle.getLong yields 0 when the caller set no id, so the caller must put EXTRAS_TAG_ID.
        mTagId = getArguments().getLong(EXTRAS_TAG_ID);
        setRayPageIcon(R.drawable.ic_wait);
    }

    @Override
    public void doWaitAction() {
        setSpeechForFinish(deleteTag());
        finishWait();
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.UI.PLEASE_WAIT;
    }

    protected RaySpeechItem deleteTag() {
        RaySpeechToken res;
        try {
            NfcDBHElper helper = NfcDBApi
                    .getNfcDBHelper(getDalviRix());
            helper.openDB();
            // The row is read before it is deleted so its recording id is still known for the file
            // cleanup below.
            NfcTag tag = helper.getNfcTagById(mTagId);
            helper.deleteById(mTagId);
            helper.closeDB();

            // An empty recording id means no file was ever saved for this tag.
            if (tag.getRecordingId() != null && tag.getRecordingId().length() > 0) {
                // delete records
                String fullpath = RayNFC.getRecordingsPath(getDalviRix(),
                        tag.getRecordingId());
                File record = new File(fullpath);

                if (record.exists()) {
                    record.delete();
                }
            }
            res = RaySpeechToken.UI.DELETED;
        } catch (Exception e) {
            e.printStackTrace();
            res = RaySpeechToken.UI.ERROR_LAUNCHING_ACTION;
        }
        return res;
    }

    @Override
    public void doAfterBack() {
        // Back ends the host activity, so the user does not return to the page of the tag that is
        // now gone.
        getDalviRix().finish();
    }

    @SuppressLint("NewApi")
    private void doDeleteTag() {
    }

    @Override
    protected ControlOverlay getController() {
        return null;
    }

}
