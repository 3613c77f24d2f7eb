/*
 * Shows every stored recording as a spoken list entry and opens the manage screen for the one
 * picked. setDataInList reads all records through RecorderDBHelper and keeps them in mRecords. It
 * builds one element per record, in the same order, with the record's name as both text and
 * text-to-speech, so list position i is mRecords[i]. onSelect relies on that mapping to pass the
 * chosen record's id on. The list is rebuilt when the page is populated and again on each resume.
 */
package com.ray.manager.organizer.recordings;

import android.content.Intent;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.organizer.recordings.db.Record;
import com.ray.manager.organizer.recordings.db.RecorderDBApi;
import com.ray.manager.organizer.recordings.db.RecorderDBHelper;
import com.ray.manager.organizer.recordings.manage.RayRecordManageActivity;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class RayRecorderListPage extends RayListPage {
    /**
     * Only this class touches the flag, and it is set back to true after every resume, so each
     * resume reloads the records.
     */
    private boolean isNeedToRefreshData = true;

    private Record[] mRecords;

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_records);
    }

    @Override
    public void populateElements() {
        setDataInList();
    }

    @Override
    public void onSelect() {
        Intent managerPage = new Intent(getDalviRix(),
                RayRecordManageActivity.class);
        int currentIndex = getCurrentIndex();
        // The id goes under the literal key "EXTRAS_RECORD_ID", the same key RayAddRecordActivity
        // uses when it opens the manage screen.
        managerPage.putExtra("EXTRAS_RECORD_ID", mRecords[currentIndex].getId());
        startActivity(managerPage);
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Record.RECORDS_LIST;
    }

    @Override
    public void onResume() {
        if (isNeedToRefreshData) {
            setDataInList();
        }
        isNeedToRefreshData = true;
        super.onResume();
    }

    private void setDataInList() {
        // Each open is paired with a close right after the read, so the shared connection count
        // returns to where it was.
        RecorderDBHelper db = RecorderDBApi.getRecorderDBHelper(getActivity());
        db.openDB();
        mRecords = db.getAllRecords();
        db.closeDB();

        RayElement elements[] = null;
        if (mRecords != null && mRecords.length > 0) {
            elements = new RayElement[mRecords.length];
            for (int i = 0; i < mRecords.length; i++) {
                RayElement element = new RayElement();
                element.setText(mRecords[i].getName());
                element.setSpeechElement(new RaySpeechTTS(mRecords[i].getName()));
                element.setIcon(R.drawable.ic_records);
                elements[i] = element;
            }
        }
        setElements(elements);
    }
}
