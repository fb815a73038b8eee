/*
 * Posts the app's download notifications on one silent, minimum-importance channel, all in a
 * single group. Each video and quality pair maps to one notification id, the hash of "id_quality",
 * so notifyDownloading, notifyFailed and notifySuccess overwrite one another in place. The two end
 * states are posted one second late on a private coroutine scope. Completions reported by the
 * system download manager get a fresh id each time instead, so they stack up. Every end state also
 * shows a toast and logs an analytics event, success also bumps a disk-cached counter, and every
 * notification opens MainActivity through getPendingIntent.
 */
package com.jalveza.app.videodownloader.downloader

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.firebase.AppAnalytics
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.videoplayer.videodownloader.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TubeDownloadNotificationManagerImpl(
    private val appContext: Context
) : TubeDownloadNotificationManager {

    private val notifyManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * SupervisorJob keeps one failed delayed post from cancelling the others; with no dispatcher
     * given, launches run on Dispatchers.Default.
     */
    private val notificationScope = CoroutineScope(SupervisorJob())

    companion object {
        // The same text serves as the channel id and its visible name; every builder below must
        // use this id.
        private const val DOWNLOAD_CHANNEL_ID = "Download Manager"
        private const val NOTIFICATION_GROUP_KEY = "Download Group"
    }

    init {
        // Channels exist only from API 26, and a notification on a channel that was never created
        // is not shown there; repeating the creation on each construction does not reset user
        // changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(
                DOWNLOAD_CHANNEL_ID,
                "Download Manager",
                NotificationManager.IMPORTANCE_MIN
            ).apply {
                setSound(null, null)
                setShowBadge(false)
            }
            notifyManager.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * Built but not posted here; as a group summary it collects the per-download notifications,
     * and IMMEDIATE skips the Android 12 delay before showing a foreground-service notification.
     */
    fun makeForegroundDownloadServiceNotification(): Notification {

        return NotificationCompat
            .Builder(appContext, DOWNLOAD_CHANNEL_ID)
            .setContentTitle("Download Manager")
            .setContentText(StringUtils.getString(R.string.exo_download_downloading))
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .setContentIntent(getPendingIntent())
            .setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
            .setGroup(NOTIFICATION_GROUP_KEY)
            .setGroupSummary(true)
            .build()
    }

    /**
     * The download's progress, under the same id as its success or failure, which replaces it.
     */
    override fun notifyDownloading(video: Video, quality: String, max: Int, progress: Int, indeterminate: Boolean) {
        // setOnlyAlertOnce keeps frequent progress posts under the same id from alerting again;
        // with indeterminate true, max and progress are ignored.
        val builder = NotificationCompat
            .Builder(appContext, DOWNLOAD_CHANNEL_ID)
            .setContentTitle("${video.title} | $quality")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setProgress(max, progress, indeterminate)
            .setContentText(StringUtils.getString(R.string.exo_download_downloading))
            .setContentIntent(getPendingIntent())
            .setGroup(NOTIFICATION_GROUP_KEY)
            .setGroupSummary(false)

        // For example, id 42 at "720p" posts under "42_720p".hashCode(), the id that notifyFailed
        // and notifySuccess reuse to replace this progress bar.
        notifyManager.notify("${video.id}_${quality}".hashCode(), builder.build())
    }

    override fun notifyFailed(video: Video, quality: String) {
        val builder = NotificationCompat
            .Builder(appContext, DOWNLOAD_CHANNEL_ID)
            .setContentTitle("${video.title} | $quality")
            .setSmallIcon(R.drawable.ic_download_failed)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentText(StringUtils.getString(R.string.exo_download_failed))
            .setContentIntent(getPendingIntent())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(NOTIFICATION_GROUP_KEY)
            .setGroupSummary(false)

        // The final post comes one second later, replacing any progress update posted under the
        // same id in the meantime, while the toast and event below happen at once.
        notificationScope.launch {
            delay(1000L)
            notifyManager.notify("${video.id}_${quality}".hashCode(), builder.build())
        }

        ToastUtils.showShort(R.string.exo_download_failed)

        AppAnalytics.logEvent("download_failed")
    }

    override fun notifySuccess(video: Video, quality: String) {
        val builder = NotificationCompat
            .Builder(appContext, DOWNLOAD_CHANNEL_ID)
            .setContentTitle("${video.title} | $quality")
            .setSmallIcon(R.drawable.ic_download_success)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentText(StringUtils.getString(R.string.exo_download_completed))
            .setContentIntent(getPendingIntent())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(NOTIFICATION_GROUP_KEY)
            .setGroupSummary(false)

        notificationScope.launch {
            delay(1000)
            notifyManager.notify("${video.id}_${quality}".hashCode(), builder.build())
        }

        ToastUtils.showShort(R.string.exo_download_completed)

        // The counter is stored as a string; a missing or non-numeric value counts as 0, so "4"
        // becomes "5" and garbage becomes "1".
        val totalSuccess =
            CacheDiskStaticUtils.getString("totalSuccess", "0")?.toIntOrNull() ?: 0
        CacheDiskStaticUtils.put("totalSuccess", "${totalSuccess + 1}")

        AppAnalytics.logEvent("download_success")
    }

    override fun notifySystemDownloadManagerComplete(filename: String, success: Boolean) {

        val icon = when (success) {
            true -> R.drawable.ic_download_success
            else -> R.drawable.ic_download_failed
        }
        val message = when (success) {
            true -> R.string.exo_download_completed
            else -> R.string.exo_download_failed
        }

        // Adding the current time gives each completion its own id, so "a.mp4" at 1000 hashes
        // "a.mp41000", and repeat downloads of one file stay as separate notifications.
        val id = (filename + System.currentTimeMillis()).hashCode()

        val downloadNotification = NotificationCompat
            .Builder(appContext, DOWNLOAD_CHANNEL_ID)
            .setContentTitle(filename)
            .setSmallIcon(icon)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setContentText(StringUtils.getString(message))
            .setContentIntent(getPendingIntent())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setGroup(NOTIFICATION_GROUP_KEY)
            .setGroupSummary(false)
            .build()

        // Posted at once, with no delay, because no progress notification shares this id.
        notifyManager.notify(id, downloadNotification)

        ToastUtils.showShort(message)

        if (success) {
            AppAnalytics.logEvent("download_success")
        } else {
            AppAnalytics.logEvent("download_failed")
        }
    }

    /**
     * Request code 0 and an identical launcher intent make every notification share one
     * PendingIntent, which FLAG_UPDATE_CURRENT refreshes; FLAG_IMMUTABLE is required when
     * targeting API 31 or later.
     */
    fun getPendingIntent(): PendingIntent {
        val createNewActivityIntent = Intent(appContext, MainActivity::class.java)
        createNewActivityIntent.action = Intent.ACTION_MAIN
        createNewActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER)

        return PendingIntent.getActivity(
            appContext,
            0,
            createNewActivityIntent,
            PendingIntent.FLAG_IMMUTABLE
                    or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }
}
