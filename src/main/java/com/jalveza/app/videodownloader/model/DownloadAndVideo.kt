/*
 * Pairs a download with its video as a list row of item type 0.
 */
package com.jalveza.app.videodownloader.model

data class DownloadAndVideo(
    @JvmField val download: Download,
    @JvmField val video: Video,
) : ListItem {
    override val itemType: Int get() = 0
}
