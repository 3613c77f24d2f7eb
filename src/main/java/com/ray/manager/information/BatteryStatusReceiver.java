/*
 * Keeps the latest battery broadcast (level, time received and whether charging) for callers to
 * poll.
 */
package com.ray.manager.information;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.rayreceiver.RayBroadcastReceiver;

public class BatteryStatusReceiver extends RayBroadcastReceiver {
  private int mLevel = 0;
  private long mUpdateTime;
  private boolean mIsCharging;
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing level extra reads as 0.
    mLevel = intent.getIntExtra("level", 0);
    mUpdateTime = System.currentTimeMillis();
    int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    
    // A full battery counts as charging, as well as one that is actively charging.
    mIsCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
        status == BatteryManager.BATTERY_STATUS_FULL;
  }

  // level rounded down to a multiple of 5
  public int getBatteryLevel() {
    // For example, level 87 gives 87 - 2 = 85, and 100 stays 100.
    return (mLevel - (mLevel % 5));
  }
  
  public long getUpdateTime(){
    return mUpdateTime;
  }
  
  public boolean getIsCharging(){
    return mIsCharging;
  }
}
