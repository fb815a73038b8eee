/*
 * Supplies search results and playable links from TubeExtractor as cold Flows of DataState, and
 * saves videos through VideoDao. Each flow emits a single value: Success, or Error after any
 * extractor exception is caught and logged, so collectors handle failure as data rather than as a
 * thrown exception.
 */
package com.jalveza.app.videodownloader.data.repository

import com.blankj.utilcode.util.LogUtils
import com.jalveza.app.videodownloader.data.DataState
import com.jalveza.app.videodownloader.data.database.VideoDao
import com.jalveza.app.videodownloader.data.device.DeviceStorage
import com.jalveza.app.videodownloader.ext.isHttp
import com.jalveza.app.videodownloader.extractor.TubeExtractor
import com.jalveza.app.videodownloader.model.EmptyAudioStream
import com.jalveza.app.videodownloader.model.Link
import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.model.VideoAndLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class VideoRepoImpl(
    private val tubeExtractor: TubeExtractor,
    deviceStorage: DeviceStorage,
    private val videoDao: VideoDao
) : VideoRepo {
    /**
     * When firstPage is false, searchMore takes no query, so the results continue whatever search
     * the extractor last ran; search must have run before.
     */
    override fun searchVideos(query: String, firstPage: Boolean): Flow<DataState<List<Video>>> {
        return flow {
            try {
                val videos = if (firstPage) {
                    tubeExtractor.search(query)
                } else {
                    tubeExtractor.searchMore()
                }
                emit(DataState.Success(videos))
            } catch (exception: Exception) {
                LogUtils.e(exception)
                emit(DataState.Error())
            }
        }
    }

    override fun extractLink(video: Video): Flow<DataState<VideoAndLink>> {
        return flow {
            // Non-http urls, such as the content uris loadAllVideo returns, are already playable
            // and are wrapped with EmptyAudioStream without calling the extractor.
            if (!video.url.isHttp()) {
                emit(DataState.Success(VideoAndLink(video, Link(video.id, EmptyAudioStream, video.url))))
                return@flow
            }
            try {
                // A null result throws NullPointerException here, which the catch below turns into
                // DataState.Error.
                val videoAndLink = tubeExtractor.extractLink(video.id, video.url)!!
                emit(DataState.Success(videoAndLink))
            } catch (exception: Exception) {
                LogUtils.e(exception)
                emit(DataState.Error())
            }
        }
    }

    /**
     * Moves the DAO insert onto the IO dispatcher.
     */
    override suspend fun addVideo(video: Video) {
        withContext(Dispatchers.IO) {
            videoDao.add(video)
        }
    }

}
