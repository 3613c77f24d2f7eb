package com.ray.manager.recorder;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ray.framework.v3.activity.OnActionSelectedListener;
import com.ray.framework.v3.activity.RayActionElement;
import com.ray.framework.v3.activity.RayStarPage;
import com.ray.manager.R;
import com.ray.manager.recorder.elements.StartElement;
import com.ray.manager.mediaplayer.elements.StopElement;
import com.ray.manager.recorder.soundfile.CheapSoundFile;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;

/**
 * Page form of the recorder. It uses the same record-to-temp flow, but handles the finished file
 * on a worker thread instead of launching RayRecorderTrimActivity.
 */
public class RayRecorderPage extends RayStarPage {
	
	private static final String TAG = "RRA";
	private static final String TARGET_PATH = "TARGET_PATH";
	private RayActionElement[] mActionItemsRecording;
	private RayActionElement[] mActionItemsNotActive;
	private String mTargetPath;
	private String mTmpPath;
	private ToneGenerator mToneGenerator;
	private Handler mStartHandler;

	@Override
	public void onLoadRayPage() {	
		mTargetPath = getDalviRix().getIntent().getStringExtra(TARGET_PATH);
		mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, ToneGenerator.MAX_VOLUME);
		// Without a path the page is popped, and no icon is set.
		if (mTargetPath == null) {
			mSoltaLin.startLog();
			mSoltaLin.addLogEntry(Log.ERROR, TAG, "Called without file path");
			mSoltaLin.endLog();
			getDalviRix().popRayPage();
			return;
		}
		setRayPageIcon(R.drawable.ic_records);
	}
	
	@Override
	public void populateActions() {
		mActionItemsRecording = new RayActionElement[1];		
		StopElement stopElement = new StopElement(getActivity());
		stopElement.setActionListener(new OnActionSelectedListener() {
			@Override
			public void onActionSelected(int id) {
				stop();
			}
		});		
		StartElement startElement = new StartElement(getActivity());
		startElement.setActionListener(new OnActionSelectedListener() {			
			@Override
			public void onActionSelected(int id) {
				start();				
			}
		});		
		// The same stopElement instance sits in both action sets.
		mActionItemsRecording[0] = stopElement;
		mActionItemsNotActive = new RayActionElement[2];
		mActionItemsNotActive[0] = startElement;
		mActionItemsNotActive[1] = stopElement;
		setActions(mActionItemsNotActive);
	}	
	
	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.RECORDER;
	}
	
	public void stop() {
		if (mStartHandler != null) {
			mStartHandler.removeMessages(0);
		}
		setActions(mActionItemsNotActive);
		boolean libValue = mSoltaLin.stopRecording();
		RaySpeechProperties speechProps = new RaySpeechProperties();
		speechProps.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
			@Override
			public void onSpeechComplete() {
				getDalviRix().finish();
			}
		});
		if (libValue) {					
			getDalviRix().setResult(Activity.RESULT_OK);
			try {
				// stopLoader and the finish phrase come only from the callback at the end of the
				// worker thread. If CheapSoundFile.create yields null, the raw recording is moved
				// onto the target untrimmed.
				startLoader();
				new Thread(new Runnable() {
					@Override
					public void run() {
						CheapSoundFile cheapSoundFile = null;
						try {
							// Parsing runs on this worker thread. Anything touching the UI goes
							// back through runOnUiThread.
							cheapSoundFile = CheapSoundFile.create(mTmpPath,null);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						if (cheapSoundFile == null) {
							String[] components = new File(mTmpPath).getName().toLowerCase().split("\\.");
						}
						// false means the trimmed target is missing or empty, so the temp
						// recording is moved into its place. true means the trimmed recording was
						// written to the target and the temp file was deleted.
						boolean returnValue = cheapSoundFile != null && finishOpeningSoundFile(cheapSoundFile);
						if (!returnValue) {
							// No usable target yet: move the raw recording into place
							File from = new File(mTmpPath);
							File to = new File(mTargetPath);

							if (from.exists()) {
								from.renameTo(to);
							}
							System.out.println("targetFile" + "=" + to.length());
						}

						getDalviRix().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								stopLoader();
								RaySpeechProperties speechProps = new RaySpeechProperties();
								speechProps.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {
									@Override
									public void onSpeechComplete() {
										getDalviRix().finish();
									}
								});
								mSoltaLin.speak(RaySpeechToken.Record.RECORD_FINISHED, speechProps);
							}
						});
					}
				}).start();

			} catch (Exception ex) {
				ex.printStackTrace();

				File from = new File(mTmpPath);
				File to = new File(mTargetPath);

				if(from.exists()) {
					from.renameTo(to);
					mSoltaLin.speak(RaySpeechToken.Record.RECORD_FINISHED,speechProps);
				}
				Log.e("RayRecorder", "Couldn't start trimmer");
			}

		} else {
			getDalviRix().setResult(Activity.RESULT_CANCELED);
			mSoltaLin.speak(RaySpeechToken.Record.RECORD_CANCELED,speechProps);
		}
	}
	
	
	
	public void start() {
		// Start recording into a temp file next to the target after a short delay
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				File target = new File(mTargetPath);
				File tempFile = null;
				try {
					System.out.println("target.getParentFile()=" + target.getParentFile());
					// Creates missing parent folders so createTempFile can place the temp file
					// there.
					if (! target.getParentFile().exists()) {
						target.getParentFile().mkdirs();
					}
					tempFile = File.createTempFile("tmp_", ".aac",target.getParentFile());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				if (tempFile != null) {
					setActions(mActionItemsRecording);
					if (mToneGenerator != null) {
						mToneGenerator.startTone(13, 100);
					}
					mTmpPath = tempFile.getAbsolutePath();
					mSoltaLin.startRecording(mTmpPath);
				} else {
					System.out.println("NULL");
				}
			}			
		};		
		mStartHandler = handler;
		handler.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onDestroy() {
		if (mToneGenerator != null) {
			mToneGenerator.release();
			mToneGenerator = null;
		}
		super.onDestroy();
	}

	/**
	 * Writes the recording without its quiet start and end onto the target. Returns true only when
	 * the target then exists with a non-zero length, deleting the temp file in that case. Otherwise
	 * it returns false and keeps the temp file.
	 */
	private boolean finishOpeningSoundFile(CheapSoundFile cheapSoundFile) {
		int startFrame = 0;
		int endFrame = 0;
		int numFrames = 0;

		int[] frameGains = cheapSoundFile.getFrameGains();

		// Count quiet frames at the start
		int count = 0;
		for(int i = 0; i < cheapSoundFile.getNumFrames(); i++) {
			// Frames with a gain of at most 145, or exactly 160, count as leading quiet.
			if(frameGains[i] <= 145 || frameGains[i] == 160) {
				count++;
			} else {
				break;
			}
		}
		startFrame = count;
		count = 0;

		// Count quiet frames at the end, leaving a one second margin
		endFrame = cheapSoundFile.getNumFrames() - secondsToFrames(cheapSoundFile, 1);
		for(int i = endFrame; i >= 0; i--) {
			// i <= 1 is tested before frameGains[i-1], so index -1 is never read. Frames 0 and 1
			// always count once the scan reaches them.
			if (frameGains[i] <= 145 || i <= 1 || frameGains[i-1] <= 145) {
				count++;
			} else {
				break;
			}
		}
		endFrame = endFrame - count;
		numFrames = endFrame-startFrame;
		File targetFile = new File(mTargetPath);
		try {
			cheapSoundFile.WriteFile(targetFile, startFrame, numFrames);
			if(targetFile.exists()) {
				if (targetFile.length() <= 0) {
					return false;
				}
				File tmpFile = new File(mTmpPath);
				if (!tmpFile.delete()) {
					// If deletion fails, the file is removed when the VM exits.
					tmpFile.deleteOnExit();
				}
			} else {
				return false;
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	public int secondsToFrames(CheapSoundFile cheapSoundFile, double seconds) {
		// Rounds to the nearest frame. For example, 44100 Hz with 1024 samples per frame gives
		// 43.07 + 0.5, which truncates to 43.
		return (int) (1.0 * seconds * cheapSoundFile.getSampleRate() / cheapSoundFile.getSamplesPerFrame() + 0.5);
	}
}
