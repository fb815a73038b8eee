/*
 * Backs a quality-picker screen: getLink extracts a video's stream links, posts loading, content
 * or error state, then measures each available stream and posts a list of quality labels with
 * readable sizes. Extraction runs on the IO dispatcher with up to three delayed retries. Sizes are
 * cached on disk for ten minutes, keyed by the link's hash. isGettingLink blocks overlapping
 * requests until extraction succeeds or gives up. saveVideoAndDownload stores the video and a new
 * download row unless a completed download for that video already exists.
 */
package com.jalveza.app.videodownloader.ui.quality

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.ToastUtils
import com.jalveza.app.videodownloader.TubeApp
import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.data.database.DownloadDao
import com.jalveza.app.videodownloader.data.usecase.CreateDownloadUseCase
import com.jalveza.app.videodownloader.data.usecase.CreateVideoUseCase
import com.jalveza.app.videodownloader.data.usecase.ExtractLinkUseCase
import com.jalveza.app.videodownloader.extractor.utils.DownloaderImpl
import com.jalveza.app.videodownloader.model.Download
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.LinkDetail
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import com.jalveza.videoplayer.videodownloader.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import zlc.season.rxdownload4.utils.decimal

class QualityViewModel(
    private val downloadDao: DownloadDao,
    private val extractLinkUseCase: ExtractLinkUseCase,
    private val createVideoUseCase: CreateVideoUseCase,
    private val createDownloadUseCase: CreateDownloadUseCase

) : ViewModel() {

    /**
     * Set by getLink and cleared only on success or after the last retry, so repeated taps during
     * extraction are ignored.
     */
    private var isGettingLink = false
    /**
     * Count of retries used for the current getLink call; it also scales the back-off delay.
     */
    private var retry = 0

    /**
     * Posted with postValue because updates come from IO-dispatcher coroutines.
     */
    private val _uiState = MutableLiveData<QualityState>()
    val uiState: LiveData<QualityState> get() = _uiState

    /**
     * Filled once per successful extraction, after ContentState has already been posted, so sizes
     * can arrive later than the content.
     */
    private val _linkDetailsWithSize = MutableLiveData<ArrayList<LinkDetail>>()
    val linkDetailsWithSize: LiveData<ArrayList<LinkDetail>> get() = _linkDetailsWithSize

    private suspend fun extractVideoLink(video: Video) {
        extractLinkUseCase.extractLink(video).collect {
            when (it) {
                is DataState.Success -> {
                    isGettingLink = false
                    _uiState.postValue(ContentState(it.data))
                    // The with-audio links are sized alone, while the no-audio links add audioSize
                    // so their shown size covers video plus audio.
                    it.data.link.apply {
                        withContext(Dispatchers.IO) {
                            val details = arrayListOf<LinkDetail>()
                            // A missing downloader or any failure counts the audio as 0 bytes
                            // rather than aborting the list.
                            val audioSize = try {
                                DownloaderImpl.getInstance()?.getContentLength(selectedAudio.content)
                                    ?: 0L
                            } catch (e: Exception) {
                                0L
                            }
                            checkLink(details, id, link_144p_wa, "144p")
                            checkLink(details, id, link_240p_wa, "240p")
                            checkLink(details, id, link_360p_wa, "360p")
                            checkLink(details, id, link_480p_wa, "480p")
                            checkLink(details, id, link_720p_wa, "720p")
                            checkLink(details, id, link_1080p_wa, "1080p")
                            checkLink(
                                details,
                                id,
                                link_144p_na_default,
                                "144p",
                                audioSize
                            )
                            checkLink(details, id, link_240p_na, "240p", audioSize)
                            checkLink(details, id, link_360p_na, "360p", audioSize)
                            checkLink(details, id, link_480p_na, "480p", audioSize)
                            checkLink(details, id, link_720p_na, "720p", audioSize)
                            checkLink(details, id, link_1080p_na, "1080p", audioSize)
                            checkLink(details, id, link_1440p_na, "1440p", audioSize)
                            checkLink(details, id, link_2160p_na, "2160p", audioSize)
                            _linkDetailsWithSize.postValue(details)
                        }
                    }
                }
                is DataState.Error -> {
                    // Each retry waits 1000 ms times the new count: errors lead to waits of 1 s, 2
                    // s and 3 s, and the fourth error posts ErrorState.
                    if (retry >= 3) {
                        isGettingLink = false
                        _uiState.postValue(ErrorState)
                    } else {
                        retry++
                        delay(1000 * retry.toLong())
                        // The retry is recursive inside the current collect, and retry is never
                        // reset here.
                        extractVideoLink(video)
                    }
                }
            }
        }
    }

    /**
     * Appends at most one LinkDetail per non-empty link, in call order, so the list order follows
     * the calls in extractVideoLink.
     */
    private fun checkLink(
        details: ArrayList<LinkDetail>,
        videoId: String,
        link: String?,
        quality: String,
        size: Long = 0
    ) {
        link?.takeIf { it.isNotEmpty() }?.let {
            // Two links with equal hash codes would share a cached size.
            val cacheKey = it.hashCode().toString()
            val linkSize: Long? = try {
                // A cached non-empty size is used as is. The return exits checkLink itself,
                // because takeIf and let are inline, so the expiry check below is skipped.
                CacheDiskUtils.getInstance().getString(cacheKey, null)
                    ?.takeIf { value -> value.isNotEmpty() }?.let { cache ->
                        details += LinkDetail(it, quality, cache)
                        return
                    } ?: DownloaderImpl.getInstance()?.getContentLength(it)
            } catch (e: Exception) {
                null
            }
            // If the fetch failed, the entry is still listed with a null size. For example,
            // 1048576 bytes plus 524288 of audio gives 1.5 MB, cached for 600 seconds.
            linkSize?.let { length ->
                details += LinkDetail(it, quality, (length + size).readableFileSize().apply {
                    CacheDiskUtils.getInstance()
                        .put(cacheKey, this, 10 * 60)
                })
            } ?: details.add(LinkDetail(it, quality, null))
            // A missing or zero length marks the video's links as expired by caching an empty
            // VideoAndLink under the video id.
            if (linkSize == null || linkSize == 0L) {
                //update link expired - remove video cache
                val keyCache = VideoAndLink(Video.EMPTY, Link.EMPTY)
                //-1 : forever
                CacheDiskUtils.getInstance().put(videoId, keyCache, -1)
            }
        }
    }

    fun getLink(video: Video) {
        if (!isGettingLink) { //Double click block
            retry = 0
            _uiState.postValue(LoadingState)
            isGettingLink = true
            viewModelScope.launch(Dispatchers.IO) {
                extractVideoLink(video)
            }
        }
    }

    fun saveVideoAndDownload(video: Video, quality: String, downloadId: Long?) {
        // Uses the application scope so the save finishes even if this ViewModel is cleared.
        TubeApp.applicationScope.launch(Dispatchers.IO) {
            val downloaded = downloadDao.loadCompleteByVideoId(video.id)
            downloaded?.let {
                //already download
                ToastUtils.showShort(R.string.error_download_processing)
                // A completed download for this id stops the save, and no new row is written.
                return@launch
            }
            //add video
            createVideoUseCase.addVideo(video)
            //add download
            val download = Download(
                id = video.id,
                quality = quality,
                status = 1,
                max = 0L,
                progress = 0L,
                seen = false,
                file_uri = null,
                download_id = downloadId,
                created_at = System.currentTimeMillis(),
                updated_at = System.currentTimeMillis()
            )
            // The video row is added before the download row that refers to it by the same id.
            createDownloadUseCase.addDownload(download)
        }
    }


}

// Formats a byte count as B, KB, MB, GB or TB.
private fun Long.readableFileSize(): String {
    // Negative sizes throw IllegalArgumentException.
    require(this >= 0) { "Size must larger than 0." }
    val bytes = toDouble()
    val kb = bytes / 1024.0
    val mb = kb / 1024.0
    val gb = mb / 1024.0
    val tb = gb / 1024.0
    // Picks the largest unit whose value is at least 1: 1536 bytes gives 1.5 in KB, while 500
    // bytes stays in B.
    return when {
        tb >= 1 -> "${tb.decimal()} TB"
        gb >= 1 -> "${gb.decimal()} GB"
        mb >= 1 -> "${mb.decimal()} MB"
        kb >= 1 -> "${kb.decimal()} KB"
        else -> "${bytes.decimal()} B"
    }
}
