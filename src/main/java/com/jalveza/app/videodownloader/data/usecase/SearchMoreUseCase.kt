package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.VideoRepo

class SearchMoreUseCase(private val videoRepo: VideoRepo) {
    /** The query is ignored: the next page of the last search comes back. */
    operator fun invoke(query: String, firstPage: Boolean) = videoRepo.searchVideos(query, firstPage)
}
