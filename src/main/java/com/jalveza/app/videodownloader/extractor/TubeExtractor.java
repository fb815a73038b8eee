package com.jalveza.app.videodownloader.extractor;

/**
 * Declares no members, so implementing it requires no methods.
 */
public interface TubeExtractor {
}
