package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's listener. The stand-in never serves an ad, so it is never called.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }
}
