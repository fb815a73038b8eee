/*
 * Loads one anchored adaptive banner ad at a time for the main activity and reports each step as
 * an AdState through LiveData. load() checks the network, any request in flight and any banner not
 * yet rendered before it replaces the ad view. The new view then calls back into this class as its
 * listener. The failure and success callbacks clear the loading flag and post a retry, failure or
 * success state. rendered, retry and renderCounter are public, and the code here only resets them.
 */
package com.jalveza.app.videodownloader.ad.unit

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.ad.AdClicked
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.AdLoading
import com.jalveza.app.videodownloader.ad.AdMustRetry
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.AdWaitingNetwork
import java.util.concurrent.atomic.AtomicBoolean

class BannerAdProvider(
    private val activity: Hilt_MainActivity
) : AdListener() {

    private val TAG = "AdManager"

    val actionLoadAd by lazy {
        Runnable {
            // The flag is cleared before load runs, so it is already false while the load is
            // attempted.
            isEnqueuedLoadAction = false
            load()
        }
    }
    val mutableState = MutableLiveData<AdState>()
    private val isLoading = AtomicBoolean(false)
    var adView: AdView? = null
    var rendered = false
    var isEnqueuedLoadAction = false
    var retry: Int = 0
    var renderCounter: Int = 0
    
    fun changeState(state: AdState) {
        // postValue lets any thread change the state, but observers may see only the latest of
        // several quick posts.
        mutableState.postValue(state)
    }

    fun load() {
        if (!NetworkUtils.isConnected()) {
            changeState(AdWaitingNetwork)
            return
        }

        // A request is already in flight, so a second one is not started.
        if (isLoading.get()) return

        // A loaded banner that has not been marked rendered is kept rather than replaced.
        if (adView != null && !rendered) {
            return
        }

        // The previous view is destroyed before a new one is built, so only one AdView is held at
        // a time.
        adView?.destroy()
        adView = null

        val adView = AdView(activity.baseContext).also {
            it.setAdUnitId("ca-app-pub-0000000000000000/0000000000")
        }

        val adSize = activity.resources.run {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = activity.windowManager.currentWindowMetrics
                windowMetrics.bounds.width()
            } else displayMetrics.widthPixels
        }.let {
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity,
                (it / activity.resources.displayMetrics.density).toInt()
            )

        }
        adView.setAdSize(adSize)
        adView.adListener = this
        this.adView = adView

        val adRequest = AdRequest.Builder().build()
        this.adView?.loadAd(adRequest)
        // The flag is set only after loadAd is called, and the callbacks below clear it again.
        isLoading.set(true)
        changeState(AdLoading)

    }

    override fun onAdClicked() {
        changeState(AdClicked)
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        LogUtils.eTag(TAG, "load banner ad error", adError)

        isLoading.set(false)
        // The failed view is dropped, so the next load() call builds a fresh one.
        adView?.destroy()
        adView = null
        // Up to 5 retries before reporting a final failure
        if (retry < 5) {
            // retry is reset only in onAdLoaded, so it counts failures in a row across load calls.
            retry++
            changeState(AdMustRetry)
        } else changeState(AdLoadFailed)
    }

    override fun onAdLoaded() {
        // The new banner starts out not rendered, which makes load() keep it until rendered is
        // set.
        rendered = false
        retry = 0
        renderCounter = 0
        isLoading.set(false)
        changeState(AdLoadSuccess)
        String.format("The last loaded banner is %scollapsible.",
            if (adView!!.isCollapsible) "" else "not ")

    }
}
