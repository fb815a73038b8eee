package com.jalveza.app.videodownloader.player

import androidx.media3.common.AudioAttributes
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup

/**
 * Forwards player events to the notification's session. Only loading, isPlaying and metadata
 * changes act; every other callback is an empty override.
 */
class PlayerStateListener(
    private val notification: NowPlayingNotification
) : Player.Listener {
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
    }

    override fun onAvailableCommandsChanged(player: Player.Commands) {
    }

    override fun onCues(cueGroup: CueGroup) {
    }

    override fun onCues(cues: MutableList<Cue>) {
    }

    override fun onEvents(player: Player, events: Player.Events) {
    }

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

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        // Passes the new metadata directly instead of letting updateSessionMetadata read it from
        // the player.
        notification.updateSessionMetadata(mediaMetadata)
    }

    override fun onMetadata(metadata: Metadata) {
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
    }

    override fun onPlayerError(error: PlaybackException) {
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }

    override fun onPositionDiscontinuity(reason: Int) {
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int
    ) {
    }

    override fun onRenderedFirstFrame() {
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
    }

    override fun onTracksChanged(tracks: Tracks) {
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
    }
}
