package com.jalveza.app.videodownloader.jobs

import android.Manifest
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.adapter.LibraryAdapter
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.home.HomeFragment
import com.jalveza.app.videodownloader.ui.library.FolderDetailFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.util.SdkUtils
import com.jalveza.videoplayer.videodownloader.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    private fun addVideo(title: String, album: String) {
        app.contentResolver.insert(SdkUtils.getDeviceVideoContentUri(), ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, title)
            put(MediaStore.Video.Media.ALBUM, album)
            put(MediaStore.Video.Media.SIZE, 100)
        })
    }

    private fun rows(fragment: Fragment) =
        (fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter as LibraryAdapter).data

    @Test
    fun theLibraryListsFoldersWithTheAppsFirstFollowsNewVideosAndOpensAFolder() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE)
        addVideo("Beach", "Camera")
        addVideo("Saved", "VideoDownloader")
        activity = launchApp()

        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.libraryFragment
        fun library() = activity.fragments().filterIsInstance<LibraryFragment>().singleOrNull()?.takeIf { it.view != null }
        fun folders() = library()?.let { rows(it).filterIsInstance<Folder>().map { f -> "${f.name} ${f.counter}" } }
        assertTrue(await { folders() == listOf("VideoDownloader 1", "Camera 1") })

        addVideo("Sunset", "Camera")
        assertTrue(await { folders() == listOf("VideoDownloader 1", "Camera 2") })

        val list = library()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(await { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        fun detail() = activity.fragments().filterIsInstance<FolderDetailFragment>().singleOrNull()?.takeIf { it.view != null }
        assertTrue(await { detail()?.let { rows(it).filterIsInstance<Video>().map { v -> v.title }.toSet() } == setOf("Beach", "Sunset") })
        assertEquals("Camera (2)", detail()!!.requireView().findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.tool_bar).title.toString())

        val videos = detail()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(await { videos.findViewHolderForAdapterPosition(0) != null })
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val listed = rows(detail()!!).filterIsInstance<Video>().map { it.id }
        assertTrue(await { activity.tubePlayer.media.videoAndLink.video.id == listed[0] })
        assertEquals(listed, activity.tubePlayer.queue.map { it.videoAndLink.video.id })
    }
}
