/*
 * Robolectric tests of the library tab, run against a MediaProvider that addVideo fills with rows
 * giving a title, an album and a size of 100. rows reads the LibraryAdapter data behind a
 * fragment's recycler_view. library() finds the one LibraryFragment whose view exists and returns
 * null otherwise. The tests check how folders are listed, ordered and refreshed, how a denied
 * permission can be asked again, and what deleting does to the list, the media store and the app's
 * download records. Each test registers the provider, and the first and last grant permissions,
 * before launchApp, so the library's first load sees the seeded rows.
 */
package com.jalveza.app.videodownloader.jobs

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.android.providers.media.MediaProvider
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.TubeDatabaseProvider
import com.jalveza.app.videodownloader.adapter.LibraryAdapter
import com.jalveza.app.videodownloader.data.device.DeviceStorageImpl
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.ui.library.FolderDetailFragment
import com.jalveza.app.videodownloader.ui.library.LibraryFragment
import com.jalveza.app.videodownloader.util.SdkUtils
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: MainActivity

    /**
     * The album is the value the library groups by, and the folder names asserted below are these
     * album strings.
     */
    private fun addVideo(title: String, album: String) {
        app.contentResolver.insert(SdkUtils.getDeviceVideoContentUri(), ContentValues().apply {
            put(MediaStore.Video.Media.TITLE, title)
            put(MediaStore.Video.Media.ALBUM, album)
            put(MediaStore.Video.Media.SIZE, 100)
        })
    }

    /**
     * Casts the adapter to LibraryAdapter, so this throws if the fragment has no view yet or shows
     * another adapter.
     */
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
        fun folders() = library()?.let { rows(it).filterIsInstance<Folder>().map { f -> "${f.name} ${f.counter}" } }
        // Camera was inserted first, yet the VideoDownloader folder must come first. Each entry
        // reads as name, then count.
        assertTrue(await { folders() == listOf("VideoDownloader 1", "Camera 1") })

        // The video is added after launch with no user action, and the Camera count must go from 1
        // to 2.
        addVideo("Sunset", "Camera")
        assertTrue(await { folders() == listOf("VideoDownloader 1", "Camera 2") })

        val list = library()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Position 1 is the Camera folder, following the order asserted above.
        assertTrue(await { list.findViewHolderForAdapterPosition(1) != null })
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        fun detail() = activity.fragments().filterIsInstance<FolderDetailFragment>().singleOrNull()?.takeIf { it.view != null }
        // The titles are compared as a set because their order in the folder is not asserted.
        assertTrue(await { detail()?.let { rows(it).filterIsInstance<Video>().map { v -> v.title }.toSet() } == setOf("Beach", "Sunset") })
        assertEquals("Camera (2)", detail()!!.requireView().findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.tool_bar).title.toString())

        val videos = detail()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        assertTrue(await { videos.findViewHolderForAdapterPosition(0) != null })
        videos.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The ids are read in list order. Tapping row 0 must play that video, with the whole
        // folder as the queue in the same order.
        val listed = rows(detail()!!).filterIsInstance<Video>().map { it.id }
        assertTrue(await { activity.tubePlayer.media.videoAndLink.video.id == listed[0] })
        assertEquals(listed, activity.tubePlayer.queue.map { it.videoAndLink.video.id })
    }

    private fun library() = activity.fragments().filterIsInstance<LibraryFragment>().singleOrNull()?.takeIf { it.view != null }

    @Test
    fun aDeniedPermissionShowsTheEmptyViewWhoseRetryExplainsAndAsksAgain() {
        val permission = Manifest.permission.READ_MEDIA_VIDEO
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        activity = launchApp()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.libraryFragment
        // The system's part: the user answers the request.
        fun answer(granted: Boolean) {
            val request = shadowOf(activity).lastRequestedPermission
            assertEquals(listOf(permission), request.requestedPermissions.toList())
            if (granted) shadowOf(app).grantPermissions(permission)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
        }
        // Waits until the tab exists and has asked for the permission, since answer reads the last
        // request.
        assertTrue(await { library() != null && shadowOf(activity).lastRequestedPermission != null })
        answer(granted = false)
        val list = library()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // After the denial the adapter shows its empty view, which is the only view holder, at
        // position 0.
        assertTrue(await { (list.adapter as LibraryAdapter).hasEmptyView() && list.findViewHolderForAdapterPosition(0) != null })

        // With the rationale flag set, tapping the empty view's first child shows the explanation
        // dialog and does not go straight to a new request.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        (list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick()
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.message_permission), rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The video is added before the grant, so the reload that follows must list only a Camera
        // folder.
        addVideo("Beach", "Camera")
        answer(granted = true)
        assertTrue(await { rows(library()!!).filterIsInstance<Folder>().map { it.name } == listOf("Camera") })
    }

    @Test
    fun deletingFromAFolderOrFromAllVideosTakesTheVideoFromListAndStoreAndAllVideosAlsoDropsItsDownload() {
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        addVideo("Beach", "Camera")
        addVideo("Saved", "VideoDownloader")
        // The download below points at the URL of the device's Saved video, linking the app's
        // record to that file.
        val saved = DeviceStorageImpl(app).loadAllVideo(null, null).single { it.title == "Saved" }.url
        val entry = EntryPointAccessors.fromApplication(app, TubeDatabaseProvider.AppContentProviderEntryPoint::class.java)
        runBlocking(Dispatchers.IO) {
            entry.providesVideoDao().add(Video("mus04", "Saved", "", "", "", "https://site/mus04", 1))
            entry.providesDownloadDao().add(Download("mus04", "144p", 3, 1, 1, false, saved.toUri(), null, 1, 1))
        }
        activity = launchApp()
        activity.findViewById<BottomNavigationView>(R.id.home_bottom_menu).selectedItemId = R.id.libraryFragment
        // Waits for row 0 to show its btn_download_options, taps it and confirms the delete dialog
        // with its positive button.
        fun deleteTheFirstRow(fragment: () -> Fragment?) {
            val list = { fragment()?.view?.findViewById<RecyclerView>(R.id.recycler_view) }
            assertTrue(await { list()?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.btn_download_options) != null })
            list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_download_options).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // Two folders are expected, and position 1 is the Camera folder, following the order in
        // the first test, so Beach is the video deleted from it.
        assertTrue(await { library()?.let { rows(it).size } == 2 })
        library()!!.requireView().findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val folder = { activity.fragments().filterIsInstance<FolderDetailFragment>().singleOrNull()?.takeIf { it.view != null } }
        deleteTheFirstRow(folder)
        assertTrue(await { folder()?.let { rows(it).filterIsInstance<Video>() }?.isEmpty() == true })
        // Only Beach is gone from the media store, and Saved stays.
        assertEquals(listOf("Saved"), DeviceStorageImpl(app).loadAllVideo(null, null).map { it.title })

        // The list of all videos, as the library_type setting chooses.
        SPUtils.getInstance().put("library_type", "1")
        // Going back reloads the library tab, which now shows the all-videos list chosen by the
        // setting above.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(await { library()?.let { rows(it).filterIsInstance<Video>().map { v -> v.title } } == listOf("Saved") })
        deleteTheFirstRow(::library)
        assertTrue(await { library()?.let { rows(it).filterIsInstance<Video>() }?.isEmpty() == true })
        // The media store is empty even before the delete prompt's result arrives below.
        assertEquals(emptyList<Video>(), DeviceStorageImpl(app).loadAllVideo(null, null))
        // The user accepts the system's prompt to delete the file.
        shadowOf(activity).run { callOnActivityResult(lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null) }
        assertTrue(await { runBlocking(Dispatchers.IO) { entry.providesDownloadDao().getDownloads().first() }.isEmpty() })
        // Clears the preference, including library_type, which this test changed.
        SPUtils.getInstance().clear()
    }
}
