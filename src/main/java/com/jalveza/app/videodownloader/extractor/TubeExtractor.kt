package com.jalveza.app.videodownloader.extractor

import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink

interface TubeExtractor {
    fun init()

    /** Null when the video has no stream the app can download or play. */
    fun extractLink(videoId: String, url: String): VideoAndLink?

    fun search(query: String): List<Video>

    /** The next page of the last [search]. */
    fun searchMore(): List<Video>
}
