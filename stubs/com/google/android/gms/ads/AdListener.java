/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): what a banner or native ad tells. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdLoaded() {
    }
}
