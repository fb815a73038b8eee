/*
 * Builds a picture-in-picture control button. When tapped, it sends a broadcast to this app
 * carrying the event's value as the control_type extra.
 */
package com.jalveza.app.videodownloader.player

import android.app.PendingIntent
import android.content.Intent
import android.os.Build
import androidx.core.app.RemoteActionCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.fragment.app.FragmentActivity

object PictureInPictureHelper {

    @JvmStatic
    fun getRemoteAction(
        activity: FragmentActivity,
        iconResId: Int,
        title: String,
        event: PlayerEvent
    ): RemoteActionCompat {
        val icon = IconCompat.createWithResource(activity.resources, activity.packageName, iconResId)
        val controlType = event.value
        val intent = Intent("${activity.packageName}.media_control")
            .putExtra("control_type", controlType)
            .setPackage(activity.packageName)
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        } else {
            PendingIntent.FLAG_CANCEL_CURRENT
        }
        // The event value doubles as the request code, so each control type keeps its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces an earlier one with the same code instead of
        // reusing its extras.
        val pendingIntent = PendingIntent.getBroadcast(
            activity, controlType, intent, flags)
        return RemoteActionCompat(
            icon, title, title, pendingIntent)
    }
}
