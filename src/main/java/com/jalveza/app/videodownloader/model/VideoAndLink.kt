/*
 * Pairs a Video with a Link as one serializable value whose equality and hash depend on both
 * parts. EMPTY is built from each part's own EMPTY instance.
 */
package com.jalveza.app.videodownloader.model

import java.io.Serializable

class VideoAndLink(
    val video: Video,
    val link: Link)
: Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VideoAndLink) return false

        if (video != other.video) return false
        if (link != other.link) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same multiply-by-31 scheme as Video, applied first to the video hash and then
        // to the link hash.
        var result = video.hashCode()
        result = 31 * result + link.hashCode()
        return result
    }

    override fun toString(): String {
        return "VideoAndLink(video=$video, link=$link)"
    }

    companion object {

        @JvmField
        val EMPTY = VideoAndLink(Video.EMPTY, Link.EMPTY)
    }
}
