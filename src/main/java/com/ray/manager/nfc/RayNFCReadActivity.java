/*
 * Runs briefly when an NFC tag is discovered, looks the tag up by its hex id in the tags table,
 * and launches RayPowerActivity when the stored value is "pwr". onCreate exits at once without an
 * NFC adapter or with NFC turned off, and otherwise handles only tag-discovered intents. Every
 * path through handleIntent ends in finish, and any UI event also closes the activity.
 */
package com.ray.manager.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Toast;

import com.ray.manager.RayPowerActivity;
import com.ray.manager.nfc.db.NfcDBApi;
import com.ray.manager.nfc.db.NfcDBHElper;
import com.ray.manager.nfc.db.NfcTag;
import com.dalvirix.DalviRix;
import com.dalvirix.RayUIEvent;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechToken;

public class RayNFCReadActivity extends DalviRix {

	private NfcAdapter mNfcAdapter;
	private NfcTag mCurrentNfcTag = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (mNfcAdapter == null) {
			Toast.makeText(this, "This device doesn't support NFC.",
					Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// With NFC off the activity closes silently; only the missing-adapter case shows a toast.
		if (!mNfcAdapter.isEnabled()) {
			finish();
		} else {
			if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(getIntent().getAction())) {
				handleIntent(getIntent());
			}

		}
	}

	private void handleIntent(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag == null) {
			return;
		}

		// The lookup hits only if tag ids were stored in this same "0x" lowercase hex form.
		String id = bytesToHexString(tag.getId());
		NfcDBHElper db = NfcDBApi.getNfcDBHelper(getApplicationContext());
		db.openDB();
		mCurrentNfcTag = db.getNfcTagByTagId(id);
		db.closeDB();

		// The value is trimmed first, so " pwr " also matches.
		if (mCurrentNfcTag != null){
			if (mCurrentNfcTag.getRayValue()!=null
					&& mCurrentNfcTag.getRayValue().trim().equals("pwr")
					)
				startActivity(new Intent(getApplicationContext(), RayPowerActivity.class));
		}
		finish();
	}

	/**
	 * Produces lowercase hex with a "0x" prefix and two digits per byte, so {0x04, 0xA1} gives
	 * "0x04a1"; null or empty input returns null.
	 */
	private String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("0x");
		if (src == null || src.length <= 0) {
			return null;
		}

		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			// Masking after the unsigned shift keeps only the high nibble even for negative bytes,
			// so 0xA1 yields 0xA.
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
			stringBuilder.append(buffer);
		}

		return stringBuilder.toString();
	}

	/**
	 * Left empty so that nothing is spoken on entry.
	 */
	@Override
	protected void sayTitle() {		
	}

	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Nfc.NFC_READER);
	}

	@Override
	public void processEvent(RayUIEvent event) {
		finish();
	}

}
