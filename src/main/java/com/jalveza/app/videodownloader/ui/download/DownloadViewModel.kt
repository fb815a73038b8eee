/*
 * Holds the download list's UI state in LiveData and hands each operation to a small action class
 * that receives this model. getDownloads starts one Job that collects the use case's flow, which
 * DownloadsCollector turns into EmptyState or ContentState. Deletions run in viewModelScope, and
 * appendInHouseAd posts a list with the ad on top.
 */
package com.jalveza.app.videodownloader.ui.download

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDownloadUseCase
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.ListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DownloadViewModel(
    val getAllDownloadUseCase: GetAllDownloadUseCase,
    val deleteDownloadUseCase: DeleteDownloadUseCase,
    downloadDao: DownloadDao,
) : ViewModel() {

    val _uiState: MutableLiveData<DownloadState> = MutableLiveData()
    val uiState: LiveData<DownloadState> get() = _uiState

    /** Follows the downloads, newest first, while this model lives. */
    fun getDownloads() {
        // A call while the collecting Job is still active is ignored, so only one collector posts
        // states; after that Job completes or is cancelled, the next call starts a new one.
        if (downloads?.isActive == true) return
        downloads = viewModelScope.launch { GetDownloadsAction(this@DownloadViewModel)() }
    }

    private var downloads: Job? = null

    fun deleteDownload(download: Download) {
        viewModelScope.launch { DeleteDownloadAction(this@DownloadViewModel, download).invoke() }
    }

    /** Shows [ad] above [items]. */
    fun appendInHouseAd(items: List<ListItem>, ad: InHouseAdItem) {
        AppendInHouseAdAction(this, items, ad).invoke()
    }
}
