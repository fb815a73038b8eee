package com.jalveza.app.videodownloader.ui

import android.app.Application
import android.content.ContentValues
import android.os.Looper
import android.provider.MediaStore
import androidx.room.Room
import com.android.providers.media.MediaProvider
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.data.repository.DownloadRepoImpl
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadByUriUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDeviceVideoUseCase
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.library.ContentState
import com.jalveza.app.videodownloader.ui.library.LibraryViewModel
import com.jalveza.app.videodownloader.ui.library.deleteDownload
import com.jalveza.app.videodownloader.util.SdkUtils
import java.io.File
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LibraryTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun <T> await(value: () -> T?): T? {
        repeat(200) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            value()?.let { return it }
        }
        return null
    }

    @Test
    fun foldersListTheAppsOwnFirstAndAFolderItsVideosAndDeletingDropsTheDownload() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val storage = DeviceStorageImpl(app)
        val saved = listOf("Mine one", "Mine two").map {
            storage.insertNewVideo(it, "360p", File(app.cacheDir, "v.mp4").apply { writeBytes(ByteArray(100)) })
        }
        app.contentResolver.insert(SdkUtils.getDeviceVideoContentUri(), ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, "Beach")
            put(MediaStore.Video.Media.ALBUM, "Camera")
            put(MediaStore.Video.Media.SIZE, 10)
        })
        val db = Room.inMemoryDatabaseBuilder(app, TubeDatabase::class.java).allowMainThreadQueries().build()
        db.videoDao().add(Video("x", "Mine one", "", "", "", "https://site/x", 1))
        db.downloadDao().add(Download("x", "360p", 3, 0, 0, false, android.net.Uri.parse(saved[0]), null, 1, 1))
        val model = LibraryViewModel(app, GetAllDeviceVideoUseCase(storage), DeleteDownloadByUriUseCase(DownloadRepoImpl(db.downloadDao())))

        model.getFolders()
        val folders = await { (model.uiState.value as? ContentState)?.data }!!
        assertEquals(listOf("VideoDownloader 2", "Camera 1"), folders.map { (it as Folder).let { f -> "${f.name} ${f.counter}" } })

        model.getFolderVideo("VideoDownloader")
        val videos = await { (model.uiState.value as? ContentState)?.data?.filterIsInstance<Video>()?.takeIf { it.isNotEmpty() } }!!
        assertEquals(setOf("Mine one", "Mine two"), videos.map { it.title }.toSet())

        model.deleteDownload(saved[0])
        assertEquals(emptyList<Download>(), await { runBlocking { db.downloadDao().getDownloads().first() }.takeIf { it.isEmpty() } })
    }
}
