/*
 * Base fragment for the framework's screens. onCreate, onCreateView and onSaveInstanceState are
 * final, and they call subclass hooks at fixed points. onCreateView builds a shared frame with a
 * themed action bar and a content area, installs the subclass's control overlay, then calls
 * onLoadRayPage, sets the title text and finally calls onRayCreate with the content frame as
 * target. On each resume it speaks the page name and any subtitles unless that was turned off or
 * the page came from an NFC event. It also runs a wait loader inside the content frame and reports
 * screen start and stop to tracking, which debug builds skip.
 */
package com.ray.framework.v3.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatia.Trackers;
import com.flurry.android.FlurryAgent;
import com.ray.manager.R;
import com.dalvirix.RayErrorReport;
import com.dalvirix.RayExceptionHandler;
import com.soltalin.SoltaLin;
import com.tallanex.settings.RayManager;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.util.ArrayList;

public abstract class RayPage extends Fragment {
    /**
     * Intent actions and extras for the service started by startTrackers and stopTrackers. Each
     * intent carries the class name as screen name, the package version name and, when an app_name
     * string exists, the app name.
     */
    private final static String ACTION_TRACK_START = "com.ray.manager.TRACK_START";

    private final static String ACTION_TRACK_STOP = "com.ray.manager.TRACK_STOP";

    private final static String EXTRA_SCREEN_NAME = "com.ray.manager.EXTRA_SCREEN_NAME";

    private final static String EXTRA_APP_VERSION = "com.ray.manager.EXTRA_APP_VERSION";

    private final static String EXTRA_APP_NAME = "com.ray.manager.EXTRA_APP_NAME";

    private ViewGroup mRootView = null;

    private ViewGroup mContentFrame = null;

    private ViewGroup mActionBar = null;

    /**
     * Built anew in each onCreateView and kept detached until startLoader adds it to
     * mContentFrame.
     */
    private WaitView mWaitView;

    /**
     * True exactly while mWaitView is attached to the content frame, so the wait view is never
     * added twice or removed when absent.
     */
    private boolean mIsLoading;

    protected SoltaLin mSoltaLin = null;

    /**
     * Read in onResume; subclasses can clear it through setSayTitle after onCreate has set it to
     * true.
     */
    private boolean mSayTitle;

    private Activity mActivity = null;

    private boolean mIsNFCEvent = false;

    /**
     * Null until setRayPageSubtitle runs; sayTitle skips a subtitle while its view is null.
     */
    private TextView mTxtSubtitle1 = null;

    private TextView mTxtSubtitle2 = null;

    @Override
    public void onStart() {
        super.onStart();
        // Tracking needs the activity; when getActivity is null this start is not reported.
        if (getActivity() != null)
            startTrackers();

    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	
    	stopTrackers();
    }

    /**
     * Final so every page records itself, installs the debug handler and sets mSoltaLin before
     * any subclass hook runs.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and stores this class name under last_activity through
        // RayManager; onResume stores it again.
        saveLastPage();

        // In debug builds this replaces the process-wide default uncaught exception handler on
        // every page creation.
        initRayDebugTracker();

        RayErrorReport.logEvent(getClass().getName(), "page_create");

        super.onCreate(savedInstanceState);

        mSayTitle = true;
        // Subclasses use mSoltaLin for speech and text lookup, and onCreateView needs it for the
        // title, so it is set here.
        mSoltaLin = SoltaLin.getSystem(getActivity());
        // Cached so getDalviRix keeps working without calling getActivity. Before this point
        // getDalviRix falls back to getActivity.
        mActivity = getActivity();
        
        initTrackers();
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses restore their state before anything is built, so onLoadRayPage and
        // onRayCreate can rely on it; the bundle is null on a fresh creation.
        onRayRestoreState(savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view to
        // container itself.
        mRootView = (ViewGroup) inflater.inflate(R.layout.ray_layout, container, false);

        mIsLoading = false;
        mWaitView = new WaitView(getDalviRix());
        ((ViewGroup) mRootView.findViewById(R.id.frameMain)).setBackgroundColor(getTheme().getBackgroundColor());
        mActionBar = (ViewGroup) mRootView.findViewById(R.id.lytActionBar);
        mActionBar.setBackgroundColor(getTheme().getActionBarColor());
        ((TextView) mRootView.findViewById(R.id.txtAbTitle)).setTextColor(getTheme().getActionBarTextColor());
        ((TextView) mRootView.findViewById(R.id.txtAbSubTitle1)).setTextColor(getTheme().getActionBarTextColor());
        ((TextView) mRootView.findViewById(R.id.txtAbSubTitle2)).setTextColor(getTheme().getActionBarTextColor());
        mContentFrame = (ViewGroup) mRootView.findViewById(R.id.lytContent);
        // The overlay is installed before onLoadRayPage and before any content exists.
        setRayController();

        // Runs after the overlay is in place but before the title is set and before onRayCreate
        // fills the content frame.
        onLoadRayPage();

        // getPageName must already return a usable item here, because its text becomes the action
        // bar title.
        String title = mSoltaLin.getText(getPageName());
        ((TextView) mRootView.findViewById(R.id.txtAbTitle)).setText(SoltaLin.cleanNikudFromString(title));

        // Subclass content goes into the content frame rather than the root, which keeps the
        // action bar and the overlay in place.
        onRayCreate(inflater, mContentFrame);

        return mRootView;
    }

    public abstract void onRayCreate(LayoutInflater inflater, ViewGroup target);
    
    /**
     * Empty by default; subclasses override these two hooks to read or write their own values, and
     * the final lifecycle methods call them.
     */
    protected void onRayRestoreState(Bundle savedInstanceState){}
    
    protected void onRaySaveState(Bundle bundle){}

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subclass writes into the same bundle after the fragment's own state has been saved.
        onRaySaveState(outState);
    }


    public abstract void onLoadRayPage();

    /**
     * May return null, in which case setRayController adds no overlay and sets no event listener.
     */
    protected abstract ControlOverlay getController();

    @Override
    public void onResume() {
        super.onResume();
        RayErrorReport.logEvent(getClass().getName(), "page_resume");
        // This runs on every resume, so coming back to a page repeats its title unless mSayTitle
        // was cleared.
        if (mSayTitle) {
            sayTitle();
        }

        saveLastPage();

    }

    /**
     * Default of 30 seconds; subclasses override it to change the value.
     */
    protected int getTimeOutInSeconds() {
        return 30;
    }

    /**
     * Attaches the wait view only once, then queues the please-wait prompt without cancelling
     * speech already in progress. The animation starts only when that prompt finishes and the
     * loader is still active, so a stopLoader called before then leaves nothing animating.
     */
    public void startLoader() {
        if (!mIsLoading) {
            mIsLoading = true;
            mContentFrame.addView(mWaitView);
            RaySpeechProperties prop = new RaySpeechProperties();
            prop.setCancelPrevious(false);
            prop.setOnSpeechCompleteListener(new SoltaLin.OnSpeechCompleteListener() {

                @Override
                public void onSpeechComplete() {
                    if (mIsLoading) {
                        mWaitView.startAnimation();
                    }
                }
            });
            mSoltaLin.speak(RaySpeechToken.UI.PLEASE_WAIT, prop);
        }
    }

    /**
     * Stops the animation every time, but detaches the view only if it is attached, so a second
     * call has no further effect.
     */
    public void stopLoader() {
        mWaitView.stopAnimation();
        if (mIsLoading) {
            mIsLoading = false;
            mContentFrame.removeView(mWaitView);
        }
    }

    /**
     * Stops only the animation; the view stays attached and mIsLoading stays true, so resumeLoader
     * can restart it.
     */
    public void pauseLoader() {
        mWaitView.stopAnimation();
    }

    public void resumeLoader() {
        if (mIsLoading) {
            mWaitView.startAnimation();
        }
    }

    /**
     * Works only after onCreateView has set mActionBar; the RayIcon overload also needs the
     * activity cached in onCreate.
     */
    public void setRayPageIcon(RayIcon icon) {
        ((ImageView) mActionBar.findViewById(R.id.imgAbIcon)).setImageDrawable(icon.getDrawable(mActivity));
    }

    public void setRayPageIcon(int resId) {
        ((ImageView) mActionBar.findViewById(R.id.imgAbIcon)).setImageResource(resId);
    }

    /**
     * The view changes are posted through runOnUiThread, so callers may be on another thread. A
     * null subtitle hides its line and clears its text, and then sayTitle no longer speaks it.
     * Requires mRootView and mActivity to be set.
     */
    public void setRayPageSubtitle(final String subtitle1, final String subtitle2) {

        mTxtSubtitle1 = ((TextView) mRootView.findViewById(R.id.txtAbSubTitle1));
        mTxtSubtitle2 = ((TextView) mRootView.findViewById(R.id.txtAbSubTitle2));

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (subtitle1 != null) {
                    mTxtSubtitle1.setVisibility(View.VISIBLE);
                    mTxtSubtitle1.setText(SoltaLin.cleanNikudFromString(subtitle1));
                } else {
                    mTxtSubtitle1.setVisibility(View.GONE);
                    mTxtSubtitle1.setText(null);
                }

                if (subtitle2 != null) {
                    mTxtSubtitle2.setVisibility(View.VISIBLE);
                    mTxtSubtitle2.setText(SoltaLin.cleanNikudFromString(subtitle2));
                } else {
                    mTxtSubtitle2.setVisibility(View.GONE);
                    mTxtSubtitle2.setText(null);
                }
            }
        });

    }

    /**
     * Takes effect at the next onResume; onCreate resets it to true, so a call must come after
     * onCreate, as RayMessagePage does in onRayCreate.
     */
    public void setSayTitle(boolean sayTitle) {
        mSayTitle = sayTitle;
    }

    /**
     * Supplies both the action bar title text and the first item that sayTitle speaks.
     */
    protected abstract RaySpeechItem getPageName();

    private void setRayController() {
        ControlOverlay controller = getController();
        if (controller != null) {
        	mRootView.addView(controller);
            // The overlay learns its page and becomes the activity's event listener, so events
            // reach it through the host.
            controller.setRayPage(this);
            getDalviRix().setEventListener(controller);
        }
    }

    private void saveLastPage() {
        RayManager.setField(getActivity(), "last_activity", getClass().getName());
    }

    /**
     * The page is running from an NFC event which means that the title shouldn't
     * be spoken
     */
    public void setNFCEvent(boolean isNfcEvent) {
        mIsNFCEvent = isNfcEvent;
    }

    public boolean isNFCEvent() {
        return mIsNFCEvent;
    }

    /**
     * Fills the out array with the on screen coordinates of the main content
     * area of this page
     */
    public void getContentBounds(int[] out) {
        mContentFrame.getLocationOnScreen(out);
    }

    /**
     * Width and height read 0 until the content frame has been laid out.
     */
    public int getContentWidth() {
        return mContentFrame.getWidth();
    }

    public int getContentHeight() {
        return mContentFrame.getHeight();
    }

    public void getActionBarBounds(int[] out) {
        mActionBar.getLocationOnScreen(out);
    }

    public int getActionBarHeight() {
        return mActionBar.getHeight();
    }

    public RayTheme getTheme() {
        return getDalviRix().getRayTheme();
    }

    /**
     * The cast throws if the host activity is not a DalviRix, and the fallback returns null while
     * no activity is attached.
     */
    public DalviRix getDalviRix() {
        if (mActivity != null) {
            return (DalviRix) mActivity;
        } else {
            return (DalviRix) getActivity();
        }
    }

    ViewGroup getContentFrame() {
        return mContentFrame;
    }
    
    public void back() {
    	getDalviRix().back();
    }

    /**
     * Builds a single list and speaks it in one call: the page name, then each non-empty subtitle
     * as TTS. For example, subtitle1 "A" with subtitle2 hidden (empty text) gives two items.
     */
    protected void sayTitle() {
        if (!isNFCEvent()) {
            ArrayList<RaySpeechItem> items = new ArrayList<RaySpeechItem>();
            items.add(getPageName());
            if (mTxtSubtitle1 != null && mTxtSubtitle1.getText().length() > 0) {
                String subtitle1 = mTxtSubtitle1.getText().toString();
                items.add(new RaySpeechTTS(subtitle1));
            }
            if (mTxtSubtitle2 != null && mTxtSubtitle2.getText().length() > 0) {
                String subtitle2 = mTxtSubtitle2.getText().toString();
                items.add(new RaySpeechTTS(subtitle2));
            }
            mSoltaLin.speak(items);
        }
    }

    private void initRayDebugTracker() {
        // Only debug builds install RayExceptionHandler; release builds keep the existing handler.
        if (RayErrorReport.isDebugVersion()) {
            Thread.setDefaultUncaughtExceptionHandler(new RayExceptionHandler());
        }
    }

    /**
     * Release builds only. Any Exception or Error from Trackers.initKeys is caught, so onCreate
     * still finishes.
     */
    private void initTrackers() {
        if (RayErrorReport.isDebugVersion()) {
            return;
        }
        
        try {
            Trackers.initKeys(getActivity(), SoltaLin.getRayAccount(getActivity()), SoltaLin.getVersion(getActivity()));
        } catch (Exception e) {
        	
        } catch (Error e) {
        	
        }
    }

    private void startTrackers() {
        if (RayErrorReport.isDebugVersion()) {
            return;
        }

        // Failures here are printed and do not prevent the intent below from being sent.
        try {
            Trackers.start(getActivity().getApplicationContext(),
            		SoltaLin.getRayAccount(getActivity()));
            FlurryAgent.logEvent(getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        try {
            Intent track = new Intent(ACTION_TRACK_START);
            track.putExtra(EXTRA_SCREEN_NAME, getClass().getName());
            track.putExtra(EXTRA_APP_VERSION, getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),
                    0).versionName);
            // getIdentifier returns 0 when no app_name string exists, and the extra is then left
            // out; any failure in this block, such as missing package info, is ignored.
            int nameRIds = getResources().getIdentifier("app_name", "string", getActivity().getPackageName());
            if (nameRIds > 0) {
                track.putExtra(EXTRA_APP_NAME, getResources().getString(nameRIds));
            }
            getActivity().startService(track);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private void stopTrackers() {
        if (RayErrorReport.isDebugVersion()) {
            return;
        }
        
        // Mirrors startTrackers with ACTION_TRACK_STOP and runs on every onStop.
        try {
        	Trackers.stop(getActivity());
        } catch (Exception e) {
        	
        } catch (Error e) {
        	
        }
        
        try {
            Intent track = new Intent(ACTION_TRACK_STOP);
            track.putExtra(EXTRA_SCREEN_NAME, getClass().getName());
            track.putExtra(EXTRA_APP_VERSION, getActivity().getPackageManager().
            		getPackageInfo(getActivity().getPackageName(),0).versionName);
            
            int nameRIds = getResources().getIdentifier("app_name", "string", getActivity().getPackageName());
            if (nameRIds > 0) {
                track.putExtra(EXTRA_APP_NAME, getResources().getString(nameRIds));
            }
            getActivity().startService(track);
        } catch (Exception e) {
        } catch (Error e) {
        }
    }

    private void destroyTrackers() {
        if (RayErrorReport.isDebugVersion()) {
            return;
        }

        // Runs after super.onDestroy and only in release builds.
        try {
        	Trackers.destroy(getActivity());
        } catch (Error e) {
        	
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	destroyTrackers();
    }
}
