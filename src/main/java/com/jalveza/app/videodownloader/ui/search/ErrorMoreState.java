package com.jalveza.app.videodownloader.ui.search;

/**
 * Stateless. All uses can share the static INSTANCE.
 */
public final class ErrorMoreState extends SearchDetailState {
   public static final ErrorMoreState INSTANCE = new ErrorMoreState();
}
