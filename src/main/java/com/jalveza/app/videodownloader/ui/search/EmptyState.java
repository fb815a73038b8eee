package com.jalveza.app.videodownloader.ui.search;

/**
 * Carries no data, so the one shared INSTANCE covers every use.
 */
public final class EmptyState extends SearchDetailState {
   public static final EmptyState INSTANCE = new EmptyState();
}
