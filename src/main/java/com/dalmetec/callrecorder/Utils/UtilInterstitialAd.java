package com.dalmetec.callrecorder.Utils;

import android.app.Activity;

import com.dalmetec.callrecorder.ConfigValues;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial ad and, when asked to, shows it once it has loaded.
 */
public class UtilInterstitialAd {

    public void load(final Activity activity, final InterstitialAd interstitialAd, String adUnitId, final boolean showWhenLoaded) {
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A screen that closed while the ad loaded gets no ad.
                if (showWhenLoaded && ConfigValues.showAds && !activity.isFinishing()) {
                    interstitialAd.show();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
