/*
 * Turns videos and finished downloads into player items and decides whether a video or link plays
 * from local storage. A further helper wraps a media item in a progressive media source.
 */
package com.jalveza.app.videodownloader.ext

import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import com.jalveza.app.videodownloader.model.DownloadAndVideo
import com.jalveza.app.videodownloader.model.EmptyAudioStream
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.PlayerItem
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink

/**
 * A link is offline only when it has no audio content and its default 144p link is a non-empty,
 * non-http path.
 */
fun Link.isOffline(): Boolean {
    return selectedAudio.content.isEmpty()
            && link_144p_na_default.isNotEmpty()
            && !link_144p_na_default.isHttp()
}

fun MediaItem.toMediaSource(dataSourceFactory: DefaultDataSource.Factory): ProgressiveMediaSource {
    val factory: ProgressiveMediaSource.Factory = ProgressiveMediaSource.Factory(dataSourceFactory)
    // The loader checks whether to keep loading after every 1024 bytes read.
    factory.setContinueLoadingCheckIntervalBytes(1024)
    return factory.createMediaSource(this)
}

fun Video.toPlayerItem() : PlayerItem {
    // The type is 0 for an http url and 2 otherwise, while downloads below use 1.
    val playerType = if (url.isHttp()) 0 else 2
    return PlayerItem(
        VideoAndLink(this, Link.EMPTY),
        "144p", playerType
    )
}

fun VideoAndLink.isOffline(): Boolean {
    return !video.url.isHttp() || link.isOffline()
}

fun DownloadAndVideo.toPlayerItem(): PlayerItem {
    return PlayerItem(
        VideoAndLink(
            video = video,
            link = Link(
                id = video.id,
                selectedAudio = EmptyAudioStream,
                defaultVideo = download.file_uri.toString()
            )
        ),
        download.quality,
        1
    )
}
