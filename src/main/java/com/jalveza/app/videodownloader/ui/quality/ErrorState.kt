package com.jalveza.app.videodownloader.ui.quality

/** Carries no fields, so the shared INSTANCE can stand in for any error state. */
object ErrorState : QualityState()
