/*
 * Holds the app's ad providers and starts the Mobile Ads SDK at most once. Two flags make
 * initialize ignore calls made while setup is running or after it has finished. The SDK starts on
 * an IO coroutine. Its completion callback marks setup as done, then switches to Main to begin
 * ad-state observation and give three providers their first state, while the other providers are
 * left unchanged.
 */
package com.jalveza.app.videodownloader.ad

import com.google.android.gms.ads.MobileAds
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.ad.unit.BannerAdProvider
import com.jalveza.app.videodownloader.ad.unit.InHouseAd
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.ad.unit.NativeAdProvider
import com.jalveza.app.videodownloader.ad.unit.OpenAppAdProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 *  Class này nhận vai trò quản lí quảng cáo của ứng dụng
 */
class AdManagerImpl(
    val activityContext: Hilt_MainActivity,
    val adStateManager: AdStateManager,
    val listAd: NativeAdProvider,
    val browser: NativeAdProvider,
    val exitAd: NativeAdProvider,
    val afterSplashAd: InterstitialAdProvider,
    val userSessionAd: InterstitialAdProvider,
    val clickDownloadAd: InterstitialAdProvider,
    val returnAppAd: OpenAppAdProvider,
    val bannerAdProvider: BannerAdProvider,
    val inHouseAd: InHouseAd,
) : AdManager {
    override var isSdkInit: Boolean = false
    var isSdkInitializing: Boolean = false
    val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Phương thức bắt đầu khởi tạo quảng cáo của ứng dụng
     */
    fun initialize() {
        // Both flags are plain fields set on the calling thread, so this guard works for repeated
        // calls from the same thread.
        if (isSdkInit || isSdkInitializing) return
        isSdkInitializing = true
        scope.launch(Dispatchers.IO) {
            MobileAds.initialize(activityContext) {
                // Setting both flags here lets later initialize calls return at once.
                isSdkInit = true
                isSdkInitializing = false
                // Ad-state observation and the provider state changes run on Main, after the SDK
                // callback: the after-splash interstitial is forced to load, and the browser
                // native ad and the return-app open ad are enqueued.
                scope.launch(Dispatchers.Main) {
                    (adStateManager as AdStateManagerImpl).registerObserveAdState()
                    afterSplashAd.changeState(AdForceLoad)
                    browser.changeState(AdMustEnqueue)
                    returnAppAd.changeState(AdMustEnqueue)
                }
            }
        }
    }

}
