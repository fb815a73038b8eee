package com.jalveza.app.videodownloader.downloader.rxdownload

import com.jalveza.app.videodownloader.ext.removeSpecialChars
import com.jalveza.app.videodownloader.model.VideoAndLink
import zlc.season.rxdownload4.delete
import zlc.season.rxdownload4.task.Task

/**
 * Rebuilds the task from the quality's audio link and the same derived name, so delete() targets
 * that task's saved file.
 */
fun clearAudio(it: VideoAndLink, quality: String) {
    val uniqueName = audioUniqueName(it, quality)
    Task(url = it.link.getNoAudioAudioLinkFromQuality(quality), taskName = uniqueName, saveName = uniqueName).delete()
}

/**
 * Video counterpart of clearAudio, using the video link for the quality.
 */
fun clearVideo(it: VideoAndLink, quality: String) {
    val uniqueName = videoUniqueName(it, quality)
    Task(url = it.link.getNoAudioVideoLinkFromQuality(quality), taskName = uniqueName, saveName = uniqueName).delete()
}

fun videoUniqueName(
    it: VideoAndLink,
    quality: String
): String {
    // Title hash and link hash joined by "_"; hashes may be negative, so hashes -12 and 345 give
    // "-12_345".
    val videoUniqueName =
        it.video.title.removeSpecialChars().hashCode()
            .toString() + "_" + it.link.getNoAudioVideoLinkFromQuality(quality).hashCode()
    return videoUniqueName
}

fun audioUniqueName(
    it: VideoAndLink,
    quality: String
): String {
    return it.video.title.removeSpecialChars().hashCode().toString() +
            "_" +
            it.link.getNoAudioAudioLinkFromQuality(quality).hashCode()
}
