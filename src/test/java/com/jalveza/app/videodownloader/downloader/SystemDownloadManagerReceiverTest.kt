package com.jalveza.app.videodownloader.downloader

import android.app.DownloadManager
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Looper
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SystemDownloadManagerReceiverTest.CompletedDownload::class])
class SystemDownloadManagerReceiverTest {
    /** The host's part: the system DownloadManager's record of the download it completed. */
    @Implements(DownloadManager::class)
    class CompletedDownload {
        @Implementation
        fun query(query: DownloadManager.Query): Cursor = MatrixCursor(
            arrayOf(DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_MEDIAPROVIDER_URI)
        ).apply { addRow(arrayOf<Any?>("Piano", status, "content://media/external/video/media/9")) }

        companion object {
            var status = DownloadManager.STATUS_SUCCESSFUL
        }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val dao = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        .providesDownloadDao()

    private fun complete(status: Int, downloadId: Long): Download {
        runBlocking(Dispatchers.IO) {
            EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java).providesVideoDao()
                .add(Video("v$downloadId", "Piano", "", "", "", "https://site/v", 1))
            dao.add(Download("v$downloadId", "360p", 2, 0, 0, false, null, downloadId, 1, 1))
        }
        CompletedDownload.status = status
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName)
            .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, downloadId))
        var row: Download? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            row = runBlocking { dao.getDownloads().first() }.single { it.download.download_id == downloadId }.download
            if (row.status == 4 || row.file_uri != null) break
            Thread.sleep(20)
        }
        return row!!
    }

    @Test
    fun aCompletedSystemDownloadEndsDoneWithItsFileAndAFailedOneFailed() {
        val done = complete(DownloadManager.STATUS_SUCCESSFUL, 41)
        assertEquals(listOf("3", "content://media/external/video/media/9"), listOf(done.status.toString(), done.file_uri.toString()))

        assertEquals(4, complete(DownloadManager.STATUS_FAILED, 42).status)
    }
}
