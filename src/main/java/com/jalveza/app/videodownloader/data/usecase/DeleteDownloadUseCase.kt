/*
 * Deletes one Download through DownloadRepo; the operator invoke lets callers write
 * useCase(download) inside a coroutine.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.data.repository.DownloadRepo

class DeleteDownloadUseCase(private val downloadRepo: DownloadRepo) {
    suspend operator fun invoke(download: Download) = downloadRepo.deleteDownload(download)
}
