package com.jalveza.app.videodownloader.ad

import android.os.CountDownTimer
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.CacheDiskUtils
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Counts down a session, keeping the remaining millis in the disk cache so it resumes after a
 * restart. When the ad SDK is ready at the end, it enables user-session ad preloading. Hiding the
 * interstitial restarts it.
 */
class UserSessionCap(
    val userSessionAd: InterstitialAdProvider,
    val adManager: AdManager
) {

    val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    var userSessionCounter: UserSessionCountDownTimer? = null
    var started = false
    var finished = false
    var saveCountJob: Job? = null

    var observeAdDisplayStatus: Observer<AdState>? = Observer { state ->
        if (state == AdHidden) {
            reset(maxSessionDurationMillis)
        }
    }

    init {
        userSessionAd.mutableState.observeForever(observeAdDisplayStatus!!)
    }

    fun reset(durationNextSession: Long) {
        AdUtils.preloadUserSessionAdEnable = false
        finished = false
        // The running timer must be cancelled and unmarked, otherwise start() below returns early.
        if (started) {
            userSessionCounter?.cancel()
            userSessionCounter = null
            started = false
        }
        //stored as string, start() reads it back with getString
        CacheDiskUtils.getInstance().put(KEY_MILLIS_BEFORE_LOAD_AD, durationNextSession.toString())
        start()
    }

    /**
     * A missing, unparsable or under-1s cached value starts a full session instead.
     */
    fun start() {
        //check if started yet
        if (started) return

        //if finished, not start counting
        if (finished) return

        //load exited count down from cache
        val currentMillisUntilFinished = CacheDiskUtils.getInstance().getString(KEY_MILLIS_BEFORE_LOAD_AD, maxSessionDurationMillis.toString())
            //validate
            .toLongOrNull()
            .let {
                //fallback to max session duration millis
                if (it == null || it < 1_000) return@let maxSessionDurationMillis
                it
            }

        //create user session count down timer, start it and mark is started
        userSessionCounter = UserSessionCountDownTimer(currentMillisUntilFinished).apply {
            start()
        }
        started = true
    }

    inner class UserSessionCountDownTimer(
        millisInFuture: Long
    ) : CountDownTimer(millisInFuture, 1000) {

        override fun onTick(millisUntilFinished: Long) {
            //update exiting millis countdown to cache
            saveCountJob?.cancel()
            // Only the latest tick's write is kept. The previous pending write is cancelled so
            // writes don't pile up on IO.
            saveCountJob = scope.launch(Dispatchers.IO) {
                CacheDiskUtils.getInstance().put(KEY_MILLIS_BEFORE_LOAD_AD, millisUntilFinished.toString())
            }
        }

        override fun onFinish() {
            finished = true

            //if sdk is not initialized yet, reset and count again
            if (adManager.isSdkInit) {
                AdUtils.preloadUserSessionAdEnable = true
            } else {
                // reset clears finished, so the countdown reruns and re-checks SDK init every 20
                // seconds until it is ready.
                reset(20_000)
            }

        }
    }

    /**
     * max_session_count is in seconds, for example 30 becomes 30000ms. It is read on every access,
     * so new config applies on the next reset.
     */
    companion object {
        private const val KEY_MILLIS_BEFORE_LOAD_AD = "KEY_MILLIS_BEFORE_LOAD_AD"

        //fallback to 15s
        @JvmStatic
        val maxSessionDurationMillis: Long
            get() = 1_000.times(Firebase.remoteConfig.getLong("max_session_count").takeIf { it > 0 } ?: 15L)
    }
}
