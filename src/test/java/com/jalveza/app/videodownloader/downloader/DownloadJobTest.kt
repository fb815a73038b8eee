/*
 * Runs a download end to end against a local video site started for each test and Robolectric's
 * MediaProvider, using an in-memory database, the real device storage and the notification
 * manager. Each test stores one video with one download row at status 1. It then starts work
 * either through TubeDownloadManagerImpl, which extracts the link first, or through DownloadJob
 * given a ready link. Progress is read from the row's status by polling, with the main looper
 * idled between reads so work posted there runs. Outcomes are checked in the media store, in the
 * text of posted notifications, and in the files left on disk.
 */
package com.jalveza.app.videodownloader.downloader

import android.app.Application
import android.app.NotificationManager
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import androidx.room.Room
import com.android.providers.media.MediaProvider
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.data.repository.VideoRepoImpl
import com.jalveza.app.videodownloader.data.usecase.ExtractLinkUseCase
import com.jalveza.app.videodownloader.downloader.rxdownload.DownloadJob
import com.jalveza.app.videodownloader.downloader.rxdownload.TubeDownloadManagerImpl
import com.jalveza.app.videodownloader.downloader.rxdownload.audioUniqueName
import com.jalveza.app.videodownloader.downloader.rxdownload.videoUniqueName
import com.jalveza.app.videodownloader.extractor.TubeExtractorImpl
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.EmptyAudioStream
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import videosite.VideoSite
import zlc.season.rxdownload4.task.Task

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var site: String
    private lateinit var db: TubeDatabase
    private lateinit var storage: DeviceStorageImpl
    private lateinit var notifications: TubeDownloadNotificationManagerImpl

    @Before
    fun setUp() {
        site = VideoSite.start().url
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        db = Room.inMemoryDatabaseBuilder(app, TubeDatabase::class.java).allowMainThreadQueries().build()
        storage = DeviceStorageImpl(app)
        notifications = TubeDownloadNotificationManagerImpl(app)
    }

    private fun row() = runBlocking { db.downloadDao().getDownloads().first() }.single().download

    /** Runs the main looper until the row's status is [status], noting each status seen. */
    private fun awaitStatus(status: Int, seen: MutableList<Int> = mutableListOf()): List<Int> {
        // Runs at most 400 rounds with 50 ms sleeps, about 20 seconds. If the status never
        // arrives, the list is still returned, so the caller's assertion fails and shows what was
        // seen. Only changes are recorded: a status polled twice in a row appears once.
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            val now = row().status
            if (seen.lastOrNull() != now) seen += now
            if (now == status) return seen
            Thread.sleep(50)
        }
        return seen
    }

    /**
     * Reads the android.text extra of every notification the shadow NotificationManager holds, in
     * the order it lists them.
     */
    private fun posted() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString("android.text") }

    private fun add(video: Video, quality: String) {
        db.videoDao().add(video)
        // The row starts at status 1, with no file URI and no system download id, and both time
        // fields set to 1.
        db.downloadDao().add(Download(video.id, quality, 1, 0, 0, false, null, null, 1, 1))
    }

    @Test
    fun anInAppDownloadMergesTheStreamsIntoTheMediaStore() {
        val video = Video("mus01", "Piano Music", "", "", "", "$site/watch?v=mus01", 1000)
        add(video, "360p")
        val extractor = TubeExtractorImpl(app).apply { init() }
        // The manager gets the same DAO, storage and notification manager that the checks read.
        val manager = TubeDownloadManagerImpl(app, ExtractLinkUseCase(VideoRepoImpl(extractor, storage, db.videoDao())), db.downloadDao(), storage, notifications)

        // A second request while the first's link is still being extracted makes no second job.
        runBlocking { List(2) { async(Dispatchers.IO) { manager.download(video, "360p") } }.awaitAll() }
        // runBlocking returns only after both download calls do, and by the first poll the row is
        // already at 2, so status 1 is not in the list.
        val seen = awaitStatus(3)
        // Long enough for a second job, had there been one, to save its copy too.
        Thread.sleep(5000)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(2, 3), seen)
        // single() fails if two copies were saved.
        val saved = storage.loadAllVideo(null, null).single()
        assertEquals(saved.url, row().file_uri.toString())
        // The merged file is copied out of the media store to a plain file so the external
        // ffprobe, which must be on the PATH, can read it.
        val file = java.io.File(app.filesDir, "probe.mp4").apply { writeBytes(app.contentResolver.openInputStream(Uri.parse(saved.url))!!.readBytes()) }
        // ffprobe prints one codec type per stream, so the list of video then audio means both
        // streams landed in one file.
        val streams = ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0", file.path)
            .start().inputStream.bufferedReader().readLines()
        assertEquals(listOf("video", "audio"), streams)
        // Exactly one notification: a second job would have posted its own.
        assertEquals(listOf("Download completed"), posted())
    }

    @Test
    fun aFailingDownloadRetriesThenEndsFailed() {
        val video = Video("mus02", "Guitar", "", "", "", "$site/watch?v=mus02", 1000)
        add(video, "144p")
        // The link carries EmptyAudioStream and a video URL for which the site has no file.
        val link = Link(video.id, EmptyAudioStream, "$site/media/mus02/missing.mp4")
        val job = DownloadJob(app, VideoAndLink(video, link), "144p", db.downloadDao(), storage, notifications)

        job.start()
        val seen = awaitStatus(4)
        // The extra wait and idle give work still running after the status change time to finish
        // before notifications are read.
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idle()

        // No 2 is seen between polls: the row goes from 1 to 4.
        assertEquals(listOf(1, 4), seen)
        assertEquals("Download failed", posted().last())
    }

    @Test
    fun stoppingADownloadEndsItFailedAndClearsItsFiles() {
        val video = Video("mus05", "Drums", "", "", "", "$site/watch?v=mus05", 1000)
        add(video, "1080p")
        val link = extractLink(video)
        val videoAndLink = VideoAndLink(video, link)
        val job = DownloadJob(app, videoAndLink, "1080p", db.downloadDao(), storage, notifications)

        job.start()
        // stop follows start with no wait in between.
        runBlocking { job.stop(video.id) }
        Thread.sleep(1200)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(4, row().status)
        assertEquals("Download failed", posted().last())
        // Rebuilds the rxdownload4 Tasks from the 1080p no-audio video and audio links and the
        // unique names, then checks that neither task's file exists.
        val name = videoUniqueName(videoAndLink, "1080p")
        val audio = audioUniqueName(videoAndLink, "1080p")
        assertFalse(Task(link.getNoAudioVideoLinkFromQuality("1080p"), name, name).file().exists())
        assertFalse(Task(link.getNoAudioAudioLinkFromQuality("1080p"), audio, audio).file().exists())
    }

    /**
     * If extraction returns null, this fails with a NullPointerException from !!.
     */
    private fun extractLink(video: Video) = TubeExtractorImpl(app).apply { init() }.extractLink(video.id, video.url)!!.link
}
