package com.soltalin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ray.manager.remote.IEndSpeakCallback;
import com.ray.manager.remote.INuanceTtsService;
import com.ray.manager.remote.NuanceTtsService;

/**
 * TTS type 1: the Nuance Vocalizer engine, reached through the bound NuanceTtsService. It claims
 * no language until the service is connected and has a voice for it.
 */
class NuanceTextToSpeech extends RayTextToSpeech {

	private static final int TTS_TYPE = 1;

	private Context mContext;
	private int mLanguage;
	private INuanceTtsService mService = null;
	private boolean mBound = false;
	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	private IEndSpeakCallback.Stub mEndSpeakCallback = new IEndSpeakCallback.Stub() {
		@Override
		public void onSpeakEnd(final String phraseId) throws RemoteException {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mCompleteListener != null)
						mCompleteListener.onTextToSpeechComplete(phraseId);
				}
			});
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			mService = INuanceTtsService.Stub.asInterface(binder);
			if (mService == null)
				return;
			try {
				mService.init(mLanguage, mEndSpeakCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
				mService = null;
				return;
			}
			reportInit();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	NuanceTextToSpeech(Context context, int language, OnTextToSpeechInitListener initListener) {
		mContext = context;
		mLanguage = language;
		mInitListener = initListener;
		mContext.bindService(new Intent(mContext, NuanceTtsService.class), mConnection, Context.BIND_AUTO_CREATE);
		mBound = true;
	}

	private void reportInit() {
		if (mInitListener != null)
			mInitListener.onTextToSpeechInit(TTS_TYPE);
	}

	/**
	 * RaySpeechService parks the phrase while the language changes and replays it on init, so the
	 * init is reported again once the service has been told.
	 */
	@Override
	void updateLanguage(int language) {
		mLanguage = language;
		if (mService == null)
			return;
		try {
			mService.updateLanguage(language);
		} catch (RemoteException e) {
			e.printStackTrace();
			return;
		}
		reportInit();
	}

	@Override
	void speak(String text, String utteranceId, int audioStream) {
		if (mService == null)
			return;
		try {
			mService.say(text, utteranceId, mLanguage, audioStream);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	void setSpeed(float speechSpeed) {
		if (mService == null)
			return;
		try {
			mService.setSpeed(speechSpeed);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	boolean isLanguageAvailable(int language) {
		if (mService == null)
			return false;
		try {
			return mService.languageAvailable(language);
		} catch (RemoteException e) {
			return false;
		}
	}

	@Override
	void stop() {
		if (mService == null)
			return;
		try {
			mService.stop();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	void shutdown() {
		if (mBound) {
			mBound = false;
			mContext.unbindService(mConnection);
		}
		mService = null;
	}
}
