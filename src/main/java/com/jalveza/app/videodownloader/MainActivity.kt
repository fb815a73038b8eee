/*
 * Gathers ad consent through the User Messaging Platform, starts the ad SDK once consent allows
 * it, and tears down the injected player and ad objects when the activity is destroyed. onCreate
 * can reach initializeMobileAdsSdk from three places, and an atomic flag makes only the first of
 * these calls take effect. onResume refreshes remote config at most once per twelve hours,
 * restarts the session counter and registers ad-state observing once the SDK is initialized, while
 * onPause stops the counter. tryShowInterstitialAd tries the click-download, after-splash and
 * user-session interstitials in that order and runs the next action itself if none shows.
 */
package com.jalveza.app.videodownloader

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.findNavController
import by.kirich1409.viewbindingdelegate.viewBinding
import com.blankj.utilcode.util.BarUtils
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.ad.AdForceLoad
import com.jalveza.app.videodownloader.ad.AdManager
import com.jalveza.app.videodownloader.ad.AdManagerImpl
import com.jalveza.app.videodownloader.ad.AdStateManager
import com.jalveza.app.videodownloader.ad.AdStateManagerImpl
import com.jalveza.app.videodownloader.ad.AdUtils
import com.jalveza.app.videodownloader.ad.UserSessionCap
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.databinding.ActivityMainBinding
import com.jalveza.app.videodownloader.downloader.system.SystemDownloadManagerViewModel
import com.jalveza.app.videodownloader.ext.transparentStatusAndNavigation
import com.jalveza.app.videodownloader.firebase.AppCrashlytics
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.player.TubePlayer
import com.jalveza.app.videodownloader.util.AppConfig
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import kotlinx.coroutines.cancel

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val binding: ActivityMainBinding by viewBinding(ActivityMainBinding::bind, R.id.container)

    private val downloadManagerViewModel: SystemDownloadManagerViewModel by viewModels()

    @Inject
    lateinit var tubePlayer: TubePlayer

    @Inject
    lateinit var userSessionCap: UserSessionCap

    @Inject
    lateinit var adManager: AdManager

    @Inject
    @ClickDownloadInterstitialProvider
    lateinit var clickDownloadAdProvider: InterstitialAdProvider

    @Suppress("SpellCheckingInspection")
    @Inject
    @AfterSplashInterstitialProvider
    lateinit var afterSplashAd: InterstitialAdProvider

    @Suppress("SpellCheckingInspection")
    @Inject
    @UserSessionInterstitialProvider
    lateinit var userSessionAd: InterstitialAdProvider

    @Inject
    lateinit var adStateManager: AdStateManager

    /**
     * getAndSet returns the previous value, so only the first caller sees false and proceeds, even
     * if the consent callbacks and the direct check in onCreate race.
     */
    private val isMobileAdsInitializeCalled = AtomicBoolean(false)

    lateinit var consentInformation: ConsentInformation

    fun initializeMobileAdsSdk() {
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return
        }
        (adManager as AdManagerImpl).initialize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        downloadManagerViewModel.observe()
        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        val consentDebugSettings = ConsentDebugSettings.Builder(this)
            .build()

        val params = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(consentDebugSettings)
            .setTagForUnderAgeOfConsent(false)
            .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(this)
        // The success path loads the form only if required and initializes ads only when consent
        // allows; the error path initializes ads regardless and reports the form error to
        // Crashlytics.
        consentInformation.requestConsentInfoUpdate(this, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this) { _ ->
                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk()
                }
            }
        }, { formError ->
            initializeMobileAdsSdk()
            AppCrashlytics.logException(Throwable(formError.message))
        })

        // Uses consent stored from an earlier session, so ads can start before the update callback
        // arrives; the later callback then hits the once-only guard and does nothing.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk()
        }
        transparentStatusAndNavigation()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches the listener and video surface, stops and empties the player, then releases it;
        // the playback notification is removed last.
        tubePlayer.also { player ->
            player.removeListener(player.videoListener)
            player.clearVideoSurface()
            player.stop()
            player.clearMediaItems()
            player.release()

            player.nowPlayingNotification.destroySelf()
        }

        // Turning this off stops tryShowInterstitialAd from forcing a new user-session ad load.
        AdUtils.preloadUserSessionAdEnable = false
        userSessionCap.apply {
            this.userSessionCounter?.also {
                it.cancel()
            }
            this.userSessionCounter = null

            // Requires observeAdDisplayStatus to be non-null at this point; nulling it afterwards
            // drops the observer reference.
            this.userSessionAd.mutableState.removeObserver(observeAdDisplayStatus!!)
            this.observeAdDisplayStatus = null
        }

        (adManager as AdManagerImpl).apply {
            // Cancels the ad manager's coroutines, then unregisters the process lifecycle listener
            // and network receiver and drops pending handler messages before the individual ad
            // units are destroyed.
            scope.cancel()
            (adStateManager as AdStateManagerImpl).apply {
                ProcessLifecycleOwner.get().lifecycle.removeObserver(activityLifecycleListener)
                activityContext.unregisterReceiver(networkChangeReceiver)
                adHandler.removeCallbacksAndMessages(null)
                unregisterObserveAdState()
            }
            listAd.destroy()
            browser.destroy()
            exitAd.destroy()
            afterSplashAd.destroy()
            userSessionAd.destroy()
            // Clears the app-open ad and its callback and resets its retry count to 0, so a fresh
            // load starts from scratch.
            returnAppAd.apply {
                appOpenAd?.fullScreenContentCallback = null
                appOpenAd = null
                retry = 0
            }
            inHouseAd.cachedAdMap.clear()
            // The banner view is destroyed, released and its retry count reset in the same way.
            bannerAdProvider.apply {
                adView?.destroy()
                adView = null
                retry = 0
            }
            this.clickDownloadAd.destroy()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onPause() {
        super.onPause()
        userSessionCap.apply {
            // Only a running counter is cancelled; clearing started lets userSessionCap.start() in
            // onResume begin a new one.
            if (started) {
                this.userSessionCounter?.also {
                    it.cancel()
                }
                this.userSessionCounter = null
                started = false
            }
        }
    }

    @Suppress("CanBeVal")
    override fun onResume() {
        super.onResume()
        if (!AppConfig.fetching) {
            val now = System.currentTimeMillis()
            // Twelve hours minus the time since the last fetch, e.g. a fetch 10 hours ago leaves 2
            // hours and skips, while one 13 hours ago gives minus 1 hour and fetches.
            val threshold = 43200000L - (now - AppConfig.lastFetchSuccess)
            if (threshold > 0) {
                // Last successful fetch is still recent, skip refetching
            } else {
                val remoteConfig = Firebase.remoteConfig
                // These defaults apply to their keys until fetched values are activated.
                remoteConfig.setDefaultsAsync(
                    mapOf(
                        "in_review_version_code" to 0,
                        "max_session_count" to 15L,
                        "delay_return_app" to 10L,
                        "delay_toggle_flag" to 10L
                    )
                )
                // Set before the fetch starts, so an onResume during a pending fetch skips the
                // whole block.
                AppConfig.fetching = true
                remoteConfig.fetchAndActivate().addOnCompleteListener {
                    // This is recorded on any completion, failed or not, so the next fetch waits
                    // the full interval either way, and then may run.
                    AppConfig.lastFetchSuccess = System.currentTimeMillis()
                    AppConfig.fetching = false
                }
            }
        }
        userSessionCap.start()
        // Ad-state observing is registered only once the SDK reports it is initialized.
        if (adManager.isSdkInit) {
            (adStateManager as AdStateManagerImpl).registerObserveAdState()
        }
        BarUtils.setNavBarLightMode(this, true)
        BarUtils.setStatusBarLightMode(this, true)
    }

    /** Opens the quality sheet to download [video]. */
    fun createTask(video: Video) {
        findNavController(R.id.nav_host_fragment)
            .navigate(ActivityNavDirections.actionGlobalToQuality(video, "download", null))
    }

    /**
     * Shows the first valid interstitial, handing nextAction to its show callback, or runs
     * nextAction directly when no ad is shown.
     */
    fun tryShowInterstitialAd(nextAction: () -> Unit) {
        val adShowCallback = object : InterstitialAdShowCallback() {
            override val nextAction: () -> Unit = nextAction
        }

        // Stays true when no provider is valid, and becomes true when the chosen provider's show()
        // returns false.
        var failed = true
        if (clickDownloadAdProvider.isValid) {
            clickDownloadAdProvider.adShowCallback = adShowCallback
            failed = !clickDownloadAdProvider.show()
        } else if (afterSplashAd.isValid) {
            afterSplashAd.adShowCallback = adShowCallback
            failed = !afterSplashAd.show()
        } else if (userSessionAd.isValid) {
            userSessionAd.adShowCallback = adShowCallback
            failed = !userSessionAd.show()
        }
        if (failed) {
            // Only the fallback path runs nextAction here, and any exception it throws is
            // swallowed; when an ad does show, nextAction is left to the show callback.
            kotlin.runCatching {
                nextAction()
            }
        }
        // On either path, a new user-session ad load is forced while preloading is enabled.
        if (AdUtils.preloadUserSessionAdEnable) {
            userSessionAd.changeState(AdForceLoad)
        }
    }
}
