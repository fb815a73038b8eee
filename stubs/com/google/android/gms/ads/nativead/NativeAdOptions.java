/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): native ad options. */
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
