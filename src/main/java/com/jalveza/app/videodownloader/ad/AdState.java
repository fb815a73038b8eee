/*
 * Empty interface with no methods or constants; implementing it adds no behaviour.
 */
package com.jalveza.app.videodownloader.ad;

public interface AdState {
}
