/*
 * Lets the fragment component inject members into a SearchFragment instance.
 */
package com.jalveza.app.videodownloader.ui.search;

public interface SearchFragment_GeneratedInjector {
   void injectSearchFragment(SearchFragment fragment);
}
