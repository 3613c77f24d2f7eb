/*
 * A started service that acts on one Wi-Fi network per intent. It takes the network's ScanResult
 * from an extra, or finds it by matching an SSID extra against the latest scan results. It then
 * forgets that network, connects to it as a new network, or reports it as already known. Saved
 * configurations are looked up through Wifi.getWifiConfiguration, keyed by the security type
 * derived from the scan result, and connecting is handed to the Wifi helper. Outcomes go out two
 * ways: manager-wide start or fail actions when the report flag is set, and a result string on the
 * local receiver action when connectLocal is set.
 */
package com.ray.manager.settings.wifi.connecter;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class WifiService extends  Service{

    /**
     * Intent extra keys read by onStartCommand; when absent, report defaults to true and
     * connectLocal and forget default to false.
     */
    public static final String EXTRAS_SCAN_RESULT = "ray.connect.extra.SCAN_RESULT";
    private static final String EXTRAS_SSID = "ray.connect.extra.SSID";
    public static final String EXTRAS_PASSWORD = "ray.connect.extra.PASSWORD";
    private static final String EXTRAS_CONNECT_REPORT = "ray.connect.extra.REPORT";
    public static final String EXTRAS_CONNECT_LOCAL = "ray.connect.extra.CONNECT_LOCAL";
    private static final String EXTRAS_FORGET = "ray.connect.extra.FORGET";
    /**
     * Action used for every local-result broadcast; the outcome string itself travels in the
     * "extras_action_result" extra.
     */
    private static final String LOCAL_RECEIVER = "com.ray.wifi.local.RECEIVER";


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // intents.
        return null;
    }





    /**
     * Set in onCreate and fetched again in onStartCommand if it is still null.
     */
    private WifiManager mWifiManager;
    @Override
    @SuppressLint("WifiManagerLeak")
    public void onCreate() {
        super.onCreate();
        mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);

    }



    @SuppressLint("WifiManagerLeak")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ray_known","connectingg");
        // A null intent carries no extras, so no network action is attempted.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        ScanResult scanResult =  intent.getParcelableExtra(EXTRAS_SCAN_RESULT);
        String   ssid= intent.getStringExtra(EXTRAS_SSID);
        String   password = intent.getStringExtra(EXTRAS_PASSWORD);
        boolean  report = intent.getBooleanExtra(EXTRAS_CONNECT_REPORT, true);
        boolean  connectLocal = intent.getBooleanExtra(EXTRAS_CONNECT_LOCAL, false);
        boolean  forget = intent.getBooleanExtra(EXTRAS_FORGET, false);
        if(mWifiManager==null)
            mWifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // An explicit ScanResult extra takes precedence. Otherwise the first scan entry whose SSID
        // equals the extra is used, so with two access points sharing an SSID only the earlier one
        // in the list is chosen.
        if (scanResult == null && ssid != null) {
            List<ScanResult> scanResults = mWifiManager.getScanResults();
            for (int i=0; i<scanResults.size(); i++) {
                if (ssid.equals(scanResults.get(i).SSID)) {
                    scanResult = scanResults.get(i);
                    break;
                }
            }
        }
        // Nothing is done here. A page waiting on the local receiver (connectLocal) gets a failure,
        // so its loader does not spin on.
        if (scanResult == null) {
            if (connectLocal) {
                sendBroadcast(new Intent(LOCAL_RECEIVER).putExtra("extras_action_result", forget ? "com.ray.wifi.local.FORGET_FAIL" : "com.ray.wifi.local.FAIL_CONNECTING"));
            }
            return super.onStartCommand(intent, flags, startId);
        }
        String networkSecurity = Wifi.ConfigSec.getScanResultSecurity(scanResult);

        // A null result means no saved configuration matched, which routes a non-forget request to
        // newNetworkConnect.
        WifiConfiguration wifiConfig = Wifi.getWifiConfiguration(mWifiManager, scanResult, networkSecurity);
        if (forget) {
            // 选中 forget，则仅仅执行忘记网络操作。
            forgetNetwork(scanResult, connectLocal);
        } else {
            if (wifiConfig == null) {
                // 该网络是新网络，即还没有配置过，则对其启动连接。
                newNetworkConnect(scanResult, password, report, connectLocal);
            } else {
                // 获取该网络是否为已保存的网络，以及其是否为当前正在连接的网络。
                boolean savedNetwork = (wifiConfig.status == WifiConfiguration.Status.CURRENT);
                // currentNetwork needs both the SSID and the BSSID of the connection info to equal
                // the scan result's, so a different access point of the same network does not
                // count.
                boolean currentNetwork = false;
                WifiInfo info = mWifiManager.getConnectionInfo();
                if (info != null
                        && TextUtils.equals(info.getSSID(), scanResult.SSID)
                        && TextUtils.equals(info.getBSSID(), scanResult.BSSID)) {
                    currentNetwork = true;
                }

                if (!savedNetwork && !currentNetwork) {
                    // 两者都不是，则需要删去之前的配置，而使用新的连接。
                    if (password == null || password.equals("")) {
                        // 对于不需要密码就能连接的网络，先试着使用旧的配置文件启动连接。
                        configuredNetworkConnect(scanResult, report, connectLocal);
                    }
                    // 这里忘记指定的网络，不广播忘记的结果。
                    forgetNetwork(scanResult, false);
                    // The old configuration was removed just before this, so the connection is
                    // made with a fresh configuration built from scanResult and password. This
                    // attempt's outcome is what the local receiver hears.
                    newNetworkConnect(scanResult, password, report, connectLocal);
                } else {
                    // 该网络是当前网络，仅通知本地接收者。
                    if (connectLocal) {
                        // The network is not touched here; with connectLocal false, nothing at all
                        // is broadcast.
                        sendBroadcast(new Intent(LOCAL_RECEIVER).putExtra("extras_action_result", "com.ray.wifi.local.KNOWN_CONNECTION"));
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The removal counts as successful only when a configuration matched, removeNetwork returned
     * true and saveConfiguration returned true. Any failing step gives FORGET_FAIL, but only when
     * connectLocal is set.
     */
    private void forgetNetwork(ScanResult scanResult, boolean connectLocal) {
        // 获取已经保存的WifiConfiguration。
        String networkSecurity = Wifi.ConfigSec.getScanResultSecurity(scanResult);
        WifiConfiguration WifiConfiguration =
                Wifi.getWifiConfiguration(mWifiManager, scanResult, networkSecurity);
        boolean isRemoveSuccess = false;
        if (WifiConfiguration != null) {
            if (mWifiManager.removeNetwork(WifiConfiguration.networkId)) {
                if (mWifiManager.saveConfiguration()) {
                    isRemoveSuccess = true;
                }
            }
        }
        if (connectLocal) {
            if (isRemoveSuccess) {
                sendBroadcast(new Intent(LOCAL_RECEIVER).putExtra("extras_action_result","com.ray.wifi.local.FORGET_SUCCESS"));
            } else {
                sendBroadcast(new Intent(LOCAL_RECEIVER).putExtra("extras_action_result","com.ray.wifi.local.FORGET_FAIL"));
            }
        }
    }

    /**
     * Connects through the saved configuration matching the scan result. If none matches, or the
     * helper returns false, a manager-wide FAIL_CONNECTING goes out when report is set. Nothing is
     * sent to the local receiver from here.
     */
    private void configuredNetworkConnect(ScanResult scanResult, boolean report, boolean connectLocal) {
        boolean connectResult = false;
        String networkSecurity = Wifi.ConfigSec.getScanResultSecurity(scanResult);
        WifiConfiguration config =
                Wifi.getWifiConfiguration(mWifiManager, scanResult, networkSecurity);
        if (config != null) {
            connectResult = Wifi.connectToConfiguredNetwork(this, mWifiManager, config, false);
        }

        if (!connectResult && report) {
            sendBroadcast(new Intent("com.ray.manager.wifi.FAIL_CONNECTING"));
        }


    }

    private void newNetworkConnect(ScanResult scanResult, String password, boolean report, boolean connectLocal) {
        // START_CONNECTING is sent before any work, so report listeners see start first and then,
        // on failure, FAIL_CONNECTING.
        if (report) {
            sendBroadcast(new Intent("com.ray.manager.wifi.START_CONNECTING"));
        }

        boolean connectResult;
        String networkSecurity = Wifi.ConfigSec.getScanResultSecurity(scanResult);
        boolean isOpenNetwork = Wifi.ConfigSec.isOpenNetwork(networkSecurity);
        // 开放网络的保存数量取自设置项 ‘wifi_num_open_networks_kept’，默认是10个。
        int numOpenNetworksKept = Settings.Secure.getInt(getContentResolver(),
                Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);

        // For open networks the password is replaced by null, so any password extra is ignored for
        // them.
        if (isOpenNetwork) {
            connectResult = Wifi.connectToNewNetwork(this, mWifiManager, scanResult, null,
                    numOpenNetworksKept);
        } else {
            connectResult = Wifi.connectToNewNetwork(this, mWifiManager, scanResult, password,
                    numOpenNetworksKept);
        }

        if (!connectResult && report) {
            sendBroadcast(new Intent("com.ray.manager.wifi.FAIL_CONNECTING"));
        }
        // The local pages wait for the result of the connect request.
        if (connectLocal) {
            // The choice between SUCCESS_CONNECTING and FAIL_CONNECTING follows connectResult
            // alone, whatever the report flag is.
            sendBroadcast(new Intent(LOCAL_RECEIVER).putExtra("extras_action_result", connectResult ? "com.ray.wifi.local.SUCCESS_CONNECTING" : "com.ray.wifi.local.FAIL_CONNECTING"));
        }


    }


}
