package com.jalveza.app.videodownloader.ad.unit

/** The enqueued load of the app-open ad. */
class LoadAdAction(private val provider: OpenAppAdProvider) : Runnable {
    override fun run() {
        provider.isEnqueuedLoadAction = false
        provider.load()
    }
}
