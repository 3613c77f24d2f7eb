package com.ray.manager.money;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.vuforia.CameraDevice;
import com.vuforia.State;
import com.vuforia.Vuforia;

/**
 * Runs the AR engine for one screen: initialises it and the screen's trackers off the main thread,
 * starts and stops the camera with the screen's life cycle, and keeps the GL viewport.
 */
public class SampleApplicationSession implements Vuforia.UpdateCallbackInterface {

    /**
     * The engine licence key for this app.
     */
    private static final String LICENSE_KEY = "YOUR_VUFORIA_LICENSE_KEY";

    private final SampleApplicationControl mSessionControl;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Object mShutdownLock = new Object();

    private Activity mActivity;
    private boolean mStarted = false;
    private int mCamera = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private int[] mViewport = new int[]{0, 0, 0, 0};

    public SampleApplicationSession(SampleApplicationControl sessionControl) {
        mSessionControl = sessionControl;
    }

    /**
     * Locks the screen orientation and initialises the engine, the trackers and their data on a
     * worker thread; the result comes to onInitARDone on the main thread.
     */
    public void initAR(Activity activity, int screenOrientation) {
        mActivity = activity;
        mActivity.setRequestedOrientation(screenOrientation);
        updateScreenSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final SampleApplicationException error = initInBackground();
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            Vuforia.registerCallback(SampleApplicationSession.this);
                        }
                        mSessionControl.onInitARDone(error);
                    }
                });
            }
        }, "vuforia-init").start();
    }

    private SampleApplicationException initInBackground() {
        synchronized (mShutdownLock) {
            Vuforia.setInitParameters(mActivity, Vuforia.GL_20, LICENSE_KEY);
            int progress;
            do {
                progress = Vuforia.init();
            } while (progress >= 0 && progress < 100);
            if (progress < 0) {
                return new SampleApplicationException(SampleApplicationException.INITIALIZATION_FAILURE,
                        "Failed to initialize the AR engine (error " + progress + ")");
            }
        }
        if (!mSessionControl.doInitTrackers()) {
            return new SampleApplicationException(SampleApplicationException.TRACKERS_INITIALIZATION_FAILURE,
                    "Failed to initialize trackers");
        }
        if (!mSessionControl.doLoadTrackersData()) {
            return new SampleApplicationException(SampleApplicationException.LOADING_TRACKERS_FAILURE,
                    "Failed to load tracker data");
        }
        return null;
    }

    /**
     * Starts the camera (0 = default camera) and the trackers.
     */
    public void startAR(int camera) throws SampleApplicationException {
        mCamera = camera;
        if (!CameraDevice.getInstance().init(camera)) {
            throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
                    "Unable to open camera device: " + camera);
        }
        if (!CameraDevice.getInstance().start()) {
            CameraDevice.getInstance().deinit();
            throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
                    "Unable to start camera device: " + camera);
        }
        mSessionControl.doStartTrackers();
        mStarted = true;
    }

    /**
     * Stops the camera and tears down the trackers, their data and the engine.
     */
    public void stopAR() throws SampleApplicationException {
        if (mStarted) {
            stopCamera();
        }
        mStarted = false;
        boolean unloaded = mSessionControl.doUnloadTrackersData();
        boolean deinited = mSessionControl.doDeinitTrackers();
        synchronized (mShutdownLock) {
            Vuforia.deinit();
        }
        if (!unloaded) {
            throw new SampleApplicationException(SampleApplicationException.UNLOADING_TRACKERS_FAILURE,
                    "Failed to unload trackers' data");
        }
        if (!deinited) {
            throw new SampleApplicationException(SampleApplicationException.TRACKERS_DEINITIALIZATION_FAILURE,
                    "Failed to deinitialize trackers");
        }
    }

    public void resumeAR() throws SampleApplicationException {
        Vuforia.onResume();
        if (mStarted) {
            startAR(mCamera);
        }
    }

    public void pauseAR() throws SampleApplicationException {
        if (mStarted) {
            stopCamera();
        }
        Vuforia.onPause();
    }

    private void stopCamera() {
        mSessionControl.doStopTrackers();
        CameraDevice.getInstance().stop();
        CameraDevice.getInstance().deinit();
    }

    public void onConfigurationChanged() {
        updateScreenSize();
    }

    public void onSurfaceCreated() {
        Vuforia.onSurfaceCreated();
    }

    public void onSurfaceChanged(int width, int height) {
        Vuforia.onSurfaceChanged(width, height);
        mViewport = new int[]{0, 0, width, height};
    }

    /**
     * x, y, width and height of the GL viewport.
     */
    public int[] getViewport() {
        return mViewport;
    }

    @Override
    public void Vuforia_onUpdate(State state) {
        mSessionControl.onVuforiaUpdate(state);
    }

    private void updateScreenSize() {
        DisplayMetrics metrics = mActivity.getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        if (mViewport[2] == 0) {
            mViewport = new int[]{0, 0, mScreenWidth, mScreenHeight};
        }
    }
}
