/*
 * Robolectric tests that run MainActivity and check four things: retry after a failed ad load,
 * waiting for the network, the in-house ad pick, and the remote-config fetch interval. Remote
 * config is fed from a JSON file named by the remote.config.file property. MobileAds.failNextLoads
 * forces load failures. The test clears both after each run, and idle advances the main looper's
 * clock.
 */
package com.jalveza.app.videodownloader.ad

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.ad.unit.InHouseAd
import com.jalveza.app.videodownloader.jobs.await
import com.jalveza.app.videodownloader.util.AppConfig
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup() drives the activity through create, start and resume, then returns its controller.
     */
    private fun start(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup()

    /**
     * Runs the main-looper tasks that fall due within the given span of fake time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Writes the JSON into the cache dir and points remote.config.file at that file.
     */
    private fun remoteConfig(json: String) {
        System.setProperty("remote.config.file", File(app.cacheDir, "remote.json").apply { writeText(json) }.path)
    }

    @After
    fun tearDown() {
        // Remote config keeps fetched values: an empty fetch clears them for the next test.
        System.setProperty("remote.config.file", File(RuntimeEnvironment.getApplication().cacheDir, "empty.json").apply { writeText("{}") }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("remote.config.file")
        // Zero clears any forced failures a test left pending.
        MobileAds.failNextLoads(0)
    }

    @Test
    fun aFailedLoadRetriesAfterItsDelayAndTheFlagBlocksShowsWhileOff() {
        val activity = start().get()
        val ad = activity.userSessionAd
        // Waits for the ad SDK to initialise. The cast reaches a flag that only the implementation
        // exposes.
        assertTrue(await { (activity.adManager as AdManagerImpl).isSdkInit })
        MobileAds.failNextLoads(1)
        ad.changeState(AdForceLoad)
        assertTrue(await { ad.mutableState.value == AdMustRetry })
        // After 59 s of looper time the ad is still not valid. await then sees it valid once the
        // retry load has finished.
        idle(59_000)
        assertFalse(ad.isValid)
        assertTrue(await { ad.isValid })

        // Showing uses the ad up, so it turns invalid.
        assertTrue(ad.show())
        assertTrue(await { !ad.isValid })
        activity.afterSplashAd.load()
        assertTrue(await { activity.afterSplashAd.isValid })
        // Right after the session ad was shown, the after-splash ad is valid yet show() returns
        // false. After 10 s more of looper time it shows.
        assertFalse(activity.afterSplashAd.show())
        idle(10_000)
        assertTrue(activity.afterSplashAd.show())
    }

    @Test
    fun anAdWaitingForTheNetworkLoadsWhenItReturns() {
        val activity = start().get()
        assertTrue(await { (activity.adManager as AdManagerImpl).isSdkInit })
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // A null active network makes the device look offline, so load parks the ad in
        // AdWaitingNetwork.
        connectivity.setActiveNetworkInfo(null)
        activity.userSessionAd.load()
        // also runs idle(10) before .value is read, so pending main-looper work settles before the
        // assert.
        assertEquals(AdWaitingNetwork, activity.userSessionAd.mutableState.also { idle(10) }.value)

        connectivity.setActiveNetworkInfo(network)
        // Sent with the system action and limited to this package, so the app's receiver sees the
        // network come back.
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE").setPackage(app.packageName))
        assertTrue(await { activity.userSessionAd.isValid })
    }

    @Test
    fun theInHousePickSkipsInstalledApps() {
        // Two in-house candidates. Only the second one's package stays uninstalled.
        remoteConfig("""{"in_house": "[{\"appPackage\":\"com.example.installed\",\"icon\":\"i\",\"title\":\"A\",\"desc\":\"a\"},{\"appPackage\":\"com.example.other\",\"icon\":\"i\",\"title\":\"B\",\"desc\":\"b\"}]"}""")
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        // Marks the first package as installed in the shadow package manager, so the pick has to
        // skip it.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.installed" })

        assertEquals("com.example.other", InHouseAd().getInHouseAdItem("downloads").appPackage)
    }

    @Test
    fun remoteConfigStartsFromItsDefaultsRefreshesOnceAndWaitsOutItsInterval() {
        // Resets fetch state on the singleton, which otherwise carries over between tests in one
        // process.
        AppConfig.lastFetchSuccess = 0
        AppConfig.fetching = false
        remoteConfig("""{"package_promote": "com.example.first"}""")
        val controller = start()
        // The file lacks max_session_count, so the 15 read here comes from the defaults.
        assertEquals(15L, FirebaseRemoteConfig.getInstance().getLong("max_session_count"))
        assertTrue(await { promoted() == "com.example.first" && !AppConfig.fetching })

        remoteConfig("""{"package_promote": "com.example.second"}""")
        // A pause and resume soon after the first fetch leaves the old value in place, because the
        // fetch interval hasn't passed.
        controller.pause().resume()
        idle(1000)
        assertEquals("com.example.first", promoted())
    }

    private fun promoted() = FirebaseRemoteConfig.getInstance().getString("package_promote")
}
