/*
 * Reacts to the system DownloadManager broadcasts: when a download completes it looks up the id,
 * posts a notification and records the outcome in the download table, and when the user taps a
 * system download notification it opens the main screen. The title, status and media URI are read
 * from the cursor on the main thread. The database and counter writes then run through the goAsync
 * extension on the IO dispatcher, which keeps the broadcast open until that block ends. A
 * successful download sets status 3 and may store a file URI, while a failed download or an
 * unknown id sets status 4.
 */
package com.jalveza.app.videodownloader.downloader.system

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import androidx.core.net.toUri
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.downloader.TubeDownloadNotificationManager
import com.jalveza.app.videodownloader.ext.downloadManager
import com.jalveza.videoplayer.videodownloader.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@AndroidEntryPoint
class SystemDownloadManagerReceiver : Hilt_SystemDownloadManagerReceiver() {

    @Inject
    lateinit var downloadDao: DownloadDao

    @Inject
    lateinit var tubeDownloadNotificationManager: TubeDownloadNotificationManager

    override fun onReceive(context: Context?, intent: Intent?) {
        // The Hilt base class injects the fields in its onReceive, so this call must run before
        // downloadDao or the notification manager are used.
        super.onReceive(context, intent)

        if (context == null || intent == null) return

        when (intent.action) {
            DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                // If no DownloadManager is available the broadcast is dropped and the row keeps
                // its current status.
                val downloadManager = context.downloadManager() ?: return
                // The -1 default marks a missing extra, so the check below still accepts id 0.
                val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadId > -1) {
                    // The use block closes the cursor, so every column is read here and only plain
                    // values are passed into the coroutines.
                    downloadManager.query(DownloadManager.Query().setFilterById(downloadId)).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            val title = cursor.getString(
                                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE)
                            )
                            val status = cursor.getInt(
                                cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)
                            )
                            // Any other status, such as pending, running or paused, is ignored and
                            // writes nothing.
                            when (status) {
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    tubeDownloadNotificationManager
                                        .notifySystemDownloadManagerComplete(title, success = true)
                                    // 文件保存路径
                                    val mediaAbsoluteFileUri = cursor.getString(
                                        cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIAPROVIDER_URI)
                                    )
                                    goAsync(Dispatchers.IO) {
                                        downloadDao.updateStatusByDownloadId(
                                            downloadId = downloadId,
                                            status = 3
                                        )

                                        // 记录一下下载成功的
                                        val totalSuccess = CacheDiskStaticUtils.getString("totalSuccess", "0")
                                            .toIntOrNull() ?: 0
                                        // The counter is stored as text: a stored "4" becomes "5",
                                        // and a missing or non-numeric value counts as 0, so "1"
                                        // is written.
                                        CacheDiskStaticUtils.put("totalSuccess", "${totalSuccess + 1}")

                                        // mediaAbsoluteFileUri 非空时更新文件 uri
                                        LogUtils.d("Media uri: $mediaAbsoluteFileUri")
                                        // The media provider URI column can be null or empty, and
                                        // in that case the stored file URI is left unchanged.
                                        if (!mediaAbsoluteFileUri.isNullOrEmpty()) {
                                            val fileUri = mediaAbsoluteFileUri.toUri()
                                            downloadDao.updateFileUriByDownloadId(
                                                downloadId = downloadId,
                                                file = fileUri,
                                                updateTime = System.currentTimeMillis()
                                            )
                                        }

                                    }
                                }

                                DownloadManager.STATUS_FAILED -> {
                                    tubeDownloadNotificationManager
                                        .notifySystemDownloadManagerComplete(title, success = false)
                                    goAsync(Dispatchers.IO) {
                                        downloadDao.updateStatusByDownloadId(
                                            downloadId = downloadId,
                                            status = 4
                                        )
                                    }
                                }

                                else -> Unit
                            }
                        } else {
                            // db中没有记录
                            ToastUtils.showShort(R.string.exo_download_failed)
                            // The query returned no row for this id, so the download is marked
                            // with the same status 4 as an explicit failure.
                            goAsync(Dispatchers.IO) {
                                downloadDao.updateStatusByDownloadId(
                                    downloadId = downloadId,
                                    status = 4
                                )
                            }
                        }
                    }
                }
            }

            DownloadManager.ACTION_NOTIFICATION_CLICKED -> {
                // 跳转主页
                val intent = Intent(context, MainActivity::class.java)
                // The context here is not an Activity, so the new-task flag is needed to start
                // MainActivity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
