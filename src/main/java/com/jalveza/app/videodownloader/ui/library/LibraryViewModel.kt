/*
 * Loads device videos from MediaStore for the library screen and publishes EmptyState or
 * ContentState through uiState. A content observer registered at construction reacts to video
 * changes, and getFolders and getVideos reuse it by calling its onChange directly. The
 * library_type preference chooses between a flat list of videos and a list of folders. After
 * getFolderVideo runs, its flag and stored name make later changes in folder mode reload that one
 * folder.
 */
package com.jalveza.app.videodownloader.ui.library

import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.provider.MediaStore

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.SPUtils
import androidx.lifecycle.viewModelScope

import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadByUriUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDeviceVideoUseCase
import com.jalveza.app.videodownloader.model.Folder
import com.jalveza.app.videodownloader.util.SdkUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LibraryViewModel(
    application: Application,
    private val getVideosUseCase: GetAllDeviceVideoUseCase,
    val deleteDownloadByUriUseCase: DeleteDownloadByUriUseCase
) : AndroidViewModel(application) {

    private val _uiState = MutableLiveData<UiState>()
    val uiState: LiveData<UiState> get() = _uiState

    /**
     * Only getFolderVideo sets this, and nothing here sets it back to false, so from then on
     * folder-mode changes reload folderName instead of the folder list.
     */
    private var isObserveVideoChangeOnly = false
    private val videosContentObserver = VideosContentObserver()
    private var folderName: String = ""

    init {
        val context = getApplication<Application>()
        // Passing true also reports changes to single video URIs below the collection URI.
        context.contentResolver.registerContentObserver(
            SdkUtils.getDeviceVideoContentUri(),
            true, videosContentObserver
        )
    }

    fun getFolderVideo(name: String) {
        isObserveVideoChangeOnly = true
        folderName = name
        // IS_PENDING exists only from Android Q, so older versions leave that clause out. The
        // argument arrays below must follow the same placeholder order: on Q they are size > "0",
        // pending = "0", album = name.
        val selection: String =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                MediaStore.Video.Media.SIZE + " > ?" + " AND " +
                        MediaStore.MediaColumns.IS_PENDING + " = ?" +
                        " AND " + MediaStore.Video.Media.ALBUM + " = ?"
            else
                MediaStore.Video.Media.SIZE + " > ?" + " AND " +
                        MediaStore.Video.Media.ALBUM + " = ?"

        val selectionArgs: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                arrayOf("0", "0", name)
            else
                arrayOf("0", name)

        // This runs off the main thread, so results are sent with postValue.
        viewModelScope.launch(Dispatchers.IO) {
            val videos = getVideosUseCase.invoke(selection, selectionArgs)
            if (videos.isEmpty()) {
                _uiState.postValue(EmptyState)
            } else {
                _uiState.postValue(ContentState(videos))
            }
        }

    }

    /** The folders, or all videos, as the library_type preference says, like a content change. */
    fun getFolders() = videosContentObserver.onChange(false, SdkUtils.getDeviceVideoContentUri())

    /**
     * Does the same as getFolders, so library_type decides which list loads, not the method
     * called.
     */
    fun getVideos() = getFolders()

    // library_type preference: 1 shows recent videos, 0 shows folders
    private fun libraryType(): Int? =
        SPUtils.getInstance().getString("library_type", "0").toIntOrNull()

    override fun onCleared() {
        super.onCleared()
        // unregister device video content observer
        val context = getApplication<Application>()
        // The observer is an inner class that holds this view model, so if it stayed registered it
        // would keep posting after the view model is cleared.
        context.contentResolver.unregisterContentObserver(videosContentObserver)
    }

    inner class VideosContentObserver : ContentObserver(null) {
        /**
         * A null uri does nothing. A missing or non-numeric library_type counts as 0, so "abc"
         * gives null and then folder mode. Type 1 takes priority over the folder flag, and any
         * other type with the flag unset loads nothing.
         */
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            uri?.let {
                if ((libraryType() ?: 0) == 1) {
                    viewModelScope.launch(Dispatchers.IO) {
                        val selection: String =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // condition for Android Q and above
                                MediaStore.Video.Media.SIZE + " > ?" + " AND " +
                                        MediaStore.MediaColumns.IS_PENDING + " = ?"
                            } else {
                                MediaStore.Video.Media.SIZE + " > ?"
                            }
                        val selectionArgs: Array<String> =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // condition for Android Q and above
                                arrayOf("0", "0")
                            } else {
                                arrayOf("0")
                            }
                        val videos = getVideosUseCase(selection, selectionArgs)
                        if (videos.isEmpty()) {
                            _uiState.postValue(EmptyState)
                        } else {
                            _uiState.postValue(ContentState(videos))
                        }
                    }
                } else if ((libraryType() ?: 0) == 0 && !isObserveVideoChangeOnly) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // Only videos with an album value are read. They are grouped by each
                        // video's artist into one Folder per distinct value, with its video count
                        // and the first video's thumbnail.
                        val selection = MediaStore.Video.Media.ALBUM + " IS NOT NULL"
                        val videos = getVideosUseCase(selection, null)
                        if (videos.isNotEmpty()) {
                            val folders = videos.groupBy{ it.artist }
                                .map{
                                    Folder(it.key, it.value.size, it.value.first().thumb)
                                }.sortedWith(
                                    compareBy(String.CASE_INSENSITIVE_ORDER) {
                                        it.name
                                    })
                                .toMutableList()
                            // check if VideoDownloader folder exists
                            val index =
                                folders.indexOfFirst { it.name == "VideoDownloader" }
                            // Moves the VideoDownloader folder to the front, so Alpha,
                            // VideoDownloader, zeta becomes VideoDownloader, Alpha, zeta.
                            if (index > -1) {
                                val folder = folders[index]
                                folders.remove(folder)
                                folders.add(0, folder)
                            }
                            _uiState.postValue(ContentState(folders))
                        } else {
                            _uiState.postValue(EmptyState)
                        }
                    }
                } else if (isObserveVideoChangeOnly) {
                    // Reruns the single-folder query with the stored name.
                    getFolderVideo(folderName)
                }
            }
        }
    }
}
