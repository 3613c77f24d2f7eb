package com.ray.manager.phone;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soltalin.SoltaLin;

/**
 * Default-SMS-app part: answers an incoming call with a text message ("respond via message").
 * The recipients come in the intent data (e.g. smsto:0541234567, several separated by ';' or ','),
 * the text in EXTRA_TEXT. Each message is sent and stored like any SMS sent from the app.
 */
public class RespondViaMessageService extends IntentService {

	private static final String TAG = "RVMS";

	public RespondViaMessageService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null || !TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction()))
			return;
		Uri data = intent.getData();
		String text = intent.getStringExtra(Intent.EXTRA_TEXT);
		if (data == null || data.getSchemeSpecificPart() == null || text == null || text.length() < 1)
			return;
		String[] recipients = data.getSchemeSpecificPart().split("[;,]");
		for (int i = 0; i < recipients.length; i++) {
			String number = recipients[i].trim();
			if (number.length() < 1)
				continue;
			try {
				SoltaLin.sendSms(getApplicationContext(), number, text);
			} catch (Exception e) {
				Log.e(TAG, "not sent to " + number, e);
			}
		}
	}
}
