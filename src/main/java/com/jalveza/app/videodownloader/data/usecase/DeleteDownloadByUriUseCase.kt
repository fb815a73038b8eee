/*
 * Deletes a download by its file URI through DownloadRepo; invoke has no operator modifier, so
 * callers name it.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.DownloadRepo

class DeleteDownloadByUriUseCase(private val downloadRepo: DownloadRepo) {
    suspend fun invoke(fileUri: String) = downloadRepo.deleteDownloadByUri(fileUri)
}
