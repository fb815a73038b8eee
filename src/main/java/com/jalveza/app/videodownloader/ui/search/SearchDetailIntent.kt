package com.jalveza.app.videodownloader.ui.search

/** What the search results screen asks its view model for. */
sealed class SearchDetailIntent {
    /** The first page of the current query, again. */
    object LoadContentIntent : SearchDetailIntent()

    /** The next page. */
    object LoadContinuationIntent : SearchDetailIntent()
}
