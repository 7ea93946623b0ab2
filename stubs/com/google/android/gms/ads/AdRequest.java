package com.google.android.gms.ads;

/**
 * Stand-in for the ads service's request: the ads are not rebuilt here and no ad is ever served.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
