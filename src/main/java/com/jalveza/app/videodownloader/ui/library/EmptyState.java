package com.jalveza.app.videodownloader.ui.library;

/**
 * Has no fields, so the shared INSTANCE can stand in for any empty library.
 */
public final class EmptyState extends com.jalveza.app.videodownloader.ui.library.LibraryState {
    public static final com.jalveza.app.videodownloader.ui.library.EmptyState INSTANCE = new com.jalveza.app.videodownloader.ui.library.EmptyState();
    
    public EmptyState() {
        super();
    }
}
