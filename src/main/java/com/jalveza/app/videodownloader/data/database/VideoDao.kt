package com.jalveza.app.videodownloader.data.database

import android.database.Cursor
import com.jalveza.app.videodownloader.model.Video

/**
 * Inserts go through VideoDao_Impl's insertion adapter, which keeps a video already stored.
 */
interface VideoDao {
    fun add(video: Video)

    fun insert(videos: List<Video>)

    fun showVideos(): Cursor
}
