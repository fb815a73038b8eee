package com.jalveza.app.videodownloader.ad

interface AdManager {
    /** Whether the ads SDK has started. */
    val isSdkInit: Boolean
}
