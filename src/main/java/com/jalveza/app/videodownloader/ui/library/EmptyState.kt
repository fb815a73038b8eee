package com.jalveza.app.videodownloader.ui.library

import com.jalveza.app.videodownloader.model.ListItem

/** No rows: the lists empty themselves. */
object EmptyState : LibraryState() {
    override val data: List<ListItem> = emptyList()
}
