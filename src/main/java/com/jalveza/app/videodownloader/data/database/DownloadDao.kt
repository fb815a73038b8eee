package com.jalveza.app.videodownloader.data.database

import android.database.Cursor
import android.net.Uri
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import kotlinx.coroutines.flow.Flow

/**
 * Statuses: 1 pending, 2 running, 3 done, 4 failed. In-app downloads have no download_id; the
 * system DownloadManager's do.
 */
interface DownloadDao {
    fun flowPendingOrSuccessOrFailedDownloadByRxDownload(): Flow<List<DownloadAndVideo>>

    fun flowPendingAndRunningDownloadByRxDownload(): Flow<List<DownloadAndVideo>>

    fun getDownloads(): Flow<List<DownloadAndVideo>>

    /** Replaces the download of the same video and quality. */
    fun add(download: Download)

    /** Keeps the downloads already stored for a video and quality. */
    fun insert(downloads: List<Download>)

    fun delete(download: Download)

    fun updateById(
        id: String,
        quality: String,
        max: Long = 0L,
        progress: Long = 0L,
        status: Int,
        updateTime: Long = System.currentTimeMillis()
    )

    fun updateUri(
        id: String,
        quality: String,
        file: Uri,
        status: Int = 3,
        updateTime: Long = System.currentTimeMillis()
    )

    fun updateStatusByDownloadId(
        downloadId: Long,
        status: Int,
        updateTime: Long = System.currentTimeMillis()
    )

    fun updateFileUriByDownloadId(downloadId: Long, file: Uri, updateTime: Long)

    /** Marks every running download as failed. */
    fun updateRunningToFailed()

    fun deleteByUri(uri: String)

    /** The done download of a video, if any. */
    fun loadCompleteByVideoId(videoId: String): Download?

    fun showDownloads(): Cursor
}
