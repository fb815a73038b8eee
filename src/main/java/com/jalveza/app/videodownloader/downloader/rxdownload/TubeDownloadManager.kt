package com.jalveza.app.videodownloader.downloader.rxdownload

import com.jalveza.app.videodownloader.model.Video

/**
 * Runs the in-app downloads: one job per video.
 */
interface TubeDownloadManager {
    /** Marks downloads left running by an earlier process as failed. */
    fun init()

    suspend fun download(video: Video, quality: String)

    fun joinForeground()

    fun leaveForeground()

    fun startQueue()

    fun ensureServiceRunning()

    fun stopAll()

    suspend fun stop(videoId: String)

    /** Stops the video's download only when it is of this quality. */
    suspend fun stop(videoId: String, quality: String)

    /** Forgets a finished job, so the video can be downloaded again. */
    fun removeJob(videoId: String)

    suspend fun destroy()

    suspend fun onDestroy()
}
