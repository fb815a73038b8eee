/*
 * Shows a splash screen whose progress bar follows the view model's fake progress, then moves to
 * the home screen when the countdown ends or the interstitial ad reaches a final state. A loaded
 * ad fills the bar, is shown, cancels the view model's countdown job and leads to navigation 500
 * ms later. A disabled or failed ad navigates at once. Every route passes through checkNavigation,
 * so a trigger that arrives once the splash is no longer the current destination does nothing.
 */
package com.jalveza.app.videodownloader.ui.splash

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.coroutineScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.jalveza.app.videodownloader.ad.AdDisabled
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdLoadSuccess
import com.jalveza.app.videodownloader.ad.unit.InterstitialAdProvider
import com.jalveza.app.videodownloader.databinding.FragmentSplashBinding
import com.jalveza.app.videodownloader.firebase.AppAnalytics
import com.jalveza.app.videodownloader.util.goByActivity
import com.jalveza.app.videodownloader.util.isCurrentScreenSameId
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint(Fragment::class)
class SplashFragment : Hilt_SplashFragment() {

    val viewModel by viewModels<SplashViewModel>()
    /**
     * Lazy, so the one Runnable instance posted in onViewCreated is the same one removed in
     * onDestroyView.
     */
    private val actionNext by lazy {
        Runnable {
            checkNavigation(R.id.splashFragment, R.id.action_splash_to_home)
        }
    }
    val binding by viewBinding(FragmentSplashBinding::bind)
    @Inject lateinit var afterSplashAd: InterstitialAdProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppAnalytics.logScreenName("SplashFragment", "SplashFragment.kt")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops a still-pending delayed navigation so it cannot fire after the view is destroyed.
        view?.removeCallbacks(actionNext)
        binding.icSplash.clearAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        AppAnalytics.logScreenName("Splash", "SplashFragment")
        // The bar's max equals the timeout, so setFakeProgress(timeout) draws a full bar.
        binding.loadingProgress.max = viewModel.timeout.toInt()
        viewModel.liveFakeProgress.observe(viewLifecycleOwner) {
            setFakeProgress(it)
        }
        viewModel.liveCountTimer.observe(viewLifecycleOwner) {
            if (it) {
                setFakeProgress(viewModel.timeout.toInt())
                // Navigation is posted 200 ms after the bar is set to full.
                this.view?.postDelayed(actionNext, 200)
            }
        }
        afterSplashAd.mutableState.observe(viewLifecycleOwner) {
            if (it == AdLoadSuccess) {
                if (!binding.loadingProgress.isIndeterminate) {
                    setFakeProgress(viewModel.timeout.toInt())
                }
                afterSplashAd.show()
                viewModel.countdownJob?.cancel()
                // The delay runs in the fragment's lifecycle scope, which is cancelled if the
                // fragment is destroyed first.
                lifecycle.coroutineScope.launch {
                    delay(500)
                    withContext(Dispatchers.Main) {
                        checkNavigation(R.id.splashFragment, R.id.action_splash_to_home)
                    }
                }
            } else if (it == AdDisabled || it == AdLoadFailed) {
                checkNavigation(R.id.splashFragment, R.id.action_splash_to_home)
            }
        }
    }

    // Runs the action only while the given screen is still the current destination.
    private fun checkNavigation(currentId: Int, actionId: Int) {
        if (isCurrentScreenSameId(currentId)) {
            goByActivity(actionId)
        }
    }

    /**
     * Leaves indeterminate mode, then only raises progress: with progress at 3000, a call with
     * 2500 changes nothing, while 4000 sets it to 4000.
     */
    fun setFakeProgress(fake: Int) {
        if (binding.loadingProgress.isIndeterminate) {
            binding.loadingProgress.isIndeterminate = false
        }
        if (binding.loadingProgress.progress < fake) {
            binding.loadingProgress.progress = fake
        }
    }
}
