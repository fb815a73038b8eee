package com.jalveza.app.videodownloader.data.database;

/**
 * Declares no queries; inserts go through VideoDao_Impl's insertion adapter.
 */
public interface VideoDao {
}
