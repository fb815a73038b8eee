/*
 * Hilt_SystemDownloadManagerReceiver casts the application's component to this interface and calls
 * it once per receiver.
 */
package com.jalveza.app.videodownloader.downloader.system;

public interface SystemDownloadManagerReceiver_GeneratedInjector {
  void injectSystemDownloadManagerReceiver(SystemDownloadManagerReceiver systemDownloadManagerReceiver);
}
