package com.jalveza.app.videodownloader.ui.playing

/** How the player looked before picture-in-picture, to return to it. */
enum class PlayingUIBeforePIPState {
    NONE,
    EXPANDED,
    FULLSCREEN
}
