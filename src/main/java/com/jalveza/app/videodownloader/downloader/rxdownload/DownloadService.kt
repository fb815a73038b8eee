/*
 * A bound foreground service that keeps downloads running and keeps the download manager in step
 * with the database. On creation it starts a coroutine that initialises the manager and then
 * collects the download table, starting jobs for pending rows and dropping jobs for finished ones.
 * Binding puts the service in the foreground and hands out a LocalBinder. Unbinding leaves the
 * foreground, marks the service as done and stops it.
 */
package com.jalveza.app.videodownloader.downloader.rxdownload

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.ServiceCompat
import com.blankj.utilcode.util.LogUtils
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManagerImpl
import com.jalveza.app.videodownloader.model.Download
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class DownloadService : Hilt_DownloadService() {
    /**
     * This flag is set only in onUnbind and is never reset, so once the service has been unbound,
     * later binds get null.
     */
    private var isDestroyCalled: Boolean = false
    private var binder: LocalBinder? = null
    /**
     * SupervisorJob keeps a failed child, such as one stop call, from cancelling the database
     * collection; onDestroy cancels the whole scope.
     */
    private val serviceScope = CoroutineScope(SupervisorJob())

    @Inject
    lateinit var tubeDownloadManager: TubeDownloadManager

    @Inject
    lateinit var downloadDao: DownloadDao

    @Inject
    lateinit var tubeDownloadNotificationManagerImpl: TubeDownloadNotificationManagerImpl

    override fun onBind(intent: Intent?): IBinder? {

        try {
            // The foreground start runs before the binder is handed out; an exception from it or
            // from building the notification makes the bind return null.
            ServiceCompat.startForeground(
                this,
                FOREGROUND_NOTIFICATION_ID,
                tubeDownloadNotificationManagerImpl.makeForegroundDownloadServiceNotification(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
            if (binder == null && !isDestroyCalled) {
                binder = LocalBinder()
            }
            return if (isDestroyCalled) null else binder
        } catch (e: Exception) {
            LogUtils.eTag("DownloadService",e)
            return null
        }
    }


    override fun onCreate() {
        super.onCreate()

        serviceScope.launch {
            // Nothing runs before this, so a download still marked running was cut off.
            tubeDownloadManager.init()
            // collect suspends for the life of serviceScope, and each emission rescans the full
            // list, so a row still marked pending in a later emission is passed to download again.
            downloadDao.flowPendingOrSuccessOrFailedDownloadByRxDownload().collect { it ->
                // status 1: pending
                val pendingDownloadAndVideo = it.filter { it.download.status == 1 }
                pendingDownloadAndVideo.forEach {
                    tubeDownloadManager.download(it.video, it.download.quality)
                }
                // status 3 or 4: finished (success or failure)
                val failedOrSuccess =
                    it.filter { it.download.status == 3 || it.download.status == 4 }
                failedOrSuccess.forEach {
                    val download = it.download
                    tubeDownloadManager.removeJob(download.id)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup runs in GlobalScope because serviceScope is cancelled on the next line and would
        // cut it short.
        GlobalScope.launch {
            tubeDownloadManager.onDestroy()
        }
        serviceScope.cancel()
        binder = null
        LogUtils.dTag("DownloadService", "download service destroy")
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // API 24 and later take the flag form; older versions use the deprecated boolean, where
        // true also removes the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(Service.STOP_FOREGROUND_REMOVE)
        } else {
            @Suppress("DEPRECATION")
            stopForeground(true)
        }
        binder = null

        isDestroyCalled = true

        stopSelf()

        return super.onUnbind(intent)
    }

    /**
     * Returns at once; the stop runs later in serviceScope, so it never runs if the scope has
     * already been cancelled.
     */
    fun stopDownload(download: Download) {
        serviceScope.launch {
            tubeDownloadManager.stop(download.id, download.quality)
        }
    }

    /**
     * A same-process binder; a bound client reads service to call methods such as stopDownload
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: DownloadService
            get() = this@DownloadService
    }

    companion object {
        private const val FOREGROUND_NOTIFICATION_ID = 1001
    }


}
