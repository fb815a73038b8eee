/*
 * Runs the whole app through its download flows: a search on the local video site, the quality
 * sheet, in-app downloads that go through the bound DownloadService, and downloads handed to the
 * system DownloadManager as Robolectric shadows it. HostDownloadManager extends that shadow so
 * query results also carry each finished file's media-store URI, which a test fills in after
 * writing the file itself. complete() plays the system's part by setting a request's status and
 * broadcasting ACTION_DOWNLOAD_COMPLETE to the app. Results are read through the download DAO from
 * the Hilt entry point, the downloads tab's adapter, and the media store.
 */
package com.jalveza.app.videodownloader.jobs

import android.app.DownloadManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadService
import com.jalveza.app.videodownloader.adapter.DownloadAdapter
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.download.DownloadFragment
import com.jalveza.app.videodownloader.ui.quality.QualityFragment
import com.jalveza.app.videodownloader.ui.rate.RateFragment
import com.jalveza.app.videodownloader.ui.search.SearchDetailFragment
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import videosite.VideoSite

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DownloadJobsTest.HostDownloadManager::class])
class DownloadJobsTest {
    /** The host's system DownloadManager: Robolectric's, whose records also name the media-store row of a completed file. */
    @Implements(DownloadManager::class)
    class HostDownloadManager : ShadowDownloadManager() {
        /**
         * Rebuilds each record with just four columns: id, title and status copied from the
         * shadow's own query, plus COLUMN_MEDIAPROVIDER_URI looked up in files, which is null for
         * an id with no entry.
         */
        @Implementation
        public override fun query(query: DownloadManager.Query): Cursor {
            val records = MatrixCursor(arrayOf(DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_MEDIAPROVIDER_URI))
            // use closes the shadow's cursor once its rows are copied.
            super.query(query).use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID))
                    records.addRow(arrayOf(id, cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)), files[id]))
                }
            }
            return records
        }

        companion object {
            /**
             * Kept on the companion object, so every instance of the shadow reads the same
             * entries.
             */
            val files = mutableMapOf<Long, String>()
        }
    }

    private lateinit var activity: MainActivity
    private val app = RuntimeEnvironment.getApplication() as TubeApp

    @Before
    fun setUp() {
        VideoSite.start()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        // The host's part of the app's bind to its download service.
        val service = Robolectric.buildService(DownloadService::class.java).create().get()
        // Maps a bind whose intent names DownloadService to this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(app, DownloadService::class.java), ComponentName(app, DownloadService::class.java), service.onBind(Intent())
        )
        // The app is launched only after the binding is in place, so any bind it makes finds the
        // binder.
        activity = launchApp()
    }

    @After
    fun tearDown() {
        // The disk cache outlives a test: the chosen server and the success count go with it.
        CacheDiskStaticUtils.clear()
    }

    /**
     * Null while no quality sheet is open.
     */
    private fun quality() = activity.fragments().filterIsInstance<QualityFragment>().singleOrNull()

    /** The downloads tab's list, once it shows. */
    private fun list() = activity.fragments().filterIsInstance<DownloadFragment>().singleOrNull()?.view?.findViewById<RecyclerView>(R.id.recycler_view)

    /** Searches [query] and opens the first result's quality sheet. */
    private fun openQualities(query: String) {
        activity.tapDownloadOnTheFirstResult(query)
        assertTrue(await { quality()?.view != null })
    }

    @Test
    fun theQualitySheetListsSizesServersAndLanguagesAndDownloadsInTheApp() {
        openQualities("ten minutes")
        val sheet = quality()!!
        // The wait covers the rows' sizes too, not just the rows.
        assertTrue(await { sheet.qualityAdapter.data.isNotEmpty() && sheet.qualityAdapter.data.all { it.size != null } })
        // Checks the sheet for two server tabs and a visible audio chooser.
        assertEquals(2, sheet.binding.tabServers.tabCount)
        assertEquals(View.VISIBLE, sheet.binding.chooseAudioLayout.visibility)

        // Picks the 144p row by its quality, not by a fixed index.
        sheet.qualityAdapter.selectedIndex = sheet.qualityAdapter.data.indexOfFirst { it.quality == "144p" }
        sheet.binding.btnOk.performClick()
        val dao = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java).providesDownloadDao()
        // The first result for "ten minutes" is mus04; the query runs on Dispatchers.IO until
        // loadCompleteByVideoId finds its row.
        assertTrue(await(1000) { runBlocking(Dispatchers.IO) { dao.loadCompleteByVideoId("mus04") } != null })
        // The in-app download saves exactly one file to the media store, under the video's title.
        assertEquals(listOf("Music Theory in Ten Minutes"), DeviceStorageImpl(app).loadAllVideo(null, null).map { it.title })
    }

    @Test
    fun aFinishedDownloadPlaysFromTheListAndGoesWithItsFileOnceDeleteIsConfirmed() {
        openQualities("ten minutes")
        val sheet = quality()!!
        assertTrue(await { sheet.qualityAdapter.data.isNotEmpty() })
        // Downloads the sheet's default selection.
        sheet.binding.btnOk.performClick()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.downloadFragment
        // Waits for the single row to reach status 3 and for its item to be laid out before
        // tapping it.
        assertTrue(await(1000) { rows()?.singleOrNull()?.download?.status == 3 && list()!!.findViewHolderForAdapterPosition(0) != null })

        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a finished item loads it into the player.
        assertTrue(await { activity.tubePlayer.media.videoAndLink.video.id == "mus04" })
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download_options).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming the dialog removes both the row and the saved file from the media store.
        assertTrue(await { rows()?.isEmpty() == true })
        assertEquals(emptyList<Any>(), DeviceStorageImpl(app).loadAllVideo(null, null))
    }

    @Test
    fun aFailedDownloadTappedInTheListOpensItsQualitySheetAgain() {
        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        runBlocking(Dispatchers.IO) {
            // The video and a download row at status 4 are written straight to the app's database
            // through the Hilt entry point, with no download run.
            entry.providesVideoDao().add(Video("mus04", "Music Theory in Ten Minutes", "", "", "", "https://site/mus04", 1))
            entry.providesDownloadDao().add(Download("mus04", "144p", 4, 1, 0, false, null, null, 1, 1))
        }
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.downloadFragment
        assertTrue(await { list()?.findViewHolderForAdapterPosition(0) != null })
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Tapping a failed item opens the quality sheet again.
        assertTrue(await { quality()?.view != null })
    }

    @Test
    fun aDownloadPastTheSuccessesTheRateDialogWaitsForBringsItUp() {
        // The disk cache outlives a test: no successes yet, and the first one is enough.
        CacheDiskStaticUtils.put("totalSuccess", "0")
        // Setting both counters to 0 starts the success count empty with the threshold already
        // met.
        CacheDiskStaticUtils.put("minTotalSuccess", "0")
        openQualities("ten minutes")
        assertTrue(await { quality()!!.qualityAdapter.data.size > 1 })
        quality()!!.binding.btnOk.performClick()
        // After the first download the counter reads 1 and the sheet has closed, yet no rate
        // dialog shows.
        assertTrue(await(1000) { CacheDiskStaticUtils.getString("totalSuccess") == "1" && quality() == null })
        assertTrue(activity.fragments().none { it is RateFragment })

        val results = activity.fragments().filterIsInstance<SearchDetailFragment>().single()
        results.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.btn_download_options).performClick()
        assertTrue(await { (quality()?.qualityAdapter?.data?.size ?: 0) > 1 })
        // Picks the row at index 1 rather than the default.
        quality()!!.qualityAdapter.selectedIndex = 1
        quality()!!.binding.btnOk.performClick()
        // This second download brings the rate dialog up.
        assertTrue(await { activity.fragments().any { it is RateFragment } })
    }

    /**
     * The app's system DownloadManager seen as HostDownloadManager, for reading its requests and
     * their count.
     */
    private val systemDownloads get() = Shadow.extract<HostDownloadManager>(app.getSystemService(DownloadManager::class.java))

    /** Picks the second server on the open quality sheet and downloads: the request the app enqueued with the system DownloadManager. */
    private fun enqueueOnTheSecondServer(): Long {
        // Comparing requestCount before and after shows that exactly one new request was enqueued.
        val before = systemDownloads.requestCount
        quality()!!.binding.tabServers.getTabAt(1)!!.select()
        assertTrue(await { quality()!!.qualityAdapter.data.isNotEmpty() })
        quality()!!.binding.btnOk.performClick()
        assertTrue(await { systemDownloads.requestCount == before + 1 && quality() == null })
        val dao = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java).providesDownloadDao()
        var id: Long? = null
        // The single row must be at status 1 with a system download id; also keeps that id from
        // the poll that matched, and it is returned.
        assertTrue(await { runBlocking { dao.getDownloads().first() }.singleOrNull()?.download?.takeIf { it.status == 1 }?.download_id.also { id = it } != null })
        return id!!
    }

    /**
     * Keeps only the DownloadAndVideo items of the adapter's data; the result is null while the
     * downloads list is not showing.
     */
    private fun rows() = (list()?.adapter as DownloadAdapter?)?.data?.filterIsInstance<DownloadAndVideo>()

    /** The host ends download [id] with [status] and tells the app, as the system does. */
    private fun complete(id: Long, status: Int) {
        // getRequest can be null once a request is removed, and then only the broadcast goes out.
        systemDownloads.getRequest(id)?.let { shadowOf(it).status = status }
        // setPackage limits the broadcast to the app.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
    }

    @Test
    fun aSystemDownloadEndsDoneWithItsFileAndAFailedOneFailed() {
        openQualities("ten minutes")
        val failing = enqueueOnTheSecondServer()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.downloadFragment
        // The first system download fails.
        complete(failing, DownloadManager.STATUS_FAILED)
        assertTrue(await { rows()?.single()?.download?.status == 4 && list()!!.findViewHolderForAdapterPosition(0) != null })

        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(await { quality()?.view != null })
        // Retrying from the sheet enqueues a new request, and the single-row check inside shows
        // the failed row was replaced, not joined by another.
        val id = enqueueOnTheSecondServer()
        // The host fetches the requested link and keeps the file in the media store.
        val request = shadowOf(systemDownloads.getRequest(id))
        // The media-store row is named after the last path segment of the request's destination.
        val file = app.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, request.destination.lastPathSegment) })!!
        // Fetches the bytes from the request's URI on the local site and writes them into that
        // row.
        app.contentResolver.openOutputStream(file)!!.use { it.write(java.net.URL(request.uri.toString()).readBytes()) }
        // Only from here does the overriding query report this media-store URI for the id.
        HostDownloadManager.files[id] = file.toString()
        complete(id, DownloadManager.STATUS_SUCCESSFUL)
        assertTrue(await { rows()?.single()?.download?.status == 3 })
        // The row's file URI is the one the query reported.
        assertEquals(file, rows()!!.single().download.file_uri)
    }

    @Test
    fun cancellingARunningSystemDownloadFromTheListEndsItFailed() {
        openQualities("ten minutes")
        val id = enqueueOnTheSecondServer()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.downloadFragment
        assertTrue(await { list()!!.findViewHolderForAdapterPosition(0) != null })
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download_options).performClick()
        // The options button on a running system download removes its request, so the shadow holds
        // none.
        assertEquals(0, systemDownloads.requestCount)
        // The system reports a removed download as complete, with no record left.
        complete(id, DownloadManager.STATUS_FAILED)
        // With no record left, getRequest gives null and no status is set, yet the broadcast alone
        // marks the row failed.
        assertTrue(await { rows()?.single()?.download?.status == 4 })
    }

    @Test
    fun aVideoTheSiteWontServeShowsTheError() {
        openQualities("removed")
        val sheet = quality()!!
        assertTrue(await(1000) { sheet.binding.tvError.visibility == View.VISIBLE })
        // The sheet shows the generic something_wrong text, not the site's own message.
        assertEquals(activity.getString(R.string.something_wrong), sheet.binding.tvError.text.toString())
    }
}
