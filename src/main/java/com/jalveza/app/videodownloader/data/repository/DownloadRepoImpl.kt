package com.jalveza.app.videodownloader.data.repository

import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.model.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadRepoImpl(private val downloadDao: DownloadDao) : DownloadRepo {

    /**
     * Runs the DAO insert on the IO dispatcher, so callers can call it from the main thread.
     */
    override suspend fun addDownload(download: Download) {
        withContext(Dispatchers.IO) {
            downloadDao.add(download)
        }
    }
}
