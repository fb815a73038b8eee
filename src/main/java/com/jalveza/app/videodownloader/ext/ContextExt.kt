/*
 * Small helpers for a context or activity: looking up the download service, checking
 * picture-in-picture, casting to the main activity, formatting durations and making the system
 * bars transparent.
 */
package com.jalveza.app.videodownloader.ext

import android.app.DownloadManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.BarUtils
import com.jalveza.app.videodownloader.MainActivity
import com.jalveza.videoplayer.videodownloader.R
import kotlin.math.floor

fun Context.downloadManager(): DownloadManager? {
    return getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
}

val FragmentActivity.isInPIP: Boolean
    get() = if (VERSION.SDK_INT >= VERSION_CODES.N) {
        isInPictureInPictureMode
    } else {
        false
    }

fun Fragment.mainActivity() : MainActivity? {
    return activity as? MainActivity
}

fun Context.millisToText(millis: Long): String {
    // Splits the duration into whole units. For example, 3725000 ms gives 3725 s, 62 min and 1 h,
    // which leaves 5 seconds and 2 minutes for the hour format.
    val totalSeconds = floor(millis / 1000.0).toLong()
    val totalMinutes = (totalSeconds / 60)
    val totalHours = (totalMinutes / 60)
    val seconds = (totalSeconds - (totalMinutes * 60))
    val minutes = (totalMinutes - (totalHours * 60))
    // Zero or negative input uses the fixed default string, and the hour format is chosen only
    // when at least one full hour exists.
    return if (millis <= 0L) {
        getString(R.string.zero_duration_default)
    } else if (totalHours > 0L) {
        getString(R.string.hour_duration_format, totalHours, minutes, seconds)
    } else {
        // Under an hour, only minutes and seconds fill the minute format, so 65000 ms gives 1 and
        // 5.
        getString(R.string.minute_duration_format).format(minutes, seconds)
    }
}

fun FragmentActivity.transparentStatusAndNavigation() {
    val color = Color.parseColor("#00000000")
    val winParams = window.attributes
    val statusBarColor =
        if (VERSION.SDK_INT >= Build.VERSION_CODES.M) Color.TRANSPARENT else color
    val navigationBarColor =
        if (VERSION.SDK_INT >= Build.VERSION_CODES.O) Color.TRANSPARENT else color
    // These flags let content draw behind the status and navigation bars with stable insets, and
    // the translucent flags are cleared so the bar colors set below take effect.
    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    winParams.flags = winParams.flags and
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS.inv() and
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION.inv()
    window.statusBarColor = statusBarColor
    window.navigationBarColor = navigationBarColor
    window.attributes = winParams
    BarUtils.setNavBarLightMode(this, true)
    BarUtils.setStatusBarLightMode(this, true)
}
