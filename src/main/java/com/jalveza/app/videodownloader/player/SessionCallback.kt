/*
 * Turns media session callbacks into the notification's handlePlayerAction strings, and seek
 * requests straight into player.seekTo. Hardware next and previous keys are caught in
 * onMediaButtonEvent. Other keys go to the base class, which dispatches them to the play, pause
 * and similar callbacks below.
 */
package com.jalveza.app.videodownloader.player

import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.MediaSessionCompat
import android.view.KeyEvent

import com.blankj.utilcode.util.LogUtils

class SessionCallback(private val notification: NowPlayingNotification) :
    MediaSessionCompat.Callback() {

    override fun onCustomAction(action: String, extras: Bundle?) {
        notification.handlePlayerAction(action)
    }

    override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
        LogUtils.dTag("NowPlayingNotification", mediaButtonEvent)

        val event = mediaButtonEvent?.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
        // Only key-down is acted on, so each press moves once. For example, KEYCODE_MEDIA_NEXT
        // down sends "next" and returns true, while a key-up or an intent without a key event
        // returns false.
        if (event != null && event.action == KeyEvent.ACTION_DOWN) {
            return when (event.keyCode) {
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    notification.handlePlayerAction("next")
                    true
                }

                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    notification.handlePlayerAction("prev")
                    true
                }

                else -> super.onMediaButtonEvent(mediaButtonEvent)
            }
        }

        return false
    }

    override fun onPause() {
        // Both onPause and onPlay use the toggle, which decides from the player's current state.
        notification.handlePlayerAction("play_pause")
    }

    override fun onPlay() {
        notification.handlePlayerAction("play_pause")
    }

    override fun onSeekTo(pos: Long) {
        notification.player.seekTo(pos)
    }

    override fun onSkipToNext() {
        notification.handlePlayerAction("next")
    }

    override fun onSkipToPrevious() {
        notification.handlePlayerAction("prev")
    }

    override fun onStop() {
        notification.handlePlayerAction("stop")
    }
}
