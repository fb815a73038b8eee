/*
 * Runs the whole app under Robolectric against the local video site and checks when its ads load,
 * show and give way. It covers the after-splash ad, the search screen's native ad, the
 * user-session and click-download interstitials that gate actions, and the app-open ad shown on
 * return. Time moves forward by idling the main looper for set spans, and conditions are awaited
 * rather than checked once. MobileAds.failNextLoads sets how many coming loads fail; tearDown puts
 * it back to 0 so a leftover count cannot reach the next test, and the disk cache is cleared
 * before and after each test.
 */
package com.jalveza.app.videodownloader.jobs

import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.android.providers.media.MediaProvider
import com.blankj.utilcode.util.CacheDiskUtils
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.jalveza.app.videodownloader.ad.AdDisplayed
import com.jalveza.app.videodownloader.ad.AdHidden
import com.jalveza.app.videodownloader.ad.AdLoadFailed
import com.jalveza.app.videodownloader.ad.AdManagerImpl
import com.jalveza.app.videodownloader.ad.AdMustRetry
import com.jalveza.app.videodownloader.ad.AdState
import com.jalveza.app.videodownloader.ad.ui.BrowserAdView
import com.jalveza.app.videodownloader.ui.quality.QualityFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.app.videodownloader.ui.search.SearchFragment
import com.jalveza.videoplayer.videodownloader.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
class AdJobsTest {
    @Before
    fun setUp() {
        VideoSite.start()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        // The user-session countdown is kept on disk between runs.
        CacheDiskUtils.getInstance().clear()
    }

    @After
    fun tearDown() {
        MobileAds.failNextLoads(0)
        CacheDiskUtils.getInstance().clear()
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
     * only what is already due.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun theAfterSplashAdShowsOnTheWayHomeAndTheSplashMovesOnWithoutIt() {
        // With no failures the ad ends hidden after showing, and launchApp still returns the
        // activity.
        assertEquals(AdHidden, launchApp().afterSplashAd.mutableState.value)

        MobileAds.failNextLoads(1)
        // One failed load leaves the ad in AdLoadFailed, yet launchApp still completes.
        assertEquals(AdLoadFailed, launchApp().afterSplashAd.mutableState.value)
    }

    @Test
    fun theSearchScreensNativeAdRetriesAfterAFailedLoadAndShows() {
        // The after-splash ad's load and the search ad's first one fail.
        MobileAds.failNextLoads(2)
        val activity = launchApp()
        val ad = activity.fragments().filterIsInstance<SearchFragment>().single().requireView()
            .findViewById<ViewGroup>(R.id.ad_container).getChildAt(0) as BrowserAdView
        // After its failed first load the ad waits to retry and stays hidden.
        assertTrue(await { ad.browser.mutableState.value == AdMustRetry })
        assertFalse(ad.isShown)
        // A minute of looper time covers the retry's delay; the retried load succeeds and a native
        // ad view is added.
        idle(60_000)
        assertTrue(await { ad.isShown && ad.getChildAt(0) is NativeAdView })
    }

    @Test
    fun theGateRunsAnActionAtOnceWithoutAnAdAndAfterTheUserSessionAdOnceItsCountdownEnds() {
        val activity = launchApp()
        // 16 seconds of looper time pass before the tap, enough for the user-session countdown to
        // end, as the ad check below shows.
        idle(16_000)
        val chips = activity.findViewById<ChipGroup>(R.id.search_chip_group)
        (chips.getChildAt(chips.childCount - 1) as Chip).performClick()
        idle(0)
        // The chip opens the search results at once, with no ad shown first.
        assertTrue(activity.fragments().any { it is SearchDetailFragment })
        // The countdown has ended: the tap also had the user-session ad load.
        assertTrue(await { activity.userSessionAd.isValid })

        val results = { activity.fragments().filterIsInstance<SearchDetailFragment>().single().view?.findViewById<RecyclerView>(R.id.recycler_view) }
        // Waits until the first result's row is laid out before tapping its download button.
        assertTrue(await { results()?.findViewHolderForAdapterPosition(0) != null })
        results()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download_options).performClick()
        idle(0)
        // The tap uses up the loaded user-session ad, so it is no longer valid, and the quality
        // sheet has not opened yet: the action waits for the ad.
        assertFalse(activity.userSessionAd.isValid)
        assertTrue(activity.fragments().none { it is QualityFragment })
        fun sheet() = activity.fragments().filterIsInstance<QualityFragment>().singleOrNull()?.takeIf { it.view != null }
        // The sheet opens only after that.
        assertTrue(await { sheet() != null })

        // The sheet shows the banner that the search loaded, and its download goes through the click-download ad.
        assertTrue(await { sheet()!!.binding.adContainer.let { it.isShown && it.getChildAt(0) is AdView } })
        assertTrue(await { activity.clickDownloadAdProvider.isValid && sheet()!!.qualityAdapter.data.isNotEmpty() })
        sheet()!!.binding.btnOk.performClick()
        idle(0)
        // OK uses up the click-download ad, after which the sheet closes.
        assertFalse(activity.clickDownloadAdProvider.isValid)
        assertTrue(await { sheet() == null })
    }

    @Test
    fun theAppOpenAdShowsOnReturnButNotOverAnInterstitial() {
        // The host's part: a device starts the app's startup provider with its process, Robolectric only on first use.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.jalveza.videoplayer.videodownloader.androidx-startup")
        val controller = startApp()
        val returnAd = { (controller.get().adManager as AdManagerImpl).returnAppAd }
        // 11 seconds of looper time let the app-open ad load.
        idle(11_000)
        assertTrue(await { returnAd().appOpenAd != null })

        /** The user leaves the app and comes back while the user-session ad is [shown] or not. */
        fun returnWhileTheInterstitialIs(shown: AdState) {
            controller.get().userSessionAd.changeState(shown)
            idle(0)
            controller.pause().stop()
            idle(1_000)
            controller.restart().resume()
            idle(100)
        }
        // While the interstitial is displayed, the return leaves the app-open ad unused.
        returnWhileTheInterstitialIs(AdDisplayed)
        assertTrue(returnAd().appOpenAd != null)

        // With the interstitial hidden, the return uses the ad: it is cleared and its state ends
        // as AdHidden.
        returnWhileTheInterstitialIs(AdHidden)
        assertEquals(listOf(null, AdHidden), listOf(returnAd().appOpenAd, returnAd().mutableState.value))
    }
}
