/*
 * Empty interface that declares no members, so implementers owe no methods.
 */
package com.jalveza.app.videodownloader.ad;

public interface AdStateManager {
}
