package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.DownloadRepo

/**
 * Only holds its DownloadRepo; declares no members of its own.
 */
class GetAllDownloadUseCase(private val downloadRepo: DownloadRepo)
