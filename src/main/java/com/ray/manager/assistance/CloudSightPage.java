/*
 * A camera page that takes a photo on a select tap, uploads it to an image recognition service,
 * and shows and speaks the name that comes back. A tap sets mIsUsed and schedules a picture one
 * second later. The saved photo goes to uploadImage, whose upload callback stores the returned
 * token in mToken and starts checkTokenAnswer. Polling repeats every three seconds through
 * mAnswerHandler while the answer is not complete. The completed and failure paths clear mIsUsed
 * so the next tap is accepted, and onDestroy drops any pending picture or poll.
 */
package com.ray.manager.assistance;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.ITouch;
import com.ray.framework.v3.activity.RayPage;
import com.ray.framework.v3.activity.TouchControlOverlay;
import com.ray.manager.R;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.network.SightImageResponse;
import com.ray.manager.assistance.network.SightTokenResponse;
import com.ray.manager.assistance.utils.CameraManager;
import com.dalvirix.RayLog;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

public class CloudSightPage extends RayPage implements ITouch {

    /**
     * True from a select tap until an answer or a failure ends the attempt. While it is set,
     * further taps are ignored.
     */
    private boolean mIsUsed = false;
    private FrameLayout mCameraPreview;
    private ImageView mMainImage;
    private TextView mCloudAnswer;
    /**
     * The token returned by the upload. checkTokenAnswer reads this field on every poll, so it
     * must be set before polling starts.
     */
    private String mToken;

    /**
     * Runs on the main thread once the one-second delay set in onSelectTap has passed. When the
     * photo is saved, the live preview is swapped for the still image and the upload begins.
     */
    private Handler mPictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CameraManager.getInstance().takePicture(new CameraManager.OnCameraResult() {
                @Override
                public void onPictureSaved(Uri uri) {
                    mCameraPreview.setVisibility(View.GONE);
                    mMainImage.setVisibility(View.VISIBLE);
                    uploadImage(uri);
                }
            });
        }
    };

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.CAMERA;
    }

    @Override
    public void onRayCreate(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.camera_layout, null);

        parent.addView(layout);

        mMainImage = (ImageView) parent.findViewById(R.id.imgCamera);

        Drawable iconDrawable = getResources().getDrawable(R.drawable.ic_camera);

        mMainImage.setImageDrawable(getFilteredDrawable(iconDrawable, getTheme().getButtonColor()));

        mCameraPreview = (FrameLayout) parent.findViewById(R.id.cameraPreview);
        // The camera is opened here when the page is created and released in onStop.
        CameraManager.getInstance().openCamera(getDalviRix(), mCameraPreview);

        mCloudAnswer = (TextView) parent.findViewById(R.id.cloudAnswer);
        mCloudAnswer.setTextColor(getTheme().getButtonColor());


    }

    /**
     * Copies the drawable through its constant state and mutates the copy, so the tint does not
     * change other drawables that share that resource state. SRC_ATOP keeps the icon's shape and
     * fills it with the color.
     */
    private Drawable getFilteredDrawable(Drawable drawable, int color) {
        Drawable drawableFiltered = drawable.getConstantState().newDrawable();

        drawableFiltered.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawableFiltered;
    }

    @Override
    protected ControlOverlay getController() {
        // Registers this page as the touch listener, so select taps from the overlay arrive in
        // onSelectTap.
        TouchControlOverlay controlPad = new TouchControlOverlay(getDalviRix(), null);
        controlPad.setTouchListener(this);

        return controlPad;
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_camera);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false, so raw touch events are not consumed here.
        return false;
    }

    @Override
    public void onSelectTap() {
        if(!mIsUsed) {
            mIsUsed = true;
            mPictureHandler.sendEmptyMessageDelayed(0, 1000);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        CameraManager.getInstance().releaseCamera();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both handlers stops a pending picture or a scheduled poll from running after
        // the page is gone.
        mPictureHandler.removeCallbacksAndMessages(null);
        mAnswerHandler.removeCallbacksAndMessages(null);
        mIsUsed = false;
    }

    /**
     * Decodes the photo for display, then sends the file at uri.getPath(), so the uri must point
     * to a file path. A null uri does nothing. A decode IOException is printed, the loader is
     * not started, and the preview is shown again.
     */
    public void uploadImage(Uri uri) {
        if (uri != null) {
            try {
                Bitmap bitmap =
                        MediaStore.Images.Media.getBitmap(getDalviRix().getContentResolver(), uri);

                mMainImage.setImageBitmap(bitmap);

                // The loader starts before the upload and keeps running through every poll, until
                // a completed answer or fail stops it.
                startLoader();


                AssistanceProtocol.getInstance(getDalviRix())
                        .uploadFileSight(new File(uri.getPath()), new Callback() {
                            @Override
                            public void onFailure(Request request, IOException e) {
                                RayLog.d("ray_pic", "failure");
                                // The failure is posted to mAnswerHandler so that fail, which
                                // changes views, runs on the main thread.
                                mAnswerHandler.post(mFailure);
                            }

                            @Override
                            public void onResponse(Response response) throws IOException {
                                RayLog.d("ray_pic", "response");

                                if(response.isSuccessful()) {
                                    // string() reads the whole body and closes it.
                                    String body = response.body().string();

                                    RayLog.d("ray_pic", "response: " + body);
                                    Gson gson = new Gson();
                                    SightImageResponse resp = gson.fromJson(body, SightImageResponse.class);
                                    RayLog.d("ray_pic", "response: " + resp);
                                    // The token must be stored first, because checkTokenAnswer
                                    // reads it from the field.
                                    mToken = resp.getToken();

                                    checkTokenAnswer();
                                } else {
                                    // An unsuccessful body is closed unread so that its connection
                                    // is released.
                                    response.body().close();
                                    mAnswerHandler.post(mFailure);
                                }

                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
                mIsUsed = false;
                mMainImage.setVisibility(View.GONE);
                mCameraPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    private void postCheckToken() {
        // Each "not completed" answer schedules exactly one poll. Polls therefore run about every
        // three seconds, plus request time, until the status changes.
        mAnswerHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * Any message starts one poll. The message value is ignored.
     */
    private Handler mAnswerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            checkTokenAnswer();
        }
    };

    /**
     * Shared by both upload failure paths, so a connection error and an unsuccessful response end
     * the attempt the same way.
     */
    private final Runnable mFailure = new Runnable() {
        @Override
        public void run() {
            fail(RaySpeechToken.Status.INTERNET_ERROR);
        }
    };

    /**
     * Ends the wait with the reason spoken, and lets the user take another picture.
     */
    private void fail(RaySpeechToken reason) {
        stopLoader();
        mSoltaLin.speak(reason);
        mIsUsed = false;
        mMainImage.setVisibility(View.GONE);
        mCameraPreview.setVisibility(View.VISIBLE);
    }

    private void checkTokenAnswer() {
        // Asks the service for the answer to mToken. The listener acts on the returned status, and
        // the error listener treats any request error as a connection failure.
        AssistanceProtocol.getInstance(getDalviRix()).sightTokenAnswer(mToken,
                new com.android.volley.Response.Listener<SightTokenResponse>() {
                        @Override
                        public void onResponse(SightTokenResponse response) {
                            log("onResponse");

                            if(response != null) {
                                // A null status is mapped to an empty string before the switch,
                                // because switching on a null String throws NullPointerException.
                                // It then falls through to the default case.
                                String status = response.getStatus();

                                // "not completed" polls again. "completed" shows and speaks the
                                // name. "skipped" is logged and ends polling. Any other
                                // status also ends polling and lets the user try again.
                                switch (status == null ? "" : status) {
                                    case "not completed":
                                        postCheckToken();
                                        break;

                                    case "completed":
                                        stopLoader();
                                        mMainImage.setVisibility(View.GONE);
                                        // The name is both shown and spoken. mIsUsed is then
                                        // cleared so another picture can be taken, and the loader
                                        // was already stopped above.
                                        mCloudAnswer.setText(response.getName());


                                            mSoltaLin.speak(new RaySpeechTTS(response.getName()));
                                            log(response.getName());
                                            mIsUsed = false;


                                        break;

                                    case "skipped":
                                        log("answer skipped: " + response.getReason());
                                        fail(RaySpeechToken.UI.UNRECOGNIZED);
                                        break;

                                    default:
                                        fail(RaySpeechToken.UI.UNRECOGNIZED);
                                        break;
                                }
                            }
                        }

                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("Result is ERROR");
                        // fail resets the page before the error is printed. A null error is
                        // skipped.
                        fail(RaySpeechToken.Status.INTERNET_ERROR);

                        try {
                            if (error != null) error.printStackTrace();
                        } catch (Exception e) {

                        }


                    }
                });
    }

    /**
     * Logs using the runtime class name as the tag.
     */
    private void log(String text) {
        RayLog.d(getClass().getName(), text);
    }
}
