package com.jalveza.app.videodownloader.data.repository;

/**
 * Declares no members; the contract rests entirely with the implementing class.
 */
public interface VideoRepo {
}
