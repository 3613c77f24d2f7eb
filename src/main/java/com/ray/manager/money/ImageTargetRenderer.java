/*
 * Draws each camera frame through the Vuforia renderer. For every tracked image it works out the
 * currency and denomination, reports the code to RayMoneyActivity.found and fills the screen with
 * that note's color. GLSurfaceView drives it through onSurfaceCreated, onSurfaceChanged and
 * onDrawFrame, and frames are skipped until the activity sets mIsActive. The currency comes from
 * the prefix of the trackable's user data, which the activity sets to the dataset file name. The
 * denomination comes from the trackable's own name, so one name such as p5_1 means USD_5 or EURO_5
 * depending on the dataset.
 */
package com.ray.manager.money;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.vuforia.Renderer;
import com.vuforia.State;
import com.vuforia.Trackable;
import com.vuforia.TrackableResult;
import com.vuforia.VIDEO_BACKGROUND_REFLECTION;
import com.vuforia.Vuforia;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// Renders the camera background and tints the screen with the color of the detected banknote.
public class ImageTargetRenderer implements GLSurfaceView.Renderer
{
    private static final String LOGTAG = "ImageTargetRenderer";
	
    private SampleApplicationSession vuforiaAppSession;
	private RayMoneyActivity mActivity;
    
    private Renderer mRenderer;

    /**
     * Package-visible so RayMoneyActivity.onInitARDone can set it; while false, onDrawFrame
     * returns without touching GL or Vuforia.
     */
    boolean mIsActive = false;
    
    public ImageTargetRenderer(RayMoneyActivity activity, SampleApplicationSession session)
    {
    	mActivity = activity;
        vuforiaAppSession = session;
    }


    // Called to draw the current frame.
	@Override
	public void onDrawFrame(GL10 gl)
	{
		if (!mIsActive) {
			return;
		}
	    
		// Call our function to render content
		renderFrame();
	}
	
	
    // Called when the surface is created or recreated.
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d(LOGTAG, "GLRenderer.onSurfaceCreated");
        
        // Call Vuforia function to (re)initialize rendering after first use
        // or after OpenGL ES context was lost (e.g. after onPause/onResume):
        initRendering();
        // Runs on the GL thread; initRendering runs first so mRenderer is assigned before
        // onDrawFrame can reach renderFrame.
        vuforiaAppSession.onSurfaceCreated();
	}
	
	
	// Called when the surface changed size.
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		Log.d(LOGTAG, "GLRenderer.onSurfaceChanged");
        // The session keeps the new size; renderFrame reads the resulting viewport back from it
        // through getViewport each frame.
        vuforiaAppSession.onSurfaceChanged(width, height);
	}
	
	
	// Function for initializing the renderer.
	private void initRendering()
	{
		mRenderer = Renderer.getInstance();
		// Clear alpha is 0 when Vuforia needs a translucent surface, matching the translucent flag
		// the activity passes to the GL view, and 1 otherwise; renderFrame overrides this clear
		// color whenever a note is tracked.
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, Vuforia.requiresAlpha() ? 0.0f : 1.0f);
		// The surface is ready, so the activity is asked to hide its loading overlay; the request
		// is posted to the activity's Handler, so the view change runs on that handler's thread
		// rather than this GL thread.
		mActivity.sendViewEvent(RayMoneyActivity.HIDE_WAIT);
	}
	
	
	// Draws the video background, reports each detected banknote to the activity
	// and clears the screen with the banknote's color.
	private void renderFrame()
	{
		// Clear color and depth buffer 
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Get the state from Vuforia and mark the beginning of a rendering section
		State state = mRenderer.begin();
		
		// Explicitly render the Video Background
		mRenderer.drawVideoBackground();
		
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		
		int[] viewport = vuforiaAppSession.getViewport();
		// Viewport values come from the session as x, y, width, height and are applied after the
		// video background has been drawn.
		GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
		
		// handle face culling, we need to detect if we are using reflection
		// to determine the direction of the culling
		GLES20.glEnable(GLES20.GL_CULL_FACE);
		GLES20.glCullFace(GLES20.GL_BACK);
        // A mirrored video background flips the winding order, so front faces become clockwise;
        // otherwise the GL default of counter-clockwise is set.
        if(Renderer.getInstance().getVideoBackgroundConfig().getReflection() == VIDEO_BACKGROUND_REFLECTION.VIDEO_BACKGROUND_REFLECTION_ON)
        	GLES20.glFrontFace(GLES20.GL_CW);
        else
        	GLES20.glFrontFace(GLES20.GL_CCW);
        Log.d(LOGTAG, "found: " + state.getNumTrackableResults());
        // Reporting UNDEFINED when nothing is tracked resets the activity's last note, so the same
        // note is announced again when it comes back into view.
        if(state.getNumTrackableResults() < 1) {
        	mActivity.found(MoneyConst.UNDEFINED);
        }
		// With several notes tracked, each iteration reports and clears in turn, so the color of
		// the last result is what stays on screen.
		for (int tIdx = 0; tIdx < state.getNumTrackableResults(); tIdx++) {
            // Get the trackable:
            TrackableResult result = state.getTrackableResult(tIdx);
            final Trackable trackable = result.getTrackable();
            printUserData(trackable);
            // User data looks like Nis.xml_p201, set in RayMoneyActivity.loadTrackerDS; its prefix
            // picks the currency, here TYPE_NIS.
            int dataType = getMoneyType((String) trackable.getUserData());
            
            int dataId = MoneyConst.UNDEFINED;
            
            // The denomination is looked up from the bare trackable name, e.g. p201 under TYPE_NIS
            // gives NIS_20; a name in no list, or an unknown type, leaves UNDEFINED.
            switch (dataType) {
				case MoneyConst.TYPE_NIS:
					dataId = getTypeByNameNis(trackable.getName());
					break;
				case MoneyConst.TYPE_USD:
					dataId = getTypeByNameUsd(trackable.getName());
					break;
				case MoneyConst.TYPE_EURO:
					dataId = getTypeByNameEuro(trackable.getName());
					break;
				default: dataId = MoneyConst.UNDEFINED;
            }
            // Called every frame for every result; the activity ignores a repeat of the same code,
            // so speech only happens when the code changes.
            mActivity.found(dataId);
            
			ColorStruct colorStruct = getColorByType(dataType, dataId);
            // Channels are 0-255 integers scaled to GL's 0-1 range, e.g. NIS_100 gives 227/255 ≈
            // 0.89, 210/255 ≈ 0.82, 140/255 ≈ 0.55, with alpha fixed at 0.5.
            GLES20.glClearColor(colorStruct.r/ 255.0f, colorStruct.g/ 255.0f, colorStruct.b / 255.0f,
                0.5f);
            
			// clear color buffer
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // Clearing the color buffer replaces everything drawn so far this frame, the video
            // background included, with the note's color; any GL errors queued by now are logged
            // here.
            checkGLError("Render Frame");
		}

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		
		// Closes the section opened by begin at the top of this method; the two calls pair once
		// per frame.
		mRenderer.end();
		
	}
	
	/**
	 * Plain holder for an RGB color with channels from 0 to 255, filled by getColorByType.
	 */
	public static class ColorStruct {
		int r, g, b;
	}
	
	public static void checkGLError(String op) {
        // GL can hold several error flags at once, so glGetError is called until it returns
        // GL_NO_ERROR, logging each code in hex.
        for (int error = GLES20.glGetError(); error != GLES20.GL_NO_ERROR; error = GLES20.glGetError()) {
            Log.e(LOGTAG, "After operation " + op + " got glError 0x" + Integer.toHexString(error));
        }
    }
	
	private void printUserData(Trackable trackable)
    {
        String userData = (String) trackable.getUserData();
        Log.d(LOGTAG, "UserData:Retreived User Data\t\"" + userData + "\"");
    }
	
	
	/**
	 * Matches the dataset file name prefix that the activity stores as user data; anything without
	 * one of the three set names gives UNDEFINED, which renderFrame treats as no currency.
	 */
	private int getMoneyType(String name) {
		if(name.startsWith(RayMoneyActivity.NIS_SET)) return MoneyConst.TYPE_NIS;
		if(name.startsWith(RayMoneyActivity.EURO_SET)) return MoneyConst.TYPE_EURO;
		if(name.startsWith(RayMoneyActivity.USD_SET)) return MoneyConst.TYPE_USD;
		return MoneyConst.UNDEFINED;
	}
	
	/**
	 * NIS and Euro notes get a color per denomination, and an unknown denomination there gives
	 * black. Every USD note shares one green, and an UNDEFINED type gives (0, 200, 0).
	 */
	private ColorStruct getColorByType(int type, int name) {
		ColorStruct colorStruct = new ColorStruct();
		
		if(type == MoneyConst.TYPE_NIS) {
			switch (name) {
				case MoneyConst.NIS_100: colorStruct.r = 227; colorStruct.g = 210; colorStruct.b = 140; break; 
				case MoneyConst.NIS_20: colorStruct.r = 67; colorStruct.g = 152; colorStruct.b = 71; break; 
				case MoneyConst.NIS_50: colorStruct.r = 91; colorStruct.g = 73; colorStruct.b = 133; break; 
				case MoneyConst.NIS_200: colorStruct.r = 213; colorStruct.g = 121; colorStruct.b = 80; break; 
				case MoneyConst.NIS_N50: colorStruct.r = 76; colorStruct.g = 128; colorStruct.b = 67; break; 
				case MoneyConst.NIS_N200: colorStruct.r = 127; colorStruct.g = 158; colorStruct.b = 190; break; 
				default: colorStruct.r = 0; colorStruct.g = 0; colorStruct.b = 0; 

			}
		} else if(type == MoneyConst.TYPE_USD) {
			colorStruct.r = 52; colorStruct.g = 102; colorStruct.b = 43;
		} else if(type == MoneyConst.TYPE_EURO) {
			switch (name) {
				case MoneyConst.EURO_5:  colorStruct.r = 194; colorStruct.g = 200; colorStruct.b = 200; break;
				case MoneyConst.EURO_10: colorStruct.r = 179; colorStruct.g = 56; colorStruct.b = 59; break; 
				case MoneyConst.EURO_20: colorStruct.r = 179; colorStruct.g = 216; colorStruct.b = 232; break; 
				case MoneyConst.EURO_50: colorStruct.r = 172; colorStruct.g = 104; colorStruct.b = 65; break; 
				case MoneyConst.EURO_100:colorStruct.r = 135; colorStruct.g = 167; colorStruct.b = 91; break; 
				case MoneyConst.EURO_500: colorStruct.r = 146; colorStruct.g = 91; colorStruct.b = 131; break; 
				default: colorStruct.r = 0; colorStruct.g = 0; colorStruct.b = 0; 
			}
		} else {
			colorStruct.r = 0; colorStruct.g = 200; colorStruct.b = 0;
		}
		
		return colorStruct;
	}
	
	/**
	 * Several target images map to one denomination code, e.g. any of p501 to p507 gives NIS_50;
	 * the pn names map to the separate codes NIS_N50 and NIS_N200, and anything else gives
	 * UNDEFINED.
	 */
	private int getTypeByNameNis(String name) {
		if("p201".equals(name) || 
		   "p202".equals(name) || 
		   "p203".equals(name) || 
		   "p204".equals(name) || 
		   "p205".equals(name) ||  
		   "p206".equals(name) ) return MoneyConst.NIS_20;
		if("p501".equals(name) || 
		   "p502".equals(name) || 
		   "p503".equals(name) || 
		   "p504".equals(name) || 
		   "p505".equals(name) ||  
		   "p506".equals(name) || 
		   "p507".equals(name) ) return MoneyConst.NIS_50;
		if("p1001".equals(name) || 
		   "p1002".equals(name) || 
		   "p1003".equals(name) || 
		   "p1004".equals(name) || 
		   "p1005".equals(name) ||  
		   "p1006".equals(name) ) return MoneyConst.NIS_100;
		if("p2001".equals(name) || 
		   "p2002".equals(name) || 
		   "p2003".equals(name) || 
		   "p2004".equals(name) || 
		   "p2005".equals(name) ||  
		   "p2006".equals(name) ) return MoneyConst.NIS_200;
		if("pn501".equals(name) || 
		   "pn502".equals(name) || 
		   "pn503".equals(name) || 
		   "pn504".equals(name) || 
		   "pn505".equals(name) ||  
		   "pn506".equals(name) ) return MoneyConst.NIS_N50;
		if("pn2001".equals(name) || 
		   "pn2002".equals(name) || 
		   "pn2003".equals(name) || 
		   "pn2004".equals(name) || 
		   "pn2005".equals(name) ||  
		   "pn2006".equals(name) ) return MoneyConst.NIS_N200;
		
		return MoneyConst.UNDEFINED;
	}
	
	/**
	 * Uses the same name scheme as the Euro lookup; only the dataset prefix checked in
	 * getMoneyType decides which of the two runs. USD_20 has eight images, each other note four.
	 */
	private int getTypeByNameUsd(String name) {
		if("p1_1".equals(name) || 
		   "p1_2".equals(name) || 
		   "p1_3".equals(name) || 
		   "p1_4".equals(name)) return MoneyConst.USD_1;
		if("p5_1".equals(name) || 
		   "p5_2".equals(name) || 
		   "p5_3".equals(name) || 
		   "p5_4".equals(name)) return MoneyConst.USD_5;
		if("p10_1".equals(name) || 
		   "p10_2".equals(name) || 
		   "p10_3".equals(name) || 
		   "p10_4".equals(name)) return MoneyConst.USD_10;
		if("p20_1".equals(name) || 
		   "p20_2".equals(name) || 
		   "p20_3".equals(name) || 
		   "p20_4".equals(name) || 
		   "p20_5".equals(name) ||
		   "p20_6".equals(name) ||
		   "p20_7".equals(name) ||
		   "p20_8".equals(name)) return MoneyConst.USD_20;
		if("p50_1".equals(name) || 
		   "p50_2".equals(name) || 
		   "p50_3".equals(name) || 
		   "p50_4".equals(name)) return MoneyConst.USD_50;
		if("p100_1".equals(name) || 
		   "p100_2".equals(name) || 
		   "p100_3".equals(name) || 
		   "p100_4".equals(name)) return MoneyConst.USD_100;
		
		return MoneyConst.UNDEFINED;
	}
	
	/**
	 * Names overlap with the USD lookup, e.g. p10_2 gives EURO_10 here but USD_10 there.
	 */
	private int getTypeByNameEuro(String name) {
		if("p5_1".equals(name) ||
		   "p5_2".equals(name) ||
		   "p5_3".equals(name) ||
		   "p5_4".equals(name)) return MoneyConst.EURO_5;
		if("p10_1".equals(name) || 
		   "p10_2".equals(name) || 
		   "p10_3".equals(name) || 
		   "p10_4".equals(name)) return MoneyConst.EURO_10;
		if("p20_1".equals(name) || 
		   "p20_2".equals(name) || 
		   "p20_3".equals(name) || 
		   "p20_4".equals(name)) return MoneyConst.EURO_20;
		if("p50_1".equals(name) || 
		   "p50_2".equals(name) || 
		   "p50_3".equals(name) || 
		   "p50_4".equals(name)) return MoneyConst.EURO_50;
		if("p100_1".equals(name) || 
		   "p100_2".equals(name) || 
		   "p100_3".equals(name) || 
		   "p100_4".equals(name)) return MoneyConst.EURO_100;
		if("p500_1".equals(name) ||
		   "p500_2".equals(name) ||
		   "p500_3".equals(name) ||
		   "p500_4".equals(name)) return MoneyConst.EURO_500;
		
		return MoneyConst.UNDEFINED;
	}
}
