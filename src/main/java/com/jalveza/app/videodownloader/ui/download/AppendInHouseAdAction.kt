/*
 * Posts a ContentState whose list is a new mutable copy of the given items with the ad inserted at
 * index 0; the caller's list is left unchanged.
 */
package com.jalveza.app.videodownloader.ui.download

import com.jalveza.app.videodownloader.model.InHouseAdItem
import com.jalveza.app.videodownloader.model.ListItem

internal class AppendInHouseAdAction(
    private val model: DownloadViewModel,
    private val items: List<ListItem>,
    private val inHouseAdItem: InHouseAdItem,
) {
    fun invoke() {
        model._uiState.postValue(
            ContentState(items.toMutableList().apply { add(0, inHouseAdItem) })
        )
    }
}
