package com.jalveza.app.videodownloader.ui.quality;

/**
 * Has no fields, so the shared INSTANCE can stand in for any loading state.
 */
public final class LoadingState extends com.jalveza.app.videodownloader.ui.quality.QualityState {
    public static final com.jalveza.app.videodownloader.ui.quality.LoadingState INSTANCE = new com.jalveza.app.videodownloader.ui.quality.LoadingState();
    
    public LoadingState() {
        super();
    }
}
