// Stand-in for the ad service's load error (com.google.android.gms.ads).
package com.google.android.gms.ads;

/**
 * Empty here; the real error carries a code and message.
 */
public class LoadAdError {
}
