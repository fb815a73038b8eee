package com.jalveza.app.videodownloader.data.usecase

import com.jalveza.app.videodownloader.data.repository.VideoRepo

/**
 * Only holds its VideoRepo; declares no members of its own.
 */
class CreateVideoUseCase(private val videoRepo: VideoRepo)
