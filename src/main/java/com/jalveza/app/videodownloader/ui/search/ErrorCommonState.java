package com.jalveza.app.videodownloader.ui.search;

/**
 * No fields. INSTANCE is the single value created here.
 */
public final class ErrorCommonState extends SearchDetailState {
   public static final ErrorCommonState INSTANCE = new ErrorCommonState();
}
