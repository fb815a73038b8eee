package com.jalveza.app.videodownloader.data.device;

/**
 * Declares no members; any storage behavior lives only in implementing classes.
 */
public interface DeviceStorage {
}
