package com.jalveza.app.videodownloader.downloader.rxdownload

import android.content.Context
import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.device.DeviceStorage
import com.jalveza.app.videodownloader.data.usecase.ExtractLinkUseCase
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManager
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TubeDownloadManagerImpl(
    private val appContext: Context,
    private val extractLinkUseCase: ExtractLinkUseCase,
    private val downloadDao: DownloadDao,
    private val deviceStorage: DeviceStorage,
    private val tubeDownloadNotificationManager: TubeDownloadNotificationManager,
) : TubeDownloadManager {

    /**
     * Compound reads and updates lock on this list's own monitor.
     */
    private val downloadJobs = Collections.synchronizedCollection(mutableListOf<DownloadJob>())
    /** Videos whose link is still being extracted, guarded by the list's lock. */
    private val extractingIds = mutableSetOf<String>()
    private var isDestroyCalled = false

    override suspend fun download(video: Video, quality: String) {
        // Only one job per video id.
        val videoId = video.id
        // A repeated request for a video already held, or still being extracted, returns before
        // touching the database.
        synchronized(downloadJobs) { if (jobExists(videoId) || !extractingIds.add(videoId)) return }

        try {
            // Record the download in the database before the link is extracted.
            withContext(Dispatchers.IO) {
                downloadDao.updateById(
                    id = videoId,
                    quality = quality,
                    status = 2
                )
            }

            // Extract link then create and start DownloadJob
            extractLinkUseCase.videoRepo.extractLink(video).collect { state ->
                when (state) {
                    is DataState.Success<VideoAndLink> -> {
                        val videoLink = state.data
                        val job = DownloadJob(
                            appContext = appContext,
                            videoAndLink = videoLink,
                            quality = quality,
                            downloadDao = downloadDao,
                            deviceStorage = deviceStorage,
                            tubeDownloadNotificationManager = tubeDownloadNotificationManager
                        )
                        // start immediately
                        job.start()
                        // Adds under the same lock that stopAll and destroy hold while iterating, so
                        // no add lands mid-iteration.
                        synchronized(downloadJobs) {
                            downloadJobs.add(job)
                        }
                    }
                    is DataState.Error -> {
                        // Update the database entry when link extraction fails
                        withContext(Dispatchers.IO) {
                            downloadDao.updateById(
                                id = videoId,
                                quality = quality,
                                status = 4
                            )
                        }
                    }
                }
            }
        } finally {
            // By now the video's job, if one was made, is in the list.
            synchronized(downloadJobs) { extractingIds.remove(videoId) }
        }
    }

    private fun jobExists(videoId: String): Boolean = findJob(videoId) != null

    // Stops the job without blocking the caller.
    private fun stopJob(job: DownloadJob) {
        // GlobalScope keeps the stop running even after the calling scope is cancelled.
        GlobalScope.launch {
            job.stop(job.videoId)
        }
    }

    override fun init() {
        downloadDao.updateRunningToFailed()
    }

    override fun joinForeground() {}

    override fun leaveForeground() {}

    override fun startQueue() { /* no-op */ }

    override fun ensureServiceRunning() { /* no-op */ }

    override fun stopAll() {
        // stop and remove all jobs
        synchronized(downloadJobs) {
            // stopJob only launches a coroutine, so it can run inside the lock; each job leaves
            // the list at once while its stop completes later.
            downloadJobs.forEach { job -> stopJob(job) }
            downloadJobs.clear()
        }
    }

    override suspend fun stop(videoId: String) {
        val job = findJob(videoId) ?: return
        // Here the stop is awaited directly, unlike stopAll, which only launches it.
        job.stop(videoId = videoId)
        downloadJobs.remove(job)
    }

    override suspend fun stop(videoId: String, quality: String) {
        if (findJob(videoId)?.quality == quality) stop(videoId)
    }

    // synchronizedCollection does not guard iteration, so the search over the list holds the
    // list's own lock.
    private fun findJob(videoId: String) = synchronized(downloadJobs) { downloadJobs.find { it.videoId == videoId } }

    override fun removeJob(videoId: String) {
        synchronized(downloadJobs) {
            downloadJobs.removeAll { it.videoId == videoId }
        }
    }

    override suspend fun onDestroy() = destroy()

    override suspend fun destroy() {
        if (!isDestroyCalled) {
            // The flag makes later destroy calls do nothing.
            isDestroyCalled = true
            stopAll()
        }
    }

}
