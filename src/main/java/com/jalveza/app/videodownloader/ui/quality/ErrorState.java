package com.jalveza.app.videodownloader.ui.quality;

/**
 * Carries no fields; unlike LoadingState it has no shared INSTANCE.
 */
public final class ErrorState extends com.jalveza.app.videodownloader.ui.quality.QualityState {
    
    public ErrorState() {
        super();
    }
}
