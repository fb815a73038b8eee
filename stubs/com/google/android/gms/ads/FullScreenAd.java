/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): a full-screen ad, shown by running its callbacks (shown, impression, dismissed). */
package com.google.android.gms.ads;

import android.app.Activity;

public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        MobileAds.answer(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }

    protected static void load(Runnable loaded, MobileAds.AdLoadFailure failed) {
        MobileAds.load(loaded, failed);
    }
}
