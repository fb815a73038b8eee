/*
 * Holds at most one app-open ad and publishes each step of its life as an AdState on mutableState.
 * load starts a request whose result AppOpenLoadCallback writes back here. The full-screen
 * callbacks clear appOpenAd after a dismiss or a failed show, which lets load request a new ad.
 * Load failures and show failures share one retry counter, and only a successful load resets it.
 */
package com.jalveza.app.videodownloader.ad.unit

import com.jalveza.app.videodownloader.ad.AdWaitingNetwork
import com.jalveza.app.videodownloader.ad.AdLoading
import com.google.android.gms.ads.AdRequest
import com.blankj.utilcode.util.NetworkUtils
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.ad.AdDisplayed
import com.jalveza.app.videodownloader.ad.AdHidden
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdMustRetry
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.PopupAdFlag
import com.jalveza.app.videodownloader.player.TubePlayer
import java.util.concurrent.atomic.AtomicBoolean

class OpenAppAdProvider(
    val activity: Hilt_MainActivity,
    player: TubePlayer,
    private val popupAdFlag: PopupAdFlag,
) : FullScreenContentCallback() {
    var appOpenAd: AppOpenAd? = null

    var isEnqueuedLoadAction = false

    /**
     * 重试次数
     */
    var retry = 0

    val mutableState = MutableLiveData<AdState>()

    val actionLoadAd by lazy {
        LoadAdAction(this@OpenAppAdProvider)
    }


    val isLoading = AtomicBoolean(false)

    /**
     * Loads an app-open ad unless one is held or loading; without a network it waits for one.
     */
    fun load() {
        // The network check comes first, so AdWaitingNetwork is posted even while an ad is held or
        // already loading.
        if (!NetworkUtils.isConnected()) {
            changeState(AdWaitingNetwork)
            return
        }
        if (isLoading.get() || appOpenAd != null) return
        AppOpenAd.load(activity, "ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build(), AppOpenLoadCallback(this))
        isLoading.set(true)
        changeState(AdLoading)
    }

    /**
     * 切换广告加载状态
     */
    fun changeState(state: AdState) {
        // postValue may be called from any thread, and LiveData delivers on the main thread. If
        // several states are posted before delivery, observers see only the last one.
        mutableState.postValue(state)
    }

    override fun onAdDismissedFullScreenContent() {
        appOpenAd?.fullScreenContentCallback = null
        appOpenAd = null
        popupAdFlag.toggleFlag(20000L)
        changeState(AdHidden)
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        LogUtils.eTag("AdManager", "return ad display failed", adError)
        appOpenAd?.fullScreenContentCallback = null
        appOpenAd = null
        retryIfNecessary()
    }

    override fun onAdShowedFullScreenContent() {
        popupAdFlag.toggleFlag(20000L)
        changeState(AdDisplayed)
    }

    /**
     * 未达到重试上限时通知重试，否则标记加载失败.
     */
    fun retryIfNecessary() {
        // With retry starting at 0, failures one to five post AdMustRetry and raise retry to 5,
        // and the sixth posts AdLoadFailed. Only a state is posted; no load is started here.
        if (retry < 5) {
            ++retry
            changeState(AdMustRetry)
        } else {
            changeState(AdLoadFailed)
        }
    }
}
