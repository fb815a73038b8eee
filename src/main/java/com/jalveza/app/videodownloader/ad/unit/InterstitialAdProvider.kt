/*
 * Wraps one Google Mobile Ads interstitial unit and reports its life cycle as AdState values
 * posted to mutableState. load() requests an ad unless the device is offline, a request is pending
 * or an ad is already held, and on success stores the ad with this object as its full-screen
 * callback. show() displays the held ad; once it appears, adShowCallback's nextAction runs on the
 * main thread after 500 ms, or at once if display fails. Dismissal or display failure drops the
 * ad, so load() must run again before the next show(). The tag string decides whether failures ask
 * for a retry or end as AdLoadFailed.
 */
package com.jalveza.app.videodownloader.ad.unit

import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.TryShowInterstitialAdCallback
import com.jalveza.app.videodownloader.ad.AdClicked
import com.jalveza.app.videodownloader.ad.AdDisplayed
import com.jalveza.app.videodownloader.ad.AdDisplayedFailed
import com.jalveza.app.videodownloader.ad.AdHidden
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.AdLoading
import com.jalveza.app.videodownloader.ad.AdMustRetry
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.AdWaitingNetwork
import com.jalveza.app.videodownloader.ad.PopupAdFlag
import com.jalveza.app.videodownloader.player.TubePlayer
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Receives the ad's full-screen events itself, because onAdLoaded registers this instance as the
 * loaded ad's fullScreenContentCallback.
 */
class InterstitialAdProvider(
    private val activity: Hilt_MainActivity,
    player: TubePlayer,
    private val popupAdFlag: PopupAdFlag,
    private val adUnitId: String,
    val tag: String,
) : FullScreenContentCallback() {

    // 当前广告
    private var interstitialAd: InterstitialAd? = null

    // 当前广告重试次数
    var retry = 0

    // 广告状态
    val mutableState: MutableLiveData<AdState> = MutableLiveData()

    /**
     * Set right after InterstitialAd.load is called and cleared in both load callbacks, so load()
     * sends at most one request at a time.
     */
    private val isLoading: AtomicBoolean = AtomicBoolean(false)

    // 是否已有排队中的加载广告动作
    var isEnqueuedLoadAction = false

    /**
     * One shared Runnable instance; it clears isEnqueuedLoadAction before loading, so a further
     * load can be queued while this one runs.
     */
    val actionLoadAd by lazy {
        Runnable {
            isEnqueuedLoadAction = false
            load()
        }
    }
    /**
     * The SupervisorJob keeps one failed or cancelled job from cancelling the scope. The delay
     * runs on Default, and nextAction is then switched to Main.
     */
    private val adShowCallbackScope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    private var adShowCallbackJob: Job? = null
    var adShowCallback: TryShowInterstitialAdCallback? = null

    /**
     * Detaches and drops the ad and any pending nextAction. It leaves isLoading and the posted
     * state unchanged.
     */
    fun destroy() {
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        retry = 0
        adShowCallback = null
        adShowCallbackJob?.cancel()
        adShowCallbackJob = null
    }

    // 展示广告是否有效
    val isValid get() = interstitialAd != null

    fun load() {
        // 没有网络直接返回不加载
        if (!NetworkUtils.isConnected()) {
            // Only these two tags post a state while offline; other tags return silently.
            when (tag) {
                "user session ad" -> changeState(AdWaitingNetwork)
                "after splash ad" -> changeState(AdLoadFailed)
                else -> Unit
            }

            return
        }
        // The network check comes first, so going offline still posts a state even while a request
        // is pending.
        if (isLoading.get()) return
        if (isValid) return

        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(activity, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                LogUtils.eTag("AdManager", "Load AppLovin $tag error", adError)

                isLoading.set(false)
                // Drops any held ad so isValid is false and the next load() is not skipped.
                interstitialAd?.fullScreenContentCallback = null
                interstitialAd = null

                retryIfNecessary()
            }

            override fun onAdLoaded(ad: InterstitialAd) {
                isLoading.set(false)
                interstitialAd = ad
                // Routes the shown ad's events to the overrides below. retry is reset only here,
                // on success.
                interstitialAd?.fullScreenContentCallback = this@InterstitialAdProvider
                retry = 0
                changeState(AdLoadSuccess)
            }
        })
        isLoading.set(true)
        changeState(AdLoading)
    }

    override fun onAdClicked() {
        changeState(AdClicked)
    }

    /**
     * Dropping the ad makes isValid false. popupAdFlag is toggled once when the ad shows and once
     * here.
     */
    override fun onAdDismissedFullScreenContent() {
        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        changeState(AdHidden)

        popupAdFlag.toggleFlag()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        LogUtils.eTag("AdManager", "$tag display failed", adError)

        // On display failure nextAction runs immediately rather than after the 500 ms delay;
        // runCatching swallows any exception it throws.
        adShowCallback?.nextAction?.runCatching { invoke() }
        adShowCallback = null

        interstitialAd?.fullScreenContentCallback = null
        interstitialAd = null
        changeState(AdDisplayedFailed)

        retryIfNecessary()
    }

    override fun onAdImpression() {
    }

    override fun onAdShowedFullScreenContent() {
        // Cancels an earlier pending job, so at most one delayed nextAction is waiting.
        adShowCallbackJob?.cancel()
        adShowCallbackJob = adShowCallbackScope.launch {
            delay(500) // 延迟后在主线程执行下一步动作

            withContext(Dispatchers.Main) {
                adShowCallback?.nextAction?.runCatching { invoke() }
                adShowCallback = null
            }
        }


        changeState(AdDisplayed)

        popupAdFlag.toggleFlag()
    }

    // 如果还需要重试就重试
    fun retryIfNecessary() {
        // Only posts AdMustRetry; the reload itself is left to whoever observes the state. For
        // "user session ad", failures with retry 0 to 4 raise it to 5, and the sixth failure posts
        // AdLoadFailed.
        when (tag) {
            "user session ad" -> if (retry < 5) {
                retry++
                changeState(AdMustRetry)
            } else {
                changeState(AdLoadFailed)
            }

            "after splash ad" -> {
                changeState(AdLoadFailed)
            }

            else -> Unit
        }
    }

    /**
     * 如果有效则显示展示，否则返回false
     */
    fun show(): Boolean {
        // clean is true when an ad is held, flagEnable is false and the tag is one of the two
        // listed. In that case the ad is not shown. For example, a held "user session ad" with
        // flagEnable false returns false, while the same ad with flagEnable true is shown.
        val clean = isValid && popupAdFlag.flagEnable.not() && when (tag) {
            "after splash ad", "user session ad" -> true
            else -> false
        }

        if (clean) {
            adShowCallback = null
            return false
        }
        if (isValid) {
            interstitialAd?.show(activity)
            return true
        }
        // adShowCallback is cleared whenever show() returns false, so its nextAction is never run
        // for that call.
        adShowCallback = null
        return false
    }

    /**
     * postValue accepts calls from any thread. Observers may see only the last of several values
     * posted in quick succession.
     */
    fun changeState(newState: AdState) {
        mutableState.postValue(newState)
    }
}
