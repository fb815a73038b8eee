package com.jalveza.app.videodownloader.extractor

import com.jalveza.app.videodownloader.model.Video
import org.schabi.newpipe.extractor.stream.StreamInfoItem

/** A search result as a [Video]: its id from the watch url, the widest thumbnail, duration in ms. */
fun StreamInfoItem.toVideo(): Video = Video(
    id = url.substringAfter("v=").substringBefore('&'),
    title = name,
    artist = uploaderName,
    artist_url = uploaderUrl,
    thumb = thumbnails.maxByOrNull { it.width }?.url.orEmpty(),
    url = url,
    duration = duration * 1000
)
