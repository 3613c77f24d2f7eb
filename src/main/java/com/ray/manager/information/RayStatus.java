/*
 * Presents a spoken list of status and settings entries and acts on the one the user picks.
 * createData fills seven list items in index order and registers a battery broadcast receiver the
 * first time it runs. onResume calls createData again each time the screen comes back.
 * doItemSelection switches on the current index: battery, memory, version and user info are spoken
 * through mSoltaLin, while internet status, settings and about open other activities. The version
 * entry also uploads a device-versions XML file. The battery receiver reference is shared by item
 * selection, the battery speech and onDestroy.
 */
package com.ray.manager.information;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ray.manager.settings.RaySettingsActivity;
import com.dalvirix.RayListActivity;
import com.soltalin.SoltaLin;
import com.tallanex.FileUtils;
import com.tallanex.settings.RayManager;
import com.tallanex.settings.RaySettings;
import com.tallanex.speech.RayNameItem;
import com.tallanex.speech.RaySpeechDigits;
import com.tallanex.speech.RaySpeechItem;
import com.tallanex.speech.RaySpeechNumber;
import com.tallanex.speech.RaySpeechProperties;
import com.tallanex.speech.RaySpeechTTS;
import com.tallanex.speech.RaySpeechToken;

import java.io.File;
import java.util.ArrayList;

public class RayStatus extends RayListActivity {

    protected static final String        TAG = "RST";

    protected static final RaySpeechItem BATTERY_LEVEL         = RaySpeechToken.Status.BETTERY_LEVEL;

    protected static final RaySpeechItem INTERNET_STATUS       = RaySpeechToken.Status.INTERNET_STATUS;

    protected static final RaySpeechItem MEMORY_STATUS         = RaySpeechToken.Status.MEMORY_STATUS;

    protected static final RaySpeechItem VERSION               = RaySpeechToken.Status.VERSION;

    protected static final RaySpeechItem WIZARD                = RaySpeechToken.Apps.WIZARD;

    protected static final RaySpeechItem SETTINGS              = RaySpeechToken.Settings.SETTINGS;

    protected static final RaySpeechItem BOOK_DOWNLOAD_STATUS  = RaySpeechToken.Library.BOOK_DOWNLOAD_STATUS;

    protected static final RaySpeechItem MAGAZINE_DOWNLOAD_STATUS  = RaySpeechToken.Library.MAGAZINE_DOWNLOAD_STATUS;

    protected static final RaySpeechItem USER_INFO             = RaySpeechToken.Status.USER_INFO;

    protected static final RaySpeechItem REMOTE_SUPPORT        = RaySpeechToken.Apps.REMOTE_SUPPORT;

    protected static final RaySpeechItem ABOUT                 = RaySpeechToken.Status.ABOUT;

    /**
     * Each index is both the slot in the names array and the case in doItemSelection, so the
     * spoken order and the selection stay in step. Indices must run 0 to NUM_OF_ITEMS - 1, or
     * initData writes past the array end.
     */
    protected static final int           BATTERY_LEVEL_INDEX   = 0;

    protected static final int           INTERNET_STATUS_INDEX = 1;

    protected static final int           MEMORY_STATUS_INDEX   = 2;

    protected static final int           VERSION_INDEX         = 3;

    protected static final int           USER_INFO_INDEX       = 4;

    protected static final int           ABOUT_INDEX           = 5;

    protected static final int           SETTINGS_INDEX        = 6;

    protected static final int           NUM_OF_ITEMS          = 7;

    protected static final long          GIGA                  = 1073741824L;

    /**
     * Stays null until registerReceivers runs. doItemSelection treats null as having no local
     * battery reading.
     */
    BatteryStatusReceiver                mBatInfoReceiver = null;

    @Override
    protected void createData(Intent intent) {
        initData();
        registerReceivers();
    }

    /**
     * The null check makes repeated createData calls from onResume register only one receiver.
     */
    private void registerReceivers() {
        if (mBatInfoReceiver == null) {
            mBatInfoReceiver = new BatteryStatusReceiver();
            registerReceiver(mBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    private void initData() {
        // Slots are filled by index constant, not in statement order, so the order below does not
        // change the list. A slot with no assignment would stay null.
        RayNameItem[] names = new RayNameItem[NUM_OF_ITEMS];
        names[BATTERY_LEVEL_INDEX] = new RayNameItem(
                mSoltaLin.getText(BATTERY_LEVEL), BATTERY_LEVEL);
        names[INTERNET_STATUS_INDEX] = new RayNameItem(
                mSoltaLin.getText(INTERNET_STATUS), INTERNET_STATUS);
        names[MEMORY_STATUS_INDEX] = new RayNameItem(
                mSoltaLin.getText(MEMORY_STATUS), MEMORY_STATUS);
        names[VERSION_INDEX] = new RayNameItem(mSoltaLin.getText(VERSION),
                VERSION);
        names[SETTINGS_INDEX] = new RayNameItem(mSoltaLin.getText(SETTINGS),
                SETTINGS);
        names[USER_INFO_INDEX] = new RayNameItem(
                mSoltaLin.getText(USER_INFO), USER_INFO);
        names[ABOUT_INDEX] = new RayNameItem(mSoltaLin.getText(ABOUT), ABOUT);
        setListItems(names);
    }

    @Override
    public void doItemSelection() {
        // Any exception from speech or from starting an activity or service is printed and
        // swallowed, so a failing entry does not end the screen.
        try {
            switch (getCurrentItem()) {
            case BATTERY_LEVEL_INDEX:
                // A stored update time is read so the fresher of two battery sources can be
                // chosen.
                String getUpdateTime = RayManager.getField(getApplicationContext(),
                        "battery_update_time");
                if (mBatInfoReceiver == null) {
                    sayBatteryStatus();
                } else if (getUpdateTime == null) {
                    sayLocalBatteryStatus();
                } else {
                    // A value that fails to parse stays at -1. The local reading is then used
                    // unless the receiver reports a time below -1.
                    long temp_update_time = -1;
                    try {
                        temp_update_time = Long.parseLong(getUpdateTime);
                    } catch (Exception e) {
                    }
                    // The stored time wins only when strictly newer. For example, stored 5000
                    // against a receiver time of 4000 calls sayBatteryStatus, while equal times
                    // use the receiver.
                    if (temp_update_time > mBatInfoReceiver.getUpdateTime()) {
                        sayBatteryStatus();
                    } else {
                        sayLocalBatteryStatus();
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
                // Speaks the version first, then writes and uploads the versions file. A failure
                // in the upload path cannot cut off the speech already requested.
                SayVersion();
                sendDeviceVersionsXmlToServer();
                break;
            case SETTINGS_INDEX:
                settings();
                break;
            case USER_INFO_INDEX:
                sayUserInfo();
                break;
            case ABOUT_INDEX:
                startAbout();
                break;
            default:
                break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAbout() {
        Intent about_intent = new Intent(this, AboutActivity.class);
        startActivity(about_intent);
    }

    private void bookDownloadStatus() {
        Intent bookDownloadStatus = new Intent();
        bookDownloadStatus.setAction("com.ray.books.STATUS");
        startActivity(bookDownloadStatus);
    }

    private void magazinesDownloadStatus() {
        Intent magazinesDownloadStatus = new Intent();
        magazinesDownloadStatus.setAction("com.ray.magazines.STATUS");
        startActivity(magazinesDownloadStatus);
    }

    private void settings() {
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen as a new task.
        startActivity(new Intent(this, RaySettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void startWizard() {
        Intent wizardIntent = new Intent();
        wizardIntent.setAction("com.ray.WIZARD");
        wizardIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(wizardIntent);
    }

    /**
     * With a locale set, the four listed product codes map to a spoken name, and other products
     * fall back to the raw Build.PRODUCT string. With no locale, the raw Build.PRODUCT string is spoken.
     */
    private void SayVersion() {
        RaySpeechToken ver = null;
        if (SoltaLin.getRayLocale() != null) {
            if (Build.PRODUCT.equals("U8815"))
                ver = RaySpeechToken.Status.G300;
            else if (Build.PRODUCT.equals("U8687")) {
                ver = new RaySpeechToken("U8687");
            }else if(Build.PRODUCT.equals("Y300-0151")){
                ver = new RaySpeechToken("Y300");
            }else if(Build.PRODUCT.equals("G510-0251")){
                ver = new RaySpeechToken("G510");
            }else{
                ver = new RaySpeechToken(Build.PRODUCT);
            }
        }
        else
            ver = new RaySpeechToken(Build.PRODUCT);
        // Speaks the app version as a number, followed by the device token chosen above. ver is
        // set on every branch, so it is never null here.
        mSoltaLin.speak(new RaySpeechItem[] { new RaySpeechNumber(SoltaLin.getVersion(this)),ver });

    }

    /**
     * A failed write is swallowed, and then no upload is started. The file is passed by absolute
     * path to a service found by action and signed as this app, along with the account e-mail.
     */
    private void sendDeviceVersionsXmlToServer() {
        String xml = SoltaLin.getDeviceVersionsXML(
                getApplicationContext());
        File tempFile = null;
        try {
            tempFile = FileUtils.writeStringToTmpFile(xml,
                    "status", ".xml");
        } catch (Exception e) {
        }
        // Both checks are needed: a failed write leaves tempFile null, and a file that does not
        // exist is not sent.
        if (tempFile != null && tempFile.exists()) {
            Intent uploadService = new Intent();
            uploadService.setAction("com.ray.remoteupload.UPLOAD_FILE");
            uploadService.putExtra("file_path", tempFile.getAbsolutePath());
            uploadService.putExtra("messageId", "status");
            uploadService.putExtra("retClient", "1");
            uploadService.putExtra("email", SoltaLin
                    .getRayAccount(getApplicationContext()));
            // The service is started only when InformationPage.targetUploadService returns true
            // for this intent.
            if (InformationPage.targetUploadService(this, uploadService)) {
                startService(uploadService);
            }
        }
    }

    private void sayMemoryStatus() {
        double freeSpace = SoltaLin.getSDCardFreeSpace();
        // -1 from getSDCardFreeSpace signals no card. Any other value, for example 3.5, is spoken
        // as that number followed by the gigabyte and available tokens.
        if (freeSpace != -1) {
            mSoltaLin.speak(new RaySpeechItem[] { new RaySpeechNumber(Double.valueOf(freeSpace)),RaySpeechToken.UI.GIGABYTE,RaySpeechToken.UI.AVAILABLE});
        }else{
            mSoltaLin.speak(RaySpeechToken.Status.NO_SD_CARD);
        }
    }
    
    /**
     * <p>Replaces all occurrences of a String within another String.</p>
     * @param text  text to search and replace in, may be null
     * @param searchString  the String to search for
     * @param replacement  the String to replace with
     * @return the text with any replacements processed,
     *  <code>null</code> if null String input
     */
    @SuppressWarnings("all")
    public static String replace(String text, String searchString, String replacement) {
        if (text == null) {
            return null;
        }
        // searchString must not be null, since equals is called on it directly. If the replacement
        // equals the search string, the text is returned unchanged.
        if (searchString.equals(replacement)) {
            return text;
        }
        // an empty search string would never advance the search position
        if (searchString.length() == 0) {
            return text;
        }
        StringBuffer buf = new StringBuffer(text.length());
        int start = 0;
        int end = 0;
        // Copies the text between matches and appends the replacement in its place. For example,
        // "a-b-c" with "-" and "+" gives "a+" with start 2, then "b+" with start 4; no further
        // match is found, and "c" is appended to give "a+b+c".
        while( (end = text.indexOf(searchString, start)) != -1 ) {
            buf.append(text.substring(start, end)).append(replacement);
            start = end + searchString.length();

        }
        // Appends the tail after the last match, or the whole text if nothing matched.
        buf.append(text.substring(start));
        return buf.toString();
    }

    private void sayInternetStatus() {
        Intent internetStatus = new Intent(this,RayInternetStatus.class);
        startActivity(internetStatus);
        
    }

    private void sayUserInfo() {
        String emailStr = SoltaLin.getRayAccount(getApplicationContext());
        // With no account, only the no-account token is spoken.
        if (emailStr != null) {
            String name = RaySettings.getSetting(this,"main_user_name");
            String id = RaySettings.getSetting(this,"main_user_id");
            // A stored user name takes priority and is spoken together with the user id as digits.
            // Otherwise the account string itself is spoken.
            if (name != null) {
            RaySpeechTTS nameTts = new RaySpeechTTS(name);
            mSoltaLin.speak(
                    new RaySpeechItem[] { RaySpeechToken.Various.NAME, nameTts , RaySpeechToken.Various.ID,                    
                              new RaySpeechDigits(id)}); 
            } else {
                RaySpeechTTS emailStrTts = new RaySpeechTTS(emailStr);
                mSoltaLin.speak(
                        new RaySpeechItem[] { RaySpeechToken.Various.CONNECTED_ACCOUNT, emailStrTts });
            }
            
           
        } else {
            mSoltaLin.speak(
                    new RaySpeechItem[] { RaySpeechToken.Various.NO_ACCOUNT });
            
        }
    }

    private void sayLocalBatteryStatus() {
        // Reads the last values the registered receiver recorded. It is reached only when
        // mBatInfoReceiver is non-null.
        int percent = mBatInfoReceiver.getBatteryLevel();
        ArrayList<RaySpeechItem>arr = new ArrayList<RaySpeechItem>();
        arr.add(RaySpeechToken.Status.BETTERY_LEVEL);
        arr.add(new RaySpeechNumber(Integer.valueOf(percent)));
        arr.add(RaySpeechToken.Key.PERCENT);
        // The charging token is added only while the receiver reports charging, so the phrase is
        // level, number, percent, then optionally charging.
        if (mBatInfoReceiver.getIsCharging()) {
            arr.add(RaySpeechToken.Status.CHARGING);
        }
        
        RaySpeechProperties properties = new RaySpeechProperties();
        // Cancel-previous is turned off for this battery phrase.
        properties.setCancelPrevious(false);
        mSoltaLin.speak(arr,properties);
    }

    private void startRemoteSupport() {
        Intent remoteSupportIntent = new Intent();
        remoteSupportIntent
                .setComponent(ComponentName
                        .unflattenFromString("com.communitake.android.projectray/com.communitake.android.RemoteControlActivity"));
        remoteSupportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(remoteSupportIntent);
    }

    @Override
    protected RayNameItem getActivityName() {
        return new RayNameItem(RaySpeechToken.Status.INFORMATION_AND_SETTINGS_LIST);
    }
    
    @Override
    protected void onPause()
    {
       super.onPause();
       // Clears pending speech so nothing from this list keeps talking after the screen leaves the
       // foreground.
       mSoltaLin.clearSpeech();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in registerReceivers before the activity is torn down.
        unregisterReceiver(mBatInfoReceiver);
        super.onDestroy();        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on every resume. Receiver registration is still done only once,
        // because of the null check in registerReceivers.
        createData(getIntent());
    }
    
    @SuppressLint("NewApi")
    @Override
    public void finish() {
        super.finish();
        // finishAffinity also closes the activities below this one in the task that share its
        // affinity.
        finishAffinity();
    }

}
