/*
 * Deletes a download by its URI string on the IO dispatcher, within the view model's scope.
 */
package com.jalveza.app.videodownloader.ui.library

import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun LibraryViewModel.deleteDownload(fileUri: String) {
    viewModelScope.launch(Dispatchers.IO) {
        deleteDownloadByUriUseCase.invoke(fileUri)
    }
}
