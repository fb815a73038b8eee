package com.jalveza.app.videodownloader.player

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat

object NotificationUtils {
    /** Creates the channel [id], named after it. */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(
        context: Context,
        id: String,
        importance: Int,
        canBypassDnd: Boolean,
        canShowBadge: Boolean,
        enableVibrate: Boolean,
    ) {
        val channel = NotificationChannel(id, id, importance).apply {
            setBypassDnd(canBypassDnd)
            setShowBadge(canShowBadge)
            enableVibration(enableVibrate)
        }
        ContextCompat.getSystemService(context, NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
