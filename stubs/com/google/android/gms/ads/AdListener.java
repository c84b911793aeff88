// Stand-in for the ad service's listener (com.google.android.gms.ads); the stand-in view never
// calls it.
package com.google.android.gms.ads;

/**
 * Has only onAdFailedToLoad; the real AdListener also has onAdLoaded and other callbacks.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
