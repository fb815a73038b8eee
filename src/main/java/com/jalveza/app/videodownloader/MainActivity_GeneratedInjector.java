package com.jalveza.app.videodownloader;

/**
 * The activity component is cast to this to inject MainActivity's members.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
