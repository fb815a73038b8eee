/*
 * An interface with no methods; PromotePackageDialog's fragment component is cast to it on attach.
 */
package com.jalveza.app.videodownloader.util;

public interface PromotePackageDialog_GeneratedInjector {
}
