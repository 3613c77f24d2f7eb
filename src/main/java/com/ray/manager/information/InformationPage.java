/*
 * A list page of seven spoken entries: battery, internet, memory, version, user info, about and
 * settings. Each element takes its speech token and its display text from the speech engine, and
 * onSelect dispatches on the selected index. A local battery receiver lives from onResume to
 * onPause; selecting battery speaks whichever is newer, that receiver or a reading stored under a
 * manager field. Selecting version also writes a device-versions XML to a temp file and hands it
 * to an upload service from an app that shares this app's signature.
 */
package com.ray.manager.information;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.ray.framework.v3.activity.RayElement;
import com.ray.framework.v3.activity.RayListPage;
import com.ray.manager.R;
import com.ray.manager.settings.RaySettingsPage;
import com.dalvirix.RayLog;
import com.soltalin.SoltaLin;
import com.tallanex.BatteryUtils;
import com.tallanex.FileUtils;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InformationPage extends RayListPage {
  protected static final long GIGA = (1024L * 1024 * 1024);
  protected static final String TAG = "RST";

  protected static final RaySpeechItem BATTERY_LEVEL = RaySpeechToken.Status.BETTERY_LEVEL;
  protected static final RaySpeechItem INTERNET_STATUS = RaySpeechToken.Status.INTERNET_STATUS;

  protected static final RaySpeechItem MEMORY_STATUS = RaySpeechToken.Status.MEMORY_STATUS;
  protected static final RaySpeechItem VERSION = RaySpeechToken.Status.VERSION;
  protected static final RaySpeechItem WIZARD = RaySpeechToken.Apps.WIZARD;
  protected static final RaySpeechItem SETTINGS = RaySpeechToken.Settings.SETTINGS;

  protected static final RaySpeechItem BOOK_DOWNLOAD_STATUS =
      RaySpeechToken.Library.BOOK_DOWNLOAD_STATUS;
  protected static final RaySpeechItem MAGAZINE_DOWNLOAD_STATUS =
      RaySpeechToken.Library.MAGAZINE_DOWNLOAD_STATUS;
  protected static final RaySpeechItem USER_INFO = RaySpeechToken.Status.USER_INFO;
  protected static final RaySpeechItem REMOTE_SUPPORT = RaySpeechToken.Apps.REMOTE_SUPPORT;
  protected static final RaySpeechItem ABOUT = RaySpeechToken.Status.ABOUT;
  /**
   * These indexes set both each item's position in initData and its case in onSelect. A new item
   * needs a token, a free index, a larger NUM_OF_ITEMS and a matching case.
   */
  protected static final int BATTERY_LEVEL_INDEX = 0;
  protected static final int INTERNET_STATUS_INDEX = 1;
  protected static final int MEMORY_STATUS_INDEX = 2;
  protected static final int VERSION_INDEX = 3;
  protected static final int USER_INFO_INDEX = 4;
  protected static final int ABOUT_INDEX = 5;
  protected static final int SETTINGS_INDEX = 6;

  protected static final int NUM_OF_ITEMS = 7;
  /**
   * Non-null only between onResume and onPause; onSelect treats null as "use the manager's battery
   * reading".
   */
  BatteryStatusReceiver mBatInfoReceiver = null;

  @Override
  public void populateElements() {
    initData();
  }

  @Override
  protected RaySpeechItem getPageName() {
    return RaySpeechToken.Status.INFORMATION_AND_SETTINGS_LIST;
  }

  private void registerReceivers() {
    // The null check keeps a second onResume from registering a second receiver.
    if (mBatInfoReceiver == null) {
      mBatInfoReceiver = new BatteryStatusReceiver();
      IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
      getDalviRix().registerReceiver(mBatInfoReceiver, batteryFilter);
    }
  }

  private void unregisterReceivers() {
    if (mBatInfoReceiver != null) {
      try {
        // Any exception here, such as one for a receiver that is not registered, is ignored, and
        // the field is cleared either way.
        getDalviRix().unregisterReceiver(mBatInfoReceiver);
      } catch (Exception e) {
      }
      mBatInfoReceiver = null;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    
    registerReceivers();
  }
  
  @Override
  public void onPause() {
    super.onPause();
    
    unregisterReceivers();
  }

  private void initData() {
    RaySpeechItem[] items = new RaySpeechItem[NUM_OF_ITEMS];
    items[BATTERY_LEVEL_INDEX] = BATTERY_LEVEL;
    items[INTERNET_STATUS_INDEX] = INTERNET_STATUS;
    items[MEMORY_STATUS_INDEX] = MEMORY_STATUS;
    items[VERSION_INDEX] = VERSION;
    items[USER_INFO_INDEX] = USER_INFO;
    items[ABOUT_INDEX] = ABOUT;
    items[SETTINGS_INDEX] = SETTINGS;

    RayElement[] elements = new RayElement[items.length];
    for (int i = 0 ; i < elements.length ; i ++) {
      elements[i] = new RayElement();
      elements[i].setSpeechElement(items[i]);
      // Display text comes from the speech engine for the same token, so what is spoken and what
      // is shown stay matched.
      elements[i].setText(mSoltaLin.getText(items[i]));
    }

    setElements(elements);
  }

  @Override
  public void onSelect() {
    try {
      switch (getCurrentIndex()) {
        case BATTERY_LEVEL_INDEX:
          // -1 marks a stored time that is unknown or unreadable. Because the local time is never
          // negative, the local reading then wins.
          long lastManagerUpdate = -1;
          String sUpdate = RayManager.getField(getDalviRix(), "battery_update_time");
          if (mBatInfoReceiver == null) {
            RayLog.d("MANAGER BATTERY Receiver");
            sayBatteryStatus();
          } else {
            if (sUpdate == null) {
              RayLog.d("LOCAL BATTERY Receiver");
              sayLocalBatteryStatus();
            } else {
              try {
                lastManagerUpdate = Long.parseLong(sUpdate);
              } catch (Exception e) {
                // keep -1 when the stored time is not a number
              }
              
              long lastLocalUpdate = mBatInfoReceiver.getUpdateTime();
              
              RayLog.d("lastManagerUpdate=" + lastManagerUpdate);
              RayLog.d("lastLocalUpdate=" + lastLocalUpdate);
              
              // use whichever source was updated most recently
              if(lastManagerUpdate > lastLocalUpdate){
                RayLog.d("MANAGER BATTERY Receiver");
                sayBatteryStatus();
              }
              else{
                RayLog.d("LOCAL BATTERY Receiver");
                sayLocalBatteryStatus();
              }
            }
          }
          break;
        case INTERNET_STATUS_INDEX:
          sayInternetStatus();
          break;
        case MEMORY_STATUS_INDEX:
          sayMemoryStatus();
          break;
        case VERSION_INDEX:
          SayVersion();
          
          // The upload happens after SayVersion queues its speech, and it does nothing when no
          // matching service exists.
          sendDeviceVersionsXmlToServer();
          break;
        case USER_INFO_INDEX:
          sayUserInfo();
          break;
        case SETTINGS_INDEX:
          settings();
          break;
        case ABOUT_INDEX:
          startAbout();
          break;
        default:
          break;
      }
    } catch (Exception e) {
      // Any failure in a handler is printed, and the selection is otherwise ignored.
      e.printStackTrace();
    }
  }

  protected void sayBatteryStatus() {
    ArrayList<RaySpeechItem> itemsArray = new ArrayList<RaySpeechItem>();
    itemsArray.add(RaySpeechToken.Status.BETTERY_LEVEL);
    // The manager's battery value arrives as a string and is spoken as a number, followed by
    // "percent" and, while charging, a charging token.
    String sBatt = BatteryUtils.getBatteryStatus(getActivity());
    itemsArray.add(new RaySpeechNumber(sBatt));
    itemsArray.add(RaySpeechToken.Key.PERCENT);
    if (BatteryUtils.getBatteryIsCharging(getActivity())) {
      itemsArray.add(RaySpeechToken.Status.CHARGING);
    }
    RaySpeechProperties properties = new RaySpeechProperties();
    // Queued after any current speech instead of cutting it off.
    properties.setCancelPrevious(false);
    mSoltaLin.speak(itemsArray, properties);
  }

  private void sayLocalBatteryStatus() {
    // Uses the receiver's level rounded down to a multiple of 5.
    int local_level = mBatInfoReceiver.getBatteryLevel();
    
    ArrayList<RaySpeechItem> itemsArray = new ArrayList<RaySpeechItem>();
    itemsArray.add(RaySpeechToken.Status.BETTERY_LEVEL);
    itemsArray.add(new RaySpeechNumber(local_level));
    itemsArray.add(RaySpeechToken.Key.PERCENT);
    if (mBatInfoReceiver.getIsCharging()) {
      itemsArray.add(RaySpeechToken.Status.CHARGING);
    }
    RaySpeechProperties properties = new RaySpeechProperties();
    properties.setCancelPrevious(false);
    mSoltaLin.speak(itemsArray, properties);
  }

  private void sayInternetStatus() {
    getDalviRix().pushRayPage(new RayInternetStatusPage());
  }

  private void sayMemoryStatus() {
    double count = SoltaLin.getSDCardFreeSpace();
    // -1 from getSDCardFreeSpace means no SD card; any other value is spoken followed by the
    // gigabyte and available tokens.
    if (count != -1)
      mSoltaLin.speak(
          new RaySpeechItem[] {new RaySpeechNumber(count), RaySpeechToken.UI.GIGABYTE,
              RaySpeechToken.UI.AVAILABLE});
    else
      mSoltaLin.speak(RaySpeechToken.Status.NO_SD_CARD);
  }

  private void SayVersion() {
    RaySpeechToken toSpeak = null;
    {
      // With no locale set, the raw model name is used. With a locale, a few known product codes
      // map to fixed names, and any other product falls back to the model name. The version number
      // is spoken first, then the device name.
      if (SoltaLin.getRayLocale() != null) {
        if (Build.PRODUCT.equals("U8815"))
          toSpeak = RaySpeechToken.Status.G300;
        else if (Build.PRODUCT.equals("U8687"))
          toSpeak = new RaySpeechToken("U8687");
        else if (Build.PRODUCT.equals("Y300-0151"))
          toSpeak = new RaySpeechToken("Y300");
        else if (Build.PRODUCT.equals("G510-0251"))
          toSpeak = new RaySpeechToken("G510");
        else if (Build.PRODUCT.equals("aosp_hammerhead"))
          toSpeak = new RaySpeechToken("Ray Nexus 5");
        else
          toSpeak = new RaySpeechToken(Build.MODEL);
      } else
        toSpeak = new RaySpeechToken(Build.MODEL);
    }
    mSoltaLin.speak(new RaySpeechItem[] {new RaySpeechNumber(SoltaLin.getVersion(getActivity())),
        toSpeak});
  }

  private void sendDeviceVersionsXmlToServer() {
    String status = SoltaLin.getDeviceVersionsXML(getActivity());
    File statusFile = null;
    try {
      // A failed write leaves statusFile null, so nothing is sent.
      statusFile = FileUtils.writeStringToTmpFile(status, "status", ".xml");
    } catch (Exception e) {
    }
    if (statusFile != null && statusFile.exists()) {
      Intent service = new Intent();
      service.setAction("com.ray.remoteupload.UPLOAD_FILE");
      service.putExtra("file_path", statusFile.getAbsolutePath());
      service.putExtra("messageId", "status");
      // The account email goes with the file; it may be null when there is no account.
      service.putExtra("retClient", "1");
      service.putExtra("email", SoltaLin.getRayAccount(getActivity()));
      // The intent is started only after targetUploadService has made it explicit; otherwise it is
      // dropped.
      if (targetUploadService(getDalviRix(), service)) {
        getDalviRix().startService(service);
      }
    }
  }

  /** Points the service at an app signed as this one; false when there is none. */
  static boolean targetUploadService(Context context, Intent service) {
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> list = pm.queryIntentServices(service, 0);
    // The first service in the order returned by queryIntentServices that matches this app's
    // signature is chosen, and setClassName turns the intent into an explicit one for it.
    for (ResolveInfo info : list) {
      String pkg = info.serviceInfo.packageName;
      if (pm.checkSignatures(context.getPackageName(), pkg) == PackageManager.SIGNATURE_MATCH) {
        service.setClassName(pkg, info.serviceInfo.name);
        return true;
      }
    }
    return false;
  }

  private void settings() {
    getDalviRix().pushRayPage(new RaySettingsPage());
  }

  private void sayUserInfo() {
    String account = SoltaLin.getRayAccount(getActivity());
    // With no account, "no account" is spoken. With a stored main user name, the name is spoken
    // and then the ID digit by digit; otherwise the account string itself is spoken.
    if (account != null) {
      {
        String sName = RaySettings.getSetting(getDalviRix(), "main_user_name");
        String sId = RaySettings.getSetting(getDalviRix(), "main_user_id");
        if (sName != null) {
          RaySpeechTTS sNameObj = new RaySpeechTTS(sName);
          mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Various.NAME, sNameObj,
              RaySpeechToken.Various.ID, new RaySpeechDigits(sId)});
        } else {
          RaySpeechTTS sNameObj = new RaySpeechTTS(account);
          mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Various.CONNECTED_ACCOUNT, sNameObj});
        }
      }
    } else
      mSoltaLin.speak(new RaySpeechItem[] {RaySpeechToken.Various.NO_ACCOUNT});
  }

  private void startAbout() {
    Intent intent = new Intent(getDalviRix(), AboutActivity.class);
    startActivity(intent);
  }

  @Override
  public void onLoadRayPage() {
    setRayPageIcon(R.drawable.ic_system_info);
  }
}
