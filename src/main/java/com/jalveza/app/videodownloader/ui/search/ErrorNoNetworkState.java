package com.jalveza.app.videodownloader.ui.search;

/**
 * Holds nothing, so the one INSTANCE stands for this state.
 */
public final class ErrorNoNetworkState extends SearchDetailState {
   public static final ErrorNoNetworkState INSTANCE = new ErrorNoNetworkState();
}
