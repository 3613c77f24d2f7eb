/*
 * A camera page that takes a photo on a select tap, sends it to the Cloud Vision API for label
 * detection, and shows and speaks up to three labels. A tap sets mIsUsed and schedules a picture
 * one second later. The saved photo is decoded, scaled so its longer side is 1200 pixels, and
 * passed to callCloudVision, which runs the request in an AsyncTask. On the main thread, the
 * result is shown, spoken, and mIsUsed is cleared. onStop releases the camera opened in
 * onRayCreate.
 */
package com.ray.manager.assistance;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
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

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.ITouch;
import com.ray.framework.v3.activity.RayPage;
import com.ray.framework.v3.activity.TouchControlOverlay;
import com.ray.manager.R;
import com.ray.manager.assistance.utils.CameraManager;
import com.dalvirix.RayLog;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CloudVisionPage extends RayPage implements ITouch {

    private static final String CLOUD_VISION_API_KEY = "YOUR_CLOUD_VISION_API_KEY";

    private ImageView mMainImage;
    private TextView mCloudAnswer;

    /**
     * Set by a select tap and cleared in onPostExecute. While it is set, further taps are ignored.
     */
    private boolean mIsUsed = false;
    private FrameLayout mCameraPreview;

    /**
     * Runs on the main looper after the one-second delay from onSelectTap. The saved photo
     * replaces the live preview and is passed to uploadImage.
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
        CameraManager.getInstance().openCamera(getDalviRix(), mCameraPreview);

        mCloudAnswer = (TextView) parent.findViewById(R.id.cloudAnswer);
        mCloudAnswer.setTextColor(getTheme().getButtonColor());


    }

    /**
     * Tints a mutated copy of the drawable, so other users of the same resource state keep their
     * original colors. SRC_ATOP keeps the icon's alpha shape.
     */
    private Drawable getFilteredDrawable(Drawable drawable, int color) {
        Drawable drawableFiltered = drawable.getConstantState().newDrawable();

        drawableFiltered.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        return drawableFiltered;
    }

    @Override
    protected ControlOverlay getController() {
        // Registers this page as the touch listener, so overlay select taps reach onSelectTap.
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

    /**
     * A null uri or a decode IOException is only logged, and no request is sent in either case.
     */
    public void uploadImage(Uri uri) {
        if (uri != null) {
            try {
                // scale the image to save on bandwidth
                Bitmap bitmap =
                        scaleBitmapDown(
                                MediaStore.Images.Media.getBitmap(getDalviRix().getContentResolver(), uri),
                                1200);

                // callCloudVision only starts the task, so the scaled bitmap is displayed while
                // the request is still running.
                callCloudVision(bitmap);
                mMainImage.setImageBitmap(bitmap);

            } catch (IOException e) {
                log("Image picking failed because " + e.getMessage());
            }
        } else {
            log("Image picker gave us a null image.");
        }
    }

    /**
     * onPreExecute starts the loader on the main thread, and doInBackground makes the blocking
     * network call. onPostExecute then shows and speaks whatever string doInBackground returned,
     * including the fixed failure text.
     */
    private void callCloudVision(final Bitmap bitmap) throws IOException {
        log("loading");

        // Do the real work in an async task, because we need to use the network anyway
        new AsyncTask<Object, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                startLoader();
            }

            @Override
            protected String doInBackground(Object... params) {
                try {
                    HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
                    JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

                    // A new client is built for each picture. The null argument means no
                    // HttpRequestInitializer, and the VisionRequestInitializer attaches
                    // CLOUD_VISION_API_KEY to each request as its key.
                    Vision.Builder builder = new Vision.Builder(httpTransport, jsonFactory, null);
                    builder.setVisionRequestInitializer(
                            new VisionRequestInitializer(CLOUD_VISION_API_KEY));
                    // The RaySettings value "vision_server_url" replaces Google's address when set.
                    String rootUrl = RaySettings.getSetting(getDalviRix(), "vision_server_url");
                    if (rootUrl != null && !rootUrl.isEmpty()) builder.setRootUrl(rootUrl);
                    Vision vision = builder.build();

                    BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                            new BatchAnnotateImagesRequest();

                    // Double-brace initialisation: each block is an anonymous ArrayList subclass
                    // whose initialiser adds one element. The batch therefore holds one image
                    // request with one feature.
                    batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
                        AnnotateImageRequest annotateImageRequest = new AnnotateImageRequest();

                        // Add the image
                        Image base64EncodedImage = new Image();
                        // Convert the bitmap to a JPEG
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // JPEG quality 90 on a scale of 0 to 100, applied to the already scaled
                        // bitmap.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                        byte[] imageBytes = byteArrayOutputStream.toByteArray();

                        // Base64 encode the JPEG
                        base64EncodedImage.encodeContent(imageBytes);
                        annotateImageRequest.setImage(base64EncodedImage);

                        // add the features we want
                        annotateImageRequest.setFeatures(new ArrayList<Feature>() {{
                            Feature labelDetection = new Feature();
                            labelDetection.setType("LABEL_DETECTION");
                            // Up to ten labels are requested, but rayConvertResponseToString keeps
                            // only the first three.
                            labelDetection.setMaxResults(10);
                            add(labelDetection);
                        }});

                        // Add the list of one thing to the request
                        add(annotateImageRequest);
                    }});

                    Vision.Images.Annotate annotateRequest =
                            vision.images().annotate(batchAnnotateImagesRequest);
                    // Send the request without GZip compression
                    annotateRequest.setDisableGZipContent(true);
                    log("created Cloud Vision request object, sending request");

                    // Blocks this background thread until the service answers or an exception is
                    // thrown.
                    BatchAnnotateImagesResponse response = annotateRequest.execute();
                    return rayConvertResponseToString(response);

                } catch (GoogleJsonResponseException e) {
                    log("failed to make API request because " + e.getContent());
                } catch (IOException e) {
                    log("failed to make API request because of other IOException " +
                            e.getMessage());
                }
                // Reached after either caught exception. This text is what onPostExecute shows and
                // speaks.
                return "Cloud Vision API request failed. Check logs for details.";
            }

            @Override
            protected void onPostExecute(String result) {
                stopLoader();
                // Runs on the main thread after both success and failure. Clearing mIsUsed here is
                // what lets the next tap take another picture.
                mIsUsed = false;

                mMainImage.setVisibility(View.GONE);
                mCloudAnswer.setText(result);
                mSoltaLin.speak(new RaySpeechTTS(result));
                log(result);
            }
        }.execute();
    }

    /**
     * Scales so the longer side equals maxDimension and keeps the aspect ratio. Images smaller
     * than maxDimension are therefore enlarged as well.
     */
    public Bitmap scaleBitmapDown(Bitmap bitmap, int maxDimension) {

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        int resizedWidth = maxDimension;
        int resizedHeight = maxDimension;

        // Portrait, for example 3000x4000 with maxDimension 1200: the height becomes 1200 and the
        // width becomes (int)(1200 * 3000 / 4000f) = 900.
        if (originalHeight > originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = (int) (resizedHeight * (float) originalWidth / (float) originalHeight);
        } else if (originalWidth > originalHeight) {
            resizedWidth = maxDimension;
            resizedHeight = (int) (resizedWidth * (float) originalHeight / (float) originalWidth);
        } else if (originalHeight == originalWidth) {
            resizedHeight = maxDimension;
            resizedWidth = maxDimension;
        }
        // Passing false as the filter argument turns off bilinear filtering, so pixels are sampled
        // without smoothing.
        return Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, false);
    }


    /**
     * Reads only the first response, which matches the single image sent. A countdown from 3 stops
     * after three labels, so labels A, B, C, D give "Found: \nA\nB\nC\n". A null label list gives
     * "Found: \nnothing", while an empty list leaves "Found: \n".
     */
    private String rayConvertResponseToString(BatchAnnotateImagesResponse response) {
        String message = "Found: \n";
        List<EntityAnnotation> labels =
                response.getResponses().get(0).getLabelAnnotations();
        if (labels != null) {
            int i = 3;
            for (EntityAnnotation label : labels) {
                if(i == 0) {
                    return message;
                }

                message += label.getDescription();
                message += "\n";

                i--;
            }
        } else {
            message = "Found: " + "\n" + "nothing";
        }

        return message;
    }

    private String convertResponseToString(BatchAnnotateImagesResponse response) {
        String message = "I found these things:\n\n";

        List<EntityAnnotation> labels =
                response.getResponses().get(0).getLabelAnnotations();
        if (labels != null) {
            for (EntityAnnotation label : labels) {
                message += String.format("%.3f: %s", label.getScore(), label.getDescription());
                message += "\n";
            }
        } else {
            message = "I found these things:\n\n" + "nothing";
        }

        return message;
    }

    /**
     * Logs using the runtime class name as the tag.
     */
    private void log(String text) {
        RayLog.d(getClass().getName(), text);
    }
}
