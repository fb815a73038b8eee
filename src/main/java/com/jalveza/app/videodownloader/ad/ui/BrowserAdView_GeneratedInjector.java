/*
 * One-method contract; Hilt_BrowserAdView casts its generated component to this to inject a
 * BrowserAdView.
 */
package com.jalveza.app.videodownloader.ad.ui;

public interface BrowserAdView_GeneratedInjector {
  void injectBrowserAdView(BrowserAdView browserAdView);
}
