/*
 * Screen with start and stop buttons and two text views that shows readings from the wheel
 * listener of the BleManager singleton. A new listener is handed to the singleton each time the
 * activity resumes.
 */
package com.ray.manager;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixreno.BleManager;

public class BleActivity extends Activity {

    private TextView mTxtStatus;
    private TextView mTxtValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble);

        Button btnStart = (Button)findViewById(R.id.btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Button btnStop = (Button)findViewById(R.id.btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        mTxtStatus = (TextView)findViewById(R.id.txtStatus);
        mTxtValue = (TextView)findViewById(R.id.txtValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BleManager.getInstance().setWheelListener(new BleManager.BleWheelListener() {
            @Override
            public void onNewValue(final int value) {
                // Each value is posted through runOnUiThread so the TextView changes on the UI
                // thread, whatever thread delivers it; the final parameter lets the Runnable
                // capture it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shown as a plain decimal string, so 42 becomes "42".
                        mTxtValue.setText(""+value);
                    }
                });
            }
        });
    }

}
