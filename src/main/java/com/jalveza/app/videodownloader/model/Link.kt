/*
 * Holds the per-quality stream URLs for one id, in a _wa set that stops at 1080p and an _na set
 * that reaches 2160p, plus its audio streams. The two list getters keep only non-blank URLs and
 * return them as LinkDetail entries, highest quality first. The quality lookups map a label such
 * as "720p" back to one URL and fall back to 144p or to an empty string. For 1440p and 2160p the
 * audio comes from audioWebmFor4K; for every other label it comes from selectedAudio.
 */
package com.jalveza.app.videodownloader.model

import java.io.Serializable
import org.schabi.newpipe.extractor.stream.AudioStream

/**
 * link_144p_na_default is the only URL field that cannot be null.
 */
data class Link(
    val id: String,
    val selectedAudio: AudioStream,
    val audios: List<AudioStream>,
    val audioWebmFor4K: AudioStream?,
    val link_144p_wa: String?,
    val link_240p_wa: String?,
    val link_360p_wa: String?,
    val link_480p_wa: String?,
    val link_720p_wa: String?,
    val link_1080p_wa: String?,
    val link_144p_na_default: String,
    val link_240p_na: String?,
    val link_360p_na: String?,
    val link_480p_na: String?,
    val link_720p_na: String?,
    val link_1080p_na: String?,
    val link_1440p_na: String?,
    val link_2160p_na: String?
) : Serializable {
    /**
     * Sets only the 144p _na URL and one audio stream; all other URLs are null and audios is
     * empty, so getWALinkDetail returns an empty list and getNALinkDetail returns at most one
     * entry.
     */
    constructor(
        id: String,
        selectedAudio: AudioStream,
        defaultVideo: String
    ) : this(
        id = id,
        selectedAudio = selectedAudio,
        audios = emptyList(),
        audioWebmFor4K = null,
        link_144p_wa = null,
        link_240p_wa = null,
        link_360p_wa = null,
        link_480p_wa = null,
        link_720p_wa = null,
        link_1080p_wa = null,
        link_144p_na_default = defaultVideo,
        link_240p_na = null,
        link_360p_na = null,
        link_480p_na = null,
        link_720p_na = null,
        link_1080p_na = null,
        link_1440p_na = null,
        link_2160p_na = null
    )

    fun getNALinkDetail(): List<LinkDetail> {
        val ans = mutableListOf<LinkDetail>()
        // A null or blank URL is skipped, so a quality is listed only when it has a URL.
        if (link_144p_na_default.isUrlValid())
            ans.add(LinkDetail(link_144p_na_default, "144p"))
        if (link_240p_na.isUrlValid())
            ans.add(LinkDetail(link_240p_na!!, "240p"))
        if (link_360p_na.isUrlValid())
            ans.add(LinkDetail(link_360p_na!!, "360p"))
        if (link_480p_na.isUrlValid())
            ans.add(LinkDetail(link_480p_na!!, "480p"))
        if (link_720p_na.isUrlValid())
            ans.add(LinkDetail(link_720p_na!!, "720p"))
        if (link_1080p_na.isUrlValid())
            ans.add(LinkDetail(link_1080p_na!!, "1080p"))
        if (link_1440p_na.isUrlValid())
            ans.add(LinkDetail(link_1440p_na!!, "1440p"))
        if (link_2160p_na.isUrlValid())
            ans.add(LinkDetail(link_2160p_na!!, "2160p"))
        // Entries are added lowest first, so reversing gives, for example, [1080p, 720p, 144p]
        // when those three are set.
        return ans.reversed()
    }

    fun getWALinkDetail(): List<LinkDetail> {
        val ans = mutableListOf<LinkDetail>()
        if (link_144p_wa.isUrlValid())
            ans.add(LinkDetail(link_144p_wa!!, "144p"))
        if (link_240p_wa.isUrlValid())
            ans.add(LinkDetail(link_240p_wa!!, "240p"))
        if (link_360p_wa.isUrlValid())
            ans.add(LinkDetail(link_360p_wa!!, "360p"))
        if (link_480p_wa.isUrlValid())
            ans.add(LinkDetail(link_480p_wa!!, "480p"))
        if (link_720p_wa.isUrlValid())
            ans.add(LinkDetail(link_720p_wa!!, "720p"))
        if (link_1080p_wa.isUrlValid())
            ans.add(LinkDetail(link_1080p_wa!!, "1080p"))
        return ans.reversed()
    }

    companion object {
        /**
         * Only null and blank count as invalid; the URL's format is never checked.
         */
        fun String?.isUrlValid(): Boolean {
            return !this.isNullOrBlank()
        }

        /**
         * Has an empty id and an empty default URL, so getNALinkDetail on it returns an empty
         * list.
         */
        val EMPTY = Link("", EmptyAudioStream, "")
    }

    /**
     * Any other label, including "1440p", falls through to 144p, and a missing URL gives ""
     * instead of null.
     */
    fun getWithAudioLinkFromQuality(quality: String): String {
        return when (quality) {
            "240p" -> this.link_240p_wa ?: ""
            "360p" -> this.link_360p_wa ?: ""
            "480p" -> this.link_480p_wa ?: ""
            "720p" -> this.link_720p_wa ?: ""
            "1080p" -> this.link_1080p_wa ?: ""
            else -> this.link_144p_wa ?: ""
        }
    }

    /**
     * Unknown labels return the 144p default, which is never null.
     */
    fun getNoAudioVideoLinkFromQuality(quality: String): String {
        return when (quality) {
            "240p" -> this.link_240p_na ?: ""
            "360p" -> this.link_360p_na ?: ""
            "480p" -> this.link_480p_na ?: ""
            "720p" -> this.link_720p_na ?: ""
            "1080p" -> this.link_1080p_na ?: ""
            "1440p" -> this.link_1440p_na ?: ""
            "2160p" -> this.link_2160p_na ?: ""
            else -> this.link_144p_na_default
        }
    }

    /**
     * For 1440p or 2160p with no audioWebmFor4K, the result is an empty string.
     */
    fun getNoAudioAudioLinkFromQuality(quality: String): String {
        return when (quality) {
            "1440p", "2160p" -> this.audioWebmFor4K?.content ?: ""
            else -> selectedAudio.content
        }
    }
}
