/*
 * Declares the one method the fragment component uses to inject a LibraryFragment.
 */
package com.jalveza.app.videodownloader.ui.library;

public interface LibraryFragment_GeneratedInjector {
    void injectLibraryFragment(com.jalveza.app.videodownloader.ui.library.LibraryFragment libraryFragment);
}
