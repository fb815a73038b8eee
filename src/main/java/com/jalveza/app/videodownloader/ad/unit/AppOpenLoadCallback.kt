/*
 * Receives the result of one AppOpenAd.load started by OpenAppAdProvider.load and writes it into
 * that provider. Either outcome clears isLoading. A failure goes to the provider's retry counting.
 * A loaded ad is stored, given the provider as its full-screen callback, and resets retry to 0.
 */
package com.jalveza.app.videodownloader.ad.unit

import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.jalveza.app.videodownloader.ad.AdLoadSuccess

/**
 * load callback.
 */
internal class AppOpenLoadCallback(
        private val provider: OpenAppAdProvider
) : AppOpenAd.AppOpenAdLoadCallback() {
    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        LogUtils.eTag("AdManager", "load return ad error", loadAdError)
        provider.isLoading.set(false)
        provider.retryIfNecessary()
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // Called when an app open ad has loaded.
        provider.isLoading.set(false)
        provider.appOpenAd = ad
        ad.fullScreenContentCallback = provider
        provider.retry = 0
        provider.changeState(AdLoadSuccess)
    }
}
