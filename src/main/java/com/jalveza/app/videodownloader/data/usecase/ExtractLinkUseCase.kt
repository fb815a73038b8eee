/*
 * Passes a Video to VideoRepo.extractLink without suspending; unlike the other use cases, the
 * repository property is public.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.model.Video
import com.jalveza.app.videodownloader.data.repository.VideoRepo

class ExtractLinkUseCase(val videoRepo: VideoRepo) {
    fun extractLink(video: Video) = videoRepo.extractLink(video)
}
