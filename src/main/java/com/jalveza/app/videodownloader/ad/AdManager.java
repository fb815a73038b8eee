package com.jalveza.app.videodownloader.ad;

/**
 * Declares no members, so nothing can be called through this type alone.
 */
public interface AdManager {
}
