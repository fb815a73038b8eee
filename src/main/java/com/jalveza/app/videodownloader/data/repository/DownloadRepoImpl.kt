/*
 * Wraps DownloadDao so that inserts and deletes run on the IO dispatcher and may be called from
 * the main thread. Reads come back as the DAO's Flow unchanged.
 */
package com.jalveza.app.videodownloader.data.repository

import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class DownloadRepoImpl(private val downloadDao: DownloadDao) : DownloadRepo {

    override suspend fun addDownload(download: Download) {
        withContext(Dispatchers.IO) {
            downloadDao.add(download)
        }
    }

    /**
     * No dispatcher switch here; the DAO's Flow is returned as is, so its threading is the DAO's.
     */
    override fun getDownloads(): Flow<List<DownloadAndVideo>> = downloadDao.getDownloads()

    override suspend fun deleteDownload(download: Download) {
        withContext(Dispatchers.IO) {
            downloadDao.delete(download)
        }
    }

    override suspend fun deleteDownloadByUri(uri: String) {
        withContext(Dispatchers.IO) {
            downloadDao.deleteByUri(uri)
        }
    }
}
