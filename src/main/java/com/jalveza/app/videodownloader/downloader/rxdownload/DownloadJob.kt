/*
 * Downloads the separate video-only and audio-only streams for one chosen quality in parallel,
 * reports their combined progress, then muxes the two files with FFmpeg and hands the result to
 * device storage. start builds two rxdownload4 tasks named by videoUniqueName and audioUniqueName
 * and merges their progress with combineLatest. On completion it launches a coroutine that runs
 * FFmpeg, retries into an .mkv container if the first output is empty, and calls moveFileToSdCard,
 * which records success in the DAO and the notification. Failures go to error, which restarts
 * start after 3 s while retry is below 3, and otherwise marks the download failed and deletes the
 * temporary downloads through clearVideo and clearAudio. stop does the same failure cleanup after
 * disposing the subscription and cancelling jobScope.
 */
package com.jalveza.app.videodownloader.downloader.rxdownload

import android.net.Uri
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.device.DeviceStorage
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManager
import com.jalveza.app.videodownloader.ext.removeSpecialChars
import com.jalveza.app.videodownloader.firebase.AppCrashlytics
import com.jalveza.app.videodownloader.model.VideoAndLink
import com.jalveza.videoplayer.videodownloader.R
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.combineLatest
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import zlc.season.rxdownload4.delete
import zlc.season.rxdownload4.download
import zlc.season.rxdownload4.file
import zlc.season.rxdownload4.task.Task

/**
 * One job handles one video at one quality; stop matches on videoId, and quality is kept public
 * next to it.
 */
class DownloadJob(
    private val appContext: Context,
    private val videoAndLink: VideoAndLink,
    val quality: String,
    private val downloadDao: DownloadDao,
    private val deviceStorage: DeviceStorage,
    private val tubeDownloadNotificationManager: TubeDownloadNotificationManager
) {

    /**
     * Progress updates, error handling and muxing are all launched here, so cancelling this scope
     * in stop ends them together; once cancelled, later launches from the Rx callbacks do not run.
     */
    private val jobScope = CoroutineScope(Dispatchers.Default)

    val videoId by lazy { videoAndLink.video.id }

    private val video by lazy { videoAndLink.video }

    private val link by lazy { videoAndLink.link }

    /**
     * Set to false once success or failure is recorded; stop then returns early and
     * moveFileToSdCard clears the temporary downloads.
     */
    private var isRunning = true

    /**
     * Counts restarts done by error; restarts happen only while it is below 3.
     */
    private var retry = 0

    /**
     * Holds the combined subscription so stop can dispose it; each restart through start
     * overwrites it.
     */
    private var disposable: Disposable? = null

    /**
     * Throttles updateProgress to at most one DAO write and notification every 2 seconds.
     */
    private var lastUpdateTime = 0L

    fun start() {
        // The same name serves as taskName and saveName, so clearVideo can rebuild an identical
        // Task and delete its file.
        val videoUniqueName = videoUniqueName(videoAndLink, quality)
        val videoObservable = Task(
            videoAndLink.link.getNoAudioVideoLinkFromQuality(quality),
            videoUniqueName,
            videoUniqueName
        ).download(request = DownloadRequest).subscribeOn(Schedulers.io())

        val audioUniqueName = audioUniqueName(videoAndLink, quality)
        val audioObservable = Task(
            videoAndLink.link.getNoAudioAudioLinkFromQuality(quality),
            audioUniqueName,
            audioUniqueName
        ).download(request = DownloadRequest).subscribeOn(Schedulers.io())

        // combineLatest emits only after both downloads have emitted, then on every further
        // emission of either. It completes when both complete, and an error from either ends the
        // whole stream.
        disposable = videoObservable.combineLatest(audioObservable)
            .observeOn(Schedulers.io())
            .subscribeBy(
                onError = {
                    jobScope.launch {
                        // error suspends, including the 3 s retry delay, so it is launched in
                        // jobScope instead of running on the Rx thread.
                        error(it)
                    }
                },
                onComplete = {
                    LogUtils.dTag("DownloadJob", "download video onComplete()")
                    val audioFile = link.getNoAudioAudioLinkFromQuality(quality).file()
                    val videoFile = link.getNoAudioVideoLinkFromQuality(quality).file()
                    if (audioFile.exists() && videoFile.exists()) {
                        jobScope.launch(Dispatchers.IO) {
                            var muxFile: File? = null
                            try {
                                // 2160p and 1440p go into .webm, mapping every stream of the video
                                // input plus the audio of the second input and copying only the
                                // video. "-strict -2" lets FFmpeg use an experimental encoder for
                                // the audio. Other qualities copy both streams unchanged into
                                // .mp4.
                                val isHighQuality = quality == "2160p" || quality == "1440p"
                                val extension = if (isHighQuality) ".webm" else ".mp4"
                                // The muxed file sits in the app's private filesDir, named by the
                                // video id, and the finally block deletes it after
                                // moveFileToSdCard has run.
                                muxFile = File(appContext.filesDir.path, video.id + extension)
                                val command = if (isHighQuality) {
                                    RxFFmpegCommandList()
                                        .apply {
                                            append("-i")
                                            append(videoFile.absolutePath)
                                            append("-i")
                                            append(audioFile.absolutePath)
                                            append("-map")
                                            append("0")
                                            append("-map")
                                            append("1:a")
                                            append("-c:v")
                                            append("copy")
                                            append("-strict")
                                            append("-2")
                                            append(muxFile!!.absolutePath)
                                        }
                                        .build()
                                } else {
                                    RxFFmpegCommandList()
                                        .apply {
                                            append("-i")
                                            append(videoFile.absolutePath)
                                            append("-i")
                                            append(audioFile.absolutePath)
                                            append("-c:v")
                                            append("copy")
                                            append("-c:a")
                                            append("copy")
                                            append(muxFile!!.absolutePath)
                                        }
                                        .build()
                                }

                                // The result code is not read; success is judged only by the
                                // output file's length on the next line.
                                RxFFmpegInvoke.getInstance().runCommand(command, null)
                                // Retry the mux into an .mkv container when the first output is empty
                                if (muxFile.length() == 0L) {
                                    // File.length() is also 0 when FFmpeg wrote no file at all, so
                                    // a missing output takes this fallback too.
                                    muxFile = File(appContext.filesDir.path, video.id + ".mkv")
                                    // The arguments match the first attempt for the same quality;
                                    // only the output container changes.
                                    val mkvCommand = if (quality == "2160p" || quality == "1440p") {
                                        RxFFmpegCommandList()
                                            .apply {
                                                append("-i")
                                                append(videoFile.absolutePath)
                                                append("-i")
                                                append(audioFile.absolutePath)
                                                append("-map")
                                                append("0")
                                                append("-map")
                                                append("1:a")
                                                append("-c:v")
                                                append("copy")
                                                append("-strict")
                                                append("-2")
                                                append(muxFile!!.absolutePath)
                                            }
                                            .build()
                                    } else {
                                        RxFFmpegCommandList()
                                            .apply {
                                                append("-i")
                                                append(videoFile.absolutePath)
                                                append("-i")
                                                append(audioFile.absolutePath)
                                                append("-c:v")
                                                append("copy")
                                                append("-c:a")
                                                append("copy")
                                                append(muxFile!!.absolutePath)
                                            }
                                            .build()
                                    }

                                    RxFFmpegInvoke.getInstance().runCommand(mkvCommand, null)
                                }
                                // Receives whichever output exists, the .mkv one if the fallback
                                // ran.
                                moveFileToSdCard(muxFile, quality)
                            } catch (e: Exception) {
                                // A mux failure goes through error, so it uses up one of the three
                                // restarts like a download failure.
                                error(e)
                            } finally {
                                muxFile?.delete()
                            }
                        }
                    } else {
                        // Completion without both files on disk is treated as a failure and can
                        // trigger a restart.
                        jobScope.launch {
                            error(Throwable("download video onComplete() file not exists"))
                        }
                    }
                },
                onNext = { task ->
                    val (videoProgress, audioProgress) = task
                    val progress =
                        videoProgress.downloadSize + audioProgress.downloadSize
                    val total = videoProgress.totalSize + audioProgress.totalSize
                    jobScope.launch {
                        updateProgress(progress, total)
                    }
                }
            )

        // Set after subscribing, so the first progress write comes at least 2 s after start.
        lastUpdateTime = System.currentTimeMillis()

        // An initial notification is posted before any progress has arrived.
        tubeDownloadNotificationManager.notifyDownloading(video, quality, 0, 0, true)

        ToastUtils.showShort(R.string.exo_download_downloading)

        LogUtils.dTag("DownloadJob", "download start")
    }

    private suspend fun updateProgress(
        progress: Long,
        total: Long
    ) {
        // Progress that arrives within 2 s of the last write is dropped, not queued. With writes
        // at t=0 and ticks at 1.5 s and 2.1 s, only the 2.1 s tick is written.
        if (System.currentTimeMillis() - lastUpdateTime > 2_000) {
            withContext(Dispatchers.IO) {
                // Status 2 is stored together with the current byte counts.
                downloadDao.updateById(videoId, quality, total, progress, 2)
            }

            // In KB, so that sizes past 2 GB still fit the notification's Int.
            tubeDownloadNotificationManager.notifyDownloading(
                video,
                quality,
                (total / 1024).toInt(),
                (progress / 1024).toInt(),
                false
            )

            // The timestamp is taken after both writes finish, so slow DAO calls widen the gap.
            lastUpdateTime = System.currentTimeMillis()
        }
    }

    suspend fun error(throwable: Throwable) {
        // The fourth error fails for good: errors one to three see retry 0, 1 and 2 and restart,
        // and the next sees 3.
        if (retry < 3) {
            isRunning = true
            LogUtils.dTag("DownloadJob", "try to retry: $retry time in 3s")
            delay(3000)
            // start rebuilds both tasks under the same names, replaces the disposable and posts a
            // fresh notification and toast.
            start()
            retry++
        } else {
            // The failure is recorded before the temporary downloads are deleted and the exception
            // is logged.
            updateDownloadFailed()

            clearVideo(videoAndLink, quality)
            clearAudio(videoAndLink, quality)

            LogUtils.eTag("DownloadJob", throwable)
            AppCrashlytics.logException(throwable)
        }
    }

    private suspend fun updateDownloadFailed() {
        // Cleared first, so a later stop call returns immediately.
        isRunning = false
        tubeDownloadNotificationManager.notifyFailed(video, quality)
        withContext(Dispatchers.IO) {
            // Status 4 marks failure; the sizes are left as last written.
            downloadDao.updateById(videoId, quality, status = 4)
        }
    }

    /**
     * Only videoId is compared, so a stop for the same video at any quality stops this job.
     */
    suspend fun stop(videoId: String) {
        if (!isRunning) {
            return
        }
        if (this.videoId != videoId) {
            return
        }
        // Disposing the combined subscription stops both underlying downloads.
        disposable?.apply {
            if (isDisposed.not()) {
                dispose()
            }
        }
        jobScope.cancel()

        updateDownloadFailed()

        // The partial downloads are removed even though the DAO entry stays, marked failed.
        clearAudio(videoAndLink, quality)
        clearVideo(videoAndLink, quality)

        LogUtils.dTag("DownloadJob", "download stop")
    }

    /**
     * A failed insert goes through error() and may restart the download, which keeps the temporary
     * downloads; otherwise they are cleared.
     */
    private suspend fun moveFileToSdCard(muxFile: File, quality: String) {
        // The outer finally runs after both outcomes. isRunning is false after success, or after
        // error has given up, and only then are the downloads cleared here.
        try {
            try {
                // The returned path string is later parsed into the Uri stored in the DAO.
                val downloadPath = deviceStorage.insertNewVideo(
                    displayName = videoAndLink.video.title,
                    quality = quality,
                    inputFile = muxFile
                )
                LogUtils.dTag("DownloadJob", "insert new video success")
                updateProcessSuccess(downloadPath)
            } catch (e: Exception) {
                error(e)
            }
        } finally {
            if (!isRunning) {
                clearVideo(videoAndLink, quality)
                clearAudio(videoAndLink, quality)
            }
        }
    }

    private suspend fun updateProcessSuccess(downloadPath: String) {
        // Cleared before the writes, so a stop arriving now is ignored.
        isRunning = false

        tubeDownloadNotificationManager.notifySuccess(video, quality)

        withContext(Dispatchers.IO) {
            // Only the Uri is written here; no status value is passed in this call.
            downloadDao.updateUri(videoId, quality, Uri.parse(downloadPath))
        }
    }
}

/**
 * Rebuilds the Task with the same URL and names that start used, so delete targets the same
 * download.
 */
fun clearAudio(videoAndLink: VideoAndLink, quality: String) {
    val uniqueName = audioUniqueName(videoAndLink, quality)
    Task(url = videoAndLink.link.getNoAudioAudioLinkFromQuality(quality), taskName = uniqueName, saveName = uniqueName).delete()
}

fun clearVideo(videoAndLink: VideoAndLink, quality: String) {
    val uniqueName = videoUniqueName(videoAndLink, quality)
    Task(url = videoAndLink.link.getNoAudioVideoLinkFromQuality(quality), taskName = uniqueName, saveName = uniqueName).delete()
}

fun videoUniqueName(
    videoAndLink: VideoAndLink,
    quality: String
): String {
    // Joins the hash of the cleaned title and the hash of the video URL. String hashes can be
    // negative, giving names such as "12345_-678".
    val videoUniqueName =
        videoAndLink.video.title.removeSpecialChars().hashCode()
            .toString() + "_" + videoAndLink.link.getNoAudioVideoLinkFromQuality(quality).hashCode()
    return videoUniqueName
}

fun audioUniqueName(
    videoAndLink: VideoAndLink,
    quality: String
): String {
    // Uses the same scheme with the audio URL, so the audio name differs from the video name
    // whenever the two URLs hash differently.
    return videoAndLink.video.title.removeSpecialChars().hashCode().toString() +
            "_" +
            videoAndLink.link.getNoAudioAudioLinkFromQuality(quality).hashCode()
}
