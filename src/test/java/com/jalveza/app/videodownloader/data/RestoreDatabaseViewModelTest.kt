package com.jalveza.app.videodownloader.data

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.room.Room
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.jalveza.app.videodownloader.RestoreDatabaseViewModel
import com.jalveza.app.videodownloader.data.database.TubeDatabase
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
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
class RestoreDatabaseViewModelTest {
    /** The sibling app's provider, serving its own database as the app's provider does. */
    class SiblingProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            if (uri.lastPathSegment == "videos") sibling.videoDao().showVideos() else sibling.downloadDao().showDownloads()
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    companion object {
        lateinit var sibling: TubeDatabase
        private const val SIBLING = "com.pipeplayer.app.tubevideodownloader"
    }

    private fun database() = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TubeDatabase::class.java)
        .allowMainThreadQueries().build()

    @Test
    fun restoreImportsTheInstalledSiblingsRowsOnce() {
        val app = RuntimeEnvironment.getApplication()
        sibling = database()
        sibling.videoDao().add(Video("v1", "Old video", "", "", "", "https://site/v1", 1000))
        sibling.downloadDao().add(Download("v1", "360p", 3, 10, 10, true, Uri.parse("content://media/4"), null, 1, 2))
        Robolectric.setupContentProvider(SiblingProvider::class.java, "$SIBLING.provider")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = SIBLING })
        val own = database()
        val model = RestoreDatabaseViewModel(app, own.videoDao(), own.downloadDao())

        model.restoreContent()
        var restored = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            restored = runBlocking { own.downloadDao().getDownloads().first() }.map { it.video.title + " " + it.download.quality }
            if (restored.isNotEmpty() && CacheDiskStaticUtils.getSerializable("cached_$SIBLING", false) == true) break
            Thread.sleep(20)
        }

        assertEquals(listOf("Old video 360p"), restored)
        assertEquals(true, CacheDiskStaticUtils.getSerializable("cached_$SIBLING", false))
        assertEquals(listOf("com.vipvideodownloader.tube.app.videodownloader"), model.restorePackages)
    }
}
