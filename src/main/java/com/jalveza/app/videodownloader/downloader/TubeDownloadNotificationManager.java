package com.jalveza.app.videodownloader.downloader;

/**
 * Declares no members; implementing it adds no methods.
 */
public interface TubeDownloadNotificationManager {
}
