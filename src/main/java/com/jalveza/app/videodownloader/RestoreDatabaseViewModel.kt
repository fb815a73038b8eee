/*
 * Imports video and download records from other installed apps' content providers into the local
 * database, handling one package per call. restoreContent takes the next entry off restorePackages
 * and moves past any package that is not installed. For an installed one, it reads that package's
 * videos and downloads URIs on the IO dispatcher, builds model objects from each cursor row, and
 * inserts them through the two DAOs. It then writes a disk-cache flag keyed by the package.
 */
package com.jalveza.app.videodownloader

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.database.VideoDao
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Video
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class RestoreDatabaseViewModel @Inject constructor(
    application: Application,
    val videoDao: VideoDao,
    val downloadDao: DownloadDao
) : AndroidViewModel(application) {

    /**
     * Mutable queue of source packages; each call removes the head, so every entry is tried at
     * most once per view model instance.
     */
    val restorePackages = arrayListOf(
        "com.simpletubevideodownloader.app.videodownloader",
        "com.pipeplayer.app.tubevideodownloader",
        "com.vipvideodownloader.tube.app.videodownloader"
    )

    fun restoreContent() {
        viewModelScope.launch {
            if (restorePackages.isEmpty()) return@launch
            val restorePackage = restorePackages.first()
            restorePackages.remove(restorePackage)
            // A missing package starts a fresh call for the next entry in a new coroutine and ends
            // this one; for example, with only the third package installed, one call removes the
            // first two and restores from the third.
            if (!AppUtils.isAppInstalled(restorePackage)) {
                if (restorePackages.isNotEmpty()) restoreContent()
                return@launch
            }

            withContext(Dispatchers.IO) {
                // Any failure in a query or insert is swallowed here, and an exception while
                // handling videos also skips the downloads query.
                runCatching {
                    val providerUri = "$restorePackage.provider"
                    val videoUri = Uri.parse("content://$providerUri/videos")
                    getApplication<Application>().contentResolver.query(
                        videoUri, null, null, null, null, null
                    )?.use {
                        // An empty cursor makes moveToFirst false, so nothing is inserted for it.
                        if (it.moveToFirst()) {
                            val videos = arrayListOf<Video>()
                            do {
                                videos.add(Video(it))
                            } while (it.moveToNext())
                            videoDao.insert(videos)
                        }
                    }
                    val downloadUri = Uri.parse("content://$providerUri/downloads")
                    getApplication<Application>().contentResolver.query(
                        downloadUri, null, null, null, null, null
                    )?.use {
                        if (it.moveToFirst()) {
                            val downloads = arrayListOf<Download>()
                            do {
                                downloads.add(Download(it))
                            } while (it.moveToNext())
                            downloadDao.insert(downloads)
                        }
                    }
                }
            }

            // Runs after the IO block whether or not the queries succeeded.
            CacheDiskUtils.getInstance().put(
                "cached_$restorePackage",
                true,
                -1
            )
        }
    }
}
