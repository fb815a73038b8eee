/*
 * Robolectric tests that launch the app with a chosen remote-config JSON and check how its values
 * gate a download or add a row to the downloads list. Each test first calls start. It points the
 * remote.config.file system property at a file holding that JSON before the app launches to home.
 * The shared helpers launchApp, tapDownloadOnTheFirstResult, fragments and await then drive the
 * screens. tearDown points the property at an empty JSON object and fetches and activates it
 * before clearing the property, so the values activated by one test are replaced before the next
 * one starts.
 */
package com.jalveza.app.videodownloader.jobs

import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.UpdateActivity
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.download.DownloadFragment
import com.jalveza.app.videodownloader.util.AppConfig
import com.jalveza.app.videodownloader.util.PromotePackageDialog
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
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
class GateJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    /** Starts the app with these remote-config values, which its first refresh fetches. */
    private fun start(remoteConfig: String) {
        VideoSite.start()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        // The JSON is written to a file in the app's cache dir, and the property holds only that
        // file's path.
        System.setProperty("remote.config.file", File(app.cacheDir, "remote.json").apply { writeText(remoteConfig) }.path)
        AppConfig.lastFetchSuccess = 0
        activity = launchApp()
    }

    @After
    fun tearDown() {
        // An empty object is fetched and activated, which replaces whatever values the test
        // activated.
        System.setProperty("remote.config.file", File(app.cacheDir, "empty.json").apply { writeText("{}") }.path)
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        System.clearProperty("remote.config.file")
    }

    @Test
    fun aPromotedPackageGatesTheDownloadWithItsDialog() {
        // The first search result's download should open PromotePackageDialog, and its update
        // button should start an activity whose data ends with id= and the promoted package.
        start("""{"package_promote": "com.example.promoted"}""")
        activity.tapDownloadOnTheFirstResult()
        // Returns null while no PromotePackageDialog exists or more than one does, or while its
        // view is not created yet, so the await below keeps polling until exactly one has a view.
        fun dialog() = activity.fragments().filterIsInstance<PromotePackageDialog>().singleOrNull()?.view
        assertTrue(await { dialog() != null })
        dialog()!!.findViewById<View>(R.id.btn_update).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("id=com.example.promoted"))
    }

    @Test
    fun aRepublishedPackageGatesTheDownloadWithTheUpdateScreen() {
        start("""{"republish_package": "com.example.republished"}""")
        activity.tapDownloadOnTheFirstResult()
        // peekNextStartedActivity leaves the intent queued, so await can check it on each round
        // without using it up.
        assertTrue(await { shadowOf(activity).peekNextStartedActivity()?.component?.className == UpdateActivity::class.java.name })
    }

    @Test
    fun anUninstalledInHouseAppTopsTheDownloadsList() {
        // The in_house value is itself a JSON string holding an array with one item, so its inner
        // quotes are escaped.
        start("""{"in_house": "[{\"appPackage\":\"com.example.other\",\"icon\":\"\",\"title\":\"Other\",\"desc\":\"An app\"}]"}""")
        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        // The video and its download are stored on the IO dispatcher and the test waits for them
        // before the downloads tab opens, so the first load can see them.
        runBlocking(Dispatchers.IO) {
            entry.providesVideoDao().add(Video("v1", "Saved", "", "", "", "https://site/v1", 1))
            entry.providesDownloadDao().add(Download("v1", "360p", 3, 1, 1, false, null, null, 1, 1))
        }
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.downloadFragment
        fun rows() = activity.fragments().filterIsInstance<DownloadFragment>().singleOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.let { (it as com.jalveza.app.videodownloader.adapter.DownloadAdapter).data }
        // Two rows are expected: the in-house app item and the one seeded download. The next line
        // checks that the app item comes first.
        assertTrue(await { rows()?.size == 2 })
        assertEquals("com.example.other", (rows()!![0] as InHouseAdItem).appPackage)
    }
}
