/*
 * Decides when each ad provider reloads by watching its state and posting its load action to a
 * main-thread handler, with a delay chosen per state and per provider. The observers attached by
 * registerObserveAdState react to AdMustEnqueue, AdClicked, AdHidden, AdMustRetry, AdLoadFailed
 * and AdForceLoad. Each provider's isEnqueuedLoadAction flag makes later states a no-op while one
 * of its loads is still waiting. A process lifecycle observer shows the open-app ad when the app
 * comes to the foreground. On pause it detaches the observers, drops every pending load and clears
 * all flags. A connectivity receiver moves providers stuck in AdWaitingNetwork back to
 * AdMustEnqueue once a connection exists.
 */
package com.jalveza.app.videodownloader.ad

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ProcessLifecycleOwner
import com.blankj.utilcode.util.NetworkUtils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.Hilt_MainActivity
import com.jalveza.app.videodownloader.ad.unit.BannerAdProvider
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.ad.unit.NativeAdProvider
import com.jalveza.app.videodownloader.ad.unit.OpenAppAdProvider

/**
 * The activity is used here only as the context for registering the connectivity receiver; the
 * eight providers are three native, three interstitial, one open-app and one banner.
 */
internal class AdStateManagerImpl(
    private val activityContext: Hilt_MainActivity,
    private val listAd: NativeAdProvider,
    private val browserAd: NativeAdProvider,
    private val exitAd: NativeAdProvider,
    private val afterSplashAd: InterstitialAdProvider,
    private val userSessionAd: InterstitialAdProvider,
    private val clickDownloadAd: InterstitialAdProvider,
    private val returnAppAd: OpenAppAdProvider,
    private val bannerAdProvider: BannerAdProvider,
) : AdStateManager {
    /**
     * Added to the process lifecycle in init, so its callbacks follow the whole app moving between
     * foreground and background rather than one activity.
     */
    val activityLifecycleListener = ActivityLifecycleListener()
    /**
     * Registered on the activity context for connectivity changes with the not-exported flag, so
     * other apps cannot send broadcasts to it.
     */
    val networkChangeReceiver = NetworkConnectivityBroadcastReceiver()
    /**
     * Every delayed load goes through this one main-looper handler, which lets onPause cancel all
     * of them with a single call.
     */
    val adHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Kotlin initialises members in declaration order, so this block runs before the observer
     * properties below exist; registerObserveAdState must only be called after construction
     * finishes.
     */
    init {
        // lifecycleOwner is [ProcessLifecycleOwner], it will remain for the lifespan of the Application
        ProcessLifecycleOwner.get().lifecycle.addObserver(activityLifecycleListener)
        ContextCompat.registerReceiver(
            activityContext,
            networkChangeReceiver,
            IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }


    /**
     * observeForever ties no lifecycle to the observer, so it stays active until
     * unregisterObserveAdState removes it; LiveData also delivers the current value at once, so a
     * provider already in AdMustRetry gets scheduled right at registration.
     */
    fun registerObserveAdState() {
        listAd.mutableState.observeForever(searchAdStateObserver)
        browserAd.mutableState.observeForever(browserAdStateObserver)
        afterSplashAd.mutableState.observeForever(afterSplashAdStateObserver)
        userSessionAd.mutableState.observeForever(userSessionAdStateObserver)
        returnAppAd.mutableState.observeForever(returnAdStateObserver)
        exitAd.mutableState.observeForever(exitAdStateObserver)
        bannerAdProvider.mutableState.observeForever(bannerAdStateObserver)
        clickDownloadAd.mutableState.observeForever(clickDownloadAdStateObserver)
    }

    /**
     * Removal needs the exact observer instances registered above; onPause calls this before
     * cancelling pending loads.
     */
    fun unregisterObserveAdState() {
        listAd.mutableState.removeObserver(searchAdStateObserver)
        browserAd.mutableState.removeObserver(browserAdStateObserver)
        afterSplashAd.mutableState.removeObserver(afterSplashAdStateObserver)
        userSessionAd.mutableState.removeObserver(userSessionAdStateObserver)
        returnAppAd.mutableState.removeObserver(returnAdStateObserver)
        exitAd.mutableState.removeObserver(exitAdStateObserver)
        bannerAdProvider.mutableState.removeObserver(bannerAdStateObserver)
        clickDownloadAd.mutableState.removeObserver(clickDownloadAdStateObserver)
    }


    /**
     * listAd schedule: AdMustEnqueue and AdClicked wait 6 s, AdMustRetry waits retry minutes,
     * AdLoadFailed waits 2 min, and every other state is ignored.
     */
    private val searchAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        if (listAd.isEnqueuedLoadAction) return@Observer

        // by default, delay for actionLoad
        when (adState) {
            is AdMustEnqueue -> {
                // The flag is set before posting so any state that arrives before the load runs
                // hits the early return above instead of posting a second load.
                listAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(listAd.actionLoadAd, LIST_AD_DELAY_DEFAULT_MILLIS)
            }

            is AdClicked -> {
                listAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(listAd.actionLoadAd, LIST_AD_DELAY_DEFAULT_MILLIS)
            }

            is AdMustRetry -> {
                // Backoff grows linearly with the retry count: retry 3 gives 3 * 60_000 = 180_000
                // ms, and retry 0 posts with no delay.
                val delay = listAd.retry * MILLIS_IN_A_MIN
                "${listAd.retry} retry SEARCH AD after: $delay".toLog()
                listAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(listAd.actionLoadAd, delay)
            }

            is AdLoadFailed -> {
                listAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(listAd.actionLoadAd, AD_DELAY_ON_FAIL_MILLIS)
            }

            else -> {}
        }
    }


    /**
     * exitAd is never scheduled on a timer; only AdForceLoad loads it, at once and without any
     * enqueue check.
     */
    private val exitAdStateObserver = Observer { adState: AdState ->
        when (adState) {
            is AdForceLoad -> {
                exitAd.load()
            }

            else -> {}
        }
    }


    /**
     * Same rules as the list ad, except AdMustEnqueue and AdClicked wait 3 s instead of 6 s.
     */
    private val browserAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        if (browserAd.isEnqueuedLoadAction) return@Observer

        // by default, delay for actionLoad
        when (adState) {
            is AdMustEnqueue -> {
                browserAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(browserAd.actionLoadAd, BROWSER_AD_DELAY_DEFAULT_MILLIS)
            }

            is AdClicked -> {
                browserAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(browserAd.actionLoadAd, BROWSER_AD_DELAY_DEFAULT_MILLIS)
            }

            is AdMustRetry -> {
                val delay = browserAd.retry * MILLIS_IN_A_MIN
                "${browserAd.retry} retry BROWSER AD after: $delay".toLog()
                browserAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(browserAd.actionLoadAd, delay)
            }

            is AdLoadFailed -> {
                browserAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(browserAd.actionLoadAd, AD_DELAY_ON_FAIL_MILLIS)
            }

            else -> {}
        }
    }

    /**
     * Like the exit ad, the after-splash interstitial loads only on AdForceLoad and has no delayed
     * reload path.
     */
    private val afterSplashAdStateObserver = Observer { adState: AdState ->
        when (adState) {
            is AdForceLoad -> {
                afterSplashAd.load()
            }

            else -> { /* do nothing */
            }
        }
    }

    /**
     * userSessionAd schedule: AdMustEnqueue waits 10 s, AdMustRetry waits retry minutes and
     * AdLoadFailed waits 2 min; AdClicked is ignored.
     */
    private val userSessionAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        if (userSessionAd.isEnqueuedLoadAction) return@Observer

        when (adState) {
            is AdMustEnqueue -> {
                userSessionAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(userSessionAd.actionLoadAd, USER_SESSION_AD_DELAY_MILLIS)
            }

            is AdMustRetry -> {
                val delay = userSessionAd.retry * MILLIS_IN_A_MIN
                "${userSessionAd.retry} retry USER SESSION AD: $delay".toLog()
                userSessionAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(userSessionAd.actionLoadAd, delay)
            }

            is AdForceLoad -> {
                // AdForceLoad loads immediately, but only when no load is already pending, because
                // the early return above comes first.
                userSessionAd.load()
            }

            is AdLoadFailed -> {
                userSessionAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(
                    userSessionAd.actionLoadAd,
                    USER_SESSION_AD_DELAY_DEFAULT_MILLIS
                )
            }

            else -> {}
        }
    }

    /**
     * Unlike the other timed providers, this one does nothing on AdMustEnqueue or AdClicked; only
     * AdMustRetry and AdLoadFailed schedule a load.
     */
    private val clickDownloadAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        val tag = clickDownloadAd.tag
        // Logged so a dropped state is visible when tracing why no reload happened.
        if (clickDownloadAd.isEnqueuedLoadAction) {
            "$tag is already enqueued, do nothing".toLog()
            return@Observer
        }

        // this ad is only reloaded after a retry or a failure
        when (adState) {
            is AdMustEnqueue -> {}

            is AdClicked -> {}

            is AdMustRetry -> {
                val delay = clickDownloadAd.retry * MILLIS_IN_A_MIN
                "${clickDownloadAd.retry} retry $tag after: $delay".toLog()
                clickDownloadAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(clickDownloadAd.actionLoadAd, delay)
            }

            is AdLoadFailed -> {
                "$tag failed, delay after: $CLICK_DOWNLOAD_AD_DELAY_FAIL_MILLIS ms".toLog()
                clickDownloadAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(
                    clickDownloadAd.actionLoadAd,
                    CLICK_DOWNLOAD_AD_DELAY_FAIL_MILLIS
                )
            }

            else -> {}
        }
    }

    /**
     * returnAppAd schedule: AdMustEnqueue and AdHidden wait the remote-configured delay,
     * AdMustRetry waits retry minutes, AdLoadFailed waits 2 min.
     */
    private val returnAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        if (returnAppAd.isEnqueuedLoadAction) return@Observer

        when (adState) {
            is AdMustEnqueue -> {
                // The remote value is in seconds: 5 becomes 5_000 ms, while zero or a negative
                // value falls back to 10 s, giving 10_000 ms.
                val delay =
                    Firebase.remoteConfig.getLong(REMOTE_CONFIG_KEY_DELAY_RETURN_APP).let {
                        when {
                            it > 0 -> it
                            else -> DEFAULT_DELAY_RETURN_APP
                        }
                    } * 1000
                "enqueued RETURN AD: $delay ms".toLog()
                returnAppAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(returnAppAd.actionLoadAd, delay)
            }

            is AdHidden -> {
                // Same computation as above, so after an open-app ad is hidden the next one loads
                // after the same wait as a fresh enqueue.
                val delay =
                    Firebase.remoteConfig.getLong(REMOTE_CONFIG_KEY_DELAY_RETURN_APP).let {
                        when {
                            it > 0 -> it
                            else -> DEFAULT_DELAY_RETURN_APP
                        }
                    } * 1000
                "RETURN AD is hidden. load after: $delay ms".toLog()
                returnAppAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(returnAppAd.actionLoadAd, delay)
            }

            is AdMustRetry -> {
                val delay = returnAppAd.retry * MILLIS_IN_A_MIN
                "${returnAppAd.retry} retry RETURN AD after: $delay ms".toLog()
                returnAppAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(returnAppAd.actionLoadAd, delay)
            }

            is AdLoadFailed -> {
                returnAppAd.isEnqueuedLoadAction = true
                adHandler.postDelayed(
                    returnAppAd.actionLoadAd,
                    RETURN_AD_DELAY_ON_FAIL_MILLIS
                )
            }
            else -> {}
        }
    }

    /**
     * Banner schedule: AdMustEnqueue and AdClicked wait 10 s, AdMustRetry waits retry minutes,
     * AdLoadFailed waits 2 min, and AdForceLoad loads at once if nothing is pending.
     */
    private val bannerAdStateObserver = Observer { adState: AdState ->
        // if is enqueued, we do nothing because there is an action waiting for execute
        if (bannerAdProvider.isEnqueuedLoadAction) return@Observer

        when (adState) {
            is AdMustEnqueue -> {
                bannerAdProvider.isEnqueuedLoadAction = true
                adHandler.postDelayed(bannerAdProvider.actionLoadAd, BANNER_AD_DELAY_MILLIS)
            }

            is AdClicked -> {
                bannerAdProvider.isEnqueuedLoadAction = true
                adHandler.postDelayed(bannerAdProvider.actionLoadAd, BANNER_AD_DELAY_MILLIS)
            }

            is AdMustRetry -> {
                val delay = bannerAdProvider.retry * MILLIS_IN_A_MIN
                "${bannerAdProvider.retry} retry BANNER AD after: $delay".toLog()
                bannerAdProvider.isEnqueuedLoadAction = true
                adHandler.postDelayed(bannerAdProvider.actionLoadAd, delay)
            }

            is AdLoadFailed -> {
                bannerAdProvider.isEnqueuedLoadAction = true
                adHandler.postDelayed(
                    bannerAdProvider.actionLoadAd,
                    BANNER_AD_DELAY_ON_FAIL_MILLIS
                )
            }

            is AdForceLoad -> {
                bannerAdProvider.load()
            }

            else -> {}
        }
    }

    inner class ActivityLifecycleListener : DefaultLifecycleObserver {
        /**
         * Process-level onStart fires when the app as a whole moves to the foreground, not on
         * every activity start.
         */
        override fun onStart(owner: LifecycleOwner) {
            // If any of the three interstitials is in state AdDisplayed, the open-app ad is
            // skipped so it is not shown on top of it.
            val hasShowAd =
                afterSplashAd.mutableState.value == AdDisplayed ||
                        userSessionAd.mutableState.value == AdDisplayed ||
                        clickDownloadAd.mutableState.value == AdDisplayed
            if (!hasShowAd) {
                // A null appOpenAd means nothing is shown; no load is requested from here.
                returnAppAd.appOpenAd?.show(returnAppAd.activity)
            }
        }

        /**
         * Process-level onPause fires when the app leaves the foreground; the observers stay
         * detached until registerObserveAdState is called again.
         */
        override fun onPause(owner: LifecycleOwner) {
            unregisterObserveAdState()
            // A null token removes every callback and message on this handler, which cancels all
            // loads the observers posted.
            adHandler.removeCallbacksAndMessages(null)
            // The cancelled loads will never run, so each flag is cleared here; otherwise every
            // later state for that provider would hit the early return forever.
            listAd.isEnqueuedLoadAction = false
            browserAd.isEnqueuedLoadAction = false
            exitAd.isEnqueuedLoadAction = false
            afterSplashAd.isEnqueuedLoadAction = false
            userSessionAd.isEnqueuedLoadAction = false
            returnAppAd.isEnqueuedLoadAction = false
            bannerAdProvider.isEnqueuedLoadAction = false
            clickDownloadAd.isEnqueuedLoadAction = false
        }
    }


    inner class NetworkConnectivityBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The connectivity broadcast also arrives when the connection drops; this check
            // ignores that case.
            if (NetworkUtils.isConnected()) {
                // Only providers parked in AdWaitingNetwork are touched, so a provider that
                // already has a pending load or is showing an ad keeps its state.
                if (listAd.mutableState.value == AdWaitingNetwork) {
                    listAd.changeState(AdMustEnqueue)
                }

                if (browserAd.mutableState.value == AdWaitingNetwork) {
                    browserAd.changeState(AdMustEnqueue)
                }

                if (userSessionAd.mutableState.value == AdWaitingNetwork) {
                    userSessionAd.changeState(AdMustEnqueue)
                }

                if (returnAppAd.mutableState.value == AdWaitingNetwork) {
                    returnAppAd.changeState(AdMustEnqueue)
                }

                // The click-download observer ignores AdMustEnqueue, so this change logs the
                // transition but schedules nothing by itself.
                if (clickDownloadAd.mutableState.value == AdWaitingNetwork) {
                    clickDownloadAd.let {
                        "network connected, enqueued ${it.tag}".toLog()
                        it.changeState(AdMustEnqueue)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Multiplied by a provider's retry count to get the AdMustRetry delay.
         */
        private const val MILLIS_IN_A_MIN = 60_000L
        private const val LIST_AD_DELAY_DEFAULT_MILLIS = 6_000L
        private const val BROWSER_AD_DELAY_DEFAULT_MILLIS = 3_000L
        /**
         * Failure delay shared by the list and browser native ads.
         */
        private const val AD_DELAY_ON_FAIL_MILLIS = 120_000L
        private const val USER_SESSION_AD_DELAY_MILLIS = 10_000L
        private const val USER_SESSION_AD_DELAY_DEFAULT_MILLIS = 120_000L
        private const val CLICK_DOWNLOAD_AD_DELAY_FAIL_MILLIS = 120_000L
        private const val REMOTE_CONFIG_KEY_DELAY_RETURN_APP = "delay_return_app"

        // in seconds
        private const val DEFAULT_DELAY_RETURN_APP = 10L
        /**
         * The open-app ad waits this fixed 2 min after a failure, not the remote-configured delay.
         */
        private const val RETURN_AD_DELAY_ON_FAIL_MILLIS = 120_000L
        private const val BANNER_AD_DELAY_MILLIS = 10_000L
        /**
         * Failure delay for the banner; the same 2 min used by the other providers' failure paths.
         */
        private const val BANNER_AD_DELAY_ON_FAIL_MILLIS = 120_000L
    }
}
