/*
 * Stand-in for the "Wifi Connecter" library class Wifi (outside code, not served). Only the members
 * WifiService calls: the security of a scan result, the saved configuration that matches it, and
 * connecting to a saved or a new network through WifiManager.
 */
package com.ray.manager.settings.wifi.connecter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class Wifi {

    public static final ConfigurationSecurities ConfigSec = new ConfigurationSecurities();

    public static class ConfigurationSecurities {
        static final String OPEN = "Open";
        static final String WEP = "WEP";
        static final String PSK = "PSK";
        static final String EAP = "EAP";

        public String getScanResultSecurity(ScanResult scanResult) {
            String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
            if (cap.contains(WEP)) return WEP;
            if (cap.contains(PSK) || cap.contains("SAE")) return PSK;
            if (cap.contains(EAP)) return EAP;
            return OPEN;
        }

        public boolean isOpenNetwork(String security) {
            return OPEN.equals(security);
        }

        String getWifiConfigurationSecurity(WifiConfiguration config) {
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) return PSK;
            if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                    || config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) return EAP;
            if (config.wepKeys != null && config.wepKeys[0] != null) return WEP;
            return OPEN;
        }

        void setupSecurity(WifiConfiguration config, String security, String password) {
            config.allowedAuthAlgorithms.clear();
            config.allowedKeyManagement.clear();
            if (WEP.equals(security)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                int len = password.length();
                boolean hex = (len == 10 || len == 26 || len == 58) && password.matches("[0-9A-Fa-f]*");
                config.wepKeys[0] = hex ? password : quote(password);
                config.wepTxKeyIndex = 0;
            } else if (PSK.equals(security)) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                boolean hex = password.length() == 64 && password.matches("[0-9A-Fa-f]*");
                config.preSharedKey = hex ? password : quote(password);
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
        }
    }

    static String quote(String s) {
        return "\"" + s + "\"";
    }

    /** The saved configuration with the scan result's SSID and the given security, or null. */
    public static WifiConfiguration getWifiConfiguration(WifiManager wifiMgr, ScanResult scanResult,
                                                         String scanResultSecurity) {
        List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
        if (configs == null || scanResult.SSID == null) return null;
        String ssid = quote(scanResult.SSID);
        for (WifiConfiguration config : configs) {
            if (ssid.equals(config.SSID)
                    && ConfigSec.getWifiConfigurationSecurity(config).equals(scanResultSecurity)) {
                return config;
            }
        }
        return null;
    }

    public static boolean connectToConfiguredNetwork(Context ctx, WifiManager wifiMgr,
                                                     WifiConfiguration config, boolean reassociate) {
        if (!wifiMgr.enableNetwork(config.networkId, true)) return false;
        return reassociate ? wifiMgr.reassociate() : wifiMgr.reconnect();
    }

    /**
     * Saves a configuration for the scan result and connects to it. Open networks beyond
     * numOpenNetworksKept saved ones are removed, oldest (lowest id) first. A secured network
     * without a password, and enterprise (EAP) networks, cannot be set up here.
     */
    public static boolean connectToNewNetwork(Context ctx, WifiManager wifiMgr, ScanResult scanResult,
                                              String password, int numOpenNetworksKept) {
        String security = ConfigSec.getScanResultSecurity(scanResult);
        boolean open = ConfigSec.isOpenNetwork(security);
        if (ConfigurationSecurities.EAP.equals(security) || (!open && (password == null || password.length() == 0))) {
            return false;
        }
        if (open) {
            List<WifiConfiguration> configs = wifiMgr.getConfiguredNetworks();
            if (configs != null) {
                int openCount = 0;
                for (WifiConfiguration c : configs)
                    if (ConfigSec.isOpenNetwork(ConfigSec.getWifiConfigurationSecurity(c))) openCount++;
                for (WifiConfiguration c : configs) {
                    if (openCount < numOpenNetworksKept) break;
                    if (ConfigSec.isOpenNetwork(ConfigSec.getWifiConfigurationSecurity(c))
                            && wifiMgr.removeNetwork(c.networkId)) openCount--;
                }
            }
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(scanResult.SSID);
        config.BSSID = scanResult.BSSID;
        ConfigSec.setupSecurity(config, security, password);

        int id = wifiMgr.addNetwork(config);
        if (id == -1) return false;
        if (!wifiMgr.enableNetwork(id, true)) return false;
        wifiMgr.saveConfiguration();
        return wifiMgr.reconnect();
    }
}
