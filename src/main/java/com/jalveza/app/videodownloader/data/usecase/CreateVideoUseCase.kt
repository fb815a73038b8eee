/*
 * Forwards a Video to VideoRepo.addVideo as a suspending call and returns the repository's result
 * unchanged.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.data.repository.VideoRepo

class CreateVideoUseCase(private val videoRepo: VideoRepo) {
    suspend fun addVideo(video: Video) = videoRepo.addVideo(video)
}
