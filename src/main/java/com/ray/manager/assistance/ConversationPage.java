/*
 * Places a phone call to one supporter while streaming the device's position and bearing to them
 * over a connection. onRayCreate shows a wait animation, creates a session name and writes it into
 * the supporter's server record with the on state. When that update succeeds, startConnection
 * starts GPS, the sensor, the connection and a thread that sends a location message every two
 * seconds, and makeCall registers a phone-state receiver and dials. When the phone returns to
 * idle, the receiver unregisters itself, stops the thread and providers, and sets the supporter's
 * state back to off. setAssistant must be called before the page is created, because onRayCreate
 * reads the supporter's number.
 */
package com.ray.manager.assistance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ray.framework.v3.activity.ControlOverlay;
import com.ray.framework.v3.activity.RayControlOverlay;
import com.ray.framework.v3.activity.RayPage;
import com.ray.framework.v3.activity.WaitView;
import com.ray.manager.R;
import com.ray.manager.assistance.connection.ConnectionManager;
import com.ray.manager.assistance.connection.LocationContent;
import com.ray.manager.assistance.connection.OnWrtcMessage;
import com.ray.manager.assistance.connection.WrtcMessage;
import com.ray.manager.assistance.network.AssistanceProtocol;
import com.ray.manager.assistance.network.AssistanceRecord;
import com.ray.manager.assistance.network.DynamicRecord;
import com.ray.manager.assistance.utils.LocationProvider;
import com.ray.manager.assistance.utils.SensorProvider;
import com.tallanex.RayLogger;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechToken;

public class ConversationPage extends RayPage
{
    private WaitView mWaitView;

    private Assistant mAssistant;
    /**
     * volatile because the sender thread reads it on each loop pass while stopConnection clears it
     * from the receiver callback.
     */
    private volatile boolean mSendLocation = false;

    /**
     * Set once the call activity has started; the next onResume then leaves the page, so returning
     * from the dialer does not show it again.
     */
    private boolean mShouldClose = false;

    @Override
    public void onRayCreate(LayoutInflater inflater, final ViewGroup contentFrame) {
        View callView = inflater.inflate(R.layout.conversation_layout, null);
        contentFrame.addView(callView);

        ImageView btnCall = (ImageView) contentFrame.findViewById(R.id.imgPhone);
        btnCall.setImageDrawable(getFilteredDrawable(getResources().getDrawable(R.drawable.ic_phone), getTheme().getButtonColor()));

        // Reset on each creation, so a newly created page does not close itself on its first
        // resume.
        mShouldClose = false;

        mWaitView = new WaitView(getDalviRix());
        contentFrame.addView(mWaitView);
        mWaitView.startAnimation();

        AssistanceProtocol protocol = AssistanceProtocol.getInstance(getDalviRix());

        ConnectionManager connectionManager = ConnectionManager.getInstance(getDalviRix());
        // The same name is set on the connection manager and written into the dynamic record
        // below, so both sides use that session.
        String sessionName = connectionManager.createSessionName();
        connectionManager.setSessionName(sessionName);

        // Publish the session name to the assistant before calling
        protocol.update(mAssistant.getPhoneNumber(), null, new DynamicRecord(DynamicRecord.STATE_ASSIST_ON, sessionName, "").toJson(), new Response.Listener<AssistanceRecord>() {
            @Override
            public void onResponse(AssistanceRecord assistanceRecord) {
                // The connection and location thread are started before dialing, so the stream is
                // already running when the call begins.
                startConnection();
                stopLoader();
                makeCall();

                if (mWaitView != null) {
                    mWaitView.stopAnimation();
                    contentFrame.removeView(mWaitView);
                    mWaitView = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                stopLoader();
                // If the session cannot be written to the server, no call is placed and the page
                // closes.
                back();
            }
        });
    }

    private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            RayLogger.d("call state");
            if (extras != null) {
                String state = extras.getString(TelephonyManager.EXTRA_STATE);
                // Only the idle state acts, and the ringing and off-hook states are ignored; the
                // receiver unregisters at once so later broadcasts do not repeat the shutdown.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)){
                    unregisterReceiver();
                    stopConnection();
                    updateCallStatus();
                }
            }
        }
    };

    private void updateCallStatus() {
        // Marks the supporter's record off with empty session fields; both listeners are null, so
        // the result is not observed.
        AssistanceProtocol.getInstance(getDalviRix()).update(mAssistant.getPhoneNumber(), null, new DynamicRecord(DynamicRecord.STATE_ASSIST_OFF,"","").toJson(), null, null);
    }

    private void registerReceiver() {
        getDalviRix().registerReceiver(mPhoneStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    private void unregisterReceiver() {
        getDalviRix().unregisterReceiver(mPhoneStateReceiver);
    }

    private void makeCall() {
        // The receiver is registered before the dial intent, so the idle state at the end of the
        // call is caught.
        registerReceiver();
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + mAssistant.getPhoneNumber()));
        startActivity(intent);
        mShouldClose = true;
    }

    private void startConnection() {
        LocationProvider.getInstance(getDalviRix()).startGPS();
        SensorProvider.getInstance(getDalviRix()).startSensor();

        final ConnectionManager connection = ConnectionManager.getInstance(getDalviRix());
        // This device is the sending side, and any message received from the peer pauses the
        // video.
        connection.setConnectionMode(ConnectionManager.MODE_SENDER);
        connection.addWrtcMessageListener(getClass().getName(), new OnWrtcMessage() {
            @Override
            public void onMessage(WrtcMessage message) {
                connection.pauseVideo();
            }
        });
        connection.connect();
        mSendLocation = true;

        // Send the current position and bearing every two seconds while connected
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                // Each pass reads the providers' current latitude, longitude and bearing, wraps
                // them as a location message in JSON, sends it as text and sleeps 2000 ms; an
                // interrupt only cuts one sleep short.
                while(mSendLocation) {
                    double lat = LocationProvider.getInstance(getDalviRix()).getLatitude();
                    double lon = LocationProvider.getInstance(getDalviRix()).getLongitude();
                    double bearing = SensorProvider.getInstance(getDalviRix()).getBearing();
                    LocationContent locationContent = new LocationContent(lat, lon, bearing);
                    WrtcMessage wrtcMessage = new WrtcMessage(WrtcMessage.TYPE_LOCATION, gson.toJson(locationContent));
                    String json = gson.toJson(wrtcMessage);
                    connection.sendText(json);
                    try{
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void stopConnection() {
        // Clearing the flag ends the sender loop at its next check; the connection and providers
        // are then shut down.
        mSendLocation = false;
        ConnectionManager.getInstance(getDalviRix()).disconnect();
        LocationProvider.getInstance(getDalviRix()).stopGPS();
        SensorProvider.getInstance(getDalviRix()).stopSensor();
    }

    @Override
    protected RaySpeechItem getPageName() {
        return RaySpeechToken.Apps.ASSISTANCE;
    }

    @Override
    protected ControlOverlay getController() {
        // setDefaultIcon is overridden with an empty body, so this overlay sets no default icon.
        return new RayControlOverlay(getDalviRix(), null, false) {
            @Override
            public void setDefaultIcon() {

            }
        };
    }

    private Drawable getFilteredDrawable(Drawable icon, int color) {
        // The drawable is copied through its constant state and the copy is mutated, so the color
        // filter on the call button does not change other drawables from the same resource.
        Drawable res = icon.getConstantState().newDrawable();
        res.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return res;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mShouldClose)
            back();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the animation stops on pause; the wait view stays until the session update succeeds
        // and removes it.
        if (mWaitView != null)
            mWaitView.stopAnimation();
    }

    @Override
    public void onLoadRayPage() {
        setRayPageIcon(R.drawable.ic_assistance);
    }

    public void setAssistant(Assistant assistant) {
        mAssistant = assistant;
    }
}
