// Stand-in for the ad SDK's AdListener (no ad server here): since no ad ever loads, no callback
// is ever made.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists here, while the SDK's listener has more callbacks, such as
 * onAdFailedToLoad.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
