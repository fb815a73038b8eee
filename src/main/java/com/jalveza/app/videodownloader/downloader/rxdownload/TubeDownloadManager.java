package com.jalveza.app.videodownloader.downloader.rxdownload;

/**
 * Declares no members; implementing it requires no methods.
 */
public interface TubeDownloadManager {
}
