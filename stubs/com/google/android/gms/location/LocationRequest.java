// Stand-in for Google Play services' location request (com.google.android.gms.location).
package com.google.android.gms.location;

public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval = 3600000;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        this.interval = millis;
        return this;
    }

    /**
     * Argument ignored; the real request stores it.
     */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }
}
