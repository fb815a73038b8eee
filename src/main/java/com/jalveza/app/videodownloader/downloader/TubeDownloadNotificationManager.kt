package com.jalveza.app.videodownloader.downloader

import com.jalveza.app.videodownloader.model.Video

interface TubeDownloadNotificationManager {
    fun notifyDownloading(video: Video, quality: String, max: Int, progress: Int, indeterminate: Boolean)

    fun notifyFailed(video: Video, quality: String)

    fun notifySuccess(video: Video, quality: String)

    fun notifySystemDownloadManagerComplete(filename: String, success: Boolean)
}
