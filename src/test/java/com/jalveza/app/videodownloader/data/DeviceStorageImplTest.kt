/*
 * Round-trips a file through DeviceStorageImpl against a Robolectric MediaStore provider. It
 * inserts a video, queries it back by size, and compares title, artist, uri and bytes.
 */
package com.jalveza.app.videodownloader.data

import android.app.Application
import android.net.Uri
import android.provider.MediaStore
import com.android.providers.media.MediaProvider
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceStorageImplTest {
    @Test
    fun savedVideoIsListedBackInTheAppFolder() {
        // Registers the provider, so contentResolver calls to MediaStore reach it.
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        val bytes = ByteArray(2048) { it.toByte() }
        val merged = File(app.cacheDir, "merged.mp4").apply { writeBytes(bytes) }
        val storage = DeviceStorageImpl(app)

        val uri = storage.insertNewVideo("A: video", "720p", merged)
        val videos = storage.loadAllVideo(MediaStore.Video.Media.SIZE + " > ?", arrayOf("0"))

        assertEquals(1, videos.size)
        // The colon is dropped from the title, the artist reads VideoDownloader, and the listed
        // url equals the uri from the insert.
        assertEquals(listOf("A video", "VideoDownloader", uri), videos.single().let { listOf(it.title, it.artist, it.url) })
        assertArrayEquals(bytes, app.contentResolver.openInputStream(Uri.parse(uri))!!.readBytes())
    }
}
