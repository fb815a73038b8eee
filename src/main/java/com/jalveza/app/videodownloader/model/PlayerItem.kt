/*
 * List item that ties a VideoAndLink to a quality and a type.
 */
package com.jalveza.app.videodownloader.model

data class PlayerItem(val videoAndLink: VideoAndLink, val quality: String, val type: Int) :
    ListItem {
    companion object {
        val EMPTY = PlayerItem(VideoAndLink.EMPTY, "144p", -1)
    }

    override val itemType: Int get() = 0
    /**
     * For example, video id abc, type 1 and quality 720p give abc_1_720p.
     */
    val id: String = videoAndLink.video.id + "_$type" + "_$quality"
}
