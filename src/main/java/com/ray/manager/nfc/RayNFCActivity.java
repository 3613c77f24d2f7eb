/*
 * Activity that handles a scanned NFC tag. It looks the tag up by its hex id and either runs what
 * the tag is bound to or asks the user to bind it. Tags flagged by the intent extras are bound
 * through an app list page to an app or an "nfc_event" value, and other tags get a typed name from
 * a keyboard activity. mCurrentNfcTag holds the scanned tag between the scan and the later
 * updateNFC call. updateNFC inserts or updates the row, speaks the result and notifies the page
 * listener.
 */
package com.ray.manager.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.ray.framework.v3.activity.DalviRix;
import com.ray.framework.v3.activity.RayPage;
import com.ray.manager.AppListFactory;
import com.ray.manager.AppListPage;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

public class RayNFCActivity extends DalviRix {

    private static final String ACTION_KEYBOARD = "com.ray.KEYBOARD";
    public static final String EXTRA_REASON = "com.ray.dialer.EXTRA_REASON";

    private RayPage mRayPage;
    private boolean mIsFirstRun;
    public static final int REQUEST_KEYBARD = 1;
    private NfcTag mCurrentNfcTag = null;
    private Handler mApplicationStartHandler = new Handler();
    private OnDatabaseUpdateListener mPageListener;

    /**
     * Shared with app list pages elsewhere, such as the manage page's edit action. It accepts ids
     * the factory knows or any id containing "nfc_event" and stores them as an action binding for
     * mCurrentNfcTag.
     */
    public AppListPage.OnAppSelectedListener mOnAppSelectedListener = new AppListPage.OnAppSelectedListener() {

        @Override
        public void onAppSelected(String id) {
            AppListFactory.AppElement appElem = null;
            appElem = mAppFactory.getElement(id);
            if (appElem != null || id.indexOf("nfc_event") != -1) {
                updateNFC(id, true);
            }
        }
    };

    private AppListFactory mAppFactory;

    @Override
    public void onRayCreate() {
        // Set here so that only the first onResume processes the launch intent.
        mIsFirstRun = true;
        mRayPage = new RayNFCPage();
        mAppFactory = AppListFactory.getInstance(this);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // getDefaultAdapter returns null on devices without NFC, and the activity ends before any
        // page is pushed.
        if (mNfcAdapter == null) {
            Toast.makeText(this, "This device doesn't support NFC.",
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        pushRayPage(mRayPage);
    }

    public void setOnDatabaseUpdateListener(OnDatabaseUpdateListener listener) {
        mPageListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((RayNFCPage) mRayPage).setCurrentTagId(null);
        if (getIntent() != null) {
            // Later resumes, such as the return from the keyboard activity, still see the same
            // intent; handling it again would restart the keyboard prompt.
            if (mIsFirstRun) {
                handleIntent(getIntent());
            }
        }

        mIsFirstRun = false;
    }

    private void handleIntent(Intent intent) {
        // An application id extra launches that app after 200 ms, independent of any tag carried
        // in the same intent.
        String mApplication = intent.getStringExtra("EXTRAS_APPLICATION_ID");
        if (mApplication != null) {

            final AppListFactory.AppElement appElem = mAppFactory.getElement(mApplication);

            if (appElem != null) {
                final DalviRix dalviRix = this;
                mApplicationStartHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        appElem.launch.launch(dalviRix);

                    }
                }, 200);
            }
        }

        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        // Without a tag extra there is nothing more to look up.
        if (tag == null)
            return;

        String nfcTagId = nfcBytesToHexString(tag.getId());
        boolean isDimple = nfcCheckIsDimple(intent.getExtras());
        NfcDBHElper helper = NfcDBApi.getNfcDBHelper(getApplicationContext());
        helper.openDB();
        // The row is keyed by the hex id string and is null when this tag was never stored.
        mCurrentNfcTag = helper.getNfcTagByTagId(nfcTagId);
        helper.closeDB();

        if (isDimple) {
            handleDimple(nfcTagId);
        } else {
            // For an unknown or unnamed tag, a fresh NfcTag carrying only the hex id is kept.
            // onActivityResult then stores the typed name through updateNFC.
            if (mCurrentNfcTag == null || mCurrentNfcTag.getRayValue() == null
                    || mCurrentNfcTag.getRayValue().trim().equals("")) {
                mCurrentNfcTag = new NfcTag();
                mCurrentNfcTag.setNfcTagId(nfcTagId);
                Intent i = new Intent(ACTION_KEYBOARD);
                i.putExtra(EXTRA_REASON, mSoltaLin
                        .getText(NfcToken.ENTER_TAG_NAME));
                startActivityForResult(i, REQUEST_KEYBARD);

            } else {
                // A known, named tag only marks which tag id the page should treat as current.
                if (null != mRayPage) {
                    ((RayNFCPage) mRayPage).setCurrentTagId(mCurrentNfcTag
                            .getNfcTagId());
                }
            }
        }
    }

    /**
     * For an unbound tag, an app list page opens with EXTRA_NFC_EVENTS, and its choice reaches
     * updateNFC through mOnAppSelectedListener. For a bound tag, the stored value is used as a
     * target. "action:nfc_event_x" becomes "nfc_event_x" and goes to handleRayNFCEvent, while
     * "action:clock" becomes "clock" and is launched as an app after 200 ms.
     */
    private void handleDimple(String nfcTagId) {
        if (mCurrentNfcTag == null || mCurrentNfcTag.getRayValue() == null
                || mCurrentNfcTag.getRayValue().trim().equals("")) {
            mCurrentNfcTag = new NfcTag();
            mCurrentNfcTag.setNfcTagId(nfcTagId);

            AppListPage managePage = new AppListPage();
            managePage.setAppsType(0);

            managePage.setOnAppSelectedListener(mOnAppSelectedListener);

            Bundle arg = new Bundle();
            arg.putBoolean("EXTRA_NFC_EVENTS", true);
            managePage.setArguments(arg);
            pushRayPage(managePage);

        } else {
            String value = mCurrentNfcTag.getRayValue();

            if (value != null) {
                if (value.indexOf("action:") != -1) {
                    // replace removes every occurrence of the prefix, not only a leading one.
                    value = value.replace("action:", "");
                }

                if (value.indexOf("nfc_event") != -1) {
                    handleRayNFCEvent(value);
                    return;
                }
            }

            // A value the factory does not know falls through to the rebinding branch below.
            final AppListFactory.AppElement appElem = mAppFactory.getElement(value);

            if (appElem != null) {

                final DalviRix dalviRix = this;
                mApplicationStartHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        appElem.launch.launch(dalviRix);

                    }
                }, 200);

            } else {

                // Clearing the current tag makes the recursive call take the unbound branch and
                // show the picker, so recursion never goes deeper than one level. The stored tag is
                // put back, so the new binding updates its row.
                NfcTag storedTag = mCurrentNfcTag;
                mCurrentNfcTag = null;
                handleDimple(nfcTagId);
                mCurrentNfcTag = storedTag;

            }
        }
    }

    protected RayNameItem getActivityName() {
        return new RayNameItem(RaySpeechToken.Nfc.NFC_READER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_KEYBARD) {
            if (resultCode == RESULT_OK) {
                // The result key is a literal with the same prefix as EXTRA_REASON. Blank input is
                // ignored, so the pending tag is never saved.
                String value = data.getStringExtra("com.ray.dialer.EXTRA_TEXT");
                if (value != null && !value.trim().equals("")) {
                    updateNFC(value, false);
                }
            }
        }
    }

    /**
     * Values chosen in the picker are stored with the "action:" prefix. For example, app id
     * "clock" becomes "action:clock", which handleDimple strips again later. An id of -1 marks a
     * tag not yet stored, so it is inserted; any other id updates the existing row.
     */
    private void updateNFC(String value, boolean isAction) {
        RaySpeechProperties properties = new RaySpeechProperties();
        properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

            @Override
            public void onSpeechComplete() {
                ((RayNFCPage) mRayPage).setCurrentTagId(null);
            }
        });
        // The reset of the page's current tag also runs when the spoken confirmation is cut off.
        properties.setRunSpeechCompleteOnInterrupt(true);

        NfcDBHElper helper = NfcDBApi.getNfcDBHelper(getApplicationContext());
        helper.openDB();

        if (null != mCurrentNfcTag) {
            String newValue = value;

            if (isAction) {
                newValue = "action:" + newValue;
            }

            mCurrentNfcTag.setRayValue(newValue);

            if (mCurrentNfcTag.getId() != -1) {
                helper.update(mCurrentNfcTag);
                mSoltaLin.speak(RaySpeechToken.Nfc.NFC_UPDATE_SUCCESS,
                        properties);
            } else {
                helper.insert(mCurrentNfcTag);
                mSoltaLin.speak(RaySpeechToken.Nfc.NFC_ADD_SUCCESS, properties);
            }
        }

        // The helper is opened for every call and closed even when no tag was pending and nothing
        // was written.
        helper.closeDB();

        // The listener runs even when mCurrentNfcTag was null and nothing changed.
        if (mPageListener != null) {
            mPageListener.OnDatabaseUpdate();
        }
    }

}
