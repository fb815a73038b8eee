/*
 * Returns DownloadRepo.getDownloads() directly, without suspending, when called as useCase().
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.DownloadRepo

class GetAllDownloadUseCase(private val downloadRepo: DownloadRepo) {
    operator fun invoke() = downloadRepo.getDownloads()
}
