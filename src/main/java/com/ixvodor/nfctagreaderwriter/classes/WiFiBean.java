/*
 * Holds one scanned network's name, state, capabilities and signal level as text, and orders
 * networks by level.
 */
package com.ixvodor.nfctagreaderwriter.classes;

/**
 * Holds one scanned network. Sorting puts the strongest signal level first.
 */
public class WiFiBean implements Comparable<WiFiBean> {

    public String wifi_name = "";
    public String state = "";
    public String capabilities = "";
    public String level = "0";

    public void setWifiName(String wifi_name) {
        this.wifi_name = wifi_name;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    @Override
    public int compareTo(WiFiBean other) {
        // Parses both levels and subtracts this one from the other, so higher levels sort first:
        // levels 4 and 1 give 1 - 4 = -3. A level that is not an integer makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(other.level) - Integer.parseInt(level);
    }
}
