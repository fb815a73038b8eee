package com.jalveza.app.videodownloader.data.repository;

/**
 * Declares no members, so callers holding this type can invoke nothing.
 */
public interface DownloadRepo {
}
