package com.jalveza.app.videodownloader.player

import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player

/**
 * Forwards player events to the notification's session. Only loading, isPlaying and metadata
 * changes act; the other callbacks keep Player.Listener's empty defaults.
 */
class PlayerStateListener(
    private val notification: NowPlayingNotification
) : Player.Listener {
    /**
     * When loading ends, metadata is re-read from the player, which may now have a known duration.
     * isLoading is passed as isBuffering, so loading while not playing shows as buffering.
     */
    override fun onIsLoadingChanged(isLoading: Boolean) {
        if (!isLoading) notification.updateSessionMetadata(null)
        notification.updateSessionPlaybackState(notification.player.player.isPlaying, isLoading)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Refreshes the session state and the notification's play/pause button.
        notification.refreshNotification()
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        // Passes the new metadata directly instead of letting updateSessionMetadata read it from
        // the player.
        notification.updateSessionMetadata(mediaMetadata)
    }
}
