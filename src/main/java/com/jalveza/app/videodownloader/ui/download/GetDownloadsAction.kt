/*
 * Collects the use case's flow into DownloadsCollector until the flow ends or the coroutine is
 * cancelled.
 */
package com.jalveza.app.videodownloader.ui.download

internal class GetDownloadsAction(
    private val model: DownloadViewModel,
) {
    suspend operator fun invoke() {
        model.getAllDownloadUseCase().collect(DownloadsCollector(model))
    }
}
