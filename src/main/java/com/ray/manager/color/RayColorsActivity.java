/*
 * Shows a live back-camera preview and names the dominant color in a small square just above and
 * left of the screen center. onResume acquires the wake lock and opens the camera. startCamera
 * registers a surface callback whose surfaceChanged sets the camera parameters, builds the
 * RenderScript group and starts the preview. That order matters because the preview callback uses
 * the allocations and bitmap that initScript creates. Each frame is converted from YUV, blurred,
 * cropped, and its pixels are bucketed into simplified colors. The most frequent color becomes
 * mCurrentColor, which is drawn as text and spoken on touch; onPause releases the camera.
 */
package com.ray.manager.color;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.PowerManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptGroup;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicYuvToRGB;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ray.manager.R;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RaySpeechToken;
import com.tallanex.speech.RaySpeechToken.Colors;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * RayColorsActivity can define the color of screen center and speak color's name
 * NB: this activity needs additional permissions access on device.
 */
public class RayColorsActivity extends Activity {

	private ImageView mImageView; // to show small crop of center of main preview

	private SurfaceHolder mSurfaceHolder; // holder of the main preview surface

	private Camera mCamera; // to open main camera

	private PowerManager.WakeLock mWakeLock;

	private TextView mTextView;
	private Bitmap mBitmap;
	/**
	 * Allocated on the first countColors call with the crop's pixel count and then reused, so the
	 * crop size must not change while it exists.
	 */
	private int[] mColorsArray;
	/**
	 * Maps each simplified color to its pixel count for the current frame; it is cleared at the
	 * start of every count.
	 */
	private Map<Integer, Integer> mColorsMap;
	/**
	 * Starts at 0, whose channels all index 0 in mColorTokens, so touching before the first frame
	 * speaks BLACK.
	 */
	private int mCurrentColor;

	private ScriptGroup mScriptGroup;
	private Allocation mYuvPreviewAlloc;
	private Allocation mRgbOutputAlloc;
	private RenderScript mRs;
	private SurfaceHolder.Callback mSurfaceCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		// Acquired in onResume and released in onPause, so each acquire has a matching release.
		mWakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, "Ray");
		mImageView = (ImageView) findViewById(R.id.imgCrop);
		mSurfaceHolder = ((SurfaceView) findViewById(R.id.surface_view)).getHolder();
		mTextView = (TextView) findViewById(R.id.txtColor);

		// Left null so that countColors sizes it from the first crop it receives.
		mColorsArray = null;
		mColorsMap = new HashMap<Integer, Integer>();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		try {
			boolean hasMenuKey = ViewConfiguration.get(this).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!hasMenuKey && !hasBackKey)
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		} catch (Error e) {
			// Not available on older platforms
		}
		mWakeLock.acquire();
		// finish() does not end this method, so the camera still opens here and the onPause that
		// follows releases it.
		checkClosing();
		startCamera();
		Log.d("Ray", "Resumed");
		super.onResume();
	}

	@Override
	public void onPause() {
		mWakeLock.release();
		Log.d("Ray", "Paused");
		stopCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mRs != null)
			mRs.destroy();
		super.onDestroy();
	}

	private void initScript() {
		Size size = mCamera.getParameters().getPreviewSize();
		// YUV 4:2:0 uses one luma byte per pixel plus half as many chroma bytes; for example,
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		int yuvDataSize = size.width * size.height * 3 / 2;

		// Runs on every surface change, so the previous context is destroyed before a new one is
		// built for the current preview size.
		if (mRs != null)
			mRs.destroy();
		mRs = RenderScript.create(this);
		RenderScript rs = mRs;
		ScriptIntrinsicYuvToRGB yuvToRgbScript = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs));
		ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		blurScript.setRadius(15);

		mBitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
		mYuvPreviewAlloc = Allocation.createSized(rs, Element.U8(rs), yuvDataSize);
		mRgbOutputAlloc = Allocation.createFromBitmap(rs, mBitmap);

		ScriptGroup.Builder builder = new ScriptGroup.Builder(rs);
		builder.addKernel(yuvToRgbScript.getKernelID());
		builder.addKernel(blurScript.getKernelID());
		// Connects the YUV-to-RGB output straight into the blur input. After execute,
		// mRgbOutputAlloc holds the blurred RGBA frame, which copyTo then moves into mBitmap.
		builder.addConnection(mRgbOutputAlloc.getType(), yuvToRgbScript.getKernelID(), blurScript.getFieldID_Input());
		mScriptGroup = builder.create();
		mScriptGroup.setOutput(blurScript.getKernelID(), mRgbOutputAlloc);

		yuvToRgbScript.setInput(mYuvPreviewAlloc);
	}

	private void startCamera() {
		// The camera callbacks are delivered on the thread that opened the camera, here the main
		// thread, so the frame handler may update views directly.
		mCamera = Camera.open(0);
		mCamera.setPreviewCallback(new PreviewCallback() {

			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				long startTime = System.currentTimeMillis();
				// copyFrom expects the frame length to equal the allocation size, which initScript
				// derives from the preview size set in setCameraParameters.
				mYuvPreviewAlloc.copyFrom(data);
				mScriptGroup.execute();
				mRgbOutputAlloc.copyTo(mBitmap);

				Bitmap croped = cropBitmap(mBitmap);
				mImageView.setImageBitmap(cropBitmap(mBitmap));
				countColors(croped);

				Log.d("time", "" + (System.currentTimeMillis() - startTime));
			}
		});

		// The callback is kept in a field so that stopCamera can remove this exact instance.
		mSurfaceHolder.addCallback(mSurfaceCallback = new SurfaceHolder.Callback() {

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				setCameraParameters();
				initScript();
				try {
					mCamera.setPreviewDisplay(mSurfaceHolder);
					mCamera.startPreview();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Log.d("Ray", "Created");
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Log.d("Ray", "Destroyed");
			}
		});
	}

	private Bitmap cropBitmap(Bitmap bitmap) {
		// The side is one eighth of the width, and the square's bottom-right corner sits at the
		// center. For example, at 640x480 the side is 80, covering x 240–319 and y 160–239.
		int width = bitmap.getWidth() / 8;
		return Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - width, bitmap.getHeight() / 2 - width, width, width);
	}

	private void setCameraParameters() {
		Parameters params = mCamera.getParameters();
		List<Size> previewSizes = params.getSupportedPreviewSizes();

		// Takes the third-from-last supported size; the list order is set by the device, and it
		// needs at least three entries.
		Size previewSize = previewSizes.get(previewSizes.size() - 3);

		params.setPreviewSize(previewSize.width, previewSize.height);
		if (params.getSupportedFocusModes().contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
			params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		params.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);

		mCamera.setParameters(params);

		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(0, info);
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}
		// Maps the sensor orientation against the display rotation. For example, a sensor at 90
		// gives 90 with rotation 0 and 0 with rotation 90.
		int result = (info.orientation - degrees + 360) % 360;
		mCamera.setDisplayOrientation(result);
	}

	private void stopCamera() {
		// Removed first so that later surface changes no longer drive the camera that is about to
		// be released.
		mSurfaceHolder.removeCallback(mSurfaceCallback);
		mCamera.stopPreview();
		mCamera.setPreviewCallback(null);
		try {
			mCamera.setPreviewDisplay(null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		mCamera.release();
		mCamera = null;
	}

	/**
	 * Finds the most frequent simplified color on the bitmap and shows its
	 * name in the text view
	 */
	private void countColors(Bitmap bitmap) {
		if (mColorsArray == null)
			mColorsArray = new int[bitmap.getWidth() * bitmap.getHeight()];

		mColorsMap.clear();

		// Reads the crop row by row, with the stride equal to its width, into the reused array.
		bitmap.getPixels(mColorsArray, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

		for (int c : mColorsArray) {

			c = getSimplifiedColor(c);

			Integer count = mColorsMap.get(c);
			if (count != null)
				mColorsMap.put(c, count + 1);
			else
				mColorsMap.put(c, 1);
		}

		int maxCount = 0;
		int color = 0;
		// Because of the strict comparison, on a tie the entry met first in the HashMap's
		// unspecified order wins; an empty map leaves the color at 0.
		for (Map.Entry<Integer, Integer> entry : mColorsMap.entrySet()) {

			if (entry.getValue() > maxCount) {
				maxCount = entry.getValue();
				color = entry.getKey();
			}
		}

		mCurrentColor = color;

		Log.d("maxm", "max: " + Color.red(mCurrentColor) + " " + Color.green(mCurrentColor) + " "
				+ Color.blue(mCurrentColor));
		Log.d("maxm", "max: " + getTokenFromColor(mCurrentColor).getText());

		mTextView.setTextColor(mCurrentColor);
		mTextView.setText(getTokenFromColor(mCurrentColor).getText().toUpperCase());
	}

	/**
	 * Computes a hue angle as atan2(√3(g−b), 2r−g−b) in degrees, adds 360 and takes the remainder
	 * mod 360. For example, for (0,255,0): atan2(441.7, −255) ≈ 2.094 rad, which gives about 120.
	 */
	int angleRgb(int r, int g, int b) {
		double den = Math.sqrt(3) * (g - b);
		double num = 2 * r - g - b;
		return (int) (360 + ((Math.atan2(den, num) * 180) / 3.14)) % 360;
	}

	/**
	 * @return true if a and b are similar enough
	 */
	private boolean same(int a, int b) {
		// Two channels count as similar when they differ by less than 30.
		return Math.abs(a - b) < 30;
	}

	private int getSimplifiedColor(int c) {

		int r = (c >> 16) & 0xFF;
		int g = (c >> 8) & 0xFF;
		int b = (c >> 0) & 0xFF;

		// Near-black and near-white are tested before gray, so they take priority. Other colors
		// fall into 30-degree hue bands centered on multiples of 30, with red covering both ends.
		// For example, (200,60,50) has a hue of about 3 and returns red.
		if (r < 30 && g < 30 && b < 30) {
			return Color.rgb(0, 0, 0);
		} else if (r > 220 && g > 220 && b > 220) {
			return Color.rgb(255, 255, 255);
		} else if (!(!same(r, g) || !same(r, b) || !same(g, b))) {
			return Color.rgb(128, 128, 128);
		} else {
			int hue = angleRgb(r, g, b);
			if (hue < 15)
				return Color.rgb(255, 0, 0);
			else if (hue < 45)
				return Color.rgb(255, 128, 0);
			else if (hue < 75)
				return Color.rgb(255, 255, 0);
			else if (hue < 105)
				return Color.rgb(128, 255, 0);
			else if (hue < 135)
				return Color.rgb(0, 255, 0);
			else if (hue < 165)
				return Color.rgb(0, 255, 128);
			else if (hue < 195)
				return Color.rgb(0, 255, 255);
			else if (hue < 225)
				return Color.rgb(0, 128, 255);
			else if (hue < 255)
				return Color.rgb(0, 0, 255);
			else if (hue < 285)
				return Color.rgb(128, 0, 255);
			else if (hue < 315)
				return Color.rgb(255, 0, 255);
			else if (hue < 345)
				return Color.rgb(255, 0, 128);
			else
				return Color.rgb(255, 0, 0);
		}
	}

	/**
	 * Indexed by channel divided by 127, so each simplified channel maps as 0→0, 128→1, 255→2. For
	 * example, (255,128,0) lands on [2][1][0], ORANGE.
	 */
	private static RaySpeechToken[][][] mColorTokens = new RaySpeechToken[3][3][3];
	static {
		mColorTokens[0][0][0] = Colors.BLACK;
		mColorTokens[0][0][1] = Colors.BLUE;
		mColorTokens[0][0][2] = Colors.BLUE;
		mColorTokens[0][1][0] = Colors.GREEN;
		mColorTokens[0][1][1] = Colors.CYAN;
		mColorTokens[0][1][2] = Colors.LIGHT_BLUE;
		mColorTokens[0][2][0] = Colors.GREEN;
		mColorTokens[0][2][1] = Colors.LIME;
		mColorTokens[0][2][2] = Colors.CYAN;
		mColorTokens[1][0][0] = Colors.RED;
		mColorTokens[1][0][1] = Colors.PURPLE;
		mColorTokens[1][0][2] = Colors.PURPLE;
		mColorTokens[1][1][0] = Colors.YELLOW;
		mColorTokens[1][1][1] = Colors.GRAY;
		mColorTokens[1][1][2] = Colors.LIGHT_BLUE;
		mColorTokens[1][2][0] = Colors.LIME;
		mColorTokens[1][2][1] = Colors.LIME;
		mColorTokens[1][2][2] = Colors.CYAN;
		mColorTokens[2][0][0] = Colors.RED;
		mColorTokens[2][0][1] = Colors.PINK;
		mColorTokens[2][0][2] = Colors.PINK;
		mColorTokens[2][1][0] = Colors.ORANGE;
		mColorTokens[2][1][1] = Colors.RED;
		mColorTokens[2][1][2] = Colors.PINK;
		mColorTokens[2][2][0] = Colors.YELLOW;
		mColorTokens[2][2][1] = Colors.YELLOW;
		mColorTokens[2][2][2] = Colors.WHITE;
	}

	private RaySpeechToken getTokenFromColor(int color) {
		return mColorTokens[Color.red(color) / 127][Color.green(color) / 127][Color.blue(color) / 127];
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Menu and search keys are consumed so that they trigger nothing.
		switch (keyCode) {

		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	private void checkClosing() {
		// A "go_back" flag of "1" is reset to "0" before finishing, so each request closes the
		// activity only once.
		String close = RayManager.getField(getApplicationContext(), "go_back");

		if (close != null && "1".equals(close)) {
			RayManager.setField(getApplicationContext(), "go_back", "0");
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the first touch-down speaks; the other actions return false so they are left
		// unhandled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// speak color name
			SoltaLin.getSystem(getApplicationContext()).speak(getTokenFromColor(mCurrentColor));
			return true;
		}

		return false;
	}
	
	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {	
		// Returns true without calling super, so no view text is added to the accessibility event.
		return true;
	}
}
