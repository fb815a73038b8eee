package com.jalveza.app.videodownloader.jobs

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import com.android.providers.media.MediaProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.ad.ui.ExitAdFragment
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.download.DownloadFragment
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.app.videodownloader.ui.search.SearchFragment
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        VideoSite.start()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        activity = launchApp()
    }

    private inline fun <reified T : Fragment> showing() = activity.fragments().any { it is T && it.isResumed }

    @Test
    fun theBottomMenuSwitchesTabsAndReselectingOneReturnsToItsRoot() {
        val menu = activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu)
        menu.selectedItemId = R.id.downloadFragment
        assertTrue(await { showing<DownloadFragment>() })
        menu.selectedItemId = R.id.libraryFragment
        assertTrue(await { showing<LibraryFragment>() })

        menu.selectedItemId = R.id.searchFragment
        assertTrue(await { showing<SearchFragment>() })
        activity.fragments().filterIsInstance<SearchFragment>().single().requireView().findViewById<android.view.ViewGroup>(R.id.search_chip_group)
            .getChildAt(0).performClick()
        assertTrue(await { showing<SearchDetailFragment>() })
        menu.selectedItemId = R.id.searchFragment
        assertTrue(await { showing<SearchFragment>() && !showing<SearchDetailFragment>() })
    }

    @Test
    fun backOnHomeOpensTheExitDialogWhoseButtonClosesTheApp() {
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { activity.fragments().any { it is ExitAdFragment && it.view != null } })
        activity.fragments().filterIsInstance<ExitAdFragment>().single().requireView().findViewById<android.view.View>(R.id.btn_exit).performClick()
        assertTrue(await { activity.isFinishing })
    }

    @Test
    fun anotherAppReadsTheVideosAndDownloadsThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        runBlocking(Dispatchers.IO) {
            entry.providesVideoDao().add(Video("v1", "Shared video", "", "", "", "https://site/v1", 1))
            entry.providesDownloadDao().add(Download("v1", "720p", 3, 9, 9, false, null, null, 1, 1))
        }
        val authority = "content://com.jalveza.videoplayer.videodownloader.provider"
        val videos = runBlocking(Dispatchers.IO) {
            app.contentResolver.query(Uri.parse("$authority/videos"), null, null, null, null)!!.use { generateSequence { if (it.moveToNext()) Video(it).title else null }.toList() }
        }
        val downloads = runBlocking(Dispatchers.IO) {
            app.contentResolver.query(Uri.parse("$authority/downloads"), null, null, null, null)!!.use { generateSequence { if (it.moveToNext()) Download(it).quality else null }.toList() }
        }
        assertEquals(listOf("Shared video"), videos)
        assertEquals(listOf("720p"), downloads)
    }
}
