package com.jalveza.app.videodownloader.player

enum class NotificationId(val id: Int) {
    PLAYER_PLAYBACK(2001)
}
