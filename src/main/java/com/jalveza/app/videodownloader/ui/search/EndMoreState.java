package com.jalveza.app.videodownloader.ui.search;

/**
 * Stateless marker. Reuse INSTANCE rather than creating new objects.
 */
public final class EndMoreState extends SearchDetailState {
   public static final EndMoreState INSTANCE = new EndMoreState();
}
