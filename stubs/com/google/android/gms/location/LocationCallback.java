// Stand-in for Google Play services' location callback (com.google.android.gms.location).
package com.google.android.gms.location;

/**
 * The real class also has onLocationAvailability, absent here.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
