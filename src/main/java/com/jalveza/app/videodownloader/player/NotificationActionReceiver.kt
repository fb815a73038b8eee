package com.jalveza.app.videodownloader.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** Hands the now-playing notification's button presses to it. */
class NotificationActionReceiver(private val notification: NowPlayingNotification) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        intent.action?.let { notification.handlePlayerAction(it) }
    }
}
