package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.VideoRepo

/**
 * Only holds its VideoRepo; declares no members of its own.
 */
class SearchUseCase(private val videoRepo: VideoRepo)
