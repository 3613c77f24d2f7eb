/*
 * Records microphone audio as AAC in an MPEG-4 file, starting only after a beep finishes.
 * startRecording ignores repeat calls while mIsRecordStarted is set, then speaks the beep with a
 * completion listener. That listener builds the recorder, starts it, and schedules a Timer that
 * adds beepInterval to mElapsed every beepInterval ms and stops the recording once maxTime is
 * reached. stopRecording, called by the timer or by the caller, cancels the timer, stops and
 * releases the recorder, and clears both flags.
 */
package com.soltalin;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechProperties;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Records audio from the microphone after a beep is played.
 */
public class SoltaLinRecorder {
	/**
	 * Volatile because the Timer thread reads it.
	 */
	private volatile boolean mIsRecording;
	private MediaRecorder mRecorder;
	private Timer mTimer;
	private long mElapsed;
	private boolean mIsRecordStarted;

	private void initRecorder() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
	}

	/** Start recording */
	public void startRecording(final Context context, final String fileName, final int beepInterval,
			final int maxTime) {
		if (mIsRecordStarted) {
			return;
		}
		mIsRecordStarted = true;
		RaySpeechProperties properties = new RaySpeechProperties();
		// Completion also runs when the beep is interrupted, so recording still starts.
		properties.setRunSpeechCompleteOnInterrupt(true);
		properties.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

			@Override
			public void onSpeechComplete() {
				initRecorder();
				mIsRecordStarted = true;
				mElapsed = 0;
				mRecorder.setOutputFile(fileName);				
				try {
					mRecorder.prepare();
					mRecorder.start();
					Log.d("Ray", "Start");
					TimerTask task = new TimerTask() {
						@Override
						public void run() {
							// Example: with beepInterval 1000 and maxTime 5000, the timer fires at
							// 1 to 5 s, and on the fifth tick mElapsed reaches 5000 and recording
							// stops.
							mElapsed += beepInterval;
							if (mElapsed >= maxTime) {
								cancel();
								Log.d("Ray", "finish");
								if (mIsRecording) {
									stopRecording();
								}

							} else {
								Log.d("Ray", "" + mElapsed);
							}
						}
					};

					mTimer = new Timer();
					mTimer.scheduleAtFixedRate(task, beepInterval, beepInterval);
					mIsRecording = true;
				} catch (Exception e) {
					// Resetting both flags lets startRecording be called again after a failed
					// start.
					mIsRecording = false;
					mIsRecordStarted = false;
					mRecorder.release();
					mRecorder = null;
					e.printStackTrace();
				}

			}
		});

		SoltaLin.getSystem(context).speak(RaySpeechEffect.Beep.BEEP, properties);

	}

	/** Stop recording, must be called to release resources */
	public synchronized boolean stopRecording() {
		// Returns false, doing nothing, when no recording is running.
		if (mIsRecording) {
			safeStop();
			mIsRecordStarted = false;
			return true;
		}
		return false;
	}

	private void safeStop() {
		// The timer is cancelled first so it cannot fire during teardown.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mRecorder != null) {
			if (mIsRecording) {
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mRecorder.release();
			}
			mRecorder = null;
		}
		mIsRecording = false;
	}

}
