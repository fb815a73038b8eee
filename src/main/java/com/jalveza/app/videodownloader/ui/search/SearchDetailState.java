package com.jalveza.app.videodownloader.ui.search;

/**
 * Base type for the search states. The subclasses shown carry no fields.
 */
public abstract class SearchDetailState {
}
