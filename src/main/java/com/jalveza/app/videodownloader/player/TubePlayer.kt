/*
 * Wraps an ExoPlayer in a ForwardingPlayer that keeps its own queue and current item, loading only
 * one source into the wrapped player at a time. Each play request stops the player, clears its
 * items, publishes queue, media and quality through LiveData, and then plays in one of two ways.
 * Offline items play at once. Online items first start an extraction job on the IO scope, which
 * resolves separate video and audio links and merges them into one source back on the main thread.
 * Next and previous are computed from the own queue, using the repeat and shuffle modes read from
 * the wrapped player. A listener stores those modes in the disk cache, restores a saved position
 * once the player is ready, and advances when playback ends.
 */
package com.jalveza.app.videodownloader.player

import android.graphics.Bitmap
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmapOrNull
import androidx.core.net.toUri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.media3.common.ForwardingPlayer
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MergingMediaSource

import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.ext.isHttp
import com.jalveza.app.videodownloader.ext.isOffline
import com.jalveza.app.videodownloader.ext.toMediaSource
import com.jalveza.app.videodownloader.extractor.TubeExtractor
import com.jalveza.app.videodownloader.firebase.AppCrashlytics
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import com.jalveza.videoplayer.videodownloader.R

import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Callers that hold this object as a Player get next and previous from the own queue, not from the
 * wrapped player's playlist, which holds one source per startPlay call.
 */
class TubePlayer(
    val player: ExoPlayer,
    private val dataSourceFactory: DefaultDataSource.Factory,
    private val tubeExtractor: TubeExtractor,
    val mediaSession: MediaSessionCompat,
) : ForwardingPlayer(player) {
    /**
     * The backing LiveData are written with postValue, so updates work from any thread; the queue
     * is always published as a copy.
     */
    private val _currentQueue = MutableLiveData<ArrayList<PlayerItem>>()
    private val _currentMedia = MutableLiveData<PlayerItem>()
    private val _currentQuality = MutableLiveData<String>()
    private val _isPlaying = MutableLiveData<Boolean>()
    val currentQueue: LiveData<ArrayList<PlayerItem>> get() = _currentQueue
    val currentMedia: LiveData<PlayerItem> get() = _currentMedia
    val currentQuality: LiveData<String> get() = _currentQuality

    /**
     * Renaming the JVM getter avoids a clash with the inherited isPlaying() method of Player.
     */
    @get:JvmName("isPlayingLiveData")
    val isPlaying: LiveData<Boolean> get() = _isPlaying

    /**
     * The SupervisorJob keeps a failing extraction job from cancelling this scope and the jobs
     * launched in it later.
     */
    val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * This is the list that next and previous index into; startPlay replaces it with a copy of the
     * caller's list.
     */
    var queue = arrayListOf<PlayerItem>()
        private set
    var media: PlayerItem = PlayerItem.EMPTY
        private set
    /**
     * The quality stays "144p" only until the first startPlay, which takes it from the item.
     */
    var quality: String = "144p"
        private set

    /**
     * startPlay sets this flag, and the STATE_READY handler reads it once and clears it.
     */
    var isPositionResume = false
    /**
     * This counts failed extraction attempts; startPlay resets it to 0 before each new job.
     */
    private var retry = 0
    val videoListener = VideoPlayerListener()
    private var currentExtractJob: Job? = null
    /**
     * The bitmap is filled in asynchronously, so it is null until the load finishes or when the
     * drawable cannot be turned into a bitmap.
     */
    var defaultThumbnailBitmap: Bitmap? = null

    val nowPlayingNotification: NowPlayingNotification
    var isShortVideo = false
        private set

    init {
        // The listener is registered before any playback, so every state change reaches it.
        addListener(videoListener)
        GlobalScope.launch(Dispatchers.IO) {
            defaultThumbnailBitmap =
                ContextCompat.getDrawable(TubeApp.instance, R.drawable.ic_default_video_thumb)
                    ?.toBitmapOrNull()
        }
        // The notification is given this wrapper, not the raw ExoPlayer.
        nowPlayingNotification = NowPlayingNotification(TubeApp.instance, this)
    }

    /**
     * The result is null when the extractor returns null, which is not retried, or after
     * MAX_RETRIES failed retries. Traced with MAX_RETRIES = 3: the first failure waits 1000 ms,
     * the second 2000 ms and the third 3000 ms, so there are four attempts in total before null.
     */
    private suspend fun extractVideoLink(video: Video): Link? {
        return try {
            val result = tubeExtractor.extractLink(video.id, video.url)
            result?.link
        } catch (e: Exception) {
            // Retry with a delay that grows by one second per attempt
            when (retry < MAX_RETRIES) {
                true -> {
                    retry += 1
                    val delayMs = 1000 * retry.toLong()
                    delay(delayMs)
                    extractVideoLink(video)
                }

                false -> null
            }
        }
    }

    /**
     * Items are matched by id, and the first match wins; the result is -1 when media is not in the
     * queue, for example after reset to EMPTY.
     */
    private fun getCurrentIndex(): Int {
        queue.forEachIndexed { index, playerItem ->
            if (playerItem.id == media.id) {
                return index
            }
        }
        return -1
    }

    /**
     * With shuffle on, the random pick may be the current item. The returned index is the first
     * one sharing the picked id, which equals randomIndex when ids are unique. Without shuffle the
     * result is current + 1, which is 0 when the current item is not found.
     */
    private fun getNextIndexWithShuffle(isShuffle: Boolean): Int {
        return if (queue.isNotEmpty()) {
            if (isShuffle) {
                val randomIndex = Random.nextInt(queue.size)
                val item = queue[randomIndex]
                queue.forEachIndexed { index, playerItem ->
                    if (playerItem.id == item.id) {
                        return index
                    }
                }
                -1
            } else {
                getCurrentIndex() + 1
            }
        } else {
            -1
        }
    }

    /**
     * This mirrors the next-index method. Without shuffle it gives current - 1, which is -2 when
     * the current item is missing; callers treat any value below 0 as no item.
     */
    private fun getPrevIndexWithShuffle(isShuffle: Boolean): Int {
        return if (queue.isNotEmpty()) {
            if (isShuffle) {
                val randomIndex = Random.nextInt(queue.size)
                val item = queue[randomIndex]
                queue.forEachIndexed { index, playerItem ->
                    if (playerItem.id == item.id) {
                        return index
                    }
                }
                -1
            } else {
                getCurrentIndex() - 1
            }
        } else {
            -1
        }
    }

    /**
     * Loads the given item and queue and starts playback; with isPositionResume it first saves the
     * current position so it can be restored later.
     */
    private fun startPlay(
        media: PlayerItem,
        queue: ArrayList<PlayerItem>,
        isPositionResume: Boolean = false,
    ) {
        if (isPositionResume) {
            // The position is read before stop() and clearMediaItems(), because after clearing,
            // the player no longer reports the old item's position.
            CacheDiskUtils.getInstance().put(KEY_PLAYER_POSITION, currentPosition)
        }

        isShortVideo = false
        this.isPositionResume = isPositionResume
        // The overridden stop() also cancels any pending extraction job.
        stop()
        clearMediaItems()

        // Metadata is set on the session before the link is resolved, so controllers show the
        // title during extraction.
        val mediaMetadata: MediaMetadataCompat = MediaMetadataCompat.Builder().apply {
            putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                media.id
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                media.videoAndLink.video.title
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                media.videoAndLink.video.title
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_ARTIST,
                media.videoAndLink.video.artist
            )
        }.build()
        mediaSession.setMetadata(mediaMetadata)

        // The queue is stored and published as copies, so later changes to the caller's list don't
        // leak in.
        this.queue = ArrayList(queue)
        this.quality = media.quality
        this.media = media
        _currentQueue.postValue(ArrayList(queue))
        _currentQuality.postValue(quality)
        _currentMedia.postValue(media)

        // Offline items play right away on the calling thread; all others go through extraction
        // first.
        when (media.videoAndLink.isOffline()) {
            true -> playInternal(media.videoAndLink)
            else -> {
                val videoItem = media.videoAndLink.video

                // Cancelling the previous job keeps an older extraction from starting playback
                // after a newer item was chosen.
                currentExtractJob?.cancel()
                retry = 0
                currentExtractJob = coroutineScope.launch(Dispatchers.IO) {
                    val result = extractVideoLink(videoItem)

                    // ExoPlayer must be used on its application thread, so playback is started
                    // from the main dispatcher.
                    withContext(Dispatchers.Main) {
                        when (result) {
                            null -> {
                                ToastUtils.showShort(R.string.no_items)
                                LogUtils.d("Extract url error")
                            }

                            else -> {
                                val audio = result.selectedAudio.content
                                // Both the selected audio link and the 144p default link must pass
                                // isHttp; otherwise the result is handled like a failed
                                // extraction.
                                when (audio.isHttp() && result.link_144p_na_default.isHttp()) {
                                    true -> playInternal(VideoAndLink(videoItem, result))
                                    false -> {
                                        ToastUtils.showShort(R.string.no_items)
                                        LogUtils.d("Extract url error")
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The URI comes from two cases. When the item is offline and video.url is http, the URI is
     * link_144p_na_default if the link itself is offline, and an empty string otherwise. A
     * non-http url is used directly.
     */
    private fun playInternal(videoAndLink: VideoAndLink) {
        val finalMediaSource = when (videoAndLink.isOffline()) {
            true -> {
                MediaItem.Builder().apply {
                    setMediaId(videoAndLink.video.id)
                    setUri(when (videoAndLink.video.url.isHttp()) {
                        true -> when (videoAndLink.link.isOffline()) {
                            true -> videoAndLink.link.link_144p_na_default
                            false -> ""
                        }

                        else -> videoAndLink.video.url
                    }?.toUri())
                }.build().toMediaSource(dataSourceFactory)
            }

            else -> {
                // For online items, the video-only stream for the current quality and the selected
                // audio stream are merged so they play together.
                val link = videoAndLink.link
                val videoMediaSource = MediaItem.Builder().apply {
                    setMediaId(link.id)
                    setUri(link.getNoAudioVideoLinkFromQuality(quality)?.toUri())
                }.build().toMediaSource(dataSourceFactory)
                val audioMediaSource = MediaItem.Builder().apply {
                    setMediaId(link.id)
                    setUri(link.selectedAudio.content?.toUri())
                }.build().toMediaSource(dataSourceFactory)
                MergingMediaSource(videoMediaSource, audioMediaSource)
            }
        }

        // prepare() must follow addMediaSource; playWhenReady makes playback start as soon as the
        // player reaches READY.
        player.addMediaSource(finalMediaSource)
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * Clears playback, the queue and the current media and cancels the playback notification;
     * quality is left as it was.
     */
    fun resetToIdleState() {
        stop()
        clearMediaItems()
        val item = PlayerItem.EMPTY
        _currentMedia.postValue(item)
        _currentQueue.postValue(arrayListOf())
        queue.clear()
        media = item
        nowPlayingNotification.nManager.cancel(NotificationId.PLAYER_PLAYBACK.id)
    }

    /**
     * REPEAT_MODE_OFF and REPEAT_MODE_ONE give the same result: -1 at the last item, otherwise the
     * next or a random index. Only REPEAT_MODE_ALL wraps around. With a queue of 3 and the current
     * index 2, ALL without shuffle gives 0, while OFF gives -1.
     */
    private fun nextIndex(): Int {
        val queue = this.queue
        when (queue.isEmpty()) {
            true -> return -1
            else -> {
                when (player.repeatMode) {
                    Player.REPEAT_MODE_OFF -> {
                        return when (getCurrentIndex() == queue.size - 1) {
                            true -> -1
                            else -> getNextIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    Player.REPEAT_MODE_ONE -> {
                        return when (getCurrentIndex() == queue.size - 1) {
                            true -> -1
                            else -> getNextIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    Player.REPEAT_MODE_ALL -> {
                        return when (getCurrentIndex() == queue.size - 1) {
                            true -> {
                                when (player.shuffleModeEnabled) {
                                    true -> getNextIndexWithShuffle(player.shuffleModeEnabled)
                                    else -> 0
                                }
                            }

                            else -> getNextIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    else -> return -1
                }
            }
        }
    }

    /**
     * In OFF and ONE, an index of 0 or a missing current item (<= 0) gives -1. In ALL, index 0
     * wraps to the last item: with a queue of 3 that is 2, or a random index under shuffle.
     */
    private fun prevIndex(): Int {
        val queueSize = queue.size
        when (queueSize == 0) {
            true -> return -1
            else -> {
                when (player.repeatMode) {
                    Player.REPEAT_MODE_OFF -> {
                        return when (getCurrentIndex() <= 0) {
                            true -> -1
                            else -> getPrevIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    Player.REPEAT_MODE_ONE -> {
                        return when (getCurrentIndex() <= 0) {
                            true -> -1
                            else -> getPrevIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    Player.REPEAT_MODE_ALL -> {
                        return when (getCurrentIndex() == 0) {
                            true -> {
                                when (player.shuffleModeEnabled) {
                                    true -> getPrevIndexWithShuffle(player.shuffleModeEnabled)
                                    else -> queueSize - 1
                                }
                            }

                            else -> getPrevIndexWithShuffle(player.shuffleModeEnabled)
                        }
                    }

                    else -> return -1
                }
            }
        }
    }

    /**
     * Next and previous availability comes from the own queue, so controllers enable those buttons
     * only when an index exists.
     */
    override fun isCommandAvailable(command: Int): Boolean {
        return when (command) {
            COMMAND_SEEK_TO_PREVIOUS -> hasPreviousMediaItem()
            COMMAND_SEEK_TO_NEXT -> hasNextMediaItem()
            else -> player.isCommandAvailable(command)
        }
    }

    /**
     * The index is computed twice, once for the check and once for playing; under shuffle each
     * call draws a new random index, and both are valid queue positions.
     */
    override fun seekToNext() {
        if (hasNextMediaItem()) {
            val nextIndex = nextIndex()
            play(queue[nextIndex], queue)
        }
    }

    override fun hasNextMediaItem(): Boolean {
        return nextIndex() > -1
    }

    override fun seekToPrevious() {
        if (hasPreviousMediaItem()) {
            val previousIndex = prevIndex()
            play(queue[previousIndex], queue)
        }
    }

    override fun hasPreviousMediaItem(): Boolean {
        return prevIndex() > -1
    }

    /**
     * Cancelling the extraction here means a link that resolves after a stop does not start
     * playback.
     */
    override fun stop() {
        player.stop()
        currentExtractJob?.cancel()
    }

    /**
     * Always starts without position resume; the notification gets the title, the artist and a
     * thumbnail URL, or null when thumb is empty.
     */
    fun play(item: PlayerItem, queue: List<PlayerItem>) {
        startPlay(item, ArrayList(queue), isPositionResume = false)
        nowPlayingNotification.updatePlayerNotification(
            item.id,
            PlayerNotificationData(
                item.videoAndLink.video.title,
                item.videoAndLink.video.artist,
                when {
                    item.videoAndLink.video.thumb.isNotEmpty() -> {
                        val thumb = item.videoAndLink.video.thumb
                        thumb.selectHighQualityOrNull()
                    }

                    else -> {
                        null
                    }
                }
            )
        )
    }

    /** Moves the queue's item at [from] to [to]; what plays doesn't change. */
    fun moveInQueue(from: Int, to: Int) {
        // The target index is applied after the removal: for [A,B,C], moving 0 to 2 removes A to
        // give [B,C], then inserts A at 2 to give [B,C,A].
        queue.add(to, queue.removeAt(from))
        _currentQueue.postValue(ArrayList(queue))
    }

    /** Takes [item] out of the queue; when it is the one playing, the next plays, or nothing. */
    fun removeFromQueue(item: PlayerItem) {
        if (item.id == media.id) {
            // When the current item is removed and a next one exists, playback advances first and
            // the entry is then dropped. Otherwise the reset clears the whole queue and the method
            // returns early.
            if (hasNextMediaItem()) seekToNext() else return resetToIdleState()
        }
        // Every entry sharing the id is removed, not just the first one.
        queue.removeAll { it.id == item.id }
        _currentQueue.postValue(ArrayList(queue))
    }

    /**
     * Plays the current item again at [quality] from where it is now.
     */
    fun setQuality(quality: String) {
        val item = media.copy(quality = quality)
        // The current item is replaced by the new-quality copy in a copy of the queue;
        // isPositionResume = true saves the position so that STATE_READY seeks back to it.
        startPlay(item, ArrayList(queue.map { if (it.id == media.id) item else it }), isPositionResume = true)
    }

    // Appends a 256px size suffix for known Google image hosts
    private fun String.selectHighQualityOrNull(): String? {
        // Any other URL comes back unchanged; no branch produces null.
        return when {
            this.startsWith("https://lh3.googleusercontent.com") -> {
                "$this-w256-h256"
            }

            this.startsWith("https://yt3.ggpht.com") -> {
                "$this-s256"
            }

            else -> this
        }
    }

    /**
     * Registered in init, this listener keeps the LiveData, the cached settings and the queue
     * advance in step with the wrapped player.
     */
    inner class VideoPlayerListener : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            _isPlaying.postValue(isPlaying)
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            LogUtils.d("VideoPlayerListener - onRepeatModeChanged: $repeatMode")
            // Each repeat-mode change is written to the disk cache under KEY_REPEAT.
            CacheDiskUtils.getInstance().put(KEY_REPEAT, repeatMode)
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            CacheDiskUtils.getInstance().put(KEY_SHUFFLE, shuffleModeEnabled)
        }

        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // Only a height greater than the width counts as short, so square video does not.
            // startPlay resets the flag until the new size arrives.
            isShortVideo = videoSize.height > videoSize.width
        }

        override fun onPlayerError(error: PlaybackException) {
            LogUtils.d("VideoPlayerListener - onPlayerError: ${error.errorCodeName}")
            // Any throwable from the toast is swallowed, so the exception is still logged below.
            try {
                ToastUtils.showShort(R.string.something_wrong)
            } catch (ex: Throwable) {
            }
            AppCrashlytics.logException(error)
        }

        override fun onPositionDiscontinuity(
            oldPosition: Player.PositionInfo,
            newPosition: Player.PositionInfo,
            reason: Int,
        ) {
            LogUtils.d("onPositionDiscontinuity - oldPosition: ${oldPosition.mediaItemIndex} - newPosition: ${newPosition.mediaItemIndex} - reason: $reason")
            // With one source loaded, an auto transition to the same index means the wrapped
            // player looped its item. Under REPEAT_MODE_ALL that loop is replaced by moving to the
            // next entry of the own queue.
            when (oldPosition.mediaItemIndex == newPosition.mediaItemIndex) {
                true -> {
                    when (reason) {
                        Player.DISCONTINUITY_REASON_AUTO_TRANSITION -> {
                            when (player.repeatMode) {
                                Player.REPEAT_MODE_ALL -> {
                                    stop()
                                    seekToNext()
                                }
                            }
                        }
                    }
                }
                false -> {}
            }
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {}
                Player.STATE_READY -> {
                    if (isPositionResume) {
                        // The position saved by startPlay is read back through
                        // toString().toLong(), with 0 when nothing is stored.
                        seekTo(
                            CacheDiskStaticUtils.getSerializable(KEY_PLAYER_POSITION, 0L)
                                .toString().toLong()
                        )
                        isPositionResume = false
                    }
                }
                Player.STATE_IDLE -> {}
                Player.STATE_ENDED -> {
                    // Playback moves to the next queue entry; seekToNext does nothing when no next
                    // index exists.
                    seekToNext()
                }
            }
        }
    }

    companion object {
        /**
         * Counts retries after the first attempt, so extraction is tried at most four times.
         */
        const val MAX_RETRIES = 3
        const val KEY_PLAYER_POSITION = "key_player_position"
        const val KEY_REPEAT = "key_repeat"
        const val KEY_SHUFFLE = "key_shuffle"
    }
}
