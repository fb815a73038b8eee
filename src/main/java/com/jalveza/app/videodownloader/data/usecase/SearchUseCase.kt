/*
 * Forwards the query and its firstPage flag to VideoRepo.searchVideos without suspending and
 * returns the repository's result.
 */
package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.VideoRepo

class SearchUseCase(private val videoRepo: VideoRepo) {
    operator fun invoke(query: String, firstPage: Boolean) = videoRepo.searchVideos(query, firstPage)
}
