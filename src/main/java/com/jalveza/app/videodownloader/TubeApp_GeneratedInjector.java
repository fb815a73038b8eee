package com.jalveza.app.videodownloader;

/**
 * The singleton component is cast to this to inject TubeApp's members.
 */
public interface TubeApp_GeneratedInjector {
  void injectTubeApp(TubeApp tubeApp);
}
