/*
 * Copies a finished download into the device's shared video collection and reads that collection
 * back as Video models. insertNewVideo picks a container from the quality label and fills
 * ContentValues. On releases before Q it also reserves a unique file in the public
 * Movies/VideoDownloader folder. It then inserts the MediaStore row, streams the input file into
 * the row's descriptor and, before Q, asks the media scanner to index the result. loadAllVideo
 * queries the same content uri, so inserted videos show up in its results.
 */
package com.jalveza.app.videodownloader.data.device

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.provider.MediaStore
import com.blankj.utilcode.util.UriUtils
import com.jalveza.app.videodownloader.ext.optimizeTitleForDownload
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.util.SdkUtils
import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class DeviceStorageImpl(private val appContext: Context) : DeviceStorage {

    @Throws(IOException::class)
    override fun insertNewVideo(
        displayName: String,
        quality: String,
        inputFile: File,
    ): String {
        // Only "2160p" and "1440p" are stored as WebM; any other label, even an empty one, falls
        // back to MP4, and the extension below must use the same split.
        val mimeType = when (quality) {
            "2160p", "1440p" -> "video/webm"
            else -> "video/mp4"
        }

        val extension = when (quality) {
            "2160p", "1440p" -> ".webm"
            else -> ".mp4"
        }

        val contentUri = SdkUtils.getDeviceVideoContentUri()

        val optimizedTitle = displayName.optimizeTitleForDownload()

        val contentValues = ContentValues()
        contentValues.put(MediaStore.Video.Media.TITLE, optimizedTitle)
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, optimizedTitle)
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType)

        // From Q on, the provider places the file under Movies/VideoDownloader through
        // RELATIVE_PATH; older releases need an explicit DATA path, so the file is created here
        // first.
        if (SdkUtils.isApiGreaterOrEqualAndroidQ()) {
            contentValues.put(
                MediaStore.Video.Media.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + "/VideoDownloader"
            )
        } else {
            val downloadFolder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "VideoDownloader"
            )
            if (!downloadFolder.exists()) {
                if (!downloadFolder.mkdirs()) {
                    throw IOException("Create download folder failed")
                }
            }

            // createNewFile returns false when the name is taken, so an existing video is not
            // overwritten; for example, if "clip.mp4" exists, "clip (2).mp4" is tried next.
            var downloadFile = File(downloadFolder, "$optimizedTitle$extension")
            if (downloadFile.createNewFile()) {
                contentValues.put(MediaStore.Video.Media.DATA, downloadFile.absolutePath)
            } else {
                // try numbered names "title (2)" .. "title (11)"
                var num = 2
                var success = false
                // Ten numbered names are tried, 2 through 11; if every one exists the method gives
                // up with IOException.
                while (num < 12) {
                    val numberedFile = File(downloadFolder, "$optimizedTitle ($num)$extension")
                    if (numberedFile.createNewFile()) {
                        downloadFile = numberedFile
                        success = true
                        break
                    }
                    num++
                }

                if (success) {
                    contentValues.put(MediaStore.Video.Media.DATA, downloadFile.absolutePath)
                } else {
                    throw IOException("Create download file failed")
                }
            }
        }

        // A null uri throws before any bytes are written; otherwise the uri names the new row that
        // receives the data.
        val uri = appContext.contentResolver.insert(contentUri, contentValues)
            ?: throw IOException("Insert new media by contentResolve failed")
        // write video file
        appContext.contentResolver.openFileDescriptor(uri, "rw", null)?.use {
            // The nested use blocks close the sink, source, stream and descriptor even when
            // writeAll throws, so the whole input file is copied in one pass.
            FileOutputStream(it.fileDescriptor).use { os ->
                inputFile.source().use { source ->
                    os.sink().buffer().use { sink ->
                        sink.writeAll(source)
                    }
                }
            }
        } ?: throw IOException("Open file descriptor by content resolver failed")

        // scan new file to show in gallery
        if (!SdkUtils.isApiGreaterOrEqualAndroidQ()) {
            // Only pre-Q rows are scanned; uri2File maps the content uri back to a path, and a
            // null result skips the scan, whose callback ignores the outcome.
            val savedFile = UriUtils.uri2File(uri)
            if (savedFile != null) {
                val absolutePath = savedFile.absolutePath
                if (!SdkUtils.isApiGreaterOrEqualAndroidQ()) {
                    MediaScannerConnection.scanFile(appContext, arrayOf(absolutePath), null) { _, _ -> }
                }
            }
        }

        // Callers keep this content uri string as the handle to the saved video.
        return uri.toString()

    }

    /**
     * The device's videos that match the selection, newest first, each with its folder (album) as
     * artist and its content uri as url and thumb.
     */
    override fun loadAllVideo(whereQuery: String?, whereArgs: Array<String>?): ArrayList<Video> {
        // whereQuery and whereArgs pass straight to the provider, so null for both selects every
        // video; a null cursor yields an empty list.
        val contentUri = SdkUtils.getDeviceVideoContentUri()
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.ALBUM,
            MediaStore.Video.Media.DURATION
        )
        val videos = ArrayList<Video>()
        appContext.contentResolver.query(
            contentUri, projection, whereQuery, whereArgs,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes 0 to 3 follow the projection order, so reordering the projection
                // means changing these reads.
                val id = cursor.getLong(0)
                // The item's own content uri serves as both thumb and url.
                val uri = ContentUris.withAppendedId(contentUri, id).toString()
                videos.add(
                    Video(
                        id = id.toString(),
                        title = cursor.getString(1) ?: "",
                        artist = cursor.getString(2) ?: "",
                        artist_url = "",
                        thumb = uri,
                        url = uri,
                        duration = cursor.getLong(3)
                    )
                )
            }
        }
        return videos
    }
}
