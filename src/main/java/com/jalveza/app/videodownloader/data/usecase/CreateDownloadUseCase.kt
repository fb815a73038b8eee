/*
 * Forwards a Download to DownloadRepo.addDownload as a suspending call and returns whatever the
 * repository returns.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.data.repository.DownloadRepo

class CreateDownloadUseCase(private val downloadRepo: DownloadRepo) {
    suspend fun addDownload(download: Download) = downloadRepo.addDownload(download)
}
