/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): the start's callback. */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(Object status);
}
