package com.jalveza.app.videodownloader.ui.library

import com.jalveza.app.videodownloader.model.ListItem

/** A state of the library screens: the rows to show, or null while none are known. */
abstract class LibraryState {
    open val data: List<ListItem>? = null

    fun onBusy(block: () -> Unit) {
        if (data == null) block()
    }

    fun onIdle(block: () -> Unit) {
        if (data != null) block()
    }

    fun onSuccess(block: (List<ListItem>) -> Unit) {
        data?.let(block)
    }
}

typealias UiState = LibraryState

class ContentState(override val data: List<ListItem>) : LibraryState()
