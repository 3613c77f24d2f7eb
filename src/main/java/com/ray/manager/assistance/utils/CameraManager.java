package com.ray.manager.assistance.utils;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The back camera for the assistance camera pages: a live preview inside a frame, and JPEG
 * pictures saved to the app's cache folder. Results come back on the main thread; a null uri means
 * no picture could be taken.
 */
public class CameraManager {

    private static final String TAG = "CameraManager";
    private static final String PICTURE_NAME = "assistance_picture.jpg";

    public interface OnCameraResult {
        void onPictureSaved(Uri uri);
    }

    private static CameraManager sInstance = null;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Camera mCamera = null;
    private SurfaceView mPreview = null;
    private FrameLayout mPreviewFrame = null;
    private File mPictureDir = null;

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    /**
     * Opens the camera and shows its preview in previewFrame. Does nothing if it can't be opened.
     */
    public void openCamera(Context context, FrameLayout previewFrame) {
        releaseCamera();
        mPictureDir = context.getCacheDir();
        try {
            mCamera = Camera.open();
            if (mCamera == null && Camera.getNumberOfCameras() > 0) {
                mCamera = Camera.open(0);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "camera unavailable", e);
            mCamera = null;
        }
        if (mCamera == null) {
            return;
        }
        mPreviewFrame = previewFrame;
        mPreview = new SurfaceView(context);
        mPreview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                startPreview(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                if (mCamera != null) {
                    mCamera.stopPreview();
                    startPreview(holder);
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (mCamera != null) {
                    mCamera.stopPreview();
                }
            }
        });
        previewFrame.addView(mPreview);
    }

    private void startPreview(SurfaceHolder holder) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    /**
     * Takes a JPEG picture and hands the saved file to the callback.
     */
    public void takePicture(final OnCameraResult callback) {
        if (mCamera == null) {
            deliver(callback, null);
            return;
        }
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    deliver(callback, savePicture(data));
                    if (mCamera != null) {
                        mCamera.startPreview();
                    }
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture failed", e);
            deliver(callback, null);
        }
    }

    private Uri savePicture(byte[] data) {
        if (data == null || mPictureDir == null) {
            return null;
        }
        File file = new File(mPictureDir, PICTURE_NAME);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "cannot save picture", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.e(TAG, "cannot close picture", e);
                }
            }
        }
    }

    private void deliver(final OnCameraResult callback, final Uri uri) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPictureSaved(uri);
            }
        });
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        if (mPreviewFrame != null && mPreview != null) {
            mPreviewFrame.removeView(mPreview);
        }
        mPreview = null;
        mPreviewFrame = null;
    }
}
