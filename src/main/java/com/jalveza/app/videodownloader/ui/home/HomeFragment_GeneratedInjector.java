/*
 * The fragment's component is cast to this interface to inject a HomeFragment.
 */
package com.jalveza.app.videodownloader.ui.home;

public interface HomeFragment_GeneratedInjector {
  void injectHomeFragment(HomeFragment homeFragment);
}
