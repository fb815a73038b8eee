package com.jalveza.app.videodownloader.data.repository

import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import kotlinx.coroutines.flow.Flow

interface VideoRepo {
    fun searchVideos(query: String, firstPage: Boolean): Flow<DataState<List<Video>>>

    fun extractLink(video: Video): Flow<DataState<VideoAndLink>>

    suspend fun addVideo(video: Video)
}
