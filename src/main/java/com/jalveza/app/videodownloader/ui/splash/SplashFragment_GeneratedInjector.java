package com.jalveza.app.videodownloader.ui.splash;

/**
 * The fragment component is cast to this to inject SplashFragment members.
 */
public interface SplashFragment_GeneratedInjector {
   void injectSplashFragment(SplashFragment fragment);
}
