/*
 * Abstract base type with no members; only subclasses can be instantiated.
 */
package com.jalveza.app.videodownloader.ui.download;

public abstract class DownloadState {
}
