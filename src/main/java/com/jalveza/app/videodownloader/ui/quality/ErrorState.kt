package com.jalveza.app.videodownloader.ui.quality

/** Carries no fields; unlike LoadingState it has no shared INSTANCE. */
object ErrorState : QualityState()
