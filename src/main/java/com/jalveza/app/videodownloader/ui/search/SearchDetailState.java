package com.jalveza.app.videodownloader.ui.search;

/**
 * Base type for the search states. Only the content states carry data.
 */
public abstract class SearchDetailState {
}
