package com.jalveza.app.videodownloader.ui.search;

/**
 * Stateless, so the shared INSTANCE is the only value needed.
 */
public final class LoadingState extends SearchDetailState {
   public static final LoadingState INSTANCE = new LoadingState();
}
