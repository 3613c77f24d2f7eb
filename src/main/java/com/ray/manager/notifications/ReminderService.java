/*
 * Runs one reminder pass whenever it is started. If PropertiesManager.keepReminding still allows
 * it, the pass vibrates, speaks a new-notification token when the ringer is in normal mode,
 * records the reminder with markRemind, and arms the next alarm through remindLater. The service
 * stops itself after each pass. The static remindLater is the only place the alarm is set.
 */
package com.ray.manager.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.Vibrator;

import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechToken;

import java.util.Calendar;

public class ReminderService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it only runs through start requests.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (PropertiesManager.keepReminding(this)) {
			vibrate();
			SoltaLin soltaLin = SoltaLin.getSystem(this);
			AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Silent and vibrate ringer modes get only the vibration, with no speech.
			if (manager.getRingerMode() != AudioManager.RINGER_MODE_SILENT
					&& manager.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE) {
				soltaLin.speak(RaySpeechToken.Notificiation.NEW_NOTIFICATION);
			}
			PropertiesManager.markRemind(this);

			// The next alarm is armed only inside this branch, so the chain ends on the first pass
			// where keepReminding returns false.
			remindLater(this);
		}
		// This runs on both branches, so the service lives for exactly one pass per start.
		stopSelf();
	}

	/**
	 * Arms the next reminder in two minutes (RemindReceiver starts this service again). Also called
	 * when a new notification is stored, which starts the chain.
	 */
	static void remindLater(Context context) {
		Intent intentToFire = new Intent(context, RemindReceiver.class);
		// The intent, request code 0 and flags 0 are the same on every call, so each call yields
		// the same PendingIntent. AlarmManager.set then replaces any earlier alarm instead of
		// adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intentToFire, 0);

		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		// For example, a call at 10:00:30 schedules the alarm for 10:02:30.
		time.add(Calendar.MINUTE, 2);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Service.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
				pendingIntent);
	}

	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		vibrator.vibrate(500);
	}
}
