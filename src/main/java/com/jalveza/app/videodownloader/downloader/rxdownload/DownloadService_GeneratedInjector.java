/*
 * Component method that injects dependencies into a DownloadService instance.
 */
package com.jalveza.app.videodownloader.downloader.rxdownload;

public interface DownloadService_GeneratedInjector {
    void injectDownloadService(DownloadService downloadService);
}
