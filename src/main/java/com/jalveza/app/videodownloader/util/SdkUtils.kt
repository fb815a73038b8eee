/*
 * Android version helpers for media storage. The Q check chooses between the primary external
 * volume's video content URI on API 29 and above and the legacy EXTERNAL_CONTENT_URI below it. A
 * no-op listener is provided for MediaScannerConnection calls that require one.
 */
package com.jalveza.app.videodownloader.util

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

object SdkUtils {
    fun isApiGreaterOrEqualAndroidQ(): Boolean {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
    }

    fun getDeviceVideoContentUri(): Uri =
        if (isApiGreaterOrEqualAndroidQ()) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }

    /** Scan-completed listener that ignores the result. */
    class EmptyScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
        override fun onScanCompleted(path: String?, uri: Uri?) {}
    }
}
