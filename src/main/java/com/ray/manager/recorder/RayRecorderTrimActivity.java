/*
 * Trims quiet audio from both ends of a recording, writes the rest to a target file and returns
 * RESULT_OK or RESULT_CANCELED to its caller. The temp path and target path arrive as extras.
 * CheapSoundFile parses the file on a worker thread. Every outcome is posted through mHandler back
 * to the main thread, where the trim and the finish happen.
 */
package com.ray.manager.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.ray.manager.recorder.soundfile.CheapSoundFile;

import java.io.File;

public class RayRecorderTrimActivity extends Activity {

	public static final String EXTRAS_FILE_NAME = "EXTRAS_FILE_NAME";
	public static final String EXTRAS_TEMP_FILE_NAME = "EXTRAS_TEMP_FILE_NAME";
	private File mFile;
	private CheapSoundFile mSoundFile;
	private Handler mHandler;
	private String mTargetPath;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent intent = getIntent();
		mTargetPath = intent.getStringExtra(EXTRAS_FILE_NAME);
		String path = intent.getStringExtra(EXTRAS_TEMP_FILE_NAME);
		if (path != null) {
			// The handler is created on the main thread, so runnables posted from the worker run
			// there. A null path or the value "record" skips loading altogether.
			mHandler = new Handler();		
			if (!path.equals("record")) {				
				loadFromFile(path);
			}
		}
	}
	
	private void loadFromFile(String path) {
		mFile = new File(path);
		Thread thread = new Thread() {
			public void run() {			
				try {
					mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), null);
                    if(mSoundFile == null) {
                    	String[] components = mFile.getName().toLowerCase().split("\\.");
                    	String err;
                    	// Both load errors are printed, and the activity finishes with
                    	// RESULT_CANCELED on this path.
                    	if(components.length < 2) {
                    		err = "Error loading file 1";
                    	} else {
                    		err = "Error loading file 2";
                    	}
                    	final String finalErr = err;
                        Runnable runnable = new Runnable() {
                            public void run() {
                            	System.out.println("ERR=" + finalErr);
                            	setResult(RESULT_CANCELED);
                            	finish();
                            }
                        };
                        mHandler.post(runnable);
                    	return;                    	
                    }
				} catch (Exception ex) {
					ex.printStackTrace();							                  			
				    Runnable runnable = new Runnable() {
			            public void run() {			            	
			            	System.out.println("ERR2=" + "readerr");
			            	setResult(RESULT_CANCELED);
			            	finish();
			            }
			        };
			        mHandler.post(runnable);
			        return;
				}
                Runnable runnable = new Runnable() {
                    public void run() {
                        finishOpeningSoundFile();
                    }
                };
                mHandler.post(runnable);				
			}
		};
		thread.start();
	}
	
	// Writes the recording without its quiet start and end to the target file
	private void finishOpeningSoundFile() {
		int mStartPos;
		int mEndPos;
		
		int[] frameGains = mSoundFile.getFrameGains();
		
		// A frame counts as quiet at the start when its gain is at most 145 or exactly 160, and
		// the first other frame stops the scan.
		int count = 0;
		for(int i = 0; i < mSoundFile.getNumFrames(); i++) {
			if(frameGains[i] <= 145 || frameGains[i] == 160) {
				count++;
			} else {
				break;
			}
		}
		mStartPos = count;		
		count = 0;
		// Example: 8000 samples per second and 160 samples per frame give secondsToFrames(1.0) =
		// 50, so with 300 frames the backward scan starts at frame 250.
		int lastFrame = mSoundFile.getNumFrames() - secondsToFrames(1.0);
		for(int i = lastFrame; i >= 0; i--) {
			// i <= 1 is tested before frameGains[i-1], so frame 0 never reads index -1. A frame
			// also counts as quiet when the frame before it is quiet.
			if (frameGains[i] <= 145 || i <= 1 || frameGains[i-1] <= 145) {
				count++;
			} else {
				break;
			}
		}
		// Continuing the example, 10 quiet frames at the start and 20 at the end give 250 - 30 =
		// 220. That value is passed as the third WriteFile argument, with 10 as the start.
		mEndPos = lastFrame - (count + mStartPos);

		File outFile = new File(mTargetPath);
		try {
			mSoundFile.WriteFile(outFile, mStartPos,mEndPos);
			if(outFile.exists()) {
				// The temp file is removed only when the output file exists afterwards, and if
				// delete fails, deletion is left until VM exit.
				if(!mFile.delete()) {
					mFile.deleteOnExit();
				}
			}
		} catch(Exception ex) {
			System.out.println("ERRRRRRRRRRRRRRRRR");
			ex.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// RESULT_OK is returned only when writing did not throw.
		setResult(RESULT_OK);
		finish();		
	}
	
	public int secondsToFrames(double seconds) {
		// Adding 0.5 before the int cast rounds to the nearest frame count.
		return (int) (1.0 * seconds * mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame() + 0.5);
	}
	
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event)   
    {   
       // Reports every accessibility event as handled without adding any text to it.
       return true;   
    } 
	
}
