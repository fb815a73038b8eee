/*
 * Tests the rate dialog's three outcomes: it navigates to the dialog from home, sets the stars,
 * presses a button and reads the values stored in the disk cache. A 5-star OK stores
 * isShowRateToUser "1" and starts an activity whose data ends with id= plus the package name. A
 * 2-star OK stores minTotalSuccess "5" and opens a feedback dialog, and a 2-star cancel raises it
 * to "10". The cache is cleared first, so only this test's values are read.
 */
package com.jalveza.app.videodownloader.ui

import android.os.Looper
import androidx.navigation.findNavController
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.jobs.fragments
import com.jalveza.app.videodownloader.jobs.launchApp
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.rate.RateFragment
import com.jalveza.videoplayer.videodownloader.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateDialogTest {
    /**
     * Idles the main looper for the given time, 50 ms by default.
     */
    private fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun home(): Pair<MainActivity, HomeFragment> =
        launchApp().let { it to it.fragments().filterIsInstance<HomeFragment>().first() }

    private fun rate(activity: MainActivity, stars: Float): RateFragment {
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.action_global_rate_app_fragment)
        // The long idle lets the navigation finish before the single RateFragment is looked up,
        // and single throws if none or several exist.
        idle(3000)
        val dialog = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<RateFragment>().single()
        // The rating is set directly on the bar, so no touch input is needed.
        dialog.binding.ratingBar.rating = stars
        return dialog
    }

    @Test
    fun theRateDialogOpensTheStoreForAHighRatingAndOtherwiseAsksLater() {
        CacheDiskStaticUtils.clear()
        val (activity, _) = home()

        rate(activity, 5f).binding.btnOk.performClick()
        idle()
        assertEquals("1", CacheDiskStaticUtils.getString("isShowRateToUser"))
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("id=" + activity.packageName))

        rate(activity, 2f).binding.btnOk.performClick()
        idle()
        assertEquals("5", CacheDiskStaticUtils.getString("minTotalSuccess"))
        val feedback = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // The feedback dialog is answered with its negative button before the third round.
        feedback.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()

        rate(activity, 2f).binding.btnCancel.performClick()
        idle()
        assertEquals("10", CacheDiskStaticUtils.getString("minTotalSuccess"))
    }
}
