/*
 * Wraps one native ad unit. A single AdLoader, built at construction, stores each delivered
 * NativeAd in ad, and its listener reports results through mutableState. load() is skipped while
 * offline, while a request is pending, or while an unrendered ad is held, so a new ad is requested
 * only once the current one has been shown. show() binds the held ad to a NativeAdView and counts
 * renders. The tag picks failure handling: "browser ad" retries up to 5 times, "exit ad" fails at
 * once.
 */
package com.jalveza.app.videodownloader.ad.unit

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.ad.AdClicked
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.AdLoading
import com.jalveza.app.videodownloader.ad.AdMustRetry
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.AdWaitingNetwork
import java.util.concurrent.atomic.AtomicBoolean

class NativeAdProvider(
    val activity: Hilt_MainActivity,
    adUnitId: String,
    val tag: String,
) {

    // 重试次数
    var retry: Int = 0
    /**
     * Set by show() and reset by onAdLoaded. While it is false and an ad is held, load() keeps
     * that ad.
     */
    var rendered: Boolean = false

    /**
     * Counts how many times the current ad has been bound; onAdLoaded resets it to 0.
     */
    var renderCounter: Int = 0

    // 当前广告
    var ad: NativeAd? = null

    // 当前广告加载器
    private var adLoader: AdLoader? = AdLoader.Builder(activity, adUnitId).forNativeAd {
        // A new ad destroys and replaces the held one; if the activity is already destroyed the
        // new ad is destroyed instead of kept.
        if (activity.isDestroyed.not()) {
            // The previous ad is destroyed before being replaced.
            ad?.destroy()
            ad = it
        } else {
            it.destroy()
        }
    }.withAdListener(object : AdListener() {
        override fun onAdClicked() {
            changeState(AdClicked)
        }

        // The ad is destroyed so isValid turns false. Tags other than these two post no state on
        // failure.
        override fun onAdFailedToLoad(adError: LoadAdError) {
            LogUtils.eTag("AdManager", "$tag load failed", adError)

            isLoading.set(false)
            ad?.destroy()
            ad = null
            when (tag) {
                "browser ad" -> {
                    // Failures with retry 0 to 4 post AdMustRetry and raise retry to 5; the sixth
                    // posts AdLoadFailed.
                    if (retry < 5) {
                        retry++
                        changeState(AdMustRetry)
                    } else {
                        changeState(AdLoadFailed)
                    }
                }

                "exit ad" -> {
                    changeState(AdLoadFailed)
                }
            }
        }

        override fun onAdLoaded() {
            // A fresh ad starts unrendered with zero renders and a reset retry count.
            rendered = false
            retry = 0
            renderCounter = 0
            isLoading.set(false)
            changeState(AdLoadSuccess)
        }
    }).withNativeAdOptions(
        NativeAdOptions.Builder().build()
    ).build()

    // 是否正在加载，防止重复加载广告
    private val isLoading: AtomicBoolean = AtomicBoolean(false)

    // 广告状态
    val mutableState: MutableLiveData<AdState> = MutableLiveData()

    var isEnqueuedLoadAction = false
    val actionLoadAd by lazy {
        Runnable {
            isEnqueuedLoadAction = false
            load()
        }
    }


    fun changeState(newState: AdState) {
        mutableState.postValue(newState)
    }

    fun destroy() {
        ad?.destroy()
        ad = null
        // With adLoader null, later load() calls send no request.
        adLoader = null
    }

    /**
     * Also false while the last delivered state is AdLoading, even if an older ad is still held.
     * mutableState.value changes only after a posted value is dispatched.
     */
    val isValid get() = ad != null && mutableState.value != AdLoading

    fun load() {
        // 没有网络直接返回不加载
        if (!NetworkUtils.isConnected()) {
            when (tag) {
                "browser ad", "list ad" -> changeState(AdWaitingNetwork)
                "exit ad" -> changeState(AdLoadFailed)
                else -> {}
            }

            return
        }
        if (isLoading.get()) return
        // Example: with a held ad not yet rendered, load() returns; after show() sets rendered, it
        // requests a replacement.
        if (isValid && !rendered) return

        adLoader?.loadAd(AdRequest.Builder().build())
        isLoading.set(true)
        changeState(AdLoading)
    }

    fun show(view: NativeAdView) {
        if (isValid) {
            // ad was just checked as non-null by isValid, so the !! holds on this thread.
            view.nativeAd = ad!!
            rendered = true
            renderCounter++
        }
    }
}
