package com.ray.manager.assistance;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.ITouch;
import com.ray.framework.v3.activity.RayPage;
import com.ray.framework.v3.activity.TouchControlOverlay;
import com.ray.manager.R;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.network.AssistanceRecord;
import com.ray.manager.assistance.network.PushImageResponse;
import com.ray.manager.assistance.network.RayImageResponse;
import com.ray.manager.assistance.utils.CameraManager;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.tallanex.RayLogger;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;

import java.io.File;
import java.io.IOException;

/**
 * Camera page that sends a photo to a supporter: the picture is uploaded to the remote file
 * servlet, its URL is pushed to the supporter's email, and the supporter's record is polled every
 * 3 seconds until its img_description is filled; that description is shown and spoken.
 */
public class RaySightPage extends RayPage implements ITouch {

    private static final int POLL_DELAY = 3000;

    private String mPhone;
    private String mEmail;
    private boolean mIsUsed = false;
    private boolean mIsWaiting = false;
    private FrameLayout mCameraPreview;
    private ImageView mMainImage;
    private TextView mAnswer;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private Handler mPictureHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            CameraManager.getInstance().takePicture(new CameraManager.OnCameraResult() {
                @Override
                public void onPictureSaved(Uri uri) {
                    mCameraPreview.setVisibility(View.GONE);
                    mMainImage.setVisibility(View.VISIBLE);
                    sendPicture(uri);
                }
            });
        }
    };

    private Handler mAnswerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            checkAnswer();
        }
    };

    /**
     * The supporter's phone number, the key of their assistance record.
     */
    public void setPhone(String phone) {
        mPhone = phone;
    }

    /**
     * The supporter's email, which receives the picture.
     */
    public void setEmail(String email) {
        mEmail = email;
    }

    @Override
    protected RaySpeechItem getPageName() {
        return AssistanceToken.SEND_TASK;
    }

    @Override
    public void onRayCreate(LayoutInflater inflater, ViewGroup parent) {
        View layout = inflater.inflate(R.layout.camera_layout, null);
        parent.addView(layout);

        mMainImage = (ImageView) parent.findViewById(R.id.imgCamera);
        Drawable icon = getResources().getDrawable(R.drawable.ic_camera).getConstantState().newDrawable();
        icon.mutate().setColorFilter(getTheme().getButtonColor(), PorterDuff.Mode.SRC_ATOP);
        mMainImage.setImageDrawable(icon);

        mCameraPreview = (FrameLayout) parent.findViewById(R.id.cameraPreview);
        CameraManager.getInstance().openCamera(getDalviRix(), mCameraPreview);

        mAnswer = (TextView) parent.findViewById(R.id.cloudAnswer);
        mAnswer.setTextColor(getTheme().getButtonColor());
    }

    @Override
    protected ControlOverlay getController() {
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
        return false;
    }

    @Override
    public void onSelectTap() {
        // One picture per visit; the capture is taken 1000 ms after the tap.
        if (!mIsUsed) {
            mIsUsed = true;
            mPictureHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mIsWaiting = false;
        mPictureHandler.removeMessages(0);
        mAnswerHandler.removeMessages(0);
        AssistanceProtocol.getInstance(getDalviRix()).clearRequests();
        CameraManager.getInstance().releaseCamera();
    }

    private void sendPicture(Uri uri) {
        if (uri == null) {
            fail();
            return;
        }
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getDalviRix().getContentResolver(), uri);
            mMainImage.setImageBitmap(bitmap);
        } catch (IOException e) {
            RayLogger.d("picture not shown: " + e.getMessage());
        }
        startLoader();
        mIsWaiting = true;
        AssistanceProtocol.getInstance(getDalviRix()).uploadFileRay(new File(uri.getPath()), mPhone, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                RayLogger.d("upload failed: " + e.getMessage());
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fail();
                    }
                });
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                String url = null;
                if (response.isSuccessful()) {
                    try {
                        RayImageResponse reply = new Gson().fromJson(response.body().string(), RayImageResponse.class);
                        if (reply != null && reply.getMessage() != null) {
                            url = reply.getMessage().getUrl();
                        }
                    } catch (RuntimeException e) {
                        RayLogger.d("bad upload reply: " + e.getMessage());
                    }
                } else {
                    response.body().close();
                }
                final String imageUrl = url;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(imageUrl)) {
                            fail();
                        } else {
                            pushPicture(imageUrl);
                        }
                    }
                });
            }
        });
    }

    private void pushPicture(String url) {
        if (!mIsWaiting) {
            return;
        }
        AssistanceProtocol.getInstance(getDalviRix()).sendGcm(mEmail, url, new Response.Listener<PushImageResponse>() {
            @Override
            public void onResponse(PushImageResponse response) {
                if (response == null || !response.isSuccess()) {
                    fail();
                    return;
                }
                mSoltaLin.speak(AssistanceToken.WAIT_FOR_ANSWER);
                mAnswerHandler.sendEmptyMessageDelayed(0, POLL_DELAY);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fail();
            }
        });
    }

    private void checkAnswer() {
        if (!mIsWaiting) {
            return;
        }
        AssistanceProtocol.getInstance(getDalviRix()).queryAssistantClient(mPhone, new Response.Listener<AssistanceRecord[]>() {
            @Override
            public void onResponse(AssistanceRecord[] records) {
                String description = null;
                if (records != null) {
                    for (AssistanceRecord record : records) {
                        if (record != null && record.getDynamic() != null
                                && !TextUtils.isEmpty(record.getDynamic().getImageDescription())) {
                            description = record.getDynamic().getImageDescription();
                            break;
                        }
                    }
                }
                if (description == null) {
                    mAnswerHandler.sendEmptyMessageDelayed(0, POLL_DELAY);
                    return;
                }
                mIsWaiting = false;
                stopLoader();
                mMainImage.setVisibility(View.GONE);
                mAnswer.setText(description);
                mSoltaLin.speak(new RaySpeechTTS(description));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A lost poll is tried again on the next round.
                mAnswerHandler.sendEmptyMessageDelayed(0, POLL_DELAY);
            }
        });
    }

    private void fail() {
        mIsWaiting = false;
        stopLoader();
        mSoltaLin.speak(AssistanceToken.NO_SUPPORT_CONNECTION);
        // Let the user try another picture.
        mIsUsed = false;
        mMainImage.setVisibility(View.GONE);
        mCameraPreview.setVisibility(View.VISIBLE);
    }
}
