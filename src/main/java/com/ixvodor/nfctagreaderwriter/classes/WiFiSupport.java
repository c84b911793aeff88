/*
 * Reads the Wi-Fi scan results the system holds, reduces them to one entry per network name, and
 * maps a signal strength in dBm to one of five levels.
 */
package com.ixvodor.nfctagreaderwriter.classes;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WiFiSupport {

    public static List<ScanResult> getWifiScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns the last results WifiManager holds and does not start a new scan.
        return wifiManager.getScanResults();
    }

    /**
     * Keeps one result per network name, the first one seen; results without a name are dropped.
     */
    public static List<ScanResult> noSameName(List<ScanResult> scanResults) {
        // A LinkedHashMap keeps first-seen order, so [Home at -50, Cafe, Home at -70] becomes
        // [Home at -50, Cafe]. The later Home is dropped even when it is stronger, and a null list
        // gives an empty one.
        Map<String, ScanResult> by_name = new LinkedHashMap<>();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (result.SSID != null && result.SSID.length() > 0 && !by_name.containsKey(result.SSID)) {
                    by_name.put(result.SSID, result);
                }
            }
        }
        return new ArrayList<>(by_name.values());
    }

    /**
     * The signal level from 0 to 4 for an RSSI in dBm, on the same scale as the list's icons.
     */
    public static int getLevel(int rssi) {
        return WifiManager.calculateSignalLevel(rssi, 5);
    }
}
