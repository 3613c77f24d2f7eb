/*
 * Speech-complete listener that calls delete() on its NotificationManagePage when the speech it is
 * attached to ends.
 */
package com.ray.manager.notifications;

import com.soltalin.SoltaLin;

class DeleteAfterSpeech implements SoltaLin.OnSpeechCompleteListener {

	final NotificationManagePage page;

	DeleteAfterSpeech(NotificationManagePage page) {
		this.page = page;
	}

	@Override
	public void onSpeechComplete() {
		page.delete();
	}

}
