/*
 * Maps each list the flow emits to a UI state on the view model's LiveData. postValue allows
 * posting from a background collector, and only the latest pending value gets delivered.
 */
package com.jalveza.app.videodownloader.ui.download

import com.jalveza.app.videodownloader.model.DownloadAndVideo

import kotlinx.coroutines.flow.FlowCollector

internal class DownloadsCollector(
    private val model: DownloadViewModel,
) :
    FlowCollector<List<DownloadAndVideo>> {
    /**
     * An empty list posts EmptyState instead of an empty ContentState.
     */
    override suspend fun emit(value: List<DownloadAndVideo>) {
        if (value.isEmpty()) {
            model._uiState.postValue(EmptyState)
        } else {
            model._uiState.postValue(ContentState(value))
        }
    }
}
