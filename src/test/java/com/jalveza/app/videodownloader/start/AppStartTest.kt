/*
 * Launches the app from a launcher intent and checks that it reaches home with a three-item bottom
 * menu, that ads may be requested and that the ad SDK is initialised. It then adds a download row
 * and checks that the app binds the download service, unbinds it later, and leaves the row with
 * status 3. Robolectric does not start services for binds itself, so the test builds
 * DownloadService and registers its binder for the bind intent before the activity launches.
 */
package com.jalveza.app.videodownloader.start

import android.content.ComponentName
import android.content.Intent
import android.provider.MediaStore
import com.android.providers.media.MediaProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.ump.UserMessagingPlatform
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.ad.AdManagerImpl
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService
import com.jalveza.app.videodownloader.jobs.await
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun theAppStartsToHomeAndKeepsTheDownloadServiceBoundWhileDownloadsArePending() {
        val site = VideoSite.start().url
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication() as TubeApp
        // The host's part of a bind: the service it connects to.
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Any bind to DownloadService now receives this service's own onBind binder, and it is
        // registered before launch so a bind during startup finds it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, DownloadService::class.java), ComponentName(app, DownloadService::class.java), service.onBind(Intent())
        )

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
        // HomeFragment is found one child level below the activity's fragments, and null is
        // returned until its view exists.
        fun home() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<HomeFragment>().firstOrNull()?.view
        assertTrue(await(600) { home() != null })
        assertEquals(3, home()!!.findViewById<BottomNavigationView>(R.id.home_bottom_menu).menu.size())
        assertTrue(UserMessagingPlatform.getConsentInformation(activity).canRequestAds())
        assertTrue((activity.adManager as AdManagerImpl).isSdkInit)

        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        runBlocking(Dispatchers.IO) {
            // Written through the app's own DAOs, so the app sees the new mus01 download in its
            // database.
            entry.providesVideoDao().add(Video("mus01", "Piano", "", "", "", "$site/watch?v=mus01", 1))
            entry.providesDownloadDao().add(Download("mus01", "144p", 1, 0, 0, false, null, null, 1, 1))
        }
        // The new row must lead the app to bind, setting TubeApp.downloadServiceBinder.
        assertTrue(await(600) { TubeApp.downloadServiceBinder != null })
        // TubeApp.connection appearing among the unbound connections shows that the app released
        // the service.
        assertTrue(await(600) { shadowOf(app).unboundServiceConnections.contains(TubeApp.connection) })
        assertEquals(3, runBlocking(Dispatchers.IO) { entry.providesDownloadDao().loadCompleteByVideoId("mus01")?.status })
    }
}
