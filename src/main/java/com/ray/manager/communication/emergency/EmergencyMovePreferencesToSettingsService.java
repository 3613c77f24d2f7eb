/*
 * Moves the first emergency number from default shared preferences into RaySettings. The stored
 * value is mapped through SoltaLin.getContactSourceID. If that yields an id, it becomes
 * emergency_contact_1 and slots 2 and 3 are set to null.
 */
package com.ray.manager.communication.emergency;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soltalin.SoltaLin;
import com.tallanex.settings.RaySettings;

public class EmergencyMovePreferencesToSettingsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Only EMERGENCY_NUMBER1 is read; the second and third stored numbers are not carried
		// over.
		String id = EmergencyPreference.getString(this,
				EmergencyPreference.EMERGENCY_NUMBER1);
		String contactID = null;
		if (id != null) {
			contactID = SoltaLin.getContactSourceID(this, id);
		}
		if (contactID != null) {
			RaySettings.setSetting(this, "emergency_contact_1", contactID, true);
			RaySettings.setSetting(this, "emergency_contact_2", null, true);
			RaySettings.setSetting(this, "emergency_contact_3", null, false);
		}
		return START_NOT_STICKY;
	}
}
