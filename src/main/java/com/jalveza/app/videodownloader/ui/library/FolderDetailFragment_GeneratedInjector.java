/*
 * Declares the one method through which the fragment component injects a FolderDetailFragment.
 */
package com.jalveza.app.videodownloader.ui.library;

public interface FolderDetailFragment_GeneratedInjector {
    void injectFolderDetailFragment(com.jalveza.app.videodownloader.ui.library.FolderDetailFragment folderDetailFragment);
}
