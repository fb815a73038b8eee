/*
 * Drives the system media notification and the compat media session for the app's player. The
 * first updatePlayerNotification call sets everything up: the session callback, a broadcast
 * receiver for the button actions, a player listener and the notification builder. Later calls
 * reuse the builder. Button taps arrive as broadcasts or session callbacks and all go through
 * handlePlayerAction. Player events come back through refreshNotification, which pushes the
 * playback state to the session and then rebuilds and reposts the notification. destroySelf
 * releases the session, removes the notification and clears the shared fields, so a later
 * updatePlayerNotification starts from scratch.
 */
package com.jalveza.app.videodownloader.player

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.media.app.NotificationCompat.MediaStyle
import androidx.media3.common.C
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.firebase.AppAnalytics
import com.jalveza.videoplayer.videodownloader.R

class NowPlayingNotification(
    val context: TubeApp, val player: TubePlayer
) {
    /**
     * Taken from player.mediaSession on the first updatePlayerNotification call; it is null before
     * then and after destroySelf, and session updates are skipped while it is null.
     */
    var mediaSession: MediaSessionCompat? = null
    /**
     * Doubles as the set-up flag: while it is null, the session, receiver and listener have not
     * been joined yet and createOrUpdateNotification does nothing.
     */
    var notificationBuilder: NotificationCompat.Builder? = null
    var notificationData: PlayerNotificationData? = null
    /**
     * The non-null assertion throws at construction if the system returns no NotificationManager.
     */
    val nManager = ContextCompat.getSystemService(context, NotificationManager::class.java)!!
    /**
     * Large icon and album art; it is reset to the player's default thumbnail for each item and
     * replaced by ThumbnailTarget once a download finishes.
     */
    var notificationBitmap: Bitmap? = null
    var playingNotification: Notification? = null

    /**
     * Registered for the four action strings in updatePlayerNotification and unregistered in
     * destroySelf.
     */
    val notificationActionReceiver = NotificationActionReceiver(this)

    init {
        // Channels exist only from Android O onwards; this id must match the one given to the
        // builder in updatePlayerNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationUtils.createChannel(
                context, "now_playing_player",
                NotificationManager.IMPORTANCE_HIGH,
                canBypassDnd = false,
                canShowBadge = false,
                enableVibrate = false,
            )
        }
    }

    /**
     * Shared entry point for broadcast buttons and session callbacks; any string other than the
     * five handled here is ignored.
     */
    internal fun handlePlayerAction(action: String) {
        when (action) {
            "next" -> player.seekToNext()
            "prev" -> player.seekToPrevious()
            "stop", "close" -> {
                // After the reset, destroySelf tears down the notification and session, so
                // updatePlayerNotification must run again before anything is shown.
                player.resetToIdleState()
                destroySelf()
            }

            "play_pause" -> {
                // Pauses only when the player both wants to play and is playing; a paused or
                // stalled player gets play(), so this single action toggles.
                if (player.player.playWhenReady && player.player.isPlaying) {
                    AppAnalytics.logEvent("pause")
                    player.pause()
                } else {
                    AppAnalytics.logEvent("play")
                    player.play()
                }
            }
        }
    }

    fun createNotificationAction(
        @DrawableRes icon: Int, title: String
    ): NotificationCompat.Action {
        // The title becomes the intent's action, which the receiver's filter matches; setPackage
        // keeps the broadcast inside this app.
        val intent = Intent(title).setPackage(context.packageName)
        // All actions share request code 1, but PendingIntents with different intent actions are
        // distinct, so each button keeps its own. FLAG_CANCEL_CURRENT replaces the earlier one for
        // the same action on every rebuild.
        val pendingIntent = PendingIntent.getBroadcast(
            context, 1,
            intent,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // FLAG_IMMUTABLE exists only from API 23, hence the version check.
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else PendingIntent.FLAG_CANCEL_CURRENT
        )

        return NotificationCompat.Action.Builder(icon, title, pendingIntent).build()
    }

    @SuppressLint("RestrictedApi")
    fun createOrUpdateNotification() {
        val builder = this.notificationBuilder ?: return
        builder.apply {
            setContentTitle(notificationData?.title)
            setContentText(notificationData?.uploaderName)
            setLargeIcon(this@NowPlayingNotification.notificationBitmap)

            // mActions is the builder's restricted action list; clearing it stops buttons from
            // piling up, since the same builder is reused across updates.
            mActions.clear()

            val prevAction = createNotificationAction(R.drawable.ic_prev_outlined, "prev")
            val nextAction = createNotificationAction(R.drawable.ic_next_outlined, "next")
            // The icon follows the current isPlaying state, so the notification has to be rebuilt
            // whenever playback starts or stops.
            val playPauseAction = createNotificationAction(
                if (player.player.isPlaying) R.drawable.ic_pause else R.drawable.ic_play,
                "play_pause"
            )
            val closeAction = createNotificationAction(R.drawable.ic_btn_close_player, "close")

            (if (player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                // This order fixes the indices used for the compact view below: prev appears only
                // with a previous item, next only with a next item, and close is always last.
                listOf(
                    prevAction,
                    playPauseAction,
                    nextAction,
                    closeAction
                )
            } else if (player.hasNextMediaItem() && !player.hasPreviousMediaItem()) {
                listOf(
                    playPauseAction,
                    nextAction,
                    closeAction
                )
            } else if (!player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                listOf(
                    prevAction,
                    playPauseAction,
                    closeAction
                )
            } else {
                listOf(
                    playPauseAction,
                    closeAction
                )
            }).forEach {
                if (it != null) {
                    mActions.add(it)
                }
            }

            val manufacturer = Build.MANUFACTURER.lowercase()

            // On Huawei devices at API 25 or lower, no MediaStyle is set and the builder keeps its
            // default style.
            if (!manufacturer.contains("huawei") || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                this.setStyle(
                    MediaStyle()
                        // the compact view shows only the play/pause button
                        .setShowActionsInCompactView(
                            *if (player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                                // Indices point at play/pause in the list built above: with prev
                                // and next the list is [prev, play_pause, next, close], giving
                                // index 1; with only next it is [play_pause, next, close], giving
                                // index 0.
                                intArrayOf(
                                    1
                                )
                            } else if (player.hasNextMediaItem() && !player.hasPreviousMediaItem()) {
                                intArrayOf(
                                    0
                                )
                            } else if (!player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                                // With only prev the list is [prev, play_pause, close], so
                                // play/pause is again at index 1.
                                intArrayOf(
                                    1
                                )
                            } else {
                                intArrayOf(
                                    0,
                                )
                            }
                        )
                        .setMediaSession(this@NowPlayingNotification.mediaSession?.sessionToken)
                )
            }

            // Session metadata is refreshed before posting, so the session and the notification
            // show the same item.
            this@NowPlayingNotification.playingNotification = builder.build()
            updateSessionMetadata()
            // The same id is used each time, so this replaces the shown notification rather than
            // adding one; setOnlyAlertOnce keeps these updates silent.
            nManager.notify(
                NotificationId.PLAYER_PLAYBACK.id,
                this@NowPlayingNotification.playingNotification
            )
        }
    }

    /**
     * Shows [data] for the item [mediaId]. The first call joins the session (with its callback),
     * the action receiver and the player's state listener; each call loads the item's thumbnail.
     */
    fun updatePlayerNotification(mediaId: String, data: PlayerNotificationData) {
        notificationData = data
        if (notificationBuilder == null) {
            mediaSession = player.mediaSession.apply {
                setCallback(SessionCallback(this@NowPlayingNotification))
                isActive = true
            }
            ContextCompat.registerReceiver(
                context, notificationActionReceiver,
                IntentFilter().apply { listOf("prev", "next", "play_pause", "close").forEach { addAction(it) } },
                ContextCompat.RECEIVER_NOT_EXPORTED
            )
            player.addListener(PlayerStateListener(this))
            notificationBuilder = NotificationCompat.Builder(context, "now_playing_player")
                .setSmallIcon(R.drawable.ic_play)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        }
        // The default bitmap is shown at once, so the previous item's picture is not left up while
        // the new thumbnail loads.
        notificationBitmap = player.defaultThumbnailBitmap
        refreshNotification()
        data.thumbnail?.let {
            // The callback first checks that the player is still on mediaId, so a slow download
            // for an earlier item triggers no refresh after the item has changed.
            Glide.with(context).asBitmap().load(it).transform(ScaleDownThumbnailTransformation(context))
                .into(ThumbnailTarget(this) { if (player.media.id == mediaId) refreshNotification() })
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, for example on a second call,
     * and runCatching absorbs that.
     */
    fun destroySelf() {
        mediaSession?.release()
        runCatching {
            context.unregisterReceiver(notificationActionReceiver)
        }
        nManager.cancel(NotificationId.PLAYER_PLAYBACK.id)

        mediaSession = null
        notificationBuilder = null
        notificationData = null
        notificationBitmap = null
        playingNotification = null
        // Also finishes whichever activity is on top, so closing from the notification closes that
        // screen too.
        ActivityUtils.getTopActivity()?.finishAfterTransition()
    }

    /**
     * Session state is set first, then the notification is rebuilt; any exception from either step
     * is swallowed and never reaches the caller.
     */
    fun refreshNotification() {
        runCatching {
            updateSessionPlaybackState(player.player.isPlaying)
            createOrUpdateNotification()
        }
    }

    /**
     * With null, the player's current metadata is read; PlayerStateListener passes new metadata in
     * directly.
     */
    fun updateSessionMetadata(mediaMetadata: MediaMetadata? = null) {

        val currentMedia = mediaMetadata ?: player.player.mediaMetadata
        val duration = player.player.duration
        val currentThumbnailBitmap = notificationBitmap

        MediaMetadataCompat.Builder().apply {
            with(currentMedia) {
                // The title is written under both the plain and the display keys.
                title?.let {
                    putText(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                    putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title)
                }
                description?.let { putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, it) }
                artist?.let { putText(MediaMetadataCompat.METADATA_KEY_ARTIST, it) }
                albumTitle?.let { putText(MediaMetadataCompat.METADATA_KEY_ALBUM, it) }
                albumArtist?.let { putText(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, it) }
                recordingYear?.let { putLong(MediaMetadataCompat.METADATA_KEY_YEAR, it.toLong()) }

                putBitmap(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART, currentThumbnailBitmap
                )
                // C.TIME_UNSET means the duration is not known yet, so the key is left out rather
                // than storing that sentinel.
                if (duration != C.TIME_UNSET) {
                    putLong(
                        MediaMetadataCompat.METADATA_KEY_DURATION, duration
                    )
                }

                mediaType?.run {
                    putLong("androidx.media3.session.EXTRAS_KEY_MEDIA_TYPE_COMPAT", toLong())
                }

                // Any failure while building or setting the metadata is dropped.
                runCatching {
                    mediaSession?.setMetadata(build())
                }
            }
        }
    }

    fun updateSessionPlaybackState(
        isPlaying: Boolean? = null, isBuffering: Boolean? = null
    ) {
        val playbackState = when {
            // Buffering is reported only when not playing. For example, isPlaying = false with
            // isBuffering = true, or with the player in STATE_BUFFERING, gives STATE_BUFFERING;
            // isPlaying = true gives STATE_PLAYING. A null isPlaying falls back to the player's
            // own value.
            isPlaying == false && (isBuffering == true ||
                    player.player.playbackState == Player.STATE_BUFFERING) -> PlaybackStateCompat.STATE_BUFFERING
            else -> if (isPlaying ?: player.player.isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        }

        mediaSession?.setPlaybackState(run {
            // Skip actions are offered only where the player reports a neighbouring item, matching
            // the notification buttons; play, pause and seek are always allowed.
            val actions = if (player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SEEK_TO
            } else if (player.hasNextMediaItem() && !player.hasPreviousMediaItem()) {
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or
                        PlaybackStateCompat.ACTION_SEEK_TO
            } else if (!player.hasNextMediaItem() && player.hasPreviousMediaItem()) {
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS or
                        PlaybackStateCompat.ACTION_SEEK_TO
            } else {
                PlaybackStateCompat.ACTION_PLAY_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY or
                        PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_SEEK_TO
            }
            // Position and speed are stamped with elapsedRealtime, so controllers can extrapolate
            // the position between updates.
            PlaybackStateCompat.Builder()
                .setActions(actions)
                .addCustomAction(
                    PlaybackStateCompat.CustomAction.Builder(
                        "is_live",
                        "Live",
                        R.drawable.ic_play
                    ).build()
                )
                .setState(
                    playbackState,
                    player.player.currentPosition,
                    player.player.playbackParameters.speed,
                    SystemClock.elapsedRealtime()
                ).build()
        })
    }
}
