/*
 * Lists every stored NFC tag as a speakable page element and opens a manage page for the selected
 * one. populateElements registers the page for database update callbacks and builds the list, and
 * each callback rebuilds it from the tags table. The mTags array and the element array stay
 * index-aligned, so onSelect maps the current index straight back to a tag row id. sayTitle can
 * speak a chosen tag instead of the page title when setCurrentTagId was called first.
 */
package com.ray.manager.nfc;

import android.annotation.SuppressLint;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.AppListFactory;
import com.ray.manager.R;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.tallanex.nfc.RayNFC;
import com.tallanex.speech.RaySpeechFile;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

public class RayNFCPage extends RayListPage implements OnDatabaseUpdateListener {

	/**
	 * Rows loaded by the last refresh, in element order; null when the table is empty.
	 */
	private NfcTag[] mTags;
	private AppListFactory mAppFactory;
	/**
	 * Tag id used by sayTitle; when it is null or matches no row, the default title is spoken.
	 */
	private String mCurrentTagId = null;
	
	public void setCurrentTagId(String tagId) {
		mCurrentTagId = tagId;
	}
	
	/**
	 * Reads all tags inside one open/close pair and maps each to an element: a recording, if
	 * present, becomes the speech, and the ray value chooses the text.
	 */
	private void refreshItems() {
		NfcDBHElper db = NfcDBApi.getNfcDBHelper(getActivity());
		db.openDB();
		mTags = db.getNfcTagsWhere(null, null, null, null);
		db.closeDB();

		if (mTags == null || mTags.length < 1) {
			setElements(null);
			return;
		}

		RayElement[] items = new RayElement[mTags.length];

		for (int i = 0; i < mTags.length; i++) {
			RayElement item = new RayElement();
			// Kept so the code can tell later whether any branch replaced the element.
			RayElement initial = item;
			boolean hasRecording = false;
			if (mTags[i].getRecordingId() != null
					&& mTags[i].getRecordingId().length() > 0) {
				item.setSpeechElement(new RaySpeechFile(RayNFC
						.getRecordingsPath(getDalviRix(),
								mTags[i].getRecordingId())));
				hasRecording = true;
			}

			if (mTags[i].getRayValue() != null
					&& mTags[i].getRayValue().length() > 0) {
				// An "action:" value names an app element or an NFC navigation event; every
				// "action:" is stripped, so "action:foo" gives "foo".
				if (mTags[i].getRayValue().indexOf("action:") != -1) {
					String type = mTags[i].getRayValue().replace("action:", "");
					AppListFactory.AppElement appElement = mAppFactory.getElement(type);
					if (appElement != null) {
						RaySpeechItem actionSpeech[] = new RaySpeechItem[] {
								RaySpeechToken.UI.ACTION, appElement.title };
						String text = mSoltaLin
								.getText(RaySpeechToken.UI.ACTION)
								+ ":"
								+ mSoltaLin.getText(appElement.title.getText());
						// A recognized action builds a fresh element, dropping any recording
						// speech set above; its text is the action label, a colon, then the app
						// title.
						item = new RayElement();
						item.setText(text);
						item.setSpeechElements(actionSpeech);
					} else {
						// Only four event tokens map to elements, with up, down, select and back
						// icons; any other "nfc_event" type leaves the element unchanged.
						if (type.indexOf("nfc_event") != -1) {
							if (type.equals(RaySpeechToken.Nfc.NFC_EVENT_UP.getToken())) {
								item = new RayElement(mSoltaLin
										.getText(RaySpeechToken.Nfc.NFC_EVENT_UP),
										RaySpeechToken.Nfc.NFC_EVENT_UP,
										R.drawable.ic_arrow_up);
							} else if (type.equals(RaySpeechToken.Nfc.NFC_EVENT_DOWN
									.getToken()))
								item = new RayElement(mSoltaLin
										.getText(RaySpeechToken.Nfc.NFC_EVENT_DOWN),
										RaySpeechToken.Nfc.NFC_EVENT_DOWN,
										R.drawable.ic_arrow_down);
							else if (type.equals(RaySpeechToken.Nfc.NFC_EVENT_SELECT
									.getToken()))
								item = new RayElement(mSoltaLin
										.getText(RaySpeechToken.Nfc.NFC_EVENT_SELECT),
										RaySpeechToken.Nfc.NFC_EVENT_SELECT,
										R.drawable.ic_green);
							else if (type.equals(RaySpeechToken.Nfc.NFC_EVENT_BACK
									.getToken()))
								item = new RayElement(mSoltaLin
										.getText(RaySpeechToken.Nfc.NFC_EVENT_BACK),
										RaySpeechToken.Nfc.NFC_EVENT_BACK,
										R.drawable.ic_back);

						}
					}
				} else
					item = new RayElement(mTags[i].getRayValue(),
							new RaySpeechTTS(mTags[i].getRayValue()), 0);

				// No branch replaced the element and there is no recording, so the raw value is
				// both shown and spoken.
				if (item == initial && (hasRecording == false)) {
					item = new RayElement(mTags[i].getRayValue(),
							new RaySpeechTTS(mTags[i].getRayValue()), 0);
				}
			} else {
				// Without a ray value the row id becomes the text; with a recording the recording
				// stays as speech, otherwise the id is read out as a number.
				if (hasRecording) {
					item.setText("" + mTags[i].getId());
				} else {
					item = new RayElement("" + mTags[i].getId(),
							new RaySpeechNumber(mTags[i].getId()), 0);
				}
			}
			items[i] = item;
		}
		setElements(items);
	}

	public RayNFCPage() {
		
	}
	
	@Override
	public void populateElements() {
		// The host activity must be a RayNFCActivity, or the cast throws.
		mAppFactory = AppListFactory.getInstance(getDalviRix());
		((RayNFCActivity) getDalviRix()).setOnDatabaseUpdateListener(this);
		
		refreshItems();
	}

	@SuppressLint("NewApi")
	@Override
	public void onSelect() {
		RayNFCManage managePage = new RayNFCManage();
		// Relies on mTags being index-aligned with the elements set in refreshItems.
		managePage.setId(mTags[getCurrentIndex()].getId(), getActivity());
		getDalviRix().pushRayPage(managePage);
	}

	@Override
	protected RaySpeechItem getPageName() {
		return NfcToken.TAGS_LIST;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_tags);
	}

	@Override
	public void OnDatabaseUpdate() {
		refreshItems();
	}
	
	@Override
	protected void sayTitle() {
		// A recording takes priority over the ray value when the tag is spoken.
		NfcTag tag = null;
		if (mCurrentTagId != null) {
			NfcDBHElper db = NfcDBApi.getNfcDBHelper(getDalviRix());
			db.openDB();
			tag = db.getNfcTagByTagId(mCurrentTagId);
			db.closeDB();
		}
		if (tag == null) {
			super.sayTitle();
		} else {
			RaySpeechItem item = null;
			if (tag.getRecordingId() != null
					&& tag.getRecordingId().length() > 0) {
				item = new RaySpeechFile(RayNFC.getRecordingsPath(
						getDalviRix(), tag.getRecordingId()));
			} else {
				item = new RaySpeechTTS(tag.getRayValue());
			}
			mSoltaLin.speak(item);
		}
	}

}
