/*
 * Page of actions for one stored tag. setId loads the row into mTag, and a negative id or a
 * missing row finishes the host activity. populateActions builds all five actions and ends with
 * Refresh, which reads mTag, so setId must run before it. Refresh shows delete and edit for tags
 * whose value starts with "action:". Other tags get delete plus add-recording when no recording
 * exists, or delete-recording and play when one does. A recording id is a folder name resolved
 * through RayNFC.getRecordingsPath, and it is written to the row only after the recorder returns
 * RESULT_OK.
 */
package com.ray.manager.nfc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.framework.v3.confirm.OnConfirmResultListener;
import com.ray.framework.v3.confirm.SolroTiaPage;
import com.ray.manager.AppListPage;
import com.ray.manager.R;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.ray.manager.recorder.RayRecorderV3Activity;
import com.tallanex.nfc.RayNFC;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.Random;

public class RayNFCManage extends RayStarPage {

    /**
     * Extra key through which the recorder activity receives the target path.
     */
    private static final String RECORDER_TARGET_PATH = "TARGET_PATH";
    private static final int REQUEST_RECORD = 11;

    /**
     * Created once in populateActions; Refresh decides which of them are visible.
     */
    RayActionElement mDeleteElement, mEditElement, mAddRecordingElement,
            mDeleteRecordingElement, mPlayTheRecord;

    /**
     * Stays null until setId succeeds; each action and Refresh dereference it.
     */
    private NfcTag mTag = null;

    @Override
    public void populateActions() {
        mDeleteElement = new RayActionElement();
        mEditElement = new RayActionElement();
        mAddRecordingElement = new RayActionElement();
        mDeleteRecordingElement = new RayActionElement();
        mPlayTheRecord = new RayActionElement();

        mDeleteElement.setIcon(R.drawable.ic_delete);
        mDeleteElement.setSpeechElement(RaySpeechToken.Actions.DELETE);
        mDeleteElement.setText(mSoltaLin
                .getText(RaySpeechToken.Notificiation.DELETE_NOTIFICATION));
        mDeleteElement.setActionListener(new OnActionSelectedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onActionSelected(int aId) {

                // Deletion happens only after confirmation, and the wait page does the database
                // and file work.
                SolroTiaPage dlg = new SolroTiaPage();
                dlg.setDialogTitle(RaySpeechToken.UI.MANAGE_DELETE_CONFIRM);
                dlg.setOnConfirmResultListener(new OnConfirmResultListener() {

                    @Override
                    public void confirm() {
                        // The title is not repeated because the wait page speaks next. Cancel
                        // turns it back on.
                        setSayTitle(false);
                        RayDeleteTagWaitPage wait = new RayDeleteTagWaitPage();
                        Bundle args = new Bundle();
                        // The wait page reads this row id in onLoadRayPage.
                        args.putLong(RayDeleteTagWaitPage.EXTRAS_TAG_ID,
                                mTag.getId());
                        wait.setArguments(args);
                        // Pushed once the dialog has popped itself, so the wait page is not the
                        // page it pops.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                getDalviRix().pushRayPage(wait);
                            }
                        });

                    }

                    @Override
                    public void cancel() {
                        // The dialog pops itself.
                        setSayTitle(true);

                    }
                });
                getDalviRix().pushRayPage(dlg);

            }
        });

        mEditElement.setIcon(R.drawable.ic_edit);
        mEditElement.setSpeechElement(RaySpeechToken.Actions.EDIT);
        mEditElement.setText(mSoltaLin.getText(RaySpeechToken.Actions.EDIT));
        mEditElement.setActionListener(new OnActionSelectedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onActionSelected(int aId) {

                // The page uses the activity's listener. A choice therefore rewrites the
                // activity's mCurrentNfcTag, not this page's mTag. On any other host activity, no
                // listener is attached.
                AppListPage editPage = new AppListPage();
                editPage.setAppsType(11);

                if (getDalviRix() instanceof RayNFCActivity) {
                    editPage.setOnAppSelectedListener(((RayNFCActivity) getDalviRix()).mOnAppSelectedListener);
                }

                getDalviRix().pushRayPage(editPage);
            }
        });

        mAddRecordingElement.setIcon(R.drawable.ic_add_recording);
        mAddRecordingElement.setSpeechElement(RaySpeechToken.Record.ADD_RECORD);
        mAddRecordingElement.setText(mSoltaLin.getText(RaySpeechToken.Record.ADD_RECORD));
        mAddRecordingElement.setActionListener(new OnActionSelectedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onActionSelected(int aId) {
                Intent intent = new Intent(getActivity(),
                        RayRecorderV3Activity.class);

                // The folder name is milliseconds, an underscore and 0 to 99, for example 123456
                // and 42 give "123456_42".
                String targetFolder = System.currentTimeMillis() + "_"
                        + new Random().nextInt(100);
                // Set in memory only. The row is updated when the recorder returns RESULT_OK. On
                // cancel the id is cleared again when the recorder returns.
                mTag.setRecordingId(targetFolder);
                intent.putExtra(RECORDER_TARGET_PATH, RayNFC.getRecordingsPath(
                        getDalviRix(), targetFolder));
                startActivityForResult(intent, REQUEST_RECORD);

            }
        });

        mDeleteRecordingElement.setIcon(R.drawable.ic_delete_recording);
        mDeleteRecordingElement.setSpeechElement(RaySpeechToken.Record.DELETE_RECORD);
        mDeleteRecordingElement
                .setText(mSoltaLin.getText(RaySpeechToken.Record.DELETE_RECORD));
        mDeleteRecordingElement.setActionListener(new OnActionSelectedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onActionSelected(int aId) {

                // getRecordFile returns null when the id is empty or the file is missing. Then
                // nothing is deleted or spoken, but the id is still cleared below.
                File record = getRecordFile();

                if (record != null) {
                    record.delete();
                    mSoltaLin.speak(RaySpeechToken.Record.RECORD_DELETED);
                }

                mTag.setRecordingId("");

                NfcDBHElper helper = NfcDBApi.getNfcDBHelper(getDalviRix());
                helper.openDB();
                // The cleared id is saved even when no file existed, so the row no longer points
                // at a recording.
                helper.update(mTag);
                helper.closeDB();

                // Without a recording, Refresh swaps delete-recording and play for add-recording
                // on non-action tags.
                Refresh();

            }
        });

        mPlayTheRecord.setIcon(R.drawable.ic_play);
        mPlayTheRecord.setSpeechElement(RaySpeechToken.Record.PLAY_RECORD);
        mPlayTheRecord.setText(mSoltaLin.getText(RaySpeechToken.Record.PLAY_RECORD));
        mPlayTheRecord.setActionListener(new OnActionSelectedListener() {

            @Override
            @SuppressLint("NewApi")
            public void onActionSelected(int aId) {

                File record = getRecordFile();
                if (record != null) {

                    // A missing file leaves this action silent.
                    mSoltaLin.speak(new RaySpeechFile(record.getPath()));

                }

            }
        });

        Refresh();
    }

    @SuppressLint("NewApi")
    private File getRecordFile() {
        // A non-empty id alone is not enough: the file must also exist on disk.
        if (mTag.getRecordingId() != null
                && mTag.getRecordingId().length() > 0) {
            String fullpath = RayNFC.getRecordingsPath(getDalviRix(),
                    mTag.getRecordingId());
            File record = new File(fullpath);

            if (record.exists()) {
                return record;
            }
        }

        return null;
    }

    /**
     * Both action-tag branches show the same two actions. The recording state changes the set only
     * for plain tags.
     */
    private void Refresh() {

        if (mTag.getRecordingId() != null
                && mTag.getRecordingId().length() > 0) {
            if (isDimple()) {
                setActions(new RayActionElement[] { mDeleteElement, mEditElement });
            } else {
                setActions(new RayActionElement[] { mDeleteElement,
                        mDeleteRecordingElement, mPlayTheRecord });
            }
        } else {
            if (isDimple()) {
                setActions(new RayActionElement[] { mDeleteElement, mEditElement });
            } else {
                setActions(new RayActionElement[] { mDeleteElement,
                        mAddRecordingElement });
            }
        }
    }

    @Override
    protected RaySpeechItem getPageName() {
        return NfcToken.TAG_MANAGE;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_tags);
    }

    @SuppressLint("NewApi")
    public void setId(long aId, Context ctx) {

        // A negative id ends the whole host activity, not just this page.
        if (aId < 0) {
            getDalviRix().finish();
            return;
        }

        NfcDBHElper helper = NfcDBApi.getNfcDBHelper(ctx);
        helper.openDB();
        mTag = helper.getNfcTagById(aId);
        helper.closeDB();

        // An id with no row also ends the activity, so mTag is non-null whenever this method
        // returns normally.
        if (mTag == null) {
            getDalviRix().finish();
            return;
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RECORD) {
            // mTag already carries the recording id set before the recorder started, so this
            // update persists it.
            if (resultCode == Activity.RESULT_OK) {

                NfcDBHElper helper = NfcDBApi.getNfcDBHelper(getDalviRix());
                helper.openDB();
                helper.update(mTag);
                helper.closeDB();

                mSoltaLin.speak(RaySpeechToken.Record.RECORD_SAVED);

            } else {
                // On cancel, the id is cleared in memory only; the row never received it.
                mTag.setRecordingId("");
            }
        }

        // Refresh runs for any request code, so the visible actions always follow mTag.
        Refresh();
    }

    // Tags bound to an application or event carry the "action:" prefix
    private boolean isDimple() {
        // For example, "action:clock" counts as bound and "Kitchen" does not; only a leading
        // prefix matches.
        return mTag.getRayValue() != null
                && mTag.getRayValue().startsWith("action:");
    }

}
