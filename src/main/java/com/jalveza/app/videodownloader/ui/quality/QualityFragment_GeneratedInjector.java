/*
 * Single-method interface the fragment component implements to inject a QualityFragment.
 */
package com.jalveza.app.videodownloader.ui.quality;

public interface QualityFragment_GeneratedInjector {
    void injectQualityFragment(com.jalveza.app.videodownloader.ui.quality.QualityFragment qualityFragment);
}
