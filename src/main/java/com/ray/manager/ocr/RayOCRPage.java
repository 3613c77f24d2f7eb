package com.ray.manager.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.ITouch;
import com.ray.framework.v3.activity.RayPage;
import com.ray.framework.v3.activity.TouchControlOverlay;
import com.ray.manager.R;
import com.ray.manager.assistance.utils.CameraManager;
import com.ray.ocr.OcrEngine;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

/**
 * Reads printed text aloud: a tap photographs the page, the OCR engine recognises its text in the
 * language given by the EXTRA_LANG argument (a code such as "eng"), and the text is shown and
 * spoken. A tap after that reads the text again; a tap after a failure takes a new picture.
 */
public class RayOCRPage extends RayPage implements ITouch {

	public static final String EXTRA_LANG = "EXTRA_LANG";

	private String mLang = "eng";
	private String mText = null;
	private boolean mIsBusy = false;
	private FrameLayout mCameraPreview;
	private ImageView mMainImage;
	private TextView mTextView;

	@Override
	protected RaySpeechItem getPageName() {
		return RaySpeechToken.Apps.OCR;
	}

	@Override
	public void onRayCreate(LayoutInflater inflater, ViewGroup parent) {
		if (getArguments() != null && getArguments().getString(EXTRA_LANG) != null) {
			mLang = getArguments().getString(EXTRA_LANG);
		}
		View layout = inflater.inflate(R.layout.camera_layout, null);
		parent.addView(layout);

		mMainImage = (ImageView) parent.findViewById(R.id.imgCamera);
		Drawable icon = getResources().getDrawable(R.drawable.ic_camera).getConstantState().newDrawable();
		icon.mutate().setColorFilter(getTheme().getButtonColor(), PorterDuff.Mode.SRC_ATOP);
		mMainImage.setImageDrawable(icon);

		mCameraPreview = (FrameLayout) parent.findViewById(R.id.cameraPreview);
		CameraManager.getInstance().openCamera(getDalviRix(), mCameraPreview);

		mTextView = (TextView) parent.findViewById(R.id.cloudAnswer);
		mTextView.setTextColor(getTheme().getButtonColor());
	}

	@Override
	protected ControlOverlay getController() {
		TouchControlOverlay controlPad = new TouchControlOverlay(getDalviRix(), null);
		controlPad.setTouchListener(this);
		return controlPad;
	}

	@Override
	public void onLoadRayPage() {
		setRayPageIcon(R.drawable.ic_ocr);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onSelectTap() {
		if (mIsBusy) {
			return;
		}
		if (mText != null) {
			mSoltaLin.speak(new RaySpeechTTS(mText));
			return;
		}
		mIsBusy = true;
		// The capture is taken 1000 ms after the tap, once the hand is off the phone.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				CameraManager.getInstance().takePicture(new CameraManager.OnCameraResult() {
					@Override
					public void onPictureSaved(Uri uri) {
						recognize(uri);
					}
				});
			}
		}, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		CameraManager.getInstance().releaseCamera();
	}

	private void recognize(final Uri uri) {
		if (uri == null) {
			showResult(null);
			return;
		}
		mCameraPreview.setVisibility(View.GONE);
		mMainImage.setVisibility(View.VISIBLE);
		startLoader();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				Bitmap bitmap = BitmapFactory.decodeFile(uri.getPath());
				if (bitmap == null) {
					return null;
				}
				return new OcrEngine(mLang).recognize(bitmap);
			}

			@Override
			protected void onPostExecute(String text) {
				stopLoader();
				showResult(text);
			}
		}.execute();
	}

	private void showResult(String text) {
		mIsBusy = false;
		if (text == null || text.trim().length() == 0) {
			mSoltaLin.speak(RaySpeechToken.OCR.PARSE_ERROR);
			mMainImage.setVisibility(View.GONE);
			mCameraPreview.setVisibility(View.VISIBLE);
			return;
		}
		mText = text.trim();
		mMainImage.setVisibility(View.GONE);
		mTextView.setText(mText);
		mSoltaLin.speak(new RaySpeechTTS(mText));
	}
}
