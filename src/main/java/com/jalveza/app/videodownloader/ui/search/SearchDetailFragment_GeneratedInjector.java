/*
 * Lets the fragment component inject members into a SearchDetailFragment instance.
 */
package com.jalveza.app.videodownloader.ui.search;

public interface SearchDetailFragment_GeneratedInjector {
   void injectSearchDetailFragment(SearchDetailFragment fragment);
}
