/*
 * Builds a LibraryAdapter that maps item type codes 0, 5, 1 and 2 to video, folder, native ad and
 * in-house ad row layouts, reports clicks on the download-options button and uses stable item IDs.
 */
package com.jalveza.app.videodownloader.di;

import com.jalveza.app.videodownloader.adapter.LibraryAdapter;
import com.jalveza.videoplayer.videodownloader.R;

import dagger.internal.Provider;

public abstract class AdapterModule_ProvidesLibraryAdapterFactory implements Provider {
    public static LibraryAdapter providesLibraryAdapter() {
        LibraryAdapter libraryAdapter = new LibraryAdapter();
        libraryAdapter.registerItemType(0, R.layout.item_video);
        libraryAdapter.registerItemType(5, R.layout.item_folder);
        libraryAdapter.registerItemType(1, R.layout.item_native_ad);
        libraryAdapter.registerItemType(2, R.layout.item_in_house_ad);
        libraryAdapter.addChildClickViewIds(R.id.btn_download_options);
        libraryAdapter.setHasStableIds(true);
        return libraryAdapter;
    }
}
