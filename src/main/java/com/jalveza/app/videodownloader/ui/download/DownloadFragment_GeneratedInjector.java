/*
 * The fragment's component is cast to this interface to inject a DownloadFragment.
 */
package com.jalveza.app.videodownloader.ui.download;

public interface DownloadFragment_GeneratedInjector {
  void injectDownloadFragment(DownloadFragment downloadFragment);
}
