// Stand-in for the Vuforia AR engine (com.vuforia.DataSet): the targets listed (as ImageTarget
// name="...") in a dataset XML file among the app's assets. The .dat image data is not read.
package com.vuforia;

import android.app.Activity;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DataSet {
    private static final String TAG = "Vuforia";

    private final List<Trackable> mTrackables = new ArrayList<Trackable>();
    private String mPath;
    boolean mActive;

    DataSet() {
    }

    public boolean load(String path, int storageType) {
        Activity activity = Vuforia.getActivity();
        if (activity == null || !Vuforia.isInitialized() || storageType != STORAGE_TYPE.STORAGE_APPRESOURCE || mPath != null) {
            return false;
        }
        List<Trackable> trackables = new ArrayList<Trackable>();
        try {
            InputStream in = activity.getAssets().open(path);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "ImageTarget".equals(parser.getName())) {
                        String name = parser.getAttributeValue(null, "name");
                        if (name != null) {
                            trackables.add(new Trackable(name));
                        }
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to load dataset " + path, e);
            return false;
        }
        mPath = path;
        mTrackables.addAll(trackables);
        return true;
    }

    public int getNumTrackables() {
        return mTrackables.size();
    }

    public Trackable getTrackable(int index) {
        return mTrackables.get(index);
    }

    public boolean isActive() {
        return mActive;
    }

    String getPath() {
        return mPath;
    }

    Trackable findTrackable(String name) {
        for (Trackable trackable : mTrackables) {
            if (trackable.getName().equals(name)) {
                return trackable;
            }
        }
        return null;
    }
}
