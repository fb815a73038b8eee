/*
 * Tests the app shell from outside: bottom-menu tab switching, the back press on home, and video
 * and download rows shared through content providers. setUp starts the local site, registers the
 * media store provider and launches the app. Screen state is read from activity.fragments(), and
 * showing counts a fragment only while it is resumed. The provider tests write rows either through
 * the app's Hilt entry point DAOs or into an in-memory Room database that SiblingProvider serves.
 * They then read the rows back through the content resolver or the downloads list.
 */
package com.jalveza.app.videodownloader.jobs

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.android.providers.media.MediaProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.ad.ui.ExitAdFragment
import com.jalveza.app.videodownloader.adapter.DownloadAdapter
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.download.DownloadFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.app.videodownloader.ui.search.SearchFragment
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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

    /**
     * The reified T lets the check test each fragment's runtime type. Requiring isResumed excludes
     * fragments that are only kept in the back stack.
     */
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
        // Tapping the first chip on the search tab opens the results screen over the search root.
        activity.fragments().filterIsInstance<SearchFragment>().single().requireView().findViewById<android.view.ViewGroup>(R.id.search_chip_group)
            .getChildAt(0).performClick()
        assertTrue(await { showing<SearchDetailFragment>() })
        // Reselecting the search item while it is already selected must pop back to its root, so
        // the results fragment is no longer resumed.
        menu.selectedItemId = R.id.searchFragment
        assertTrue(await { showing<SearchFragment>() && !showing<SearchDetailFragment>() })
    }

    @Test
    fun backOnHomeOpensTheExitDialogWhoseButtonClosesTheApp() {
        activity.onBackPressedDispatcher.onBackPressed()
        // Waiting for the dialog fragment's view ensures that btn_exit can be found on the next
        // line.
        assertTrue(await { activity.fragments().any { it is ExitAdFragment && it.view != null } })
        activity.fragments().filterIsInstance<ExitAdFragment>().single().requireView().findViewById<android.view.View>(R.id.btn_exit).performClick()
        // Pressing exit must leave the activity finishing.
        assertTrue(await { activity.isFinishing })
    }

    @Test
    fun anotherAppReadsTheVideosAndDownloadsThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        // The DAOs come from the app's own graph, so the rows land in the database that the app's
        // provider reads.
        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        // runBlocking holds the test until both writes are done, and the queries follow only after
        // that.
        runBlocking(Dispatchers.IO) {
            entry.providesVideoDao().add(Video("v1", "Shared video", "", "", "", "https://site/v1", 1))
            entry.providesDownloadDao().add(Download("v1", "720p", 3, 9, 9, false, null, null, 1, 1))
        }
        val authority = "content://com.jalveza.videoplayer.videodownloader.provider"
        val videos = runBlocking(Dispatchers.IO) {
            // generateSequence yields one title per row until moveToNext returns false, and use
            // closes the cursor afterwards.
            app.contentResolver.query(Uri.parse("$authority/videos"), null, null, null, null)!!.use { generateSequence { if (it.moveToNext()) Video(it).title else null }.toList() }
        }
        val downloads = runBlocking(Dispatchers.IO) {
            // The downloads cursor is read the same way, keeping only each row's quality.
            app.contentResolver.query(Uri.parse("$authority/downloads"), null, null, null, null)!!.use { generateSequence { if (it.moveToNext()) Download(it).quality else null }.toList() }
        }
        assertEquals(listOf("Shared video"), videos)
        assertEquals(listOf("720p"), downloads)
    }

    /** A sibling app's provider, serving its own database as the app's provider does. */
    class SiblingProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Any path whose last segment is not videos gets the downloads list.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (uri.lastPathSegment == "videos") sibling.videoDao().showVideos() else sibling.downloadDao().showDownloads()
        override fun getType(uri: Uri): String? = null
        /**
         * Writes are ignored: insert returns no Uri, and delete and update report zero rows.
         */
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

        companion object {
            /**
             * Must be assigned before the provider is queried, because reading a lateinit before
             * assignment throws.
             */
            lateinit var sibling: TubeDatabase
        }
    }

    @Test
    fun openingTheDownloadsImportsAnInstalledSiblingsRowsOnce() {
        val app = RuntimeEnvironment.getApplication()
        val siblingPackage = "com.pipeplayer.app.tubevideodownloader"
        // allowMainThreadQueries lets both the test and the provider's query call the DAOs
        // directly on the calling thread.
        SiblingProvider.sibling = Room.inMemoryDatabaseBuilder(app, TubeDatabase::class.java).allowMainThreadQueries().build().apply {
            videoDao().add(Video("v1", "Old video", "", "", "", "https://site/v1", 1000))
            downloadDao().add(Download("v1", "360p", 3, 10, 10, true, Uri.parse("content://media/4"), null, 1, 2))
        }
        // The authority is the package name plus .provider, the same pattern as the app's own
        // provider address used above.
        Robolectric.setupContentProvider(SiblingProvider::class.java, "$siblingPackage.provider")
        // The sibling package is made to look installed, and the app is granted READ_MEDIA_VIDEO,
        // before the downloads tab opens.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = siblingPackage })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)

        val menu = activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu)
        menu.selectedItemId = R.id.downloadFragment
        // Shows each download as its title and quality, for example Old video 360p. Returns null
        // while the downloads fragment or its list is absent.
        fun rows() = (activity.fragments().filterIsInstance<DownloadFragment>().singleOrNull()?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as DownloadAdapter?)?.data?.filterIsInstance<DownloadAndVideo>()
            ?.map { it.video.title + " " + it.download.quality }
        // Besides the imported row, the disk cache must hold true under cached_ plus the sibling
        // package, which marks this sibling as imported.
        assertTrue(await { rows() == listOf("Old video 360p") && CacheDiskStaticUtils.getSerializable("cached_$siblingPackage", false) == true })

        // These rows are added after the first import.
        SiblingProvider.sibling.videoDao().add(Video("v2", "New video", "", "", "", "https://site/v2", 1000))
        SiblingProvider.sibling.downloadDao().add(Download("v2", "720p", 3, 10, 10, true, null, null, 1, 2))
        // Leaving the downloads tab and selecting it again reopens the screen, which is the point
        // where a second import could happen.
        menu.selectedItemId = R.id.libraryFragment
        assertTrue(await { showing<LibraryFragment>() })
        menu.selectedItemId = R.id.downloadFragment
        assertTrue(await { showing<DownloadFragment>() })
        // assertFalse passes only if the rows never differ from the single old row while await
        // polls, so v2 must not be imported.
        assertFalse(await(25) { rows() != listOf("Old video 360p") })
        // The cache is cleared so that the import mark does not carry into other tests in the same
        // process.
        CacheDiskStaticUtils.clear()
    }
}
