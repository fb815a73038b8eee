/*
 * Abstract type with no members, so it cannot be instantiated directly.
 */
package com.jalveza.app.videodownloader.ui.quality;

public abstract class QualityState {
}
