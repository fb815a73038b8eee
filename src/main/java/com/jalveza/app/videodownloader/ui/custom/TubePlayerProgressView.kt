/*
 * Shows the injected TubePlayer's playback position on a linear progress indicator, refreshed by a
 * self-reposting Runnable on a main-thread Handler. The view listens to the player only while
 * attached to a window. Setting keepUpdatingPosition starts or stops the polling loop, and
 * onIsPlayingChanged pauses or resumes it with playback. Buffering and seeks force an immediate
 * refresh. Restore-state calls catch and log exceptions, as in TubeChip.
 */
package com.jalveza.app.videodownloader.ui.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater

import androidx.media3.common.Player

import com.blankj.utilcode.util.LogUtils
import com.jalveza.app.videodownloader.databinding.TubePlayerProgressViewBinding
import com.jalveza.app.videodownloader.player.TubePlayer

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TubePlayerProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : Hilt_TubePlayerProgressView(context, attrs, 0), Player.Listener {

    /**
     * Filled in by Hilt; attach, detach, refreshes and listener callbacks all read it, so a read
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var tubePlayer: TubePlayer
    /**
     * Inflated with attachToParent true, so the layout's views become children of this view during
     * construction.
     */
    private val binding = TubePlayerProgressViewBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    /**
     * Bound to the main looper so every refresh touches the indicator on the UI thread.
     */
    private val updateProgressHandler = Handler(Looper.getMainLooper())
    /**
     * One shared Runnable instance lets removeCallbacks find and cancel a pending post, which
     * keeps at most one refresh queued.
     */
    private val updateProgressAction = Runnable { updatePlayerPosition() }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>?) {
        try {
            super.dispatchRestoreInstanceState(container)
        } catch (exception: Exception) {
            LogUtils.e(exception)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        try {
            super.onRestoreInstanceState(state)
        } catch (exception: Exception) {
            LogUtils.e(exception)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tubePlayer.addListener(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tubePlayer.removeListener(this)
        // This clears every pending post on detach, but keepUpdatingPosition stays as it was, so
        // the loop restarts only when something posts again.
        updateProgressHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Setting it to true removes any pending post before posting again, so repeated sets leave one
     * queued refresh, and the first refresh comes after 200 ms, not at once.
     */
    var keepUpdatingPosition = false
        set(value) {
            field = value
            if (value) {
                updateProgressHandler.removeCallbacks(updateProgressAction)
                updateProgressHandler.postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS)
            } else {
                updateProgressHandler.removeCallbacks(updateProgressAction)
            }
        }

    /**
     * Does nothing while keepUpdatingPosition is off. Otherwise it reposts itself, so at a 200 ms
     * interval the bar refreshes about five times a second. Position and duration are milliseconds
     * narrowed to Int for the indicator; an unknown duration counts as 0.
     */
    fun updatePlayerPosition() {
        if (!keepUpdatingPosition) {
            return
        }
        val currentPosition = tubePlayer.player.currentPosition
        val duration = tubePlayer.player.duration
        binding.playerLinearProgressIndicator.max = duration.coerceAtLeast(0).toInt()
        binding.playerLinearProgressIndicator.progress = currentPosition.toInt()

        if (keepUpdatingPosition) {
            // The pending post is removed before reposting, so a refresh triggered by a listener
            // while a tick is queued does not start a second loop.
            updateProgressHandler.removeCallbacks(updateProgressAction)
            updateProgressHandler.postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS)
        }
    }

    /** Player.Listener */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // A refresh at buffering shows where playback stalled; like any refresh, it has no effect
        // while keepUpdatingPosition is false.
        if (playbackState == Player.STATE_BUFFERING) {
            updatePlayerPosition()
        }
    }

    /**
     * A pause only cancels the queued tick and leaves the flag set, so the next true resumes the
     * loop after one interval.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            if (keepUpdatingPosition) {
                updateProgressHandler.removeCallbacks(updateProgressAction)
                updateProgressHandler.postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS)
            }
        } else {
            updateProgressHandler.removeCallbacks(updateProgressAction)
        }
    }

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ) {
        // Only seeks refresh at once; other discontinuities wait for the next tick.
        if (reason == Player.DISCONTINUITY_REASON_SEEK) {
            updatePlayerPosition()
        }
    }

    companion object {
        private const val PROGRESS_UPDATE_INTERVAL_MS = 200L
    }
}
