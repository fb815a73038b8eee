package com.jalveza.app.videodownloader.player

/** A player control sent from picture-in-picture; [value] is also its PendingIntent request code. */
enum class PlayerEvent(val value: Int) {
    Play(1),
    Pause(2),
    Rewind(3),
    Forward(4),
    Next(5)
}
