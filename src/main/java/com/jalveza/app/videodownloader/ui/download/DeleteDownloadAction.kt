/*
 * Suspends while the view model's delete use case removes one download; DownloadViewModel launches
 * it in viewModelScope.
 */
package com.jalveza.app.videodownloader.ui.download

import com.jalveza.app.videodownloader.model.Download

internal class DeleteDownloadAction(
    private val model: DownloadViewModel,
    private val download: Download,
) {
    suspend fun invoke() {
        model.deleteDownloadUseCase(download)
    }
}
