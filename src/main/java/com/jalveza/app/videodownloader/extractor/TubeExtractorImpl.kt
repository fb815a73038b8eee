/*
 * Turns a video page URL into a set of playable stream links and runs paged video searches, all
 * through the NewPipe extractor service. extractLink first looks in a disk cache keyed by videoId
 * and re-picks the language-tagged audio on a hit. On a miss it fetches the page, builds a Video
 * and a Link from the streams, and caches the result for 3600 seconds. The preferred audio
 * language is shared across calls through the KEY_SELECTED_AUDIO cache entry, which extraction may
 * also write. search stores the query and next page in fields that searchMore reads and advances,
 * so searchMore only yields results after a search.
 */
package com.jalveza.app.videodownloader.extractor

import android.content.Context
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.jalveza.app.videodownloader.extractor.utils.DownloaderImpl
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor
import org.schabi.newpipe.extractor.MediaFormat
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.exceptions.ContentNotAvailableException
import org.schabi.newpipe.extractor.exceptions.ExtractionException
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.AudioTrackType
import org.schabi.newpipe.extractor.stream.StreamInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.stream.StreamType
import org.schabi.newpipe.extractor.utils.Utils

class TubeExtractorImpl(private val appContext: Context) : TubeExtractor {

    /**
     * Query of the latest search call, reused by searchMore to rebuild its search handler.
     */
    private var currentQuery = ""
    /**
     * Paging cursor for searchMore. It is null until a search runs, and Page.isValid treats that
     * as no further page.
     */
    private var nextPage: Page? = null

    /**
     * Registers the downloader through which NewPipe makes its network requests, so extraction and
     * search fetch pages with it.
     */
    override fun init() {
        NewPipe.init(DownloaderImpl.getInstance())
    }

    /**
     * Returns null for live streams, for pages lacking audio or video-only streams, or when no M4A
     * audio or no usable 144p MP4 video-only stream is found. Extraction errors are rethrown,
     * wrapped when the extractor carries a message.
     */
    override fun extractLink(videoId: String, url: String): VideoAndLink? {
        val cached = CacheDiskStaticUtils.getSerializable(videoId) as? VideoAndLink
        // A cached entry counts only if its link has a non-blank id; anything else falls through
        // to a fresh extraction.
        if (cached != null && cached.link.id.isNotBlank()) {
            // When no audio track has a locale, the cached picks cannot depend on the language
            // preference, so the entry is returned unchanged.
            return if (cached.link.audios.all { it.audioLocale == null }) {
                cached
            } else {
                cached.run {
                    // Among localized M4A tracks sorted by descending bitrate, the first whose
                    // language display name equals the saved preference wins. With English tracks
                    // at 128k and 48k and "English" saved, the 128k one is picked; with no match,
                    // the earlier choice is kept.
                    val bestM4aAudio = link.audios
                        .filter { it.audioLocale != null && it.format == MediaFormat.M4A }
                        .sortedByDescending { it.averageBitrate }
                        .find {
                            it.audioLocale?.displayLanguage ==
                                    CacheDiskStaticUtils.getString("KEY_SELECTED_AUDIO", "")
                        }
                        ?: link.selectedAudio
                    val bestWebmAudio = link.audios
                        .filter { it.audioLocale != null && it.format == MediaFormat.WEBMA_OPUS }
                        .sortedByDescending { it.averageBitrate }
                        .find {
                            it.audioLocale?.displayLanguage ==
                                    CacheDiskStaticUtils.getString("KEY_SELECTED_AUDIO", "")
                        }
                        ?: link.audioWebmFor4K

                    // Only the two audio fields change. The stored cache entry is not rewritten,
                    // so the returned Link can differ from the one on disk.
                    val newLink = link.copy(selectedAudio = bestM4aAudio, audioWebmFor4K = bestWebmAudio)
                    VideoAndLink(video, newLink)
                }
            }
        }
        val extractor = NewPipe.getService().getStreamExtractor(url)
        // The page must be fetched before the static StreamInfo helpers below can read data from
        // the extractor.
        extractor.fetchPage()
        val info = try {
            val info = StreamInfo.extractImportantData(extractor)
            StreamInfo.extractStreams(info, extractor)
            StreamInfo.extractOptionalData(info, extractor)
            info
        } catch (e: ExtractionException) {
            val errorMsg = extractor.errorMessage
            if (Utils.isNullOrEmpty(errorMsg)) throw e
            throw ContentNotAvailableException(errorMsg, e)
        }
        // Duration is converted from seconds to milliseconds, so 212 becomes 212000. The widest
        // thumbnail is used, or an empty string when there are none.
        val video = Video(
            id = videoId,
            title = info.name,
            artist = info.uploaderName,
            artist_url = info.uploaderUrl,
            thumb = info.thumbnails.maxByOrNull { it.width }?.url.orEmpty(),
            url = url,
            duration = info.duration * 1000
        )
        val videoAndLink = if (info.streamType == StreamType.LIVE_STREAM ||
            info.streamType == StreamType.AUDIO_LIVE_STREAM ||
            info.audioStreams.isEmpty() ||
            info.videoOnlyStreams.isEmpty()
        ) {
            null
        } else {
            // Highest-bitrate M4A audio with no locale, which is the untagged track.
            val firstM4aNoneAudio = info.audioStreams
                .filter { it.audioLocale == null }
                .sortedByDescending { it.averageBitrate }
                .find { it.format == MediaFormat.M4A }

            // Localized M4A track matching the saved language preference, highest bitrate first.
            val firstM4aOrSelectedAudio = info.audioStreams
                .filter { it.audioLocale != null && it.format == MediaFormat.M4A }
                .sortedByDescending { it.averageBitrate }
                .find {
                    it.audioLocale?.displayLanguage ==
                            CacheDiskStaticUtils.getString("KEY_SELECTED_AUDIO", "")
                }

            // Fallback candidate: the highest-bitrate localized M4A track marked as the original
            // audio.
            val firstOriginalAudioM4a = info.audioStreams
                .filter { it.audioLocale != null && it.format == MediaFormat.M4A }
                .sortedByDescending { it.averageBitrate }
                .find { it.audioTrackType == AudioTrackType.ORIGINAL }

            var selectedAudioM4a = firstM4aOrSelectedAudio
            // If the saved language matches no track but an original track exists, that track is
            // used and its language is stored as the new preference. Later calls, including cache
            // hits, then pick that language.
            if (firstOriginalAudioM4a != null && firstM4aOrSelectedAudio == null) {
                selectedAudioM4a = firstOriginalAudioM4a
                CacheDiskStaticUtils.put("KEY_SELECTED_AUDIO", firstOriginalAudioM4a.audioLocale?.displayLanguage)
            }

            val videoOnly144p = info.videoOnlyStreams
                .find { it.format == MediaFormat.MPEG_4 && it.resolution == "144p" }
            // Building a Link needs an M4A audio choice and a 144p MP4 video-only stream with
            // non-empty content. Without both, the result is null and nothing is cached.
            if ((firstM4aNoneAudio != null || selectedAudioM4a != null) && !videoOnly144p?.content.isNullOrEmpty()) {
                val firstWebMANoneAudio = info.audioStreams
                    .filter { it.audioLocale == null }
                    .sortedByDescending { it.averageBitrate }
                    .find { it.format == MediaFormat.WEBMA_OPUS }

                val firstWebMAOrSelectedAudio = info.audioStreams
                    .filter { it.audioLocale != null && it.format == MediaFormat.WEBMA_OPUS }
                    .sortedByDescending { it.averageBitrate }
                    .find {
                        it.audioLocale?.displayLanguage ==
                                CacheDiskStaticUtils.getString("KEY_SELECTED_AUDIO", "")
                    }

                val firstOriginalAudioWebMA = info.audioStreams
                    .filter { it.audioLocale != null && it.format == MediaFormat.WEBMA_OPUS }
                    .sortedByDescending { it.averageBitrate }
                    .find { it.audioTrackType == AudioTrackType.ORIGINAL }

                // Mirrors the M4A choice for Opus audio, but does not update the saved language
                // preference.
                var selectedAudioWebMA = firstWebMAOrSelectedAudio
                if (firstOriginalAudioWebMA != null && firstWebMAOrSelectedAudio == null) {
                    selectedAudioWebMA = firstOriginalAudioWebMA
                }

                // 240p through 1080p are picked as MPEG_4 video-only streams. Only 1440p and 2160p
                // are WEBM.
                val videoOnly240p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.MPEG_4 && it.resolution == "240p" }
                val videoOnly360p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.MPEG_4 && it.resolution == "360p" }
                val videoOnly480p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.MPEG_4 && it.resolution == "480p" }
                val videoOnly720p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.MPEG_4 && it.resolution == "720p" }
                val videoOnly1080p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.MPEG_4 && it.resolution == "1080p" }
                val videoOnly1440p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.WEBM && it.resolution == "1440p" }
                val videoOnly2160p = info.videoOnlyStreams
                    .find { it.format == MediaFormat.WEBM && it.resolution == "2160p" }

                // Streams that already contain audio are matched by resolution alone, in any
                // format, taking the first match.
                val withAudio144p = info.videoStreams
                    .find { it.resolution == "144p" }?.content
                val withAudio240p = info.videoStreams
                    .find { it.resolution == "240p" }?.content
                val withAudio360p = info.videoStreams
                    .find { it.resolution == "360p" }?.content
                val withAudio480p = info.videoStreams
                    .find { it.resolution == "480p" }?.content
                val withAudio720p = info.videoStreams
                    .find { it.resolution == "720p" }?.content
                val withAudio1080p = info.videoStreams
                    .find { it.resolution == "1080p" }?.content

                // The `!!` cannot fail, because the check above requires one of these two audio
                // choices to be non-null. Untagged M4A audio takes precedence over the language
                // pick. The 144p MP4 stream feeds `link_144p_na_default`.
                val link = Link(
                    id = videoId,
                    selectedAudio = firstM4aNoneAudio ?: selectedAudioM4a!!,
                    audios = info.audioStreams,
                    audioWebmFor4K = firstWebMANoneAudio ?: selectedAudioWebMA,

                    link_144p_wa = withAudio144p,
                    link_240p_wa = withAudio240p,
                    link_360p_wa = withAudio360p,
                    link_480p_wa = withAudio480p,
                    link_720p_wa = withAudio720p,
                    link_1080p_wa = withAudio1080p,

                    link_144p_na_default = videoOnly144p!!.content,
                    link_240p_na = videoOnly240p?.content,
                    link_360p_na = videoOnly360p?.content,
                    link_480p_na = videoOnly480p?.content,
                    link_720p_na = videoOnly720p?.content,
                    link_1080p_na = videoOnly1080p?.content,
                    link_1440p_na = videoOnly1440p?.content,
                    link_2160p_na = videoOnly2160p?.content
                )
                // Every muxed and video-only link except 144p video-only may be null when that
                // resolution is absent.
                VideoAndLink(video, link)
            } else {
                null
            }
        }
        // Only successful results are cached, kept for 3600 seconds under the video id.
        videoAndLink?.let {
            CacheDiskUtils.getInstance().put(videoId, it, 3600)
        }
        return videoAndLink
    }

    /**
     * Each call replaces the stored query and paging cursor. Results are limited by the "videos"
     * content filter, and non-stream items and live streams are dropped.
     */
    override fun search(query: String): ArrayList<Video> {
        val list = ArrayList<Video>()
        currentQuery = query
        val searchInfo = SearchInfo.getInfo(
            NewPipe.getService(),
            NewPipe.getService().searchQHFactory.fromQuery(
                query,
                listOf("videos")
            )
        )
        val relatedItems = searchInfo.relatedItems

        // Storing this cursor lets searchMore continue this query; any earlier paging state is
        // discarded.
        this.nextPage = searchInfo.nextPage

        relatedItems
            .filterIsInstance<StreamInfoItem>()
            .filter {
                it.streamType != StreamType.LIVE_STREAM &&
                        it.streamType != StreamType.AUDIO_LIVE_STREAM
            }
            .forEach{
                list.add(it.toVideo())
            }

        return list
    }

    override fun searchMore(): List<Video> {
        // Returns empty before any search, or after the last page has been reached.
        if (!Page.isValid(this.nextPage)) return emptyList()
        // The search handler is rebuilt from the stored query with an empty content-filter list,
        // whereas search passes "videos".
        val searchExtractor = NewPipe.getService()
            .getSearchExtractor(
                NewPipe.getService().searchQHFactory.fromQuery(currentQuery, emptyList())
            )
        val nextPageResult: ListExtractor.InfoItemsPage<InfoItem> = searchExtractor.getPage(nextPage)
        val moreVideosItems = nextPageResult.itemsList
        // Advancing the cursor here makes the next call fetch the following page rather than
        // repeat this one.
        this.nextPage = nextPageResult.nextPage

        var moreVideos = emptyList<Video>()
        // A null or empty page yields an empty list. Otherwise the same filter as in search is
        // applied: non-stream items and live streams are skipped.
        if (!moreVideosItems.isNullOrEmpty()) {
            moreVideos = ArrayList()
            moreVideosItems
                .filterIsInstance<StreamInfoItem>()
                .filter {
                    it.streamType != StreamType.LIVE_STREAM &&
                            it.streamType != StreamType.AUDIO_LIVE_STREAM
                }
                .forEach { moreVideos.add(it.toVideo()) }
        }
        return moreVideos
    }
}
