package com.jalveza.app.videodownloader.ui.library;

public abstract class LibraryState {
    
    public LibraryState() {
        super();
    }
}
