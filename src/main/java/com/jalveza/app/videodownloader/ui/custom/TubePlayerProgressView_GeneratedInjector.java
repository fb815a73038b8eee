/*
 * The view's component is cast to this interface to inject a TubePlayerProgressView.
 */
package com.jalveza.app.videodownloader.ui.custom;

public interface TubePlayerProgressView_GeneratedInjector {
  void injectTubePlayerProgressView(TubePlayerProgressView tubePlayerProgressView);
}
