package com.jalveza.app.videodownloader.data.repository

import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import kotlinx.coroutines.flow.Flow

interface DownloadRepo {
    suspend fun addDownload(download: Download)

    fun getDownloads(): Flow<List<DownloadAndVideo>>

    suspend fun deleteDownload(download: Download)

    suspend fun deleteDownloadByUri(uri: String)
}
