package com.jalveza.app.videodownloader.ui.download

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.usecase.DeleteDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.GetAllDownloadUseCase

class DownloadViewModel(
    val getAllDownloadUseCase: GetAllDownloadUseCase,
    val deleteDownloadUseCase: DeleteDownloadUseCase,
    downloadDao: DownloadDao,
) : ViewModel() {

    /**
     * Written with postValue by the action and collector classes, so updates may come from any
     * thread.
     */
    val _uiState: MutableLiveData<DownloadState> = MutableLiveData()
}
