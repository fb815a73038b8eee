/*
 * Marker type that the rate fragment's component must implement; it declares no inject method.
 */
package com.jalveza.app.videodownloader.ui.rate;

public interface RateFragment_GeneratedInjector {
}
