/*
 * Runs a full-screen banknote reader. It starts a Vuforia session in portrait, loads the NIS, USD
 * and Euro image datasets and, once initialization succeeds, attaches a GL view drawn by
 * ImageTargetRenderer. The renderer calls found each frame with a MoneyConst code, and the
 * activity speaks the matching token through SoltaLin only when the code changes. Lifecycle events
 * are forwarded to SampleApplicationSession, and the tracker callbacks of SampleApplicationControl
 * manage the object tracker and datasets. A loading overlay covers the screen until the renderer
 * asks for it to be hidden, and two taps within a second leave the screen.
 */
package com.ray.manager.money;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.speech.RaySpeechEffect;
import com.tallanex.speech.RaySpeechToken;
import com.vuforia.CameraDevice;
import com.vuforia.DataSet;
import com.vuforia.ObjectTracker;
import com.vuforia.STORAGE_TYPE;
import com.vuforia.State;
import com.vuforia.Trackable;
import com.vuforia.Tracker;
import com.vuforia.TrackerManager;
import com.vuforia.Vuforia;

public class RayMoneyActivity extends Activity implements SampleApplicationControl {
	private static final String LOGTAG = "ImageTargets";
	
	/**
	 * Message codes for mWaitHandler; the renderer sends HIDE_WAIT through sendViewEvent, and the
	 * tap logic sends RESET_TAP.
	 */
	public static final int SHOW_WAIT = 1;
	public static final int HIDE_WAIT = 2;
	public static final int RESET_TAP = 3;
    
    /**
     * Dataset file names loaded from app resources; they also become the prefix of each
     * trackable's user data, which the renderer matches to pick the currency.
     */
    public static final String NIS_SET = "Nis.xml";
    public static final String USD_SET = "Usd.xml";
    public static final String EURO_SET = "Euro.xml";
    
    
    SampleApplicationSession vuforiaAppSession;
    
    private DataSet mNisDataset;
    private DataSet mUsdDataset;
    private DataSet mEuroDataset;
    
    private boolean mFlash = false;
    private boolean mContAutofocus = false;
    private boolean mExtendedTracking = false;
    
    private RelativeLayout mUILayout;
    
    private SampleApplicationGLView mGlView;
    
    private ImageTargetRenderer mRenderer;
    
    boolean mIsDroidDevice = false;
    
    private SparseArray<RaySpeechToken> mMoneySounds;
    
    /**
     * Last code passed to found; it starts as UNDEFINED, so the first detected note that has a
     * token is spoken.
     */
    private int mLastMoney = MoneyConst.UNDEFINED;
    
    /**
     * Taps in the current one-second window; it only goes from 0 to 1, because the increment
     * happens only when it is 0, and RESET_TAP sets it back.
     */
    private int mTampCounter = 0;
    
	/**
	 * Created as a field initializer on the thread that builds the activity, so its messages run
	 * there even when sent from the GL thread; HIDE_WAIT also announces the banknotes app before
	 * hiding the overlay.
	 */
	private Handler mWaitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SHOW_WAIT) {
				mUILayout.setVisibility(View.VISIBLE);
			} else if (msg.what == HIDE_WAIT) {
				SoltaLin.getSystem(RayMoneyActivity.this).speak(RaySpeechToken.Apps.BANKNOTES);
				mUILayout.setVisibility(View.GONE);
			} else if (msg.what == RESET_TAP) {
				mTampCounter = 0;
			}
		}
	};
	
	/**
	 * Lets other threads, such as the renderer's GL thread, change the overlay or tap state by
	 * posting one of the message codes above.
	 */
	public void sendViewEvent(int msgId) {
		mWaitHandler.sendEmptyMessage(msgId);
	}
	
	/**
	 * Does nothing, so an initialization failure is only logged in onInitARDone.
	 */
	public void showInitializationErrorMessage(String message) {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d(LOGTAG, "onCreate");
		
		vuforiaAppSession = new SampleApplicationSession(this);
		
		// The overlay is added before initAR, so the screen is covered while Vuforia initializes.
		startLoadingAnimation();
		
		vuforiaAppSession.initAR(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Only models whose name starts with droid get the orientation workaround in onResume.
		mIsDroidDevice = Build.MODEL.toLowerCase().startsWith(
			"droid");
	    
		initMoneySounds();
	}
	
	@Override
	protected void onResume() {
		Log.d(LOGTAG, "onResume");
		super.onResume();
		
		// This is needed for some Droid devices to force portrait
		if (mIsDroidDevice) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		}

		// A resume failure is only logged; the GL view is resumed regardless.
		try {
			vuforiaAppSession.resumeAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}
		
		// mGlView stays null until onInitARDone succeeds, so an onResume before that skips this
		// block.
		if (mGlView != null) {
	        mGlView.setVisibility(View.VISIBLE);
	        mGlView.onResume();
	    }
	}
	
	@Override
	public void onConfigurationChanged(Configuration config) {
		Log.d(LOGTAG, "onConfigurationChanged");
		super.onConfigurationChanged(config);
		
		vuforiaAppSession.onConfigurationChanged();
	}
	
	@Override
	protected void onPause() {
		Log.d(LOGTAG, "onPause");
		super.onPause();
		
		// The GL view is paused before the AR session, the reverse of the order in onResume.
		if (mGlView != null) {
			mGlView.setVisibility(View.INVISIBLE);
	        mGlView.onPause();
	    }
		
		try {
			vuforiaAppSession.pauseAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(LOGTAG, "onDestroy");
		super.onDestroy();
		
		try {
			vuforiaAppSession.stopAR();
		} catch (SampleApplicationException e) {
			Log.e(LOGTAG, e.getString());
		}
		
		System.gc();
	}
	
    /**
     * Called only from the success path of onInitARDone. The surface gets a 16-bit depth buffer
     * and no stencil, and it is translucent when Vuforia requires alpha, matching the clear alpha
     * chosen in ImageTargetRenderer.initRendering.
     */
    private void initApplicationAR()
    {
        // Create OpenGL ES view:
        int depthSize = 16;
        int stencilSize = 0;
        boolean translucent = Vuforia.requiresAlpha();
        
        mGlView = new SampleApplicationGLView(this);
        mGlView.init(translucent, depthSize, stencilSize);
        
        mRenderer = new ImageTargetRenderer(this, vuforiaAppSession);
        mGlView.setRenderer(mRenderer);
        
    }
    
    /**
     * Announces only on change: found(NIS_20) speaks once, further NIS_20 calls return at once,
     * found(UNDEFINED) records the gap silently, and a later NIS_20 speaks again. A code with no
     * token in mMoneySounds is recorded but stays silent.
     */
    public void found(int currency) {
    	if(currency == mLastMoney) return;
    	mLastMoney = currency;
    	if(mLastMoney == MoneyConst.UNDEFINED) return;
    	RaySpeechToken token = mMoneySounds.get(currency);
    	if(token != null) SoltaLin.getSystem(this).speak(token);
    }
    
    

	/**
	 * The overlay starts opaque black and full screen; onInitARDone makes it transparent and keeps
	 * it in front, and HIDE_WAIT removes it from the layout.
	 */
	private void startLoadingAnimation()
	{
		// Inflates the Overlay Layout to be displayed above the Camera View
		mUILayout = (RelativeLayout) View.inflate(this, R.layout.camera_overlay,
		    null);
		
		mUILayout.setVisibility(View.VISIBLE);
		mUILayout.setBackgroundColor(Color.BLACK);
		
		// Adds the inflated layout to the view
		addContentView(mUILayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
		    ViewGroup.LayoutParams.MATCH_PARENT));
		
	}
	/**
	 * Datasets are created once and reused on later calls; a missing tracker or a failed creation
	 * returns false before any load. All three loads are attempted even if one fails, and the
	 * result is true only when all succeed.
	 */
	@Override
	public boolean doLoadTrackersData()
    {
        TrackerManager tManager = TrackerManager.getInstance();
        ObjectTracker objectTracker = (ObjectTracker) tManager
            .getTracker(ObjectTracker.getClassType());
        if (objectTracker == null)
            return false;
        
        if (mNisDataset == null)
            mNisDataset = objectTracker.createDataSet();
        
        if (mNisDataset == null)
            return false;
        
        if (mEuroDataset == null)
            mEuroDataset = objectTracker.createDataSet();
        
        if (mEuroDataset == null)
            return false;
        
        if (mUsdDataset == null)
            mUsdDataset = objectTracker.createDataSet();
        
        if (mUsdDataset == null)
            return false;
        
        boolean nisLoadSucess = loadTrackerDS(objectTracker,mNisDataset, NIS_SET);
        boolean euroLoadSucess = loadTrackerDS(objectTracker, mEuroDataset, EURO_SET);
        boolean usdLoadSucess = loadTrackerDS(objectTracker,mUsdDataset, USD_SET);
        
        
        return nisLoadSucess && euroLoadSucess && usdLoadSucess;
    }
	
	/**
	 * Loads and activates one dataset, then tags each trackable so the renderer can tell which
	 * dataset it came from; a load or activation failure returns false before any tagging.
	 */
	private boolean loadTrackerDS(ObjectTracker tracker, DataSet dataset, String fileName) {
        // Load the dataset from the app's asset directory
        if (!dataset.load(fileName,
            STORAGE_TYPE.STORAGE_APPRESOURCE))
            return false;
        
        // Activate the dataset. If the dataset is needed, and not activated, the
        // app
        // will show a black camera screen and not detect any targets or objects
        if (!tracker.activateDataSet(dataset))
            return false;
        
        int numTrackables = dataset.getNumTrackables();
        for (int count = 0; count < numTrackables; count++)
        {
            Trackable trackable = dataset.getTrackable(count);
            // Extended tracking starts only when mExtendedTracking is set, and it is false by
            // default.
            if(isExtendedTrackingActive())
               trackable.startExtendedTracking();
            
            // The user data carries the dataset file name so the renderer can tell the currency
            String name = fileName + "_" + trackable.getName();
            // E.g. trackable p20_3 in the USD set gets Usd.xml_p20_3.
            trackable.setUserData(name);
            Log.d(LOGTAG, "UserData:Set the following user data "
                + (String) trackable.getUserData());
        }
        
        return true;
      }


	
	   /**
	    * Combines the results with the non-short-circuit & so all three datasets are unloaded even
	    * when an earlier one fails.
	    */
	   @Override
	    public boolean doUnloadTrackersData()
	    {
	        // Indicate if the trackers were unloaded correctly
	        boolean result1 = unloadTrackerDS(mNisDataset);
	        boolean result2 = unloadTrackerDS(mEuroDataset);
	        boolean result3 = unloadTrackerDS(mUsdDataset);
	        
	        
	        return result1 & result2 & result3;
	    }
	
	   
	   /**
	    * The tracker is looked up on every call; without it nothing can be unloaded, and false is
	    * returned.
	    */
	   private boolean unloadTrackerDS(DataSet dataset) {
		   TrackerManager tManager = TrackerManager.getInstance();
	        ObjectTracker objectTracker = (ObjectTracker) tManager
	            .getTracker(ObjectTracker.getClassType());
	        if (objectTracker == null)
	            return false;
	        
	        boolean result = true;
	        
	        // Null or inactive datasets count as success. Destroy is tried after the dataset has
	        // been deactivated.
	        if (dataset != null && dataset.isActive())
	        {
	            if (!objectTracker.deactivateDataSet(dataset))
	            {
	                result = false;
	            } else if (!objectTracker.destroyDataSet(dataset))
	            {
	                result = false;
	            }
	        }
	        
	        return result;
	   }

	   /**
	    * On success it builds the GL view, lets the renderer draw, and adds the view above the
	    * overlay. It then raises the overlay again with a transparent background so the camera
	    * shows through. Start and autofocus failures are only logged.
	    */
	   @Override
	    public void onInitARDone(SampleApplicationException e)
	    {
	        if (e == null)
	        {
	            initApplicationAR();
	            
	            mRenderer.mIsActive = true;
				addContentView(mGlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
				
	            // Sets the UILayout to be drawn in front of the camera
				mUILayout.bringToFront();
	            // Sets the layout background to transparent
				mUILayout.setBackgroundColor(Color.TRANSPARENT);
				
	            try
	            {
	                vuforiaAppSession.startAR(0);
	            } catch (SampleApplicationException e2)
	            {
	                Log.e(LOGTAG, e2.getString());
	            }
	            
	            // mContAutofocus records whether continuous autofocus could be enabled.
	            boolean result = CameraDevice.getInstance().setFocusMode(CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);
	            
	            if (result)
	                mContAutofocus = true;
	            else
	                Log.e(LOGTAG, "Unable to enable continuous autofocus");
	            
	        } else
	        {
	            Log.e(LOGTAG, e.getString());
	            showInitializationErrorMessage(e.getString());
	        }
	    }
	   
	   @Override
	    public void onVuforiaUpdate(State state)
	    {
	   }
	   
	   /**
	    * Maps MoneyConst codes to speech tokens and is cleared first, so repeated calls leave no
	    * stale entries; the N variants share the NIS_50 and NIS_200 tokens.
	    */
	   private void initMoneySounds() {
			if(mMoneySounds == null) mMoneySounds = new SparseArray<>();
			mMoneySounds.clear();
			mMoneySounds.put(MoneyConst.NIS_20, MoneyToken.NIS_20);
			mMoneySounds.put(MoneyConst.NIS_50, MoneyToken.NIS_50);
			mMoneySounds.put(MoneyConst.NIS_100, MoneyToken.NIS_100);
			mMoneySounds.put(MoneyConst.NIS_200, MoneyToken.NIS_200);
			mMoneySounds.put(MoneyConst.NIS_N50, MoneyToken.NIS_50);
			mMoneySounds.put(MoneyConst.NIS_N200, MoneyToken.NIS_200);
			
			mMoneySounds.put(MoneyConst.USD_1, MoneyToken.USD_1);
			mMoneySounds.put(MoneyConst.USD_2, MoneyToken.USD_2);
			mMoneySounds.put(MoneyConst.USD_5, MoneyToken.USD_5);
			mMoneySounds.put(MoneyConst.USD_10, MoneyToken.USD_10);
			mMoneySounds.put(MoneyConst.USD_20, MoneyToken.USD_20);
			mMoneySounds.put(MoneyConst.USD_50, MoneyToken.USD_50);
			mMoneySounds.put(MoneyConst.USD_100, MoneyToken.USD_100);
			
			mMoneySounds.put(MoneyConst.EURO_5, MoneyToken.EURO_5);
			mMoneySounds.put(MoneyConst.EURO_10, MoneyToken.EURO_10);
			mMoneySounds.put(MoneyConst.EURO_20, MoneyToken.EURO_20);
			mMoneySounds.put(MoneyConst.EURO_50, MoneyToken.EURO_50);
			mMoneySounds.put(MoneyConst.EURO_100, MoneyToken.EURO_100);
			mMoneySounds.put(MoneyConst.EURO_500, MoneyToken.EURO_500);
	   }
	    /**
	     * Returns false when initTracker gives null, which the log message puts down to a tracker
	     * already initialized or a camera already started.
	     */
	    @Override
	    public boolean doInitTrackers()
	    {
	        // Indicate if the trackers were initialized correctly
	        boolean result = true;
	        
	        // Initialize the image tracker:
	        TrackerManager tManager = TrackerManager.getInstance();
	        Tracker tracker = tManager
	            .initTracker(ObjectTracker.getClassType());
	        if (tracker == null)
	        {
	            Log.e(LOGTAG,
	                "Tracker not initialized. Tracker already initialized or the camera is already started");
	            result = false;
	        } else
	        {
	            Log.i(LOGTAG, "Tracker successfully initialized");
	        }
	        return result;
	    }
	    
	    
	    /**
	     * Reports success even when no tracker exists; start is called only on a non-null tracker.
	     */
	    @Override
	    public boolean doStartTrackers()
	    {
	        // Indicate if the trackers were started correctly
	        boolean result = true;
	        
	       Tracker objectTracker = TrackerManager.getInstance().getTracker(
	           ObjectTracker.getClassType());
	       if(objectTracker != null)
	          objectTracker.start();
	       
	       return result;
	    }
	    
	    
	    /**
	     * Reports success even when no tracker exists; stop is called only on a non-null tracker.
	     */
	    @Override
	    public boolean doStopTrackers()
	    {
	        // Indicate if the trackers were stopped correctly
	        boolean result = true;
	        
	        Tracker objectTracker = TrackerManager.getInstance().getTracker(
	            ObjectTracker.getClassType());
	        if(objectTracker != null)
	           objectTracker.stop();
	        
	 
	        return result;
	    }
	    
	    
	    /**
	     * The result of deinitTracker is not checked, so this always reports success.
	     */
	    @Override
	    public boolean doDeinitTrackers()
	    {
	        // Indicate if the trackers were deinitialized correctly
	        boolean result = true;
	        
	        TrackerManager tManager = TrackerManager.getInstance();
	        tManager.deinitTracker(ObjectTracker.getClassType());
	        
	        return result;
	        
	    }
	    
	    /**
	     * Read by loadTrackerDS for each trackable it tags.
	     */
	    boolean isExtendedTrackingActive()
	    {
	       return mExtendedTracking;
	    }
		private void showToast(String text)
	    {
	        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	    }
		
		// A second tap within one second closes the screen
		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			// Every touch-down beeps, and taps are counted on ACTION_UP. The first up sets
			// mTampCounter to 1 and posts RESET_TAP after 1000 ms; an up before that message runs
			// calls onBackPressed, otherwise the counter returns to 0. The event is always passed
			// on.
			if(ev.getAction() == MotionEvent.ACTION_DOWN) SoltaLin.getSystem(this).speak(RaySpeechEffect.Beep.TOUCH);
			
			if(ev.getAction() == MotionEvent.ACTION_UP) {
				if(mTampCounter > 0) {
					super.onBackPressed();
				} else {
					mTampCounter++;
					mWaitHandler.sendEmptyMessageDelayed(RESET_TAP, 1000);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
}
