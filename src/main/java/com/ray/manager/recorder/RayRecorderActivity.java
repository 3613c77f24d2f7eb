/*
 * Voice recorder screen that records into a temporary file beside a target path and then hands
 * that file to RayRecorderTrimActivity. The target comes from the TARGET_PATH extra. The Start and
 * Stop action items call start and stop, which swap the action list between the idle set and the
 * recording set. mTmpPath is set by the delayed start and read by stop. After trimming,
 * onActivityResult speaks the finished phrase and finishes the activity once speech completes.
 */
package com.ray.manager.recorder;

import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dalvirix.RayActionActivity;
import com.dalvirix.menuactions.ListActionLauncher;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

public class RayRecorderActivity extends RayActionActivity {  	
	
	private static final String TAG = "RRA";
	private static final String TARGET_PATH = "TARGET_PATH";
	private static final int REQUEST_CODE_TRIM = 1;
	private ListActionLauncher[] mActionItemsRecording;
	private ListActionLauncher[] mActionItemsNotActive;
	private String mTargetPath;
	private String mTmpPath;
	private ToneGenerator mToneGenerator;
	private Handler mStartHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		createActions();
		registerIcons();
		Bundle bundle = this.getIntent().getExtras();
		// The generator is created before the path check, so it exists even when the activity
		// finishes right away, and onDestroy releases it.
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);				
		if (bundle != null) {
			mTargetPath = bundle.getString(TARGET_PATH);
			if (mTargetPath != null) {
				// With a target path the activity stays open, and every other case logs an error
				// and finishes.
				return;
			}
		}				
		mSoltaLin.startLog();
		mSoltaLin.addLogEntry(Log.ERROR, TAG, "Called without file path");
		mSoltaLin.endLog();
		finish();			
	}
	
	@Override
	protected RayNameItem getActivityName() {
		return new RayNameItem(RaySpeechToken.Apps.RECORDER);
	}
	
	public void stop() {
		if (mStartHandler != null) {
			// This cancels a start still waiting out its one-second delay, so stopping within that
			// second never begins a recording.
			mStartHandler.removeMessages(0);
		}
		setActionItems(mActionItemsNotActive);
		boolean libValue = mSoltaLin.stopRecording();
		RaySpeechProperties speechProps = new RaySpeechProperties();
		speechProps.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				finish();								
			}
		});
		if (libValue) {					
			// RESULT_OK is set before trimming starts, so this activity's result stays OK whatever
			// the trimmer later returns.
			setResult(RESULT_OK);
			try {
				Intent intent = new Intent(this,RayRecorderTrimActivity.class);
				intent.putExtra(RayRecorderTrimActivity.EXTRAS_TEMP_FILE_NAME,mTmpPath);
				intent.putExtra(RayRecorderTrimActivity.EXTRAS_FILE_NAME,mTargetPath);
				this.startActivityForResult(intent, REQUEST_CODE_TRIM);								
			} catch (Exception ex) {
				// Trimmer unavailable: keep the untrimmed recording
				File from = new File(mTmpPath);
				File to = new File(mTargetPath);

				// The finished phrase, and with it finish, runs only when the temp file exists.
				if(from.exists()) {
					from.renameTo(to);
					mSoltaLin.speak(RaySpeechToken.Record.RECORD_FINISHED,speechProps);				
				}
				Log.e("RayRecorder", "Couldn't start trimmer");		
			}

		} else {
			setResult(RESULT_CANCELED);
			mSoltaLin.speak(RaySpeechToken.Record.RECORD_CANCELED,speechProps);
		}
	}
	
	
	
	public void start() {
		// Start recording into a temp file next to the target after a short delay
		mStartHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				File target = new File(mTargetPath);
				File tempFile = null;
				try {
					tempFile = File.createTempFile("tmp_", ".aac", target.getParentFile());
				} catch (Exception ex) {
				}
				if (tempFile != null) {
					setActionItems(mActionItemsRecording);
					if (mToneGenerator != null) {
						// A 100 ms tone signals that recording begins.
						mToneGenerator.startTone(13, 100);
					}
					mTmpPath = tempFile.getAbsolutePath();
					mSoltaLin.startRecording(mTmpPath);
				}
			}
		};
		// The message with what value 0 is the one that stop removes.
		mStartHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	private void createActions() {
		mActionItemsRecording = new ListActionLauncher[1];				
		mActionItemsRecording[0] = new Stop(this,-1);
		
		mActionItemsNotActive = new ListActionLauncher[2];
		// The idle list offers both Start and Stop, and the recording list offers only Stop. Each
		// is created with index -1.
		mActionItemsNotActive[0] = new Start(this,-1);
		mActionItemsNotActive[1] = new Stop(this,-1);
		setActionItems(mActionItemsNotActive);
	}
	
	private void registerIcons() {
		registerIcon(Start.class,false,"start_recording_reg");
		registerIcon(Start.class,true,"start_recording_sel");
		registerIcon(Stop.class,false,"stop_recording_reg");
		registerIcon(Stop.class,true,"stop_recording_sel");
	}
	
	@Override
	public String getActionsHeading() {
		return mSoltaLin.getText(getActivityName().getText());		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {										
		// This runs for the trim request whatever its result code, so the finished phrase is
		// spoken even when trimming was cancelled.
		super.onActivityResult(requestCode, resultCode, data);		
		RaySpeechProperties speechProps = new RaySpeechProperties();
		speechProps.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				finish();								
			}
		});
		mSoltaLin.speak(RaySpeechToken.Record.RECORD_FINISHED,speechProps);
	}		

	@Override
	public void onDestroy() {
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();
	}
}
